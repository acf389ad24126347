package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Each show call builds a new screen and makes it current. The field keeps only the latest
 * instance, so commandAction can match the command source by identity.
 */
public final class Navigator
implements CommandListener {
    /**
     * Static so the static helpers work from anywhere. Because the constructor sets it, those
     * helpers need a Navigator to be created first.
     */
    private static MainMIDlet midlet = null;
    public static Displayable currentScreen = null;
    /**
     * Field names don't follow the screen types they hold; the method names do. For example,
     * showHelp stores a ChartListForm.
     */
    private TrackListForm urlScreen;
    private ArtistAlbumsForm listScreen;
    private AlbumSongsForm chooseScreen;
    private ServerListForm mainMenuScreen;
    private ServerEditForm serverListScreen;
    private SplashCanvas splashScreen;
    private static PlaylistRecommendList optionsScreen;
    private static TimedAlert alertScreen;
    public HomeForm aboutScreen;
    private ChartListForm playerScreen;
    private LoginForm helpScreen;
    private MainMenu editScreen;
    private AdvancedSettingsForm exitScreen = null;
    private PlayerCanvas loadingScreen;
    private AboutForm progressScreen;
    private SettingsForm menuScreen;
    private SearchForm infoScreen;
    private PlayingList settingsScreen;
    private SearchResultForm messageScreen;
    private SearchResultList textScreen;
    private HotSearchList updateScreen;
    private SongListForm noticeScreen;
    private HotSongList searchScreen;

    public Navigator(MainMIDlet mainMIDlet) {
        midlet = mainMIDlet;
    }

    public final void showServerList() {
        this.mainMenuScreen = new ServerListForm();
        midlet.display.setCurrent(this.mainMenuScreen);
    }

    public final void showChoose(Album2 album2, int n) {
        this.chooseScreen = new AlbumSongsForm(album2, n);
        midlet.display.setCurrent(this.chooseScreen);
    }

    public final void showList(Artist artist) {
        this.listScreen = new ArtistAlbumsForm(artist);
        midlet.display.setCurrent(this.listScreen);
    }

    public final void showUrl(String string) {
        this.urlScreen = new TrackListForm(string);
        midlet.display.setCurrent(this.urlScreen);
    }

    public final void showAbout() {
        this.aboutScreen = new HomeForm();
        midlet.display.setCurrent(this.aboutScreen);
    }

    public final void showMessage(String string) {
        this.messageScreen = new SearchResultForm(string);
        midlet.display.setCurrent(this.messageScreen);
    }

    public final void showUpdate() {
        this.updateScreen = new HotSearchList();
        midlet.display.setCurrent(this.updateScreen);
    }

    public final void showPlayerOver(Displayable displayable) {
        this.noticeScreen = new SongListForm(displayable);
        midlet.display.setCurrent(this.noticeScreen);
    }

    public final void showText(String string) {
        this.textScreen = new SearchResultList(string);
        midlet.display.setCurrent(this.textScreen);
    }

    public final void showSettings() {
        this.settingsScreen = new PlayingList();
        midlet.display.setCurrent(this.settingsScreen);
    }

    public final void showInfo() {
        this.infoScreen = new SearchForm();
        midlet.display.setCurrent(this.infoScreen);
    }

    public final void showInfo(String string) {
        this.infoScreen = new SearchForm(string);
        midlet.display.setCurrent(this.infoScreen);
    }

    public final void showMenu() {
        this.menuScreen = new SettingsForm();
        midlet.display.setCurrent(this.menuScreen);
    }

    /**
     * Each alert replaces the current screen. It is static so it can be raised without a Navigator
     * reference.
     */
    public static final void showError(String string) {
        alertScreen = new TimedAlert("\u9519\u8bef", string, AlertType.ERROR);
        midlet.display.setCurrent(alertScreen);
    }

    public static final void showInfoAlert(String string) {
        alertScreen = new TimedAlert("\u4fe1\u606f", string, AlertType.INFO);
        midlet.display.setCurrent(alertScreen);
    }

    public final void showSearch() {
        this.searchScreen = new HotSongList();
        midlet.display.setCurrent(this.searchScreen);
    }

    public final void showSplash() {
        this.splashScreen = new SplashCanvas();
        midlet.display.setCurrent(this.splashScreen);
    }

    public final void showMainMenu() {
        this.editScreen = new MainMenu();
        midlet.display.setCurrent(this.editScreen);
    }

    public static void exitApp() {
        midlet.quit();
    }

    public static void showOptions() {
        optionsScreen = new PlaylistRecommendList();
        midlet.display.setCurrent(optionsScreen);
    }

    public final void showPlayer() {
        this.noticeScreen = new SongListForm();
        midlet.display.setCurrent(this.noticeScreen);
    }

    /**
     * The canvas is made current before startThreads runs.
     */
    public final void showLoadingOver(Displayable displayable) {
        this.loadingScreen = new PlayerCanvas(displayable);
        midlet.display.setCurrent(this.loadingScreen);
        this.loadingScreen.startThreads();
    }

    public final void showHelp() {
        this.playerScreen = new ChartListForm();
        midlet.display.setCurrent(this.playerScreen);
    }

    public final void showExit() {
        this.exitScreen = new AdvancedSettingsForm();
        midlet.display.setCurrent(this.exitScreen);
    }

    public final void showWarning() {
        this.helpScreen = new LoginForm();
        midlet.display.setCurrent(this.helpScreen);
    }

    /**
     * showAddServerForm and showEditServerForm share one field, as do showPlayer and
     * showPlayerOver, and both showProgress variants. A later call replaces the earlier instance,
     * so only the latest one gets commands routed to it.
     */
    public final void showAddServerForm() {
        this.serverListScreen = new ServerEditForm();
        midlet.display.setCurrent(this.serverListScreen);
    }

    public final void showEditServerForm(StringPair serverEntry) {
        this.serverListScreen = new ServerEditForm(serverEntry);
        midlet.display.setCurrent(this.serverListScreen);
    }

    public final void showProgress() {
        this.progressScreen = new AboutForm();
        midlet.display.setCurrent(this.progressScreen);
    }

    public final void showProgressIndeterminate() {
        this.progressScreen = new AboutForm(1);
        midlet.display.setCurrent(this.progressScreen);
    }

    /**
     * Shows any displayable without recording it, so commandAction never routes commands from it.
     */
    public static final void setScreen(Displayable displayable) {
        midlet.display.setCurrent(displayable);
    }

    /**
     * Reshows the last loading canvas without rebuilding it and starts its threads again. Does
     * nothing if none has been shown.
     */
    public final void restoreLoading() {
        if (this.loadingScreen != null) {
            midlet.display.setCurrent(this.loadingScreen);
            this.loadingScreen.startThreads();
        }
    }

    public final void showLoading(boolean bl, Displayable displayable) {
        this.loadingScreen = new PlayerCanvas(displayable, bl);
        midlet.display.setCurrent(this.loadingScreen);
        this.loadingScreen.startThreads();
    }

    /**
     * Routes a command by identity to the latest instance of each listed screen. Commands from any
     * other displayable, including a replaced older instance, are ignored.
     */
    @Override
    public final void commandAction(Command command, Displayable displayable) {
        if (displayable == this.editScreen) {
            this.editScreen.handleCommand(command);
            return;
        }
        if (displayable == this.playerScreen) {
            this.playerScreen.handleCommand(command);
            return;
        }
        if (displayable == this.exitScreen) {
            this.exitScreen.handleCommand(command);
            return;
        }
        if (displayable == this.helpScreen) {
            this.helpScreen.handleCommand(command);
            return;
        }
        if (displayable == this.aboutScreen) {
            this.aboutScreen.handleCommand(command);
            return;
        }
        if (displayable == this.urlScreen) {
            this.urlScreen.handleCommand(command);
            return;
        }
        if (displayable == this.listScreen) {
            this.listScreen.handleCommand(command);
            return;
        }
        if (displayable == this.chooseScreen) {
            this.chooseScreen.handleCommand(command);
            return;
        }
        if (displayable == this.mainMenuScreen) {
            this.mainMenuScreen.handleCommand(command);
            return;
        }
        if (displayable == this.serverListScreen) {
            this.serverListScreen.handleCommand(command);
            return;
        }
    }
}
