package unnamed;

import java.util.Vector;

/**
 * Global state shared by screens and threads. playMode 1 replays a track at its end, and mode 2
 * picks tracks at random.
 */
public final class AppData {
	/**
	 * Set from the settings gauge: a gauge value of 13 gives 65. The value is saved and survives a
	 * restart of the MIDlet.
	 */
	public static int volume;
	public static int displayWidth;
	public static Vector servers = new Vector();
	public static String baseUrl;
	/**
	 * Address of the server chosen in the server list; it is saved across restarts.
	 */
	public static String mediaBaseUrl;
	public static Lyric[] lyrics;
	public static int displayHeight;
	public static MusicPlayer player = new MusicPlayer();
	public static String[] hotSearchTerms;
	public static Song currentSong;
	public static String mimeType;
	public static int playMode;
	public static int fullWidth;
	public static int fullHeight;
	public static Song[] playlists;
	public static Song[] tracks;
	/** The memory card's netease/ folder, where the help text asks the user to save songs. */
	public static String downloadDir = "file:///e/netease/";

}
