/*
 * Draws one album as a fixed 60-pixel row for a form: a filled band, the album's cover at the left
 * and its name in large bold white text beside it. Its width comes from AppData.displayWidth, so
 * that value must be set before the item is laid out.
 */
package unnamed;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AlbumItem
extends CustomItem {
    private Album album;
    private Font font;

    public AlbumItem(Album album) {
        super("");
        this.album = album;
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    }

    protected final int getMinContentHeight() {
        return 60;
    }

    protected final int getMinContentWidth() {
        return AppData.displayWidth - 10;
    }

    protected final int getPrefContentHeight(int width) {
        return 60;
    }

    protected final int getPrefContentWidth(int height) {
        return AppData.displayWidth;
    }

    protected final void paint(Graphics graphics, int w, int h) {
        graphics.setColor(0x71687);
        graphics.fillRect(0, 0, this.getPreferredWidth(), this.getPreferredHeight());
        graphics.drawImage(this.album.coverImage, 5, 0, 0);
        graphics.setColor(0xFFFFFF);
        graphics.setFont(this.font);
        // The y value centres one text line in the 60-pixel band; a 20-pixel font gives y = (60 -
        // 20) / 2 = 20.
        graphics.drawString(this.album.name, 70, (60 - this.font.getHeight()) / 2, 0);
    }
}
