/*
 * Base thread for HTTP loaders: run calls execute, and the public fields hold the URL, connection,
 * stream and response bytes that subclasses fill in.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public abstract class NetworkTask extends Thread {
    public String url;
    public HttpConnection connection;
    public InputStream inputStream;
    public byte[] responseBytes;

    public NetworkTask() {
        url = null;
        connection = null;
        inputStream = null;
        responseBytes = null;
    }

    public void run() {
        execute();
    }

    public abstract void execute();
}
