/*
 * Lists the titles in AppData.tracks under an album header item and starts or returns to the
 * player when a title is chosen. A changed selection and the list's OK command both lead to
 * playSelected, which sets AppData.currentSong and calls the navigator. AppData.tracks must be
 * loaded before the form is built, because the list is filled once in the constructor and does not
 * follow later changes. mode decides only what Back does.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;

public final class AlbumSongsForm extends Form implements ItemCommandListener, ItemStateListener {
    private AlbumItem albumHeader;
    private ChoiceGroup songList;
    private Command backCommand;
    private Command openCommand;
    /**
     * Set by the creator to 0 or 1. Any other value makes Back do nothing.
     */
    private int mode;
    public AlbumSongsForm(Album album, int mode) {
        super(album.name);
        this.mode = mode;
        albumHeader = new AlbumItem(album);
        
        backCommand = new Command("返回", Command.BACK, 1);
        openCommand = new Command("打开", Command.OK, 1);
        
        songList = new ChoiceGroup("歌曲", ChoiceGroup.EXCLUSIVE);
        addCommand(backCommand);
        // As the list's default command, the select key on the list calls commandAction with this
        // item. This is in addition to itemStateChanged, which fires when the selection changes.
        songList.setDefaultCommand(openCommand);
        songList.setItemCommandListener(this);
        setItemStateListener(this);
        setCommandListener(MainMIDlet.navigator);
        // Titles are appended in track order, so a list index is also an index into
        // AppData.tracks. playSelected and handleCommand both rely on this.
        for (int i = 0; i < AppData.tracks.length; i++) {
            songList.append(AppData.tracks[i].getName(), null);
        }
        append(albumHeader);
        append(songList);
    }
    public final void itemStateChanged(Item item) {
        if (item == songList) {
            playSelected();
        }
    }

    public final void commandAction(Command c, Item item) {
        if (item == songList) {
            playSelected();
        }
    }

    /**
     * There are three cases. If the selected song is already current, showPlayer(false) is
     * called. If another song is current, the selection becomes current and showPlayer(true) is
     * called. If nothing is current, showPlayer(this) is called.
     */
    private final void playSelected() {
        if (AppData.currentSong != null) {
            // Tracks are matched by id rather than by reference, so an equal Song from a reloaded
            // array still counts as the current one.
            if (AppData.tracks[songList.getSelectedIndex()].getId() ==
                AppData.currentSong.getId()) {
                System.out.println("跳转");
                MainMIDlet.navigator.showPlayer(false, this);
            }
            else {
                AppData.currentSong = AppData.tracks[songList.getSelectedIndex()];
                System.out.println("播放新歌曲");
                MainMIDlet.navigator.showPlayer(true, this);
            }
        }
        else {
            AppData.currentSong = AppData.tracks[songList.getSelectedIndex()];
            MainMIDlet.navigator.showPlayer(this);
        }
    }

    public final void handleCommand(Command c) {
        if (c == backCommand) {
            // Mode 0 returns to the player only when a track is current; otherwise Back
            // does nothing. Mode 1 returns to Navigator.currentScreen.
            switch (mode) {
                case 0:
                    if (AppData.currentSong != null) {
                        if (AppData.tracks[songList.getSelectedIndex()].getId() ==
                            AppData.currentSong.getId()) {
                            MainMIDlet.navigator.restorePlayer();
                        }
                        else {
                            // A selection that differs from the current track replaces it before
                            // restorePlayer is called. A matching selection goes straight to
                            // restorePlayer.
                            AppData.currentSong = AppData.tracks[songList.getSelectedIndex()];
                            System.out.println("播放新歌曲");
                            MainMIDlet.navigator.restorePlayer();
                        }
                    }
                    break;
                case 1:
                    // ArtistAlbumsForm stores itself here before it starts an AlbumLoader with
                    // mode 1.
                    Navigator.setScreen(Navigator.currentScreen);
                    break;
            }
        }
    }

}
