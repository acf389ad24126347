/*
 * Fetches the hot search list from a fixed API URL, through the proxy helper when the cmwap
 * setting is on. It turns result.hots into AppData.hotSearchTerms, one string per entry taken from
 * its first field, and then shows the hot search screen. It uses the connection, input stream and
 * response buffer inherited from NetworkTask, and clears the connection fields once the body is
 * read. Any failure, network or JSON, shows the connection error alert.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import java.io.ByteArrayOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HotSearchLoader extends NetworkTask {

    public final void execute() {

        try {

            if (MainMIDlet.settings.cmwapProxy) {
                connection = Utils.sendRequest("http://music.163.com/api/search/hot?type=1111");
            } else {
                connection = (HttpConnection) Connector.open("http://music.163.com/api/search/hot?type=1111", Connector.READ);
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
            String response = new String(responseBytes, "UTF-8");
            inputStream.close();
            inputStream = null;
            connection.close();
            connection = null;
            System.gc();

            JsonObject rootObj = new JsonObject(response);
            JsonObject resultObj = rootObj.getObject("result");
            JsonArray hotsArray = resultObj.getArray("hots");
            // The array is sized from hots, so an empty list gives a zero-length array that is
            // still shown.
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
