/*
 * A full-screen start-up canvas that records the screen size into AppData, paints a centred image
 * on white, and after 60 frames switches to the main menu. The constructor starts its own frame
 * thread and then creates an Initializer, so initialization runs while the image is shown.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas
extends Canvas
implements Runnable {
    private boolean running = true;
    private static Image splashImage;
    private int frame;
    private Thread thread;

    public SplashCanvas() {
        // The size is read before and after switching to full screen: fullWidth/fullHeight hold
        // the normal-mode size, and displayWidth/displayHeight hold the full-screen size that the
        // custom items use.
        AppData.fullWidth = this.getWidth();
        AppData.fullHeight = this.getHeight();
        this.setFullScreenMode(true);
        AppData.displayWidth = this.getWidth();
        this.frame = 0;
        AppData.displayHeight = this.getHeight();
        try {
            splashImage = Image.createImage("/img/splash.png");
        } catch (IOException e) {
            // ignored
        }
        this.running = true;
        this.thread = new Thread(this);
        this.thread.start();
        new Initializer();
    }

    protected final void paint(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, AppData.displayWidth, AppData.displayHeight);
        graphics.drawImage(splashImage, AppData.displayWidth / 2, AppData.displayHeight / 2,
                Graphics.HCENTER | Graphics.VCENTER);
        System.gc();
    }

    public final void run() {
        while (this.running) {
            ++this.frame;
            this.repaint();
            // 60 frames with a 50 ms sleep each is about 3 s; the image reference is dropped after
            // the switch.
            if (this.frame >= 60) {
                this.running = false;
                MainMIDlet.navigator.showMainMenu();
                splashImage = null;
                return;
            }
            try {
                Thread.sleep(50L);
                continue;
            } catch (Exception e) {
                continue;
            }
        }
    }
}
