/*
 * Second step of a song search: fetches cover URLs for all tracks in AppData.tracks in one
 * request, then shows the song results. The constructor builds the id list from the current
 * tracks, so it must run after SearchTask fills them. run always ends with showSongResults for the
 * search keyword, even when the request or parsing fails.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class SongDetailLoader extends Thread {
    private HttpConnection connection;
    private InputStream inputStream;
    private StringBuffer songIds;
    private String url;
    private SearchTask searchTask;

    SongDetailLoader(SearchTask searchTask) {
        this.searchTask = searchTask;
        // builds a JSON array of {"id":...} entries for all found tracks
        songIds = new StringBuffer();
        songIds.append("[");
        // For ids 11 and 22 this builds [{"id":11},{"id":22}]. The last entry is written
        // separately so the array closes without a trailing comma. With no tracks, index -1 throws
        // in the constructor; SearchTask catches that, and no result screen appears.
        for (int i = 0; i < AppData.tracks.length - 1; i++) {
            songIds.append(new StringBuffer().append("{\"id\":").append(AppData.tracks[i].getId()).append("},").toString());
        }
        songIds.append(new StringBuffer().append("{\"id\":").append(AppData.tracks[AppData.tracks.length - 1].getId()).append("}]").toString());
        url = "http://music.163.com/api/v3/song/detail?c=" + Utils.urlEncode(songIds.toString());
    }

    public final void run() {
        try {
            // Unlike the other loaders, this request does not check the cmwapProxy setting.
            connection = (HttpConnection)Connector.open(url, Connector.READ);
            connection.setRequestMethod("GET");

            inputStream = connection.openInputStream();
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
            byte[] responseBytes = baos.toByteArray();
            String response = new String(responseBytes, "UTF-8");

            JsonObject responseJson = new JsonObject(response);
            JsonArray songs = responseJson.getArray("songs");
            int len;
            // The count is the smaller of the two lengths, and covers are matched by position, not
            // by id. Extra reply entries are dropped, and tracks with no matching entry get no
            // cover URL.
            if (songs.size() > AppData.tracks.length) {
                len = AppData.tracks.length;
            }
            else {
                len = songs.size();
            }
            for (int i = 0; i < len; i++) {
                JsonObject song = songs.getObject(i);
                JsonObject album = song.getObject("al");
                // The same "?param=140y140" suffix that SongFetcher appends is added to each
                // picUrl.
                AppData.tracks[i].setCoverUrl(new StringBuffer().append(album.getString("picUrl")).append("?param=140y140").toString());
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Placed in finally, so the results appear even if the cover lookup failed.
            MainMIDlet.navigator.showSongResults(SearchTask.getKeyword(searchTask));
        }
    }
}
