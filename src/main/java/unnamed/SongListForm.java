/*
 * Shows AppData.tracks as a song list and hands the chosen track to the player screen through
 * MainMIDlet.navigator, recording it in AppData.currentSong. The two constructors build the same
 * list and differ only in where Back goes: the no-argument one goes to the main menu, the other to
 * the screen it was given. playingCommand reopens the player only when a song is current.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class SongListForm
extends List
implements CommandListener {
    private Command backCommand;
    private Command detailCommand;
    private Command playingCommand;
    private Displayable previous;
    /**
     * 0 sends Back to the main menu, 1 sends it to previous; only the second constructor sets 1
     * and previous.
     */
    private int mode = 0;

    public SongListForm() {
        super("\u6b4c\u5355", List.IMPLICIT);
        this.backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
        this.playingCommand = new Command("\u6b63\u5728\u64ad\u653e", Command.ITEM, 2);
        this.detailCommand = new Command("\u8be6\u7ec6\u4fe1\u606f", Command.ITEM, 2);
        this.setCommandListener(this);
        this.addCommand(this.backCommand);
        this.addCommand(this.playingCommand);
        this.addCommand(this.detailCommand);
        // Rows follow AppData.tracks order, so a selected index maps directly to tracks.
        for (int i = 0; i < AppData.tracks.length; ++i) {
            this.append(AppData.tracks[i].getName(), null);
        }
    }

    public SongListForm(Displayable displayable) {
        super("\u6b4c\u5355", List.IMPLICIT);
        this.previous = displayable;
        this.mode = 1;
        this.backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
        this.playingCommand = new Command("\u6b63\u5728\u64ad\u653e", Command.ITEM, 2);
        this.detailCommand = new Command("\u8be6\u7ec6\u4fe1\u606f", Command.ITEM, 2);
        this.setCommandListener(this);
        this.addCommand(this.backCommand);
        this.addCommand(this.playingCommand);
        this.addCommand(this.detailCommand);
        for (int i = 0; i < AppData.tracks.length; ++i) {
            this.append(AppData.tracks[i].getName(), null);
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.backCommand) {
            // No other mode value is handled, so Back then falls through to the later checks, and
            // none of them matches it.
            switch (this.mode) {
                case 0: {
                    MainMIDlet.navigator.showMainMenu();
                    return;
                }
                case 1: {
                    Navigator.setScreen(this.previous);
                    return;
                }
            }
        }
        if (command == this.playingCommand) {
            // With no current song there is nothing to reopen, so an info alert is shown instead.
            if (AppData.currentSong != null) {
                MainMIDlet.navigator.showPlayer(false, this);
                return;
            }
            Navigator.showInfoAlert("\u5f53\u524d\u672a\u64ad\u653e\u6b4c\u66f2\uff01\uff01");
            return;
        }
        // Three cases: the same song as current just reopens the player without restarting; a
        // different song replaces it and restarts (play true); with nothing playing yet,
        // showPlayer(this) is used.
        if (command == List.SELECT_COMMAND) {
            if (AppData.currentSong != null) {
                // Songs are compared by id, not by object, so the same song taken from another
                // list still counts as the current one.
                if (AppData.tracks[this.getSelectedIndex()].getId() == AppData.currentSong.getId()) {
                    System.out.println("\u8df3\u8f6c");
                    MainMIDlet.navigator.showPlayer(false, this);
                    return;
                }
                AppData.currentSong = AppData.tracks[this.getSelectedIndex()];
                System.out.println("\u64ad\u653e\u65b0\u6b4c\u66f2");
                MainMIDlet.navigator.showPlayer(true, this);
                return;
            }
            AppData.currentSong = AppData.tracks[this.getSelectedIndex()];
            MainMIDlet.navigator.showPlayer(this);
            return;
        }
    }
}
