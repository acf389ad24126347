/*
 * Sends a search query to the music.163.com search API and fills AppData from the JSON reply. The
 * constructor builds the query URL, taking the result limit from MainMIDlet.settings. execute runs
 * on this thread and reads the whole body into memory. For type 1 it stores the songs in
 * AppData.tracks and hands off to a SongDetailLoader; for type 1000 it stores playlists in
 * AppData.playlists and shows the playlist results. Errors are only printed, so no screen change
 * follows a failure.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class SearchTask extends NetworkTask {

    /**
     * Passed to the navigator's result screens through getKeyword. It is kept apart from
     * searchTerm, which is what goes into the URL.
     */
    private String keyword;
    private String searchUrl;
    /**
     * execute handles only 1 (songs) and 1000 (playlists). Other types build a URL and fetch a
     * reply, but nothing is stored from it.
     */
    private int searchType;

    public SearchTask(String keyword, String searchTerm) {
        super();
        this.keyword = keyword;
        searchType = 1;
        // searchTerm is appended without encoding, so any escaping has to be done by the caller.
        searchUrl = new StringBuffer()
                .append("http://music.163.com/api/search/get")
                .append("?type=1&offset=0&limit=")
                .append(MainMIDlet.settings.maxSongs)
                .append("&s=")
                .append(searchTerm).toString();
        System.out.println(searchUrl);
    }
    public SearchTask(String keyword, String searchTerm, int searchType) {
        super();
        this.keyword = keyword;
        this.searchType = searchType;
        switch (searchType) {
        case 1:
            searchUrl = new StringBuffer()
                    .append("http://music.163.com/api/search/get")
                    .append("?type=").append(searchType).append("&offset=0&limit=")
                    .append(MainMIDlet.settings.maxSongs)
                    .append("&s=")
                    .append(searchTerm).toString();
            break;
        // Playlist searches use maxPlaylists as the limit. For example, with maxPlaylists 20 the
        // query reads ?type=1000&offset=0&limit=20&s=…
        case 1000:
            searchUrl = new StringBuffer()
                    .append("http://music.163.com/api/search/get")
                    .append("?type=").append(searchType).append("&offset=0&limit=")
                    .append(MainMIDlet.settings.maxPlaylists)
                    .append("&s=")
                    .append(searchTerm).toString();
            break;
        default:
            searchUrl = new StringBuffer()
                    .append("http://music.163.com/api/search/get")
                    .append("?type=").append(searchType).append("&offset=0&limit=")
                    .append(MainMIDlet.settings.maxSongs)
                    .append("&s=")
                    .append(searchTerm).toString();
            break;
        }

    }

    public final void execute() {
        try {
            // With the CMWAP option on, the URL is split into host and path and sent through
            // Utils.sendWithHost instead of Connector.open.
            if (MainMIDlet.settings.cmwapProxy) {
                connection = Utils.sendWithHost(Utils.getHost(searchUrl), Utils.getPathRest(searchUrl));
            }
            else {
                connection = (HttpConnection)Connector.open(searchUrl, Connector.READ);
            }

            connection.setRequestMethod("GET");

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
            // The stream and connection are closed and their fields cleared before the buffered
            // body is kept, so they are not held during parsing.
            responseBytes = baos.toByteArray();
            System.gc();

            String result = new String(responseBytes, "UTF-8");
            JsonObject responseJson = new JsonObject(result);
            JsonObject resultJson = responseJson.getObject("result");
            JsonArray songs = null;
            JsonArray playlists = null;
            int songCount = 0;
            SongDetailLoader sdl = null;
            switch (searchType) {
            case 1:
                songs = resultJson.getArray("songs");
                songCount = songs.size();
                // The old track array is dropped and a new one is sized to this reply. Each Song
                // gets only an id and a name here.
                AppData.tracks = null;
                AppData.tracks = new Song[songCount];
                for (int i = 0; i < songCount; i++) {
                    JsonObject song = songs.getObject(i);
                    AppData.tracks[i] = new Song();
                    AppData.tracks[i].setId(song.getLong("id"));
                    AppData.tracks[i].setName(song.getString("name"));
                }
                // cover URLs are fetched in a second request
                sdl = new SongDetailLoader(this);
                // The loader runs on its own thread and opens the song results when it finishes.
                // This thread ends without touching the screen.
                sdl.start();
                break;
            case 1000:
                playlists = resultJson.getArray("playlists");
                AppData.playlists = new Playlist[playlists.size()];
                for (int i = 0; i < AppData.playlists.length; i++) {
                    JsonObject js = playlists.getObject(i);
                    AppData.playlists[i] = new Playlist();
                    AppData.playlists[i].setId(js.getLong("id"));
                    AppData.playlists[i].setName(js.getString("name"));
                }
                // Playlists need no second request, so their results are shown straight away.
                MainMIDlet.navigator.showPlaylistResults(keyword);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessor through which SongDetailLoader reads the private keyword.
     */
    static String getKeyword(SearchTask task) {
        return task.keyword;
    }
}
