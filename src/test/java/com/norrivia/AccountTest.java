package com.norrivia;

import static org.junit.Assert.*;

import java.io.File;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.AboutForm;
import unnamed.AdvancedSettingsForm;
import unnamed.AppData;
import unnamed.HomeForm;
import unnamed.LoginForm;
import unnamed.MainMenu;
import unnamed.PlayerCanvas;
import unnamed.ServerEditForm;
import unnamed.ServerListForm;
import unnamed.Session;
import unnamed.SettingsForm;
import unnamed.SongListForm;
import unnamed.SplashCanvas;
import unnamed.StringPair;
import unnamed.TrackListForm;
import unnamed.UserCenterItem;

/** The account, the settings, the server list and the other menus. */
public class AccountTest extends Emulator {
    /**
     * logIn treats PASSWORD as the only correct password for PHONE. With it, a HomeForm is
     * awaited; with anything else, the refusal alert is left for alertText.
     */
    static final String PHONE = "1380013800", PASSWORD = "music123";

    /** Logs in afresh: first the saved login goes, as 删除登录信息 removes it. */
    static HomeForm logIn(String password) throws Exception {
        // Opening with create set and then closing makes sure the profile store exists, whatever
        // earlier tests left, so deleteProfile has a store to remove.
        RecordStore.openRecordStore("profile", true).closeRecordStore();
        MainMIDlet.deleteProfile();
        press(BrowseTest.mainMenu(), "个人中心");
        LoginForm login = waitFor(LoginForm.class);
        item(login, TextField.class, "手机号码").setString(PHONE);
        item(login, TextField.class, "密码").setString(password);
        press(login, "登录");
        // A wrong password returns null because no HomeForm follows; the caller reads the alert
        // instead.
        return PASSWORD.equals(password) ? waitFor(HomeForm.class) : null;
    }

    /** Quits as 退出 does and starts again, with what a fresh start of the MIDlet has in memory. */
    static void restart(MainMIDlet midlet) throws Exception {
        // destroyApp runs first, so the MIDlet saves on exit as 退出 would. The statics below are
        // then put back to the values a new process starts with, so startApp can only get them
        // back from storage.
        midlet.destroyApp(false);
        AppData.servers.removeAllElements();
        AppData.volume = AppData.playMode = 0;
        AppData.mediaBaseUrl = null;
        MainMIDlet.settings.reset();
        // With the session cleared, any login seen after the restart must come from the saved
        // profile.
        Session.phone = Session.password = Session.musicU = Session.csrf = null;
        midlet.startApp();
        // Waiting for the splash and then the menu ensures the menu found is the one the new start
        // shows.
        waitFor(SplashCanvas.class);
        waitFor(MainMenu.class);
    }

    static SettingsForm settings() {
        press(BrowseTest.mainMenu(), "设置");
        return waitFor(SettingsForm.class);
    }

    @Test
    public void loginSavesTheProfileAndOpensTheHomeScreen() throws Exception {
        logIn("wrong");
        // The wrong password must give the login error. Reading it here also records that alert,
        // so the next alertText waits for a new one.
        assertEquals("手机号或密码错误", alertText());
        HomeForm home = logIn(PASSWORD);
        assertTrue(home.get(0) instanceof UserCenterItem);
        // The avatar comes back 40 pixels wide, and the banner must be loaded too.
        assertEquals(40, Session.avatarImage.getWidth());
        assertNotNull(Session.bannerImage);
        RecordStore profile = RecordStore.openRecordStore("profile", false);
        // The login is kept as exactly one record in the profile store.
        assertEquals(1, profile.getNumRecords());
        profile.closeRecordStore();

        // start returns the MIDlet already running, so restart acts on that same instance.
        restart(start());
        press(BrowseTest.mainMenu(), "个人中心");
        waitFor(HomeForm.class);
        assertEquals(PHONE, Session.phone);
        assertTrue(standInLog().contains("/login/status?cookie=__remember_me=true;__csrf="));
    }

    @Test
    public void homeListsDailySongsAndRecommendedPlaylistsAndSignsIn() throws Exception {
        HomeForm home = logIn(PASSWORD);
        // Each home entry is an ImageItem, found by its label and opened through its default
        // command.
        activate(item(home, ImageItem.class, "每日推荐"));
        SongListForm daily = waitFor(SongListForm.class);
        assertArrayEquals(new String[] {"Blue Moon Harbor", "山海之间", "Street Echo", "Quiet Piano"}, rows(daily));
        // Choosing row 1 plays 山海之间. 返回 from the player and then from the list must lead back to
        // the very same screens, not rebuilt ones.
        choose(daily, 1);
        PlayerTest.playing("山海之间");
        press(current(), "返回");
        waitUntil("the daily songs", () -> current() == daily);
        press(daily, "返回");
        waitUntil("the home screen", () -> current() == home);

        // 私人雷达 opens the recommended playlists under the title 每日推荐歌单.
        activate(item(home, ImageItem.class, "私人雷达"));
        TrackListForm lists = waitFor(TrackListForm.class);
        assertEquals("每日推荐歌单", lists.getTitle());
        assertArrayEquals(new String[] {"深夜电台", "City Walk"}, rows(lists));
        choose(lists, 1);
        assertArrayEquals(new String[] {"City Lights", "Neon Rain", "Street Echo"}, rows(waitFor(SongListForm.class)));

        // Sign-in is a command of the UserCenterItem at the top of the home form.
        press((UserCenterItem) home.get(0), "一键签到");
        assertEquals("一键签到成功", alertText());
    }

