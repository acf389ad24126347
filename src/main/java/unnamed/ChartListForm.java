/*
 * Lists three fixed charts and, on selection, starts a SongFetcher for the chart id at the same
 * index in chartIds, with this list passed along. Commands are delivered to MainMIDlet.navigator
 * rather than to this list; handleCommand holds the reactions to the select and back commands.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

public final class ChartListForm
extends List {
    private Command backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
    /**
     * Static, so the last fetch started from any instance stays referenced after the list is left.
     */
    private static SongFetcher playTask = null;
    private static final String[] chartNames = new String[]{"\u98d9\u5347\u699c", "\u65b0\u6b4c\u699c", "\u70ed\u6b4c\u699c"};
    private static final long[] chartIds = new long[]{19723756L, 3779629L, 3778678L};

    public ChartListForm() {
        super("\u6392\u884c\u699c", List.IMPLICIT);
        this.addCommand(this.backCommand);
        this.setCommandListener(MainMIDlet.navigator);
        for (int i = 0; i < 3; ++i) {
            this.append(chartNames[i], null);
        }
        this.setFont(0, MainMenu.font);
        this.setFont(1, MainMenu.font);
        this.setFont(2, MainMenu.font);
    }

    public final void handleCommand(Command command) {
        if (command == List.SELECT_COMMAND) {
            // chartNames and chartIds are parallel arrays: row i is fetched with chartIds[i], so
            // both must keep the same order and length.
            ChartListForm.playTask = new SongFetcher(chartIds[this.getSelectedIndex()], this);
            playTask.start();
            return;
        }
        if (command == this.backCommand) {
            MainMIDlet.navigator.showMainMenu();
            return;
        }
    }
}
