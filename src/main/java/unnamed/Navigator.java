/*
 * Creates and shows the app's screens through the MIDlet's Display and routes their commands. Each
 * show method builds a new screen, stores it in a field and makes it current. commandAction
 * matches the source displayable by identity against ten of those fields, so only the latest
 * instance of each screen gets its commands. The MIDlet, alert and playlist fields are static, so
 * the static helpers work only after a Navigator has been constructed.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class Navigator
implements CommandListener {
    /**
     * Static so the static alert, exit and setScreen helpers can reach the Display; constructing
     * another Navigator replaces it.
     */
    private static MainMIDlet midlet = null;
    public static Displayable currentScreen = null;
    private TrackListForm trackListScreen;
    private ArtistAlbumsForm artistAlbumsScreen;
    private AlbumSongsForm albumSongsScreen;
    private ServerListForm serverListScreen;
    private ServerEditForm serverEditScreen;
    private SplashCanvas splashScreen;
    private static PlaylistRecommendList playlistsScreen;
    private static TimedAlert alertScreen;
    /**
     * Public, unlike the other screen fields, so code outside this class can read the home form;
     * each showHome call replaces it.
     */
    public HomeForm homeScreen;
    private ChartListForm chartScreen;
    private LoginForm loginScreen;
    private MainMenu mainMenuScreen;
    private AdvancedSettingsForm advancedSettingsScreen = null;
    private PlayerCanvas playerScreen;
    private AboutForm aboutScreen;
    private SettingsForm settingsScreen;
    private SearchForm searchScreen;
    private PlayingList playingListScreen;
    private SearchResultForm playlistResultsScreen;
    private SearchResultList songResultsScreen;
    private HotSearchList hotSearchScreen;
    private SongListForm songListScreen;
    private HotSongList newSongsScreen;

    /**
     * Stores the MIDlet that every show method uses; MainMIDlet's constructor builds the Navigator
     * before startApp calls showSplash.
     */
    public Navigator(MainMIDlet mainMIDlet) {
        midlet = mainMIDlet;
    }

    public final void showServerList() {
        this.serverListScreen = new ServerListForm();
        midlet.display.setCurrent(this.serverListScreen);
    }

    public final void showAlbumSongs(Album album, int mode) {
        this.albumSongsScreen = new AlbumSongsForm(album, mode);
        midlet.display.setCurrent(this.albumSongsScreen);
    }

    public final void showArtistAlbums(Artist artist) {
        this.artistAlbumsScreen = new ArtistAlbumsForm(artist);
        midlet.display.setCurrent(this.artistAlbumsScreen);
    }

    public final void showTrackList(String title) {
        this.trackListScreen = new TrackListForm(title);
        midlet.display.setCurrent(this.trackListScreen);
    }

    public final void showHome() {
        this.homeScreen = new HomeForm();
        midlet.display.setCurrent(this.homeScreen);
    }

    public final void showPlaylistResults(String keyword) {
        this.playlistResultsScreen = new SearchResultForm(keyword);
        midlet.display.setCurrent(this.playlistResultsScreen);
    }

    public final void showHotSearch() {
        this.hotSearchScreen = new HotSearchList();
        midlet.display.setCurrent(this.hotSearchScreen);
    }

    public final void showSongList(Displayable displayable) {
        this.songListScreen = new SongListForm(displayable);
        midlet.display.setCurrent(this.songListScreen);
    }

    public final void showSongResults(String keyword) {
        this.songResultsScreen = new SearchResultList(keyword);
        midlet.display.setCurrent(this.songResultsScreen);
    }

    public final void showPlayingList() {
        this.playingListScreen = new PlayingList();
        midlet.display.setCurrent(this.playingListScreen);
    }

    public final void showSearch() {
        this.searchScreen = new SearchForm();
        midlet.display.setCurrent(this.searchScreen);
    }

    public final void showSearch(String keyword) {
        this.searchScreen = new SearchForm(keyword);
        midlet.display.setCurrent(this.searchScreen);
    }

    public final void showSettings() {
        this.settingsScreen = new SettingsForm();
        midlet.display.setCurrent(this.settingsScreen);
    }

    /**
     * Static, so it can be called without a Navigator reference; each call replaces the stored
     * alert with a new error-type TimedAlert and makes it current.
     */
    public static final void showError(String text) {
        alertScreen = new TimedAlert("\u9519\u8bef", text, AlertType.ERROR);
        midlet.display.setCurrent(alertScreen);
    }

    /**
     * Same as showError but builds an info-type alert.
     */
    public static final void showInfoAlert(String text) {
        alertScreen = new TimedAlert("\u4fe1\u606f", text, AlertType.INFO);
        midlet.display.setCurrent(alertScreen);
    }

    public final void showNewSongs() {
        this.newSongsScreen = new HotSongList();
        midlet.display.setCurrent(this.newSongsScreen);
    }

    public final void showSplash() {
        this.splashScreen = new SplashCanvas();
        midlet.display.setCurrent(this.splashScreen);
    }

    public final void showMainMenu() {
        this.mainMenuScreen = new MainMenu();
        midlet.display.setCurrent(this.mainMenuScreen);
    }

    /**
     * Delegates to MainMIDlet.quit, which runs destroyApp to save the cfg and profile stores
     * before notifyDestroyed.
     */
    public static void exitApp() {
        midlet.quit();
    }

    /**
     * Static, and its screen is not among those commandAction checks, so its commands are not
     * routed here.
     */
    public static void showPlaylists() {
        playlistsScreen = new PlaylistRecommendList();
        midlet.display.setCurrent(playlistsScreen);
    }

    public final void showSongList() {
        this.songListScreen = new SongListForm();
        midlet.display.setCurrent(this.songListScreen);
    }

    /**
     * The canvas is made current before startThreads is called, and the new canvas replaces the
     * one restorePlayer would reshow.
     */
    public final void showPlayer(Displayable displayable) {
        this.playerScreen = new PlayerCanvas(displayable);
        midlet.display.setCurrent(this.playerScreen);
        this.playerScreen.startThreads();
    }

    public final void showCharts() {
        this.chartScreen = new ChartListForm();
        midlet.display.setCurrent(this.chartScreen);
    }

    public final void showAdvancedSettings() {
        this.advancedSettingsScreen = new AdvancedSettingsForm();
        midlet.display.setCurrent(this.advancedSettingsScreen);
    }

    public final void showLogin() {
        this.loginScreen = new LoginForm();
        midlet.display.setCurrent(this.loginScreen);
    }

    /**
     * showAddServerForm and showEditServerForm share one field, as do both showSongList
     * variants, and showAbout and showHelp. A later call replaces the earlier instance,
     * so only the latest one gets commands routed to it.
     */
    public final void showAddServerForm() {
        this.serverEditScreen = new ServerEditForm();
        midlet.display.setCurrent(this.serverEditScreen);
    }

    public final void showEditServerForm(StringPair serverEntry) {
        this.serverEditScreen = new ServerEditForm(serverEntry);
        midlet.display.setCurrent(this.serverEditScreen);
    }

    public final void showAbout() {
        this.aboutScreen = new AboutForm();
        midlet.display.setCurrent(this.aboutScreen);
    }

    public final void showHelp() {
        this.aboutScreen = new AboutForm(1);
        midlet.display.setCurrent(this.aboutScreen);
    }

    /**
     * Shows a displayable without storing it, so commandAction routes its commands only if it is
     * already held in one of the checked fields.
     */
    public static final void setScreen(Displayable displayable) {
        midlet.display.setCurrent(displayable);
    }

    /**
     * Reshows the last player canvas without rebuilding it and starts its threads again. Does
     * nothing if none has been shown.
     */
    public final void restorePlayer() {
        if (this.playerScreen != null) {
            midlet.display.setCurrent(this.playerScreen);
            this.playerScreen.startThreads();
        }
    }

    /**
     * Same as showPlayer(Displayable) but also passes newSong to the canvas constructor.
     */
    public final void showPlayer(boolean newSong, Displayable displayable) {
        this.playerScreen = new PlayerCanvas(displayable, newSong);
        midlet.display.setCurrent(this.playerScreen);
        this.playerScreen.startThreads();
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (displayable == this.mainMenuScreen) {
            this.mainMenuScreen.handleCommand(command);
            return;
        }
        if (displayable == this.chartScreen) {
            this.chartScreen.handleCommand(command);
            return;
        }
        if (displayable == this.advancedSettingsScreen) {
            this.advancedSettingsScreen.handleCommand(command);
            return;
        }
        if (displayable == this.loginScreen) {
            this.loginScreen.handleCommand(command);
            return;
        }
        if (displayable == this.homeScreen) {
            this.homeScreen.handleCommand(command);
            return;
        }
        if (displayable == this.trackListScreen) {
            this.trackListScreen.handleCommand(command);
            return;
        }
        if (displayable == this.artistAlbumsScreen) {
            this.artistAlbumsScreen.handleCommand(command);
            return;
        }
        if (displayable == this.albumSongsScreen) {
            this.albumSongsScreen.handleCommand(command);
            return;
        }
        if (displayable == this.serverListScreen) {
            this.serverListScreen.handleCommand(command);
            return;
        }
        // One check covers both the add and edit forms because they share serverEditScreen.
        if (displayable == this.serverEditScreen) {
            this.serverEditScreen.handleCommand(command);
            return;
        }
    }
}
