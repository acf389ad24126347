/*
 * Shows an artist header and the names in artist.albums, and loads the album the user picks.
 * Picking an entry records this form as Navigator.currentScreen, which an AlbumSongsForm in mode 1
 * uses as its Back target. It then starts an AlbumLoader in mode 1.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

public final class ArtistAlbumsForm extends Form implements ItemStateListener {
    private AlbumItem artistHeader;
    private ChoiceGroup albumList;
    private Command backCommand;
    private Artist artist;
    public ArtistAlbumsForm(Artist artist) {
        super(artist.name);
        this.artist = artist;
        setItemStateListener(this);
        artistHeader = new AlbumItem(artist);
        albumList = new ChoiceGroup("专辑列表", ChoiceGroup.EXCLUSIVE);
        backCommand = new Command("返回", Command.BACK, 1);

        // artist.albums must be set before construction; if it is null, the loop throws.
        for (int i = 0; i < artist.albums.length; i++) {
            albumList.append(artist.albums[i].name, null);
        }

        setCommandListener(MainMIDlet.navigator);
        addCommand(backCommand);

        append(artistHeader);
        append(albumList);
    }

    /**
     * Back returns to the player if a track is current, and to the main menu otherwise.
     */
    public final void handleCommand(Command c) {
        if (c == backCommand) {
            if (AppData.currentSong != null) {
                MainMIDlet.navigator.restorePlayer();
            }
            else {
                MainMIDlet.navigator.showMainMenu();
            }
        }
    }


    public final void itemStateChanged(Item item) {
        if (item == albumList) {
            Navigator.currentScreen = this;
            // The selected index maps straight into artist.albums, because the entries were
            // appended in array order.
            new AlbumLoader(artist.albums[albumList.getSelectedIndex()], 1);
        }
    }
}
