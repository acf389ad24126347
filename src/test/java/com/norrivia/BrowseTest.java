package com.norrivia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import unnamed.AppData;
import unnamed.ChartListForm;
import unnamed.HotSearchList;
import unnamed.HotSongList;
import unnamed.MainMenu;
import unnamed.Navigator;
import unnamed.PlaylistRecommendList;
import unnamed.SearchForm;
import unnamed.SearchResultForm;
import unnamed.SearchResultList;
import unnamed.SongListForm;

/** Search and the lists reached from the main menu, filled from the stand-in's catalogue. */
public class BrowseTest extends Emulator {
    static MainMenu mainMenu() {
        Displayable before = current();
        MainMIDlet.navigator.showMainMenu();
        // The wait needs a screen other than the one shown before that is also the navigator's
        // mainMenuScreen, so a menu already on display is not taken for the new one.
        waitUntil("the new main menu", () -> current() != before && current() == field(MainMIDlet.navigator, Navigator.class, "mainMenuScreen"));
        return (MainMenu) current();
    }

    /**
     * type is the index in 搜索类型: 0 lists songs in a SearchResultList, 1 lists playlists in a
     * SearchResultForm. The keyword goes into the field with an empty label.
     */
    static void search(String keyword, int type) {
        choose(mainMenu(), 1);
        SearchForm form = waitFor(SearchForm.class);
        item(form, TextField.class, "").setString(keyword);
        item(form, ChoiceGroup.class, "搜索类型").setSelectedIndex(type, true);
        activate(item(form, StringItem.class, "搜索"));
    }

    @Test
    public void searchFindsSongsByKeyword() {
        search("moon", 0);
        SearchResultList results = waitFor(SearchResultList.class);
        assertEquals("\"moon\"的搜索结果", results.getTitle());
        assertArrayEquals(new String[] {"Moon River Dawn", "Blue Moon Harbor", "晚风 Moon"}, rows(results));
        // Row 2, 晚风 Moon, keeps its album cover address with the ?param=140y140 size suffix
        // appended.
        assertEquals("http://p1.music.126.net/album/202.png?param=140y140", AppData.tracks[2].getCoverUrl());
    }

    @Test
    public void searchFindsPlaylistsAndOpensOne() {
        search("City", 1);
        SearchResultForm results = waitFor(SearchResultForm.class);
        assertArrayEquals(new String[] {"City Walk"}, rows(results));
        choose(results, 0);
        SongListForm songs = waitFor(SongListForm.class);
        assertArrayEquals(new String[] {"City Lights", "Neon Rain", "Street Echo"}, rows(songs));
        press(songs, "返回");
        // 返回 must lead back to the same results screen, not a new one.
        waitUntil("the results again", () -> current() == results);
    }

    @Test
    public void hotKeywordsListAndRunTheirSearch() {
        choose(mainMenu(), 1);
        activate(item(waitFor(SearchForm.class), StringItem.class, "热搜"));
        HotSearchList hot = waitFor(HotSearchList.class);
        assertArrayEquals(new String[] {"Moon", "City", "青木"}, rows(hot));
        // Choosing a hot keyword runs a song search for it; 青木 finds just one song.
        choose(hot, 2);
        assertArrayEquals(new String[] {"青木"}, rows(waitFor(SearchResultList.class)));
    }

    @Test
    public void newSongsListTheCataloguesNewSongs() {
        choose(mainMenu(), 2);
        assertArrayEquals(new String[] {"Neon Rain", "Street Echo", "青木", "Golden Hour", "Quiet Piano"},
                rows(waitFor(HotSongList.class)));
    }

    @Test
    public void hotPlaylistsOpenTheirSongs() {
        choose(mainMenu(), 3);
        PlaylistRecommendList lists = waitFor(PlaylistRecommendList.class);
        assertArrayEquals(new String[] {"Moon Songs", "深夜电台", "City Walk"}, rows(lists));
        choose(lists, 1);
        assertArrayEquals(new String[] {"Night Tide", "Silver Wave", "Quiet Piano", "山海之间"}, rows(waitFor(SongListForm.class)));
    }

    @Test
    public void chartsOpenTheirSongs() {
        choose(mainMenu(), 4);
        ChartListForm charts = waitFor(ChartListForm.class);
        assertArrayEquals(new String[] {"飙升榜", "新歌榜", "热歌榜"}, rows(charts));
        choose(charts, 0);
        assertArrayEquals(new String[] {"Night Tide", "City Lights", "山海之间", "Moon River Dawn"}, rows(waitFor(SongListForm.class)));
    }

    @Test
    public void aRefusedConnectionShowsTheConnectionError() {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "9");
        try {
            choose(mainMenu(), 3);
            assertEquals("连接错误:\n服务器繁忙或者代理设置不正确", alertText());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
