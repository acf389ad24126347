/*
 * A titled list of the entries in AppData.playlists; selecting one starts a SongFetcher for that
 * entry's id with this list passed along, and Back returns to the main menu. Its command listener
 * is MainMIDlet.navigator, and handleCommand holds the reactions.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

public final class TrackListForm
extends List {
    private Command backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
    private static SongFetcher playTask;

    public TrackListForm(String title) {
        super(title, List.IMPLICIT);
        this.addCommand(this.backCommand);
        this.setCommandListener(MainMIDlet.navigator);
        // Rows are taken from AppData.playlists, so that array must hold this list's tracks
        // when it is built.
        for (int i = 0; i < AppData.playlists.length; ++i) {
            this.append(AppData.playlists[i].getName(), null);
        }
    }

    public final void handleCommand(Command command) {
        if (command == this.backCommand) {
            MainMIDlet.navigator.showMainMenu();
            return;
        }
        if (command == List.SELECT_COMMAND) {
            // The index is used directly on AppData.playlists, which must not have been replaced
            // since the rows were built.
            TrackListForm.playTask = new SongFetcher(AppData.playlists[this.getSelectedIndex()].getId(), this);
            playTask.start();
            return;
        }
    }
}
