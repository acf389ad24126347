/*
 * Loads an artist's album list on a background thread that the constructor starts. execute()
 * requests the albums endpoint for the first 20 albums and buffers the whole response in memory,
 * keeping the raw bytes in responseBytes. From the parsed JSON, "artist" supplies a 60x60 picture
 * stored on the Artist, and "hotAlbums" fills artist.albums with ids and names only. It ends by
 * calling navigator.showArtistAlbums; any exception shows one error dialog instead.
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
 * 歌手专辑加载器，继承自NetworkTask，用于后台加载网易云音乐歌手专辑列表
 */
public final class ArtistAlbumsLoader extends NetworkTask {

    /** 歌手对象 */
    private Artist artist;

    /** 歌手ID */
    private long artistId;

    /** 歌手专辑列表接口URL基础地址 */
    private static String albumsApiUrl = "http://music.163.com/api/artist/albums/";

    /**
     * 构造方法，初始化歌手信息并启动加载线程
     * @param artist 歌手对象
     */
    public ArtistAlbumsLoader(Artist artist) {
        // Both fields are set before the thread starts; the id is copied once for the URL.
        this.artist = artist;
        this.artistId = artist.id;
        // 启动新线程执行加载
        new Thread(this).start();
    }

    /**
     * 获取歌手专辑列表
     * 下载并解析专辑信息、封面图片，保存到歌手对象
     */
    public final void execute() {
        try {
            StringBuffer urlBuf;

            // Both branches build the same path and query.
            if (MainMIDlet.settings.cmwapProxy) {
                // 使用代理访问
                urlBuf = new StringBuffer(albumsApiUrl);
                // For artistId 42 this gives albumsApiUrl +
                // "42?id=42&offset=0&total=true&limit=20".
                urlBuf.append(artistId);
                urlBuf.append("?id=");
                urlBuf.append(artistId);
                urlBuf.append("&offset=0&total=true&limit=20");

                // Only the way the request is sent differs: Utils.sendRequest here, a direct
                // Connector.open below.
                connection = Utils.sendRequest(urlBuf.toString());
            } else {
                // 直接访问网易云音乐
                urlBuf = new StringBuffer(albumsApiUrl);
                urlBuf.append(artistId);
                urlBuf.append("?id=");
                urlBuf.append(artistId);
                urlBuf.append("&offset=0&total=true&limit=20");

                connection = (HttpConnection) Connector.open(urlBuf.toString(), Connector.READ);
            }

            // 获取响应输入流
            InputStream is = connection.openInputStream();
            // The stream is also kept in the inherited field while it is read.
            inputStream = is;

            // 读取响应数据
            responseBytes = null;
            // Chunks of 1024 bytes are appended until read() returns -1.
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
            // The fields are cleared after closing so they never refer to a closed stream or
            // connection.
            inputStream = null;
            connection.close();
            connection = null;

            byte[] responseData = baos.toByteArray();
            // The raw response stays available in responseBytes.
            responseBytes = responseData;

            // 将响应数据转换为JSON字符串
            String jsonStr = new String(responseData, "UTF-8");

            // 解析JSON数据
            JsonObject jsonObj = new JsonObject(jsonStr);
            // The artist picture comes from the "artist" object and the list from "hotAlbums",
            // both at the top level.
            JsonObject artistObj = jsonObj.getObject("artist");

            // 打开歌手图片URL并加载
            StringBuffer imgUrlBuf = new StringBuffer(artistObj.getString("picUrl"));
            imgUrlBuf.append("?param=60y60"); // 缩略图

            // The picture download reuses the connection field; a failure here skips the album
            // list and the navigator call.
            connection = (HttpConnection) Connector.open(imgUrlBuf.toString(), Connector.READ);
            InputStream imgIs = connection.openInputStream();
            artist.coverImage = Image.createImage(imgIs);
            imgIs.close();
            connection.close();

            // 获取专辑列表并存入artist.albums
            JsonArray albumsArray = jsonObj.getArray("hotAlbums");
            int count = albumsArray.size();
            // An empty "hotAlbums" array gives a zero-length array; the albums built here carry no
            // cover image.
            artist.albums = new Album[count];

            for (int i = 0; i < count; i++) {
                // 创建Album对象并填充数据
                artist.albums[i] = new Album();

                // If a field is missing partway through, artist.albums keeps the partly filled
                // array when the catch runs.
                JsonObject albumObj = albumsArray.get(i);

                // 设置专辑ID
                artist.albums[i].id = albumObj.getLong("id");

                // 设置专辑名称
                artist.albums[i].name = albumObj.getString("name");
            }

            // 通知界面打开歌手，传入artist参数
            MainMIDlet.navigator.showArtistAlbums(artist);
        } catch (Exception e) {
            // The exception is not printed here, unlike in AlbumLoader.
            Navigator.showError("连接错误:\n服务器繁忙或者代理设置不正确");
        }
    }
}
