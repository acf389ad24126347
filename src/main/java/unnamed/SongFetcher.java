/*
 * Downloads a playlist's details by id and replaces AppData.tracks with its tracks, each given an
 * id, a name and a cover URL. execute reads the whole body and parses the outer reply. It then
 * parses that reply's "playlist" value as a second JSON document and builds one Song for each
 * entry of its "tracks". The constructor chosen sets mode and, for mode 1, the screen passed on.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Displayable;

/**
 * Loads a playlist's tracks into AppData.tracks and then opens the player. Mode 0 calls
 * showSongList(), and mode 1 calls showSongList(target).
 */
public final class SongFetcher extends NetworkTask {
    private String playlistUrl;
    /**
     * These three hold parse results only during execute. root and tracks are cleared afterwards;
     * responseJson keeps the outer reply.
     */
    private JsonObject responseJson;
    private JsonObject root;
    private JsonArray tracks;

    private int mode;
    /**
     * Set only by the two-argument constructor and used only in mode 1.
     */
    private Displayable target;
    public SongFetcher(long listId) {
        super();
        mode = 0;
        playlistUrl = "http://music.163.com/api/v6/playlist/detail?id=" + String.valueOf(listId);
    }
    public SongFetcher(long listId, Displayable target) {
        super();
        mode = 1;
        this.target = target;
        playlistUrl = "http://music.163.com/api/v6/playlist/detail?id=" + String.valueOf(listId);
    }

    public final void execute() {
        try {
            if (MainMIDlet.settings.cmwapProxy) {
                connection = Utils.sendWithHost(Utils.getHost(playlistUrl), Utils.getPathRest(playlistUrl));
            }
            else {
                connection = (HttpConnection)Connector.open(playlistUrl, Connector.READ);
            }
            inputStream = connection.openInputStream();
            responseBytes = null;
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
            responseBytes = baos.toByteArray();
            System.gc();

            // the "playlist" value is read as text and parsed again
            super.url = new String(responseBytes, "UTF-8");
            responseJson = new JsonObject(super.url);
            super.url = responseJson.getString("playlist");
            root = new JsonObject(super.url);
            tracks = root.getArray("tracks");
            int trackCount = tracks.size();
            // The old array is dropped before parsing the entries. If an entry fails to parse,
            // AppData.tracks is left partly filled, with null slots after the failure.
            AppData.tracks = null;
            AppData.tracks = new Song[trackCount];
            for (int i = 0; i < trackCount; i++) {
                JsonObject track = tracks.getObject(i);
                JsonObject album = track.getObject("al");
                AppData.tracks[i] = new Song();
                // Cover URLs come straight from each track's "al" object, so no second request is
                // needed, unlike the search path.
                AppData.tracks[i].setCoverUrl(new StringBuffer().append(album.getString("picUrl")).append("?param=140y140").toString());
                AppData.tracks[i].setId(track.getLong("id"));
                AppData.tracks[i].setName(track.getString("name"));
            }
            super.url = null;
            root = null;
            tracks = null;
            System.gc();
            // The screen changes only after parsing has succeeded; after any error nothing is
            // shown.
            switch (mode) {
                case 0:
                    MainMIDlet.navigator.showSongList();
                    break;

                case 1:
                    MainMIDlet.navigator.showSongList(target);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
