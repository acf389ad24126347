package com.norrivia;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.Test;

import unnamed.AppData;
import unnamed.PlayerCanvas;
import unnamed.Session;
import unnamed.Song;
import unnamed.Utils;

/** The rules the jobs rest on. */
public class RulesTest extends Emulator {
    @Test
    public void splitKeepsEveryPieceIncludingTheTrailingOne() {
        assertArrayEquals(new String[] {"a", "b", ""}, Utils.split("a;b;", ";"));
        assertArrayEquals(new String[] {"music.163.com"}, Utils.split("music.163.com", "/"));
        assertArrayEquals(new String[] {"a", "b", "c"}, Utils.split("a::b::c", "::"));
    }

    @Test
    public void lyricsParseToWholeSecondsAndTheBestTimeIsTheLatestReached() {
        Utils.parseLyrics("[00:00.00]one\n[00:10.50]two\n[01:05.99]three\n");
        assertEquals(3, AppData.lyrics.length);
        assertEquals("00:10", AppData.lyrics[1].getTime());
        assertEquals("two\n", AppData.lyrics[1].getText());
        assertEquals("00:00", Utils.getBestTime("00:09"));
        assertEquals("00:10", Utils.getBestTime("00:10"));
        assertEquals("01:05", Utils.getBestTime("02:00"));

        Utils.parseLyrics("[by:someone]\n[00:00.00]one [two\n[00:10.50]three\n");
        assertEquals(2, AppData.lyrics.length);
        assertEquals("00:10", Utils.getBestTime("00:12"));
    }

    @Test
    public void cookiesAreBuiltAndReadBackByName() {
        Session[] cookies = {new Session(), new Session()};
        cookies[0].name = "MUSIC_U";
        cookies[0].value = "abc";
        cookies[1].name = "__csrf";
        cookies[1].value = "def";
        String query = Utils.buildQuery(cookies);
        assertEquals("MUSIC_U=abc;__csrf=def", query);
        assertEquals("def", Utils.findParam(query, "__csrf"));
        assertNull(Utils.findParam(query, "other"));
    }

    @Test
    public void urlEncodeEscapesEveryUtf8Byte() {
        assertEquals("%61%20%E9%9D%92", Utils.urlEncode("a 青"));
    }

    @Test
    public void wrapTextKeepsTheTextAndFitsEveryLine() {
        Font font = Font.getDefaultFont();
        String text = "Dawn over the river, the moon lets go of the water and the ships sleep until morning";
        for (int width = 60; width <= 200; width += 7) {
            String[] lines = Utils.wrapText(text, width, font);
            StringBuffer joined = new StringBuffer();
            for (int i = 0; i < lines.length; i++) {
                assertTrue(width + ": " + lines[i], font.stringWidth(lines[i]) <= width - 10);
                joined.append(lines[i]);
            }
            assertEquals(text, joined.toString());
        }
    }

    /** Songs the catalogue doesn't hold, so the player they start finds no media and none keeps playing into later tests. */
    static Song[] songs(long... ids) {
        Song[] songs = new Song[ids.length];
        for (int i = 0; i < ids.length; i++) {
            songs[i] = new Song();
            songs[i].setId(ids[i]);
            songs[i].setName("song " + ids[i]);
        }
        return songs;
    }

    @Test
    public void playNextAndPreviousWrapAroundTheList() {
        AppData.tracks = songs(1, 2, 3);
        AppData.currentSong = AppData.tracks[2];
        PlayerCanvas.controlState = 1;
        AppData.player.playNext();
        assertEquals(1, AppData.currentSong.getId());
        AppData.player.playNext();
        assertEquals("a switch under way is not interrupted", 1, AppData.currentSong.getId());
        PlayerCanvas.controlState = 1;
        AppData.player.playPrevious();
        assertEquals(3, AppData.currentSong.getId());
    }

    @Test
    public void randomModePicksFromTheList() {
        AppData.tracks = songs(4, 5);
        AppData.playMode = 2;
        for (int i = 0; i < 5; i++) {
            PlayerCanvas.controlState = 1;
            AppData.player.playNext();
            assertTrue(AppData.currentSong == AppData.tracks[0] || AppData.currentSong == AppData.tracks[1]);
        }
    }
}
