/*
 * Looks up one song by id and opens either its first artist or its album. The constructor starts a
 * new Thread wrapped around this object, so creating an instance is enough to run execute. The
 * whole reply is read, and the first entry of "songs" supplies the id and name passed to an
 * ArtistAlbumsLoader, or to an AlbumLoader in mode 0.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class SongAlbumArtistLookup extends NetworkTask {
    private long songId;
    /**
     * 0 opens the artist and 1 opens the album. Any other value still makes the request but opens
     * nothing.
     */
    private short kind;

    public SongAlbumArtistLookup(long songId, short kind) {
        super();
        this.songId = songId;
        this.kind = kind;

        // The wrapper Thread calls this object's run and thus execute. This object's own thread is
        // not started, so calling start on it as well would send the request a second time.
        new Thread(this).start();
    }

    public final void execute() {
        try {
            if (MainMIDlet.settings.cmwapProxy) {
                // The same query as the direct branch, with the brackets already written as %5B
                // and %5D.
                connection = Utils.sendRequest(new StringBuffer()
                    .append("http://music.163.com/api/song/detail/?id=").append(songId)
                    .append("&ids=%5B").append(songId).append("%5D")
                    .toString());
            }
            else {
                connection = (HttpConnection)Connector.open(
                        new StringBuffer()
                        .append("http://music.163.com/api/song/detail/?id=").append(songId)
                        .append("&ids=%5B").append(songId).append("%5D")
                        .toString(),
                        Connector.READ);
            }

            // Unlike SearchTask, no request method is set here, so the HttpConnection default of
            // GET applies.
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
            String response = new String(responseBytes, "UTF-8");

            JsonObject responseJson = new JsonObject(response);
            JsonArray songs = responseJson.getArray("songs");
            // Only the first song in the reply is used; both id parameters carried the same
            // songId.
            JsonObject song = songs.getObject(0);

            // kind 0 opens the song's first artist, kind 1 its album
            if (kind == 0) {
                JsonArray artists = song.getArray("artists");
                JsonObject artist = artists.getObject(0);
                Artist a = new Artist();
                a.id = artist.getLong("id");
                a.name = artist.getString("name");
                new ArtistAlbumsLoader(a);
            }
            else if (kind == 1) {
                Album album = new Album();
                JsonObject albumJson = song.getObject("album");
                album.id = albumJson.getLong("id");
                album.name = albumJson.getString("name");
                new AlbumLoader(album, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
