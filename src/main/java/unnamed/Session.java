/*
 * Keeps the signed-in account's data in static fields. toBytes writes phone, password, musicU and
 * csrf as four UTF strings, the order loadProfile reads back.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class Session {
	public String value;
	public String name;
	public static Session[] cookies;
	public static String csrf;
	public static String password;
	public static String nickname;
	public static String cookie;
	public static String avatarUrl;
	public static String phone;
	public static String backgroundUrl;
	public static Image avatarImage;
	public static String musicU;
	public static Image bannerImage;

	public static byte[] toBytes() throws IOException {
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		DataOutputStream ds = new DataOutputStream(bs);
		// writeUTF throws on a null string, so all four fields must be set before saving;
		// destroyApp only prints that exception.
		ds.writeUTF(phone);
		ds.writeUTF(password);
		ds.writeUTF(musicU);
		ds.writeUTF(csrf);
		ds.flush();
		bs.flush();
		byte[] d = bs.toByteArray();
		ds.close();
		bs.close();
		return d;
	}

}
