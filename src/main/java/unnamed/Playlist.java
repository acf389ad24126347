/*
 * Song subtype whose URL always reads null and ignores setting.
 */
package unnamed;

public final class Playlist extends Song {
    public final String getUrl() {
        return null;
    }

    public final void setUrl(String url) {
    }
}
