package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An album's name, id and cover image, which Artist reuses. Loaders set the public fields
 * directly.
 */
public class Album {
    public String name;
    public long id;
    public Image coverImage;

    public Album() {
    }
}
