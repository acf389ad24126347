package unnamed;

/**
 * Album type used for album screens and artist album lists. It adds nothing to Album.
 */
public final class Album2 extends Album {
    public Album2() {
        super();
    }
}
