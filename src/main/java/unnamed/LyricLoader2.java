package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

public final class LyricLoader2 extends NetworkTask {

    private StringBuffer urlBuilder;
    private String url;

    public LyricLoader2() {
        PlayerCanvas.showLyrics = false;
        AppData.lyrics = null;
        urlBuilder = new StringBuffer();

        if (AppData.currentSong != null) {
            urlBuilder.append("http://music.163.com/api/song/lyric?id=");
            urlBuilder.append(AppData.currentSong.getId());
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

            inputStream = ((InputConnection) connection).openInputStream();

            responseBytes = new byte[Integer.parseInt(connection.getHeaderField("Content-Length"))];

            // a single read may return only part of the body
            int offset = 0;
            int bytesRead;
            while (offset < responseBytes.length && (bytesRead = inputStream.read(responseBytes, offset, responseBytes.length - offset)) != -1) {
                offset += bytesRead;
            }
            inputStream.close();
            connection.close();

            String response = new String(responseBytes, "UTF-8");
            System.out.println("读取成功");
            JsonObject rootObj = new JsonObject(response);
            JsonObject lryicObj = rootObj.getObject("lrc");
            String lyricText = lryicObj.getString("lyric");

            if (lyricText == null) {
                System.out.println("No Lryic");
                PlayerCanvas.lyricsMissing = true;
                Lyric lyric = new Lyric();
                lyric.setText("纯音乐");
                lyric.setTime("all");
                AppData.lyrics = new Lyric[1];
                AppData.lyrics[0] = lyric;
            } else {
                Utils.parseSongList(lyricText);
                PlayerCanvas.lyricsMissing = false;
            }

            System.gc();
            PlayerCanvas.showLyrics = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
