/*
 * Mutable holder for a track's id, name, stream URL and cover URL; only the URL accessors can be
 * overridden.
 */
package unnamed;

public class Song {
    private long id;
    private String name;
    private String url;
    private String coverUrl;


    public final long getId() {
        return this.id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getCoverUrl() {
        return this.coverUrl;
    }

    public final void setCoverUrl(String s) {
        this.coverUrl = s;
    }

    /**
     * Not final, so Playlist can replace URL handling.
     */
    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
