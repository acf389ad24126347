/*
 * Loads the personalized playlist list from a fixed API URL and replaces AppData.playlists with
 * one Playlist per result entry, each with an id and name, then shows the playlist screen. With
 * the cmwap setting on, the request goes through Utils.sendWithHost with the host and path split;
 * otherwise it connects directly. The raw response is printed and then parsed from the inherited
 * url field.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class PlaylistLoader extends NetworkTask {

    /**
     * These are static, so the parse buffers are shared by every PlaylistLoader. They are cleared
     * after a successful load, but after an exception they keep the last parsed values until the
     * next run.
     */
    private static int count;
    private static JsonObject jo = null;
    private static JsonArray array = null;

    public final void execute() {
        try {
            if (MainMIDlet.settings.cmwapProxy) {
                connection = Utils.sendWithHost(Utils.getHost("http://music.163.com/api/personalized/playlist"),
                        Utils.getPathRest("http://music.163.com/api/personalized/playlist"));
            } else {
                connection = (HttpConnection) Connector.open("http://music.163.com/api/personalized/playlist", Connector.READ);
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
            url = new String(responseBytes, "UTF-8");
            System.out.println(url);
            jo = new JsonObject(url);
            array = jo.getArray("result");
            count = array.length();
            // count equals the result array length. With 0 entries the array is empty and the
            // screen is still shown.
            AppData.playlists = new Playlist[count];

            for (int i = 0; i < count; i++) {
                JsonObject joResult = array.get(i);
                AppData.playlists[i] = new Playlist();
                AppData.playlists[i].setId(joResult.getId("id"));
                AppData.playlists[i].setName(joResult.getString("name"));
            }

            url = null;
            jo = null;
            array = null;
            System.gc();
            Navigator.showPlaylists();
        } catch (Exception e) {
            // Any failure shows the connection error alert. If the loop had already started,
            // playlists may be partly filled.
            Navigator.showError("连接错误:\n服务器繁忙或者代理设置不正确");
        }
    }
}
