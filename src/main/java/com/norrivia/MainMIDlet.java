package com.norrivia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.AccountTask;
import unnamed.AppData;
import unnamed.Navigator;
import unnamed.Session;
import unnamed.Settings;
import unnamed.StringPair;
import unnamed.Utils;

/**
 * Entry point. It keeps the Navigator, Settings and AccountTask in static fields so other classes
 * can reach them without holding the MIDlet.
 */
public final class MainMIDlet extends MIDlet {
	public Display display = Display.getDisplay(this);
	public static Navigator navigator = null;
	public static Settings settings = null;
	public static AccountTask accountTask = null;
	/**
	 * Record ids in the "cfg" store. They match the order in which createDefaultRecords adds
	 * records, because a new store hands out ids from 1 upward in add order.
	 */
	private static final int REC_VOLUME = 1;
	private static final int REC_MODE = 2;
	private static final int REC_SETTINGS = 3;
	private static final int REC_ROOT = 4;
	private static String defaultServerUrl;

	public MainMIDlet() {
		System.out.println("加载MainMIDlet");
		navigator = new Navigator(this);
		settings = new Settings();
		accountTask = new AccountTask();
		loadConfigResource();
	}

	/**
	 * Reads "/root.p" as UTF-8 and splits it on ";". Field 0 is the base URL, and field 1 is the
	 * audio subtype, so "mp3" gives "audio/mp3". Field 2 is the media base URL, which is also kept
	 * as the default server address. Any failure, including fewer than three fields, leaves these
	 * fields unset.
	 */
	private final void loadConfigResource() {
		System.out.println("读取文件...");
		try {
			InputStream is = this.getClass().getResourceAsStream("/root.p");
			byte[] data = new byte[1024];
			int len = 0;
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);
			while ((len = is.read(data)) != -1) {
				d.write(data, 0, len);
			}
			d.close();
			is.close();
			data = b.toByteArray();
			String[] fields = Utils.split(new String(data, "UTF-8"), ";");
			AppData.baseUrl = fields[0];
			AppData.mimeType = "audio/" + fields[1];
			AppData.mediaBaseUrl = fields[2];
			defaultServerUrl = fields[2];
			System.out.println("完成!");
		} catch (Exception e) {
			return;
		}
	}

	public final void quit() {
		System.gc();
		try {
			destroyApp(false);
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
		notifyDestroyed();
	}

	/**
	 * Saves volume and play mode as decimal text, then settings in binary form, the media root and
	 * the login profile. setRecord needs each record to exist already. On any error the trace is
	 * printed and the remaining writes are skipped.
	 */
	protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		try {
			RecordStore rs = Utils.openRecordStore("cfg");
			byte[] data = String.valueOf(AppData.playMode).getBytes();
			byte[] volume = String.valueOf(AppData.volume).getBytes();
			rs.setRecord(REC_VOLUME, volume, 0, volume.length);
			rs.setRecord(REC_MODE, data, 0, data.length);
			data = settings.toBytes();
			rs.setRecord(REC_SETTINGS, data, 0, data.length);
			data = AppData.mediaBaseUrl.getBytes("UTF-8");
			rs.setRecord(REC_ROOT, data, 0, data.length);
			rs.closeRecordStore();
			System.gc();
			rs = Utils.openRecordStore("profile");
			data = Session.toBytes();
			rs.setRecord(1, data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected final void pauseApp() {
	}

	/**
	 * Shows the splash before restoring saved state. On any failure, including a missing "cfg"
	 * store on first run, default records are written and servers are not loaded here.
	 */
	protected final void startApp() {
		System.out.println("启动Splash");
		navigator.showSplash();
		String ver;
		try {
			RecordStore rs = Utils.openRecordStore("cfg");
			byte[] v = rs.getRecord(REC_VOLUME);
			byte[] m = rs.getRecord(REC_MODE);
			byte[] s = rs.getRecord(REC_SETTINGS);
			byte[] r = rs.getRecord(REC_ROOT);
			// The read order must match Settings.toBytes.
			ByteArrayInputStream bais = new ByteArrayInputStream(s);
			DataInputStream dis = new DataInputStream(bais);
			settings.lastServerName = dis.readUTF();
			settings.maxSongs = dis.readInt();
			settings.maxPlaylists = dis.readInt();
			settings.cmwapProxy = dis.readBoolean();
			settings.playMethod = dis.readInt();
			dis.close();
			bais.close();
			AppData.playMode = Integer.parseInt(new String(m, "UTF-8"));
			ver = new String(v, "UTF-8");
			AppData.volume = Integer.parseInt(ver);
			AppData.mediaBaseUrl = new String(r, "UTF-8");
			rs.closeRecordStore();
			loadServers();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("创建");
			createDefaultRecords();
			return;
		}
	}

	/**
	 * The read order must match Session.toBytes. Checked exceptions, such as a missing store or
	 * record, escape unchecked through rethrow.
	 */
	public static final void loadProfile() {
		try {
			RecordStore rs = Utils.openRecordStoreCreate("profile");
			byte[] data = rs.getRecord(1);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			Session.phone = dis.readUTF();
			Session.password = dis.readUTF();
			Session.musicU = dis.readUTF();
			Session.csrf = dis.readUTF();
			dis.close();
			bais.close();
			rs.closeRecordStore();
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public static final void deleteProfile() {
		try {
			RecordStore.deleteRecordStore("profile");
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Adds the four records in the order the REC_ ids assume, so it only lines up on an empty
	 * store. The text values match the AppData values set just above.
	 */
	private static void createDefaultRecords() {
		try {
			AppData.playMode = 0;
			AppData.volume = 50;
			settings.reset();
			byte[] data = settings.toBytes();
			byte[] rootUrl = AppData.mediaBaseUrl.getBytes("UTF-8");
			byte[] volume = "50".getBytes();
			byte[] mode = "0".getBytes();
			RecordStore rs = Utils.openRecordStoreCreate("cfg");
			rs.addRecord(volume, 0, volume.length);
			rs.addRecord(mode, 0, mode.length);
			rs.addRecord(data, 0, data.length);
			rs.addRecord(rootUrl, 0, rootUrl.length);
			rs.closeRecordStore();
			System.out.println("创建成功");
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Reads every record of "server_1", in id order, as a name followed by an address. If the
	 * store can't be opened, it is created with one entry whose address comes from root.p.
	 */
	private static void loadServers() {
		try {
			RecordStore rs = Utils.openRecordStore("server_1");
			// List entry i is the i-th record in id order (see saveServers), and an enumeration's
			// order is up to the device, so the records are read by id; a deleted id is passed over.
			for (int id = 1; id < rs.getNextRecordID(); id++) {
				byte[] data;
				try {
					data = rs.getRecord(id);
				} catch (InvalidRecordIDException deleted) {
					continue;
				}
				StringPair server = new StringPair();
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				server.first = dis.readUTF();
				server.second = dis.readUTF();
				dis.close();
				bais.close();
				AppData.servers.addElement(server);
			}
			rs.closeRecordStore();
			return;
		} catch (Exception e) {
			StringPair server;
			RecordStore rs = Utils.openRecordStoreCreate("server_1");
			try {
				server = new StringPair();
				server.first = "官方服务器";
				server.second = defaultServerUrl;
				AppData.servers.addElement(server);
				byte[] d = server.serialize();
				rs.addRecord(d, 0, d.length);
				rs.closeRecordStore();
			} catch (RecordStoreNotOpenException e1) {
				e1.printStackTrace();
			} catch (RecordStoreFullException e1) {
				e1.printStackTrace();
			} catch (RecordStoreException e1) {
				e1.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * The i-th record in id order holds list entry i, so the list order must follow the store's
	 * ids. setRecord fails for an entry with no existing record.
	 */
	public static final void saveServers() {
		try {
			RecordStore rs = Utils.openRecordStore("server_1");
			for (int i = 0; i < AppData.servers.size(); i++) {
				StringPair server = (StringPair) AppData.servers.elementAt(i);
				byte[] data = server.serialize();
				rs.setRecord(Utils.getRecordId(rs, i), data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
