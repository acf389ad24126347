/*
 * Builds a home screen with a user header panel and two image entries, one of them a 40×40 tile
 * drawn at run time with the current day of the month on a red background. Selecting an entry runs
 * the shared MainMIDlet.accountTask on a new thread with an action code chosen by the entry, while
 * form-level commands go to MainMIDlet.navigator.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

public final class HomeForm extends Form implements ItemCommandListener {
    /**
     * Large bold system font, used to draw the day number and, through its height, to centre it
     * vertically in the tile.
     */
    private Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

    private Image songlistImage;

    private Image dailyImage;
    private ImageItem dailyItem;

    private ImageItem privateFmItem;

    private StringItem recommendLabel;
    private UserCenterItem headerPanel;
    private Command backCommand;
    private Command openCommand;

    public HomeForm() {
        super("网易云音乐");

        try {
            songlistImage = Image.createImage("/img/re_songlist.png");
            // A mutable 40×40 image is needed so its Graphics can draw the day tile; if anything
            // in this block throws, images assigned so far are kept and the rest stay null.
            dailyImage = Image.createImage(40, 40);
            Graphics g = dailyImage.getGraphics();

            Date date = new Date();
            String dateStr = date.toString();
            String[] dateParts = Utils.split(dateStr, " ");
            // Date.toString gives day name, month, day, time, zone and year separated by spaces,
            // so the third token is the two-digit day of month.
            String dayOfMonth = dateParts[2];
            System.out.println(dayOfMonth);

            g.setColor(0xe20504);
            g.fillRect(0, 0, 40, 40);

            g.setColor(0xffffff);
            g.setFont(titleFont);

            // An x of 20 with HCENTER centres the text across the 40-pixel width, and the y offset
            // centres it vertically, for example a 20-pixel font gives (40 - 20) / 2 = 10.
            g.drawString(dayOfMonth, 20, (40 - titleFont.getHeight()) / 2,
                    Graphics.TOP | Graphics.HCENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dailyItem = new ImageItem("每日推荐", dailyImage, ImageItem.LAYOUT_DEFAULT, "每日推荐歌曲");
        privateFmItem = new ImageItem("私人雷达", songlistImage, ImageItem.LAYOUT_DEFAULT, "推荐歌单");

        headerPanel = new UserCenterItem();

        // 初始化命令
        backCommand = new Command("返回", Command.BACK, 1);
        openCommand = new Command("打开", Command.ITEM, 1);

        // 每日推荐标签
        recommendLabel = new StringItem("", "每日推荐", StringItem.BUTTON);

        privateFmItem.setDefaultCommand(openCommand);
        privateFmItem.setItemCommandListener(this);

        recommendLabel.setDefaultCommand(openCommand);
        recommendLabel.setItemCommandListener(this);

        dailyItem.setDefaultCommand(openCommand);
        dailyItem.setItemCommandListener(this);

        // 添加组件
        append(headerPanel);
        addCommand(backCommand);
        append(dailyItem);
        append(privateFmItem);
        setCommandListener(MainMIDlet.navigator);
    }

    /**
     * The task object is shared, so its action must be set before each thread starts; code 2 is
     * sent for the daily entry and the label, code 6 for the other image entry, and any other item
     * does nothing.
     */
    public final void commandAction(Command c, Item item) {
        if (item == recommendLabel || item == dailyItem) {
            MainMIDlet.accountTask.action = 2;
            Thread thread = new Thread(MainMIDlet.accountTask);
            thread.start();
        } else if (item == privateFmItem) {
            MainMIDlet.accountTask.action = 6;
            Thread thread = new Thread(MainMIDlet.accountTask);
            thread.start();
        }
    }

    /**
     * Only the back command is acted on: it drops Session.bannerImage and returns to the main
     * menu, and every other command is ignored.
     */
    public final void handleCommand(Command command) {
        if (command == backCommand) {
            Session.bannerImage = null;
            MainMIDlet.navigator.showMainMenu();
        }
    }
}
