/*
 * Finds a song's playable address by requesting the media address built from the song id and
 * reading the Location header of the reply. A known 404 target shows 歌曲需要VIP and pauses the
 * player. Otherwise the address is stored on the song and passed to a new ResourceFetcher.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class SongUrlResolver extends NetworkTask {
    private String mediaUrl;
    private Song song;

    public SongUrlResolver(Song song) {
        super();
        this.song = song;
        long id = song.getId();
        mediaUrl = new StringBuffer()
                .append("http://music.163.com/song/media/outer/url?id=")
                .append(id).append(".mp3")
                .toString();
        System.out.println(mediaUrl);
    }

    public final void execute() {
        try {
            connection = (HttpConnection)Connector.open(mediaUrl, Connector.READ);
            connection.setRequestMethod("GET");

            // the redirect target is the actual media URL
            String url = connection.getHeaderField("Location");
            // A missing Location header leaves url null, so this call throws and the catch only
            // prints the trace.
            if (url.equals("http://music.163.com/404")) {
                Navigator.showError("歌曲需要VIP");
                AppData.player.pause();
                return;
            }
            song.setUrl(url);
            connection.close();
            connection = null;
            new ResourceFetcher(song);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
