/*
 * Downloads a song's audio on its own thread and saves it under AppData.downloadDir as the song id
 * plus .mp3. If that file already exists, it shows 歌曲已下载 instead of downloading. The constructor
 * builds the path and then starts the thread, so run reads fields set before start(). The whole
 * body is read into memory, and the HTTP connection is closed, before the file is created and
 * written. Any exception on the way ends in the same connection-error alert.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

/**
 * Saves the song's audio to a file named by song id with an .mp3 extension.
 */
public final class SongDownloader extends Thread {

    private FileConnection file;
    private HttpConnection connection;
    private InputStream input;
    private OutputStream output;

    private byte[] data = null;
    private Song song;
    private String filePath;

    public SongDownloader(Song song) {
        this.song = song;

        final StringBuffer sb = new StringBuffer(AppData.downloadDir);
        sb.append(song.getId()).append(".mp3");
        filePath = sb.toString();

        start();
    }

    public final void run() {
        try {
            file = (FileConnection) Connector.open(filePath, Connector.READ_WRITE);
            if (file.exists()) {
                Navigator.showInfoAlert("歌曲已下载");
                file.close();
            } else {
                // With the cmwap proxy setting on, the connection comes from Utils.sendWithHost,
                // given the URL's host and the rest of its path, instead of opening the URL
                // directly.
                if (MainMIDlet.settings.cmwapProxy) {
                    connection = Utils.sendWithHost(Utils.getHost(song.getUrl()),
                            Utils.getPathRest(song.getUrl()));
                } else {
                    connection = (HttpConnection) Connector.open(song.getUrl(),
                            Connector.READ);
                }

                connection.setRequestMethod(HttpConnection.GET);
                connection.setRequestProperty("User-Agent",
                        "Mozilla/5.0 (Windows Phone 10.0; Android 4.2.1; Microsoft; Lumia 950)" +
                        " AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2486.0 Mobile Safari/537.36" +
                        " Edge/14.14263 Edg/103.0.5060.114");

                connection.setRequestProperty("Connection", "keep-alive");
                input = connection.openInputStream();
                // A missing Content-Length header makes parseInt throw, and the catch turns that
                // into the connection-error alert.
                int length = Integer.parseInt(connection.getHeaderField("Content-Length"));
                if (length < 0) {
                    throw new IOException("Content-Length");
                }
                // 循环读取直到达到声明长度或流结束
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int offset = 0;
                int count;
                // Each read asks for at most what is left, so for a length of 2500 the reads are
                // 1024, 1024 and 452. An early end of stream stops the loop with fewer bytes in
                // data.
                while (offset < length
                        && (count = input.read(buffer, 0, Math.min(buffer.length, length - offset))) != -1) {
                    baos.write(buffer, 0, count);
                    offset += count;
                }
                data = baos.toByteArray();
                input.close();
                input = null;
                connection.close();
                connection = null;
                System.out.println("下载成功，正在写入");
                // The file is created only after the network part is done, so a failure while
                // downloading leaves no file behind to trigger 歌曲已下载 later.
                file.create();
                output = file.openOutputStream();
                output.write(data);
                output.flush();
                output.close();
                System.out.println("写入成功");
                output = null;
                file.close();
                file = null;
                Navigator.showInfoAlert("下载成功");
            }
        } catch (Exception ex) {
            Navigator.showError("连接错误:\n服务器繁忙或者代理设置不正确");
            ex.printStackTrace();
        }
    }
}
