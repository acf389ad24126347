package unnamed;

import java.util.Vector;

/**
 * Global state shared by screens and threads. playMode 1 replays a track at its end, and mode 2
 * picks tracks at random.
 */
public final class AppState {
	public static int volume;
	public static int startCount;
	public static Vector servers = new Vector();
	public static String baseUrl;
	public static String mediaBaseUrl;
	public static Lyric[] playlists;
	public static int sessionCount;
	public static MusicPlayer2 player = new MusicPlayer2();
	public static String[] splitParts;
	public static Song currentTrack;
	public static String mimeType;
	public static int playMode;
	public static int maxRetries;
	public static int lastIndex;
	public static Song[] unusedTracks;
	public static Song[] tracks;

}
