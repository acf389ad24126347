package com.norrivia;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.media.Player;

import org.junit.Test;

import unnamed.AlbumSongsForm;
import unnamed.AppData;
import unnamed.ArtistAlbumsForm;
import unnamed.HotSongList;
import unnamed.MainMenu;
import unnamed.MusicPlayer;
import unnamed.PlayerCanvas;
import unnamed.PlayingList;
import unnamed.Utils;

/** The player screen and everything reached from it. */
public class PlayerTest extends Emulator {
    static final int KEY_1 = 49, KEY_2 = 50, KEY_3 = 51, KEY_4 = 52, KEY_5 = 53, KEY_8 = 56, KEY_HASH = 35;

    static long audioBytes() {
        return new File(RUN, "audio.raw").length();
    }

    /** The song's time as the player shows it; read from the media player, as getCurrentTime's buffer is the canvas's. */
    static long seconds() {
        Player player = (Player) field(AppData.player, MusicPlayer.class, "player");
        return player == null ? 0 : player.getMediaTime() / 1000000;
    }

    /** Opens the new songs (Neon Rain, Street Echo, 青木, Golden Hour, Quiet Piano) and plays row n. */
    static PlayerCanvas playNewSong(int n) {
        HotSongList list = openNewSongs();
        choose(list, n);
        return playing(list.getString(n));
    }

    static HotSongList openNewSongs() {
        choose(BrowseTest.mainMenu(), 2);
        return waitFor(HotSongList.class);
    }

    static PlayerCanvas playing(String song) {
        PlayerCanvas player = waitFor(PlayerCanvas.class);
        waitUntil(song + " playing", () -> song.equals(AppData.currentSong.getName()) && PlayerCanvas.controlState == 1
                && AppData.player.isLoaded());
        return player;
    }

    @Test
    public void choosingASongPlaysItInThePlayer() {
        AppData.currentSong = null;
        choose(BrowseTest.mainMenu(), 0);
        assertEquals("当前未播放歌曲！！", alertText());

        playNewSong(0);
        long before = audioBytes();
        waitUntil("the sound card to take more samples", () -> audioBytes() > before + 16000);
        assertTrue(AppData.player.getCurrentTime().matches("\\d\\d:\\d\\d"));
        waitUntil("the cover", () -> PlayerCanvas.albumArt != null && PlayerCanvas.albumArt.getWidth() == 140);
        choose(BrowseTest.mainMenu(), 0);
        assertEquals("Neon Rain", AppData.currentSong.getName());
        waitFor(PlayerCanvas.class);
    }

    @Test
    public void keysStepSongsSwitchViewsAndSeek() {
        PlayerCanvas player = playNewSong(1);
        player.keyPressed(KEY_3);
        playing("青木");
        player.keyPressed(KEY_1);
        playing("Street Echo");
        player.keyPressed(KEY_2);
        assertEquals(1, field(null, PlayerCanvas.class, "viewMode"));
        player.keyPressed(KEY_8);
        assertEquals(0, field(null, PlayerCanvas.class, "viewMode"));
        waitUntil("six seconds played", () -> seconds() >= 6);
        player.keyPressed(KEY_4);
        assertTrue(AppData.player.getCurrentTime(), seconds() <= 2);
        player.keyPressed(KEY_5);
        assertEquals(0, PlayerCanvas.controlState);
        long paused = seconds();
        sleep(2000);
        assertEquals(paused, seconds());
        assertEquals("Street Echo", AppData.currentSong.getName());
        player.keyPressed(KEY_5);
        waitUntil("the song to go on", () -> seconds() > paused);
        assertEquals("Street Echo", AppData.currentSong.getName());
    }

    @Test
    public void aSwipeStepsOnceInItsOwnDirection() {
        PlayerCanvas player = playNewSong(1);
        swipe(player, 150, 60);
        playing("青木");
        swipe(player, 60, 150);
        playing("Street Echo");
    }

