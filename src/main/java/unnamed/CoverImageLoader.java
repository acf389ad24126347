/*
 * Downloads the cover of AppData.currentSong on its own thread and stores it in
 * PlayerCanvas.albumArt, using the proxy request helper when the cmwap setting is on. With no
 * current song it does nothing, and any failure is only printed, leaving the previous image.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public final class CoverImageLoader extends Thread {

    private HttpConnection connection = null;

    public void run() {
        try {
            if (AppData.currentSong != null) {
                if (MainMIDlet.settings.cmwapProxy) {
                    connection = Utils.sendRequest(AppData.currentSong.getCoverUrl());
                } else {
                    connection = (HttpConnection) Connector.open(AppData.currentSong.getCoverUrl(), Connector.READ);
                }

                InputStream stream;
                PlayerCanvas.albumArt = Image.createImage(stream = connection.openInputStream());
                stream.close();
                connection.close();
                connection = null;
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
