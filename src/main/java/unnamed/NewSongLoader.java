/*
 * Loads the personalized new-song list from a fixed API URL and replaces AppData.tracks with one
 * Song per result entry, carrying its id, name and cover URL. It then shows the new songs screen.
 * With the cmwap setting on, the URL is split into host and path for Utils.sendWithHost; otherwise
 * it connects directly. The body is buffered fully and decoded as UTF-8 into the inherited url
 * field before parsing.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class NewSongLoader extends NetworkTask {

    /**
     * These are held only while the response is parsed, and are set back to null after a
     * successful load.
     */
    private JsonObject json;
    private JsonArray songArray;

    public final void execute() {
        try {
            if (MainMIDlet.settings.cmwapProxy) {
                connection = Utils.sendWithHost(Utils.getHost("http://music.163.com/api/personalized/newsong"),
                        Utils.getPathRest("http://music.163.com/api/personalized/newsong"));
            } else {
                connection = (HttpConnection) Connector.open("http://music.163.com/api/personalized/newsong", Connector.READ);
            }
            inputStream = connection.openInputStream();
            responseBytes = null;
            byte[] data = new byte[1024];
            int bytesRead = 0;
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOutput);

            while ((bytesRead = inputStream.read(data)) != -1) {
                dataOut.write(data, 0, bytesRead);
            }

            dataOut.close();
            inputStream.close();
            inputStream = null;
            connection.close();
            connection = null;
            responseBytes = byteOutput.toByteArray();
            System.gc();

            // The inherited url field is reused to hold the response text, and it is cleared again
            // after the loop.
            url = new String(responseBytes, "UTF-8");

            json = new JsonObject(url);
            songArray = json.getArray("result");
            int len = songArray.length();
            AppData.tracks = new Song[len];

            for (int i = 0; i < len; i++) {
                JsonObject jo = songArray.get(i);
                AppData.tracks[i] = new Song();
                // Each cover gets the same fixed query suffix that the daily song covers use.
                AppData.tracks[i].setCoverUrl(jo.getString("picUrl") + "?param=140y140");
                AppData.tracks[i].setId(jo.getId("id"));
                AppData.tracks[i].setName(jo.getString("name"));
            }

            json = null;
            songArray = null;
            url = null;

            MainMIDlet.navigator.showNewSongs();
        } catch (Exception e) {
            // A failure after tracks is allocated leaves a partly filled array in AppData.tracks.
            Navigator.showError("连接错误:\n服务器繁忙或者代理设置不正确");
            e.printStackTrace();
        }
    }
}
