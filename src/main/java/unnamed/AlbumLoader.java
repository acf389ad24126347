/*
 * Downloads an album's details on a background thread that the constructor starts, then rebuilds
 * the shared track list and hands the album to the navigator. execute() reads the whole /album
 * response into memory and keeps the raw bytes in the inherited responseBytes field. It then
 * parses the JSON, fetches a 60x60 cover thumbnail into the Album and fills AppData.tracks from
 * the "songs" array. The stream and connection in use are held in the inherited inputStream and
 * connection fields. Any exception ends the task with one error dialog about the server or proxy
 * settings.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * 专辑加载器，继承自NetworkTask，用于后台加载网易云音乐专辑信息
 */
public final class AlbumLoader extends NetworkTask {

    /** 专辑信息对象 */
    private Album album;

    /** 专辑ID */
    private long albumId;

    /** 传给界面的位置参数 */
    private int position;

    /**
     * 构造方法，初始化专辑信息并启动加载线程
     * @param album 专辑信息对象
     * @param position 传给界面的位置参数
     */
    public AlbumLoader(Album album, int position) {
        // All three fields are set before the thread starts, so execute() never sees them unset;
        // the id is copied once, so later changes to album.id do not affect the request.
        this.album = album;
        this.albumId = album.id;
        this.position = position;
        // 启动新线程执行加载
        new Thread(this).start();
    }

    /**
     * 获取专辑详情
     * 下载并解析专辑信息、歌曲列表、封面图片
     */
    public final void execute() {
        try {
            // For an albumId of 123 the address is mediaBaseUrl followed by "/album?id=123".
            String url = AppData.mediaBaseUrl + "/album?id=" + albumId;

            // Both branches leave an open HttpConnection in the inherited connection field, which
            // the line after them reads.
            if (MainMIDlet.settings.cmwapProxy) {
                // 使用代理访问
                connection = Utils.sendRequest(url);
            } else {
                // 直接连接
                connection = (HttpConnection) Connector.open(url, Connector.READ);
            }

            // 获取响应输入流
            InputStream is = connection.openInputStream();
            // The stream is also kept in the inherited field while it is read.
            inputStream = is;

            // 读取响应数据
            responseBytes = null;
            // Reads in 1024-byte chunks until read() returns -1, so the whole body is held in
            // memory at once.
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            int length;
            while ((length = is.read(buffer)) != -1) {
                dos.write(buffer, 0, length);
            }
            dos.close();

            // 关闭连接
            is.close();
            // The fields are cleared right after closing, so they never point at a closed stream
            // or connection.
            inputStream = null;
            connection.close();
            connection = null;

            byte[] responseData = baos.toByteArray();
            // The raw bytes stay in responseBytes after parsing.
            responseBytes = responseData;

            // 将响应数据转换为JSON字符串
            String jsonStr = new String(responseData, "UTF-8");
            System.out.println(jsonStr);

            // 解析JSON数据
            JsonObject jsonObj = new JsonObject(jsonStr);
            // "album" and "songs" are both read from the top level of the same response object.
            JsonObject albumObj = jsonObj.getObject("album");

            // 构建封面URL（将https改为http）
            StringBuffer coverUrlBuf = new StringBuffer(albumObj.getString("picUrl"));
            coverUrlBuf.deleteCharAt(4); // 删除小写的 's'，如 "https" -> "http"

            String coverUrl = coverUrlBuf.toString();
            System.out.println(coverUrl);

            // 打开封面图片URL并加载
            StringBuffer imgUrlBuf = new StringBuffer(coverUrl);
            imgUrlBuf.append("?param=60y60"); // 缩略图

            // The cover download reuses the connection field; if the image cannot be read or
            // decoded, the catch below runs, so no tracks are built and the album view is not
            // shown.
            connection = (HttpConnection) Connector.open(imgUrlBuf.toString(), Connector.READ);
            InputStream imgIs = connection.openInputStream();
            album.coverImage = Image.createImage(imgIs);
            imgIs.close();
            connection.close();

            // 获取歌曲列表并存入AppData.tracks
            JsonArray songsArray = jsonObj.getArray("songs");
            int count = songsArray.size();
            // AppData.tracks is replaced, not appended to; an empty "songs" array gives a
            // zero-length array.
            AppData.tracks = new Song[count];

            for (int i = 0; i < count; i++) {
                // 创建Song对象并填充数据
                AppData.tracks[i] = new Song();

                JsonObject songObj = songsArray.get(i);

                // 设置歌曲ID
                AppData.tracks[i].setId(songObj.getLong("id"));

                // 设置歌曲名称
                AppData.tracks[i].setName(songObj.getString("name"));

                // 构建完整歌曲封面地址
                StringBuffer songUrlBuf = new StringBuffer(coverUrl);
                // Every track gets the same album cover address, only with the larger 140x140
                // parameter.
                songUrlBuf.append("?param=140y140");

                AppData.tracks[i].setCoverUrl(songUrlBuf.toString());
            }

            // 通知界面打开专辑，传入位置参数
            MainMIDlet.navigator.showAlbumSongs(album, position);
        } catch (Exception e) {
            // 捕获异常并打印堆栈信息
            e.printStackTrace();
            // The navigator is only called on full success, so after any failure the album view is
            // not opened.
            Navigator.showError("连接错误:\n服务器繁忙或者代理设置不正确");
        }
    }
}