    @Test
    public void settingsAreAppliedAndSavedOnExit() throws Exception {
        SettingsForm form = settings();
        Gauge volume = item(form, Gauge.class, "音量");
        volume.setValue(13);
        // changed hands the item to the form's listener as a user edit would. The gauge value is
        // scaled by five, so 13 gives a volume of 65.
        changed(form, volume);
        assertEquals(65, AppData.volume);
        ChoiceGroup mode = item(form, ChoiceGroup.class, "播放模式");
        mode.setSelectedIndex(2, true);
        changed(form, mode);
        assertEquals(2, AppData.playMode);

        activate(item(form, StringItem.class, "高级"));
        AdvancedSettingsForm advanced = waitFor(AdvancedSettingsForm.class);
        item(advanced, TextField.class, "最大歌曲搜索结果").setString("20");
        // The empty field leaves the playlist maximum at 15, while 20 is taken for songs, as the
        // asserts after 返回 check.
        item(advanced, TextField.class, "最大歌单搜索结果").setString("");
        ChoiceGroup proxy = item(advanced, ChoiceGroup.class, "代理");
        proxy.setSelectedIndex(1, true);
        changed(advanced, proxy);
        ChoiceGroup method = item(advanced, ChoiceGroup.class, "播放方式");
        method.setSelectedIndex(1, true);
        changed(advanced, method);
        press(advanced, "返回");
        waitFor(SettingsForm.class);
        assertEquals(20, MainMIDlet.settings.maxSongs);
        assertEquals(15, MainMIDlet.settings.maxPlaylists);

        // restart clears volume, play mode and the settings first, so equal values after it prove
        // they were saved on exit and read back.
        restart(start());
        assertEquals(65, AppData.volume);
        assertEquals(2, AppData.playMode);
        assertEquals(20, MainMIDlet.settings.maxSongs);
        assertEquals(15, MainMIDlet.settings.maxPlaylists);
        assertTrue(MainMIDlet.settings.cmwapProxy);
        assertEquals(1, MainMIDlet.settings.playMethod);
        // Play method and mode are put back to 0 so later tests play by streaming, in list order.
        MainMIDlet.settings.playMethod = AppData.playMode = 0;
    }

    @Test
    public void deletingTheLoginLogsOut() throws Exception {
        logIn(PASSWORD);
        activate(item(settings(), StringItem.class, "删除登录信息"));
        waitUntil("the logout", () -> standInLog().contains("/logout"));
        press(BrowseTest.mainMenu(), "个人中心");
        waitFor(LoginForm.class);
    }

    static ServerListForm serverList() {
        activate(item(settings(), StringItem.class, "登录服务器列表"));
        return waitFor(ServerListForm.class);
    }

    static ServerListForm addServer(ServerListForm list, String name, String address) {
        press(list, "新建");
        ServerEditForm add = waitFor(ServerEditForm.class);
        item(add, TextField.class, "服务器名称").setString(name);
        item(add, TextField.class, "服务器地址").setString(address);
        press(add, "添加");
        // The list comes back as a new screen, so waitForNew waits for a ServerListForm other than
        // the one passed in; delete waits the same way.
        return waitForNew(ServerListForm.class, list);
    }

    static ServerListForm delete(ServerListForm list, int index) {
        list.setSelectedIndex(index, true);
        press(list, "删除");
        return waitForNew(ServerListForm.class, list);
    }

