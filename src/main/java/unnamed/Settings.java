package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class Settings {
	public boolean cmwapProxy;
	public String lastServerName;
	public int maxSongs;
	public int maxPlaylists;
	public int playMethod;

	public final void reset() {
		this.lastServerName = "UNDEFINED";
		this.maxSongs = 50;
		this.maxPlaylists = 15;
		this.cmwapProxy = false;
		this.playMethod = 0;
	}

	/**
	 * Layout: name as UTF, then the two search limits, the proxy flag and the play method. startApp reads it in
	 * exactly this order. Returns null if writing fails, for example when lastServerName is null
	 * before reset.
	 */
	public final byte[] toBytes() {
		byte[] data = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(os);
		try {
			dos.writeUTF(this.lastServerName);
			dos.writeInt(this.maxSongs);
			dos.writeInt(this.maxPlaylists);
			dos.writeBoolean(this.cmwapProxy);
			dos.writeInt(this.playMethod);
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
