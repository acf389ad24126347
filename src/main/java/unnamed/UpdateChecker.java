/*
 * Fetches a JSON document from a fixed update URL and compares its "latest"."version" string with
 * a constant, printing the result to the console. The check runs on its own thread once started
 * and reads the whole body before parsing. It only logs; failures are printed and otherwise
 * ignored.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class UpdateChecker extends Thread {

    private HttpConnection connection;
    private InputStream inputStream;

    public UpdateChecker() {
        super();
    }

    public final void run() {
        try {
            // Uses the same CMWAP switch as the other loaders, but passes the full URL to
            // Utils.sendRequest.
            if (MainMIDlet.settings.cmwapProxy) {
                connection = Utils.sendRequest("http://update-server.example:53556/api/appupdate/neteasemusic.json");
            }
            else {
                connection = (HttpConnection)Connector.open("http://update-server.example:53556/api/appupdate/neteasemusic.json", Connector.READ);
            }
            inputStream = connection.openInputStream();

            byte[] buffer = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                dos.write(buffer, 0, length);
            }
            dos.close();
            inputStream.close();
            inputStream = null;
            connection.close();
            connection = null;
            byte[] responseBytes = baos.toByteArray();
            String response = new String(responseBytes, "UTF-8");
            JsonObject root = new JsonObject(response);
            JsonObject latest = root.getObject("latest");
            String version = latest.getString("version");
            // The comparison is exact string equality, so any other version text, older or newer,
            // is reported as needing an update.
            if (version.equals("1.5.2")) {
                System.out.println("已是最新版本");
            }
            else {
                System.out.println("需更新");
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
