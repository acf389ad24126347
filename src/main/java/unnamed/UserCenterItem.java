/*
 * Paints the user panel: a coloured band, then the Session banner (if there is one) with a
 * translucent dark overlay over it, then the avatar at (5,5) and Session.phone beside it. The item
 * listens to its own commands, and the sign-in command runs the shared MainMIDlet.accountTask on a
 * new thread.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * Fixed-height (50 px) user panel with the avatar and the phone number; Sign-in starts the account
 * task with action 5.
 */
public final class UserCenterItem
extends CustomItem
implements ItemCommandListener {
    private Command signInCommand = new Command("\u4e00\u952e\u7b7e\u5230", Command.SCREEN, 2);
    private Command aboutCommand = new Command("\u5173\u4e8e", Command.SCREEN, 2);
    private Image cachedImage;

    public UserCenterItem() {
        super("\u4e2a\u4eba\u4e2d\u5fc3");
        this.addCommand(this.signInCommand);
        this.addCommand(this.aboutCommand);
        this.setItemCommandListener(this);
    }

    protected final int getMinContentHeight() {
        return 50;
    }

    protected final int getMinContentWidth() {
        return AppData.displayWidth - 10;
    }

    protected final int getPrefContentHeight(int width) {
        return 50;
    }

    protected final int getPrefContentWidth(int height) {
        return AppData.displayWidth;
    }

    protected final void paint(Graphics graphics, int w, int h) {
        graphics.setColor(0x71687);
        graphics.fillRect(0, 0, this.getPreferredWidth(), 50);
        if (Session.bannerImage != null) {
            graphics.drawImage(Session.bannerImage, 0, 0, 0);
            // The overlay is rebuilt on every paint as a white image, displayWidth - 10 by 50
            // pixels.
            this.cachedImage = Image.createImage(AppData.displayWidth - 10, 50);
            Graphics cacheGraphics = this.cachedImage.getGraphics();
            cacheGraphics.setColor(0xFFFFFF);
            cacheGraphics.fillRect(0, 0, AppData.displayWidth - 10, 50);
            Image image = this.cachedImage;
            int alphaMask = 0x88000000;
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = new int[width * height];
            image.getRGB(pixels, 0, width, 0, 0, width, height);
            // reduce every pixel carrying the mask bits to the mask itself (translucent overlay)
            int i = 0;
            while (i < pixels.length) {
                // On the opaque white image each pixel matches the mask: 0xFFFFFFFF & 0x88000000
                // gives 0x88000000, which is black at alpha 0x88 (136 of 255), so the banner shows
                // through darkened.
                if ((pixels[i] & alphaMask) == alphaMask) {
                    pixels[i] = pixels[i] & alphaMask;
                }
                ++i;
            }
            // true keeps the alpha channel; without it the overlay would be drawn opaque and hide
            // the banner.
            this.cachedImage = Image.createRGBImage(pixels, width, height, true);
            graphics.drawImage(this.cachedImage, 0, 0, 0);
        }
        graphics.drawImage(Session.avatarImage, 5, 5, 0);
        graphics.setColor(0xFFFFFF);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
        graphics.drawString(Session.phone, 60, 5, 0);
    }

    public final void commandAction(Command command, Item item) {
        if (command == this.signInCommand) {
            AccountTask accountTask = MainMIDlet.accountTask;
            accountTask.action = 5;
            new Thread(accountTask).start();
            return;
        }
    }
}