    @Test
    public void theServerListChoosesWhereTheLoginGoes() throws Exception {
        // Restarting first makes the servers come from storage, which must hold only 官方服务器.
        restart(start());
        ServerListForm servers = serverList();
        assertArrayEquals(new String[] {"官方服务器"}, rows(servers));
        ServerListForm after = addServer(servers, "本机", "http://127.0.0.1:18563");
        assertArrayEquals(new String[] {"官方服务器", "本机"}, rows(after));
        after.setSelectedIndex(1, true);
        press(after, "编辑");
        ServerEditForm edit = waitFor(ServerEditForm.class);
        item(edit, TextField.class, "服务器名称").setString("本机2");
        press(edit, "确定");
        ServerListForm edited = waitFor(ServerListForm.class);
        assertArrayEquals(new String[] {"官方服务器", "本机2"}, rows(edited));
        edited.setSelectedIndex(1, true);
        press(edited, "选择");
        waitFor(SettingsForm.class);
        // 选择 makes the selected server's address the base for requests.
        assertEquals("http://127.0.0.1:18563", AppData.mediaBaseUrl);
        logIn(PASSWORD);
        assertTrue(standInLog().contains("(Host: 127.0.0.1:18563) 200"));

        restart(start());
        assertEquals("http://127.0.0.1:18563", AppData.mediaBaseUrl);
        // Both the chosen address and the edited name survive the restart. Deleting row 1 then
        // leaves only the official server.
        assertEquals("本机2", ((StringPair) AppData.servers.elementAt(1)).first);
        assertArrayEquals(new String[] {"官方服务器"}, rows(delete(serverList(), 1)));
    }

    @Test
    public void afterADeleteEachServerKeepsItsOwnRecord() throws Exception {
        restart(start());
        String official = ((StringPair) AppData.servers.elementAt(0)).second;
        // This adds 甲 and 乙 at the official address, then deletes row 1, which is 甲. That leaves
        // 官方服务器 and 乙, and the rename below must reach 乙's own record.
        ServerListForm list = delete(addServer(addServer(serverList(), "甲", official), "乙", official), 1);
        list.setSelectedIndex(1, true);
        press(list, "编辑");
        ServerEditForm edit = waitFor(ServerEditForm.class);
        item(edit, TextField.class, "服务器名称").setString("丙");
        press(edit, "确定");
        waitForNew(ServerListForm.class, list);

        restart(start());
        list = serverList();
        // Reloaded from storage, the list must read 官方服务器 and 丙, so the edit was stored against
        // 乙's record and not 甲's.
        assertArrayEquals(new String[] {"官方服务器", "丙"}, rows(list));
        // Deleting row 1 and then row 0 empties the list. 官方服务器 is then added back, so the next
        // start and later tests have the official server again.
        list = delete(delete(list, 1), 0);
        assertEquals(0, list.size());
        press(list, "返回");
        waitFor(SettingsForm.class);
        addServer(serverList(), "官方服务器", official);

        restart(start());
        assertArrayEquals(new String[] {"官方服务器"}, rows(serverList()));
    }

    @Test
    public void theCmwapProxySendsTheJobsThroughTheGateway() throws Exception {
        // The proxy is switched on in memory only; Emulator's @After switches it off again.
        MainMIDlet.settings.cmwapProxy = true;
        BrowseTest.search("Neon", 0);
        choose(waitFor(unnamed.SearchResultList.class), 0);
        PlayerCanvas player = PlayerTest.playing("Neon Rain");
        waitUntil("the lyric and the cover", () -> PlayerCanvas.showLyrics && PlayerCanvas.albumArt != null);
        // Removing any earlier copy of song 1009 makes the download run instead of ending at
        // 歌曲已下载.
        new File(RUN, "home/.microemulator/filesystem/e/netease/1009.mp3").delete();
        // The # key on the player starts the download, whose success alert is awaited.
        player.keyPressed(PlayerTest.KEY_HASH);
        assertEquals("下载成功", alertText());
        press(player, "专辑");
        assertEquals("City Lights", waitFor(unnamed.AlbumSongsForm.class).getTitle());
        press(player, "歌手");
        assertEquals("Nova Street", waitFor(unnamed.ArtistAlbumsForm.class).getTitle());
        choose(BrowseTest.mainMenu(), 2);
        waitFor(unnamed.HotSongList.class);
        activate(item(logIn(PASSWORD), ImageItem.class, "每日推荐"));
        assertEquals("Blue Moon Harbor", rows(waitFor(SongListForm.class))[0]);
        restart(start());
        press(BrowseTest.mainMenu(), "个人中心");
        waitFor(HomeForm.class);
        String log = standInLog();
        for (String path : new String[] {"/api/search/get?type=1", "/api/personalized/newsong", "/api/song/lyric?id=1009",
            "/album/203.png?param=140y140", "/song/1009.mid", "/login/cellphone?phone=", "/recommend/songs?cookie=",
            "/login/status"}) {
            assertTrue(path, log.contains("via gateway to " + path) || log.contains("via gateway to /" + path));
        }
    }

    @Test
    public void aboutChecksForUpdatesAndHelpExplainsTheDownload() {
        press(BrowseTest.mainMenu(), "关于");
        AboutForm about = waitFor(AboutForm.class);
        activate(item(about, StringItem.class, "检查更新"));
        waitUntil("the update check", () -> standInLog().contains("/api/appupdate/neteasemusic.json"));
        press(BrowseTest.mainMenu(), "帮助");
        AboutForm help = waitFor(AboutForm.class);
        assertEquals("帮助", help.getTitle());
        assertTrue(((StringItem) help.get(0)).getText().contains("[netease]"));
    }
}