    @Test
    public void theNextAndPreviousButtonsStepSongs() {
        PlayerCanvas player = playNewSong(1);
        int y = player.getHeight() - 20;
        player.pointerPressed(player.getWidth() - 10, y);
        player.pointerReleased(player.getWidth() - 10, y);
        assertEquals("青木", AppData.currentSong.getName());
        playing("青木");
        player.pointerPressed(10, y);
        player.pointerReleased(10, y);
        assertEquals("Street Echo", AppData.currentSong.getName());
    }

    /** Drags across the cover from one x to another, as a finger does. */
    static void swipe(PlayerCanvas player, int fromX, int toX) {
        player.pointerPressed(fromX, 60);
        player.pointerDragged((fromX + toX) / 2, 60);
        sleep(200);
        player.pointerReleased(toX, 60);
    }

    @Test
    public void lyricsFollowTheSongOrSayPureMusic() {
        BrowseTest.search("Moon River", 0);
        choose(waitFor(unnamed.SearchResultList.class), 0);
        playing("Moon River Dawn");
        waitUntil("the lyric", () -> PlayerCanvas.showLyrics && seconds() >= 3 && seconds() < 6);
        String time = Utils.getBestTime(AppData.player.getCurrentTime());
        assertEquals("00:03", time);
        assertEquals("the moon lets go\n", AppData.lyrics[1].getText());
        assertFalse(PlayerCanvas.lyricsMissing);

        playNewSong(4);
        waitUntil("the lyric", () -> PlayerCanvas.showLyrics);
        assertTrue(PlayerCanvas.lyricsMissing);
        assertEquals("纯音乐", AppData.lyrics[0].getText());
    }

    @Test
    public void theEndOfASongFollowsThePlayMode() {
        playNewSong(4);
        playing("Neon Rain");
    }

    @Test
    public void thePaidOnlySongEndsInTheVipAlert() {
        choose(openNewSongs(), 3);
        assertEquals("歌曲需要VIP", alertText());
    }

    @Test
    public void hashSavesTheSongToTheMemoryCardOnce() throws Exception {
        PlayerCanvas player = playNewSong(2);
        File saved = new File(RUN, "home/.microemulator/filesystem/e/netease/1006.mp3");
        saved.delete();
        player.keyPressed(KEY_HASH);
        assertEquals("下载成功", alertText());
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1).startsWith("MThd"));
        player.keyPressed(KEY_HASH);
        assertEquals("歌曲已下载", alertText());
    }

    @Test
    public void playerCommandsOpenThePlaylistTheAlbumAndTheArtist() {
        HotSongList list = openNewSongs();
        choose(list, 1);
        PlayerCanvas player = playing("Street Echo");
        press(player, "播放列表");
        PlayingList playlist = waitFor(PlayingList.class);
        assertArrayEquals(rows(list), rows(playlist));
        choose(playlist, 1);
        waitUntil("the player", () -> current() == player);
        press(player, "播放列表");
        press(waitFor(PlayingList.class), "首页");
        waitFor(MainMenu.class);

        MainMIDlet.navigator.restorePlayer();
        press(waitFor(PlayerCanvas.class), "专辑");
        AlbumSongsForm album = waitFor(AlbumSongsForm.class);
        assertEquals("City Lights", album.getTitle());
        ChoiceGroup songs = item(album, ChoiceGroup.class, "歌曲");
        assertEquals("Neon Rain", songs.getString(1));
        songs.setSelectedIndex(1, true);
        changed(album, songs);
        playing("Neon Rain");

        press(current(), "歌手");
        ArtistAlbumsForm artist = waitFor(ArtistAlbumsForm.class);
        assertEquals("Nova Street", artist.getTitle());
        ChoiceGroup albums = item(artist, ChoiceGroup.class, "专辑列表");
        changed(artist, albums);
        press(waitFor(AlbumSongsForm.class), "返回");
        waitUntil("the artist again", () -> current() == artist);
        press(artist, "返回");
        press(waitFor(PlayerCanvas.class), "返回");
        waitFor(AlbumSongsForm.class);
    }
}
