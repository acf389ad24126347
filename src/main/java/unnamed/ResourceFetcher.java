/*
 * Starts playback of one song on a background thread that begins as soon as the object is
 * constructed, after PlayerCanvas.controlState is set to 2. Play method 0 opens the song URL
 * itself and hands the open stream to AppData.player.playStream. Method 1 passes the URL to
 * playUrl, and any other value does nothing.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ResourceFetcher extends Thread {

    private HttpConnection connection;
    private InputStream stream;
    private Song song;

    public ResourceFetcher(Song song) {
        this.song = song;
        PlayerCanvas.controlState = 2;
        start();
    }

    public final void run() {
        try {
            switch (MainMIDlet.settings.playMethod) {
                case 0:
                    // Only method 0 applies the cmwap setting, choosing the proxy helper or a
                    // direct connection.
                    if (MainMIDlet.settings.cmwapProxy) {
                        connection = Utils.sendRequest(song.getUrl());
                    } else {
                        connection = (HttpConnection) Connector.open(song.getUrl(), Connector.READ);
                    }
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows Phone 10.0; Android 4.2.1; Microsoft; Lumia 950) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2486.0 Mobile Safari/537.36 Edge/14.14263 Edg/103.0.5060.114");
                    connection.setRequestProperty("Connection", "keep-alive");
                    stream = connection.openInputStream();
                    // The stream and connection stay open here, and this class never closes them.
                    AppData.player.playStream(stream);
                    break;
                case 1:
                    AppData.player.playUrl(song.getUrl());
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // A failure in either method shows the connection error alert. controlState is not
            // reset here.
            ex.printStackTrace();
            Navigator.showError("连接错误:\n服务器繁忙或者代理设置不正确");
        }
    }

}
