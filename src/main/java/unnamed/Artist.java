/*
 * An Album's fields reused for an artist, plus that artist's albums.
 */
package unnamed;

public final class Artist extends Album {
    public Album[] albums;
    public Artist() {
        super();
    }
}
