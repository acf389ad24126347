/*
 * Fetches the current song's lyrics and publishes them through static fields. The constructor
 * hides lyrics and clears AppData.lyrics. Only when a current song exists does it build the lyric
 * URL and call start(). execute() downloads the response, reads "lrc" then "lyric", and either
 * passes the text to Utils.parseLyrics or stores a single placeholder entry.
 * PlayerCanvas.showLyrics is set back to true only at the end, so after any exception it stays
 * false.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import java.io.ByteArrayOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class LyricLoader extends NetworkTask {

    private StringBuffer urlBuilder;
    private String url;

    public LyricLoader() {
        PlayerCanvas.showLyrics = false;
        AppData.lyrics = null;
        urlBuilder = new StringBuffer();

        // With no current song no URL is built and start() is not called.
        if (AppData.currentSong != null) {
            urlBuilder.append("http://music.163.com/api/song/lyric?id=");
            urlBuilder.append(AppData.currentSong.getId());
            // For song id 5 the URL ends in "lyric?id=5&lv=1&kv=1&tv=-1".
            urlBuilder.append("&lv=1&kv=1&tv=-1");
            url = urlBuilder.toString();
            System.out.println(url);
            start();
        }

    }

    public final void execute() {
        try {

            if (MainMIDlet.settings.cmwapProxy) {
                connection = Utils.sendRequest(url);
            } else {
                connection = (HttpConnection) Connector.open(url, Connector.READ);
            }

            inputStream = connection.openInputStream();

            // read to the end: a chunked answer has no Content-Length
            byte[] data = new byte[1024];
            int bytesRead;
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            while ((bytesRead = inputStream.read(data)) != -1) {
                byteOutput.write(data, 0, bytesRead);
            }
            responseBytes = byteOutput.toByteArray();
            inputStream.close();
            connection.close();

            String response = new String(responseBytes, "UTF-8");
            System.out.println("读取成功");
            JsonObject rootObj = new JsonObject(response);
            JsonObject lyricObj = rootObj.getObject("lrc");
            String lyricText = lyricObj.getString("lyric");

            // A missing lyric becomes one entry whose time is "all", and lyricsMissing is set.
            if (lyricText == null) {
                System.out.println("No Lryic");
                PlayerCanvas.lyricsMissing = true;
                Lyric lyric = new Lyric();
                lyric.setText("纯音乐");
                lyric.setTime("all");
                AppData.lyrics = new Lyric[1];
                AppData.lyrics[0] = lyric;
            } else {
                Utils.parseLyrics(lyricText);
                PlayerCanvas.lyricsMissing = false;
            }

            System.gc();
            // Set last, after AppData.lyrics has been filled.
            PlayerCanvas.showLyrics = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
