package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Shared base with a name, an id and a cover image. Loaders set the public fields directly.
 */
public class Album {
    public String name;
    public long id;
    public Image coverImage;

    public Album() {
    }
}
