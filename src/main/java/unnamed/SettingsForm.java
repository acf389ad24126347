/*
 * Builds the settings screen: a volume gauge and a play-mode popup that write into AppData as soon
 * as they change, plus three button items whose default commands open the advanced settings, open
 * the server list, or delete the stored login profile. The form registers itself for its Back
 * command, for item state changes and for the buttons' item commands, so all three callbacks land
 * in this class.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;

public final class SettingsForm
extends Form
implements CommandListener, ItemCommandListener, ItemStateListener {
    private Command backCommand;
    private Command advancedCommand;
    private Command deleteCommand;
    private Command openCommand;
    private Gauge volumeGauge;
    private static final String[] modeNames = new String[]{"\u5217\u8868\u5faa\u73af", "\u5355\u66f2\u5faa\u73af", "\u968f\u673a\u64ad\u653e"};
    private ChoiceGroup modeGroup;
    private StringItem advancedItem = null;
    private StringItem deleteItem = null;
    private StringItem serverListItem = null;

    public SettingsForm() {
        super("\u8bbe\u7f6e");
        // The gauge runs 0 to 20 and shows AppData.volume / 5; volume 67 shows 13, and the first
        // change writes back a multiple of 5, such as 13 * 5 = 65.
        this.volumeGauge = new Gauge("\u97f3\u91cf", true, 20, AppData.volume / 5);
        this.deleteItem = new StringItem("", "\u5220\u9664\u767b\u5f55\u4fe1\u606f", Item.BUTTON);
        this.openCommand = new Command("\u6253\u5f00", Command.ITEM, 1);
        this.modeGroup = new ChoiceGroup("\u64ad\u653e\u6a21\u5f0f", ChoiceGroup.POPUP);
        this.backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
        this.advancedCommand = new Command("\u8f6c\u5230[\u9ad8\u7ea7]", Command.SCREEN, 1);
        this.deleteCommand = new Command("\u5220\u9664", Command.ITEM, 1);
        this.advancedItem = new StringItem("", "\u9ad8\u7ea7", Item.BUTTON);
        this.serverListItem = new StringItem("", "\u767b\u5f55\u670d\u52a1\u5668\u5217\u8868", Item.BUTTON);
        this.advancedItem.setDefaultCommand(this.advancedCommand);
        this.advancedItem.setItemCommandListener(this);
        this.deleteItem.setDefaultCommand(this.deleteCommand);
        this.deleteItem.setItemCommandListener(this);
        this.serverListItem.setDefaultCommand(this.openCommand);
        this.serverListItem.setItemCommandListener(this);
        // The current mode is appended first so the popup opens with it selected; the other labels
        // follow in an order that depends on the mode, which is why itemStateChanged matches by
        // label, not by index.
        switch (AppData.playMode) {
            case 0: {
                this.modeGroup.append(modeNames[0], null);
                this.modeGroup.append(modeNames[1], null);
                this.modeGroup.append(modeNames[2], null);
                break;
            }
            case 1: {
                this.modeGroup.append(modeNames[1], null);
                this.modeGroup.append(modeNames[0], null);
                this.modeGroup.append(modeNames[2], null);
                break;
            }
            case 2: {
                this.modeGroup.append(modeNames[2], null);
                this.modeGroup.append(modeNames[1], null);
                this.modeGroup.append(modeNames[0], null);
                break;
            }
            // Any other mode value lists the default order and leaves AppData.playMode unchanged
            // until the user picks an entry.
            default: {
                this.modeGroup.append(modeNames[0], null);
                this.modeGroup.append(modeNames[1], null);
                this.modeGroup.append(modeNames[2], null);
            }
        }
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
        this.append(this.volumeGauge);
        this.setItemStateListener(this);
        this.append(this.modeGroup);
        this.append(this.advancedItem);
        this.append(this.serverListItem);
        this.append(this.deleteItem);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.backCommand) {
            MainMIDlet.navigator.showMainMenu();
        }
    }

    public final void itemStateChanged(Item item) {
        if (item == this.volumeGauge) {
            AppData.volume = this.volumeGauge.getValue() * 5;
            System.out.println(AppData.volume);
            // The new volume is applied to the player only when it is loaded; otherwise it is just
            // stored in AppData.volume.
            if (AppData.player.isLoaded()) {
                AppData.player.setVolume(AppData.volume);
            }
        } else if (item == this.modeGroup) {
            // Positions differ with the startup order chosen in the constructor, so the selected
            // label is compared with modeNames to recover the mode number.
            String selected = this.modeGroup.getString(this.modeGroup.getSelectedIndex());
            if (selected.equals(modeNames[0])) {
                AppData.playMode = 0;
                return;
            }
            if (selected.equals(modeNames[1])) {
                AppData.playMode = 1;
                return;
            }
            if (selected.equals(modeNames[2])) {
                AppData.playMode = 2;
                return;
            }
        }
    }

    public final void commandAction(Command command, Item item) {
        if (item == this.advancedItem) {
            MainMIDlet.navigator.showAdvancedSettings();
            return;
        }
        if (item == this.deleteItem) {
            // The stored profile is deleted first, then the shared MainMIDlet.accountTask is run
            // with action 4. The action is a field on that one shared object, so UserCenterItem
            // setting 5 on it changes what the next run does.
            MainMIDlet.deleteProfile();
            AccountTask accountTask = MainMIDlet.accountTask;
            accountTask.action = 4;
            // The task runs on its own thread, so the command callback returns at once.
            new Thread(accountTask).start();
            return;
        }
        if (item == this.serverListItem) {
            MainMIDlet.navigator.showServerList();
            return;
        }
    }
}
