package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

public final class HotSearchLoader extends NetworkTask {

    public final void execute() {

        try {

            if (MainMIDlet.settings.cmwapProxy) {
                connection = Utils.sendRequest("http://music.163.com/api/search/hot?type=1111");
            } else {
                connection = (HttpConnection) Connector.open("http://music.163.com/api/search/hot?type=1111", Connector.READ);
            }
            inputStream = ((InputConnection) connection).openInputStream();
            responseBytes = new byte[Integer.parseInt(connection.getHeaderField("Content-Length"))];
            // a single read may return only part of the body
            int offset = 0;
            int bytesRead;
            while (offset < responseBytes.length && (bytesRead = inputStream.read(responseBytes, offset, responseBytes.length - offset)) != -1) {
                offset += bytesRead;
            }
            String response = new String(responseBytes, "UTF-8");
            inputStream.close();
            inputStream = null;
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

            MainMIDlet.navigator.showUpdate();

        } catch (Exception ex) {
            Navigator.showError("连接错误:\n服务器繁忙或者代理设置不正确");
        }
    }

}
