/*
 * Reads nine key and value pairs, each as two UTF strings, from the bundled cookie.db resource
 * into two parallel static arrays, on whatever thread runs this Runnable.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class Initializer implements Runnable {
	private static String[] cookieKeys;
	private static String[] cookieValues;

	static {
		cookieKeys = new String[9];
		cookieValues = new String[9];
	}

	public Initializer() {
		cookieKeys[8] = "__remember_me";
		cookieValues[8] = "true";
	}

	public final void run() {
		try {
			InputStream is = this.getClass().getResourceAsStream("/cookie.db");
			int i = 0;
			DataInputStream dis = new DataInputStream(is);
			// The ninth pair read goes into slot 8, replacing the preset the constructor wrote
			// there.
			while (i < 9) {
				String s = dis.readUTF();
				String v = dis.readUTF();
				cookieKeys[i] = s;
				cookieValues[i] = v;
				i++;
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
