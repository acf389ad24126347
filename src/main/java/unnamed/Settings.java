package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class Settings {
	public boolean autoLogin;
	public String lastServerName;
	public int volume;
	public int timeout;
	public int mode;

	public final void reset() {
		this.lastServerName = "UNDEFINED";
		this.volume = 50;
		this.timeout = 15;
		this.autoLogin = false;
		this.mode = 0;
	}

	/**
	 * Layout: name as UTF, then volume, timeout, the boolean and mode. startApp reads it in
	 * exactly this order. Returns null if writing fails, for example when lastServerName is null
	 * before reset.
	 */
	public final byte[] toBytes() {
		byte[] data = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(os);
		try {
			dos.writeUTF(this.lastServerName);
			dos.writeInt(this.volume);
			dos.writeInt(this.timeout);
			dos.writeBoolean(this.autoLogin);
			dos.writeInt(this.mode);
			dos.flush();
			os.flush();
			data = os.toByteArray();
			dos.close();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
