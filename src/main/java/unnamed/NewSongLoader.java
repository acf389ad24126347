package unnamed;

import com.norrivia.MainMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

public final class NewSongLoader extends NetworkTask {

    private JsonObject json;
    private JsonArray songArray;

    public final void load() {
        try {
            if (MainMIDlet.settings.offline) {
                Utils.sendWithHost(Utils.getPathSegment("http://music.163.com/api/personalized/newsong"),
                        Utils.getPathRest("http://music.163.com/api/personalized/newsong"));
            } else {
                connection = (HttpConnection) Connector.open("http://music.163.com/api/personalized/newsong", Connector.READ);
            }
            stream = ((InputConnection) connection).openInputStream();
            bytes = null;
            byte[] data = new byte[1024];
            int bytesRead = 0;
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOutput);

            while ((bytesRead = stream.read(data)) != -1) {
                dataOut.write(data, 0, bytesRead);
            }

            dataOut.close();
            stream.close();
            stream = null;
            connection.close();
            connection = null;
            bytes = byteOutput.toByteArray();
            System.gc();

            text = new String(bytes, "UTF-8");

            json = new JsonObject(text);
            songArray = json.getArray("result");
            int len = songArray.length();
            AppData.songs = new Song[len];

            for (int i = 0; i < len; i++) {
                JsonObject jo = songArray.get(i);
                AppData.songs[i] = new Song();
                AppData.songs[i].setCoverUrl(jo.getString("picUrl") + "?param=140y140");
                AppData.songs[i].setId(jo.getId("id"));
                AppData.songs[i].setName(jo.getString("name"));
            }

            json = null;
            songArray = null;
            text = null;

            MainMIDlet.navigator.showNewSongs();
        } catch (Exception e) {
            Navigator.showError("连接错误:\n服务器繁忙或者代理设置不正确");
            e.printStackTrace();
        }
    }
}
