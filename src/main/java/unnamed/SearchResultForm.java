/*
 * Shows the playlists found for a keyword and, on selection, starts a SongFetcher with the chosen
 * playlist's id, passing this list. The keyword is kept so that Back can reopen the search screen
 * with the same text.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Search results list; rows follow AppData.playlists order.
 */
public final class SearchResultForm
extends List
implements CommandListener {
    private static SongFetcher playTask;
    private Command backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
    private String keyword;

    public SearchResultForm(String keyword) {
        super("\"" + keyword + "\"\u7684\u641c\u7d22\u7ed3\u679c", List.IMPLICIT);
        this.keyword = keyword;
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
        for (int i = 0; i < AppData.playlists.length; ++i) {
            this.append(AppData.playlists[i].getName(), null);
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.backCommand) {
            MainMIDlet.navigator.showSearch(this.keyword);
            return;
        }
        if (command == List.SELECT_COMMAND) {
            // The row index is used directly on AppData.playlists, so that array must not be
            // replaced between building this list and a selection.
            int index = this.getSelectedIndex();
            long songId = AppData.playlists[index].getId();
            SearchResultForm.playTask = new SongFetcher(songId, this);
            playTask.start();
            return;
        }
    }
}
