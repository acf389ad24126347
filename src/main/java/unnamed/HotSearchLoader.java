package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

public final class HotSearchLoader extends NetworkTask {

    public final void load() {

        try {

            if (MainMIDlet.settings.offline) {
                Utils.sendRequest("http://music.163.com/api/search/hot?type=1111");
            } else {
                connection = (HttpConnection) Connector.open("http://music.163.com/api/search/hot?type=1111", Connector.READ);
            }
            stream = ((InputConnection) connection).openInputStream();
            bytes = new byte[Integer.parseInt(connection.getHeaderField("Content-Length"))];
            // a single read may return only part of the body
            int offset = 0;
            int bytesRead;
            while (offset < bytes.length && (bytesRead = stream.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += bytesRead;
            }
            String response = new String(bytes, "UTF-8");
            stream.close();
            stream = null;
            connection.close();
            connection = null;
            System.gc();

            JsonObject rootObj = new JsonObject(response);
            JsonObject resultObj = rootObj.getObject("result");
            JsonArray hotsArray = resultObj.getArray("hots");
            AppData.hotSearchTerms = new String[hotsArray.length()];

            for (int i = 0; i < hotsArray.length(); i++) {
                JsonObject jo = hotsArray.get(i);
                AppData.hotSearchTerms[i] = jo.getString("first");
            }

            MainMIDlet.navigator.showHotSearch();

        } catch (Exception ex) {
            Navigator.showError("连接错误:\n服务器繁忙或者代理设置不正确");
        }
    }

}
