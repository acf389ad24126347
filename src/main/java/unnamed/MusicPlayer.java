/*
 * Wraps one MMAPI Player for playback, seeking, volume and time readouts, and moves through
 * AppData.tracks when a track ends. playStream and playUrl create the player and set
 * PlayerCanvas.controlState to 1. For play modes 0 to 2, playNext and playPrevious release the
 * player, choose a new AppData.currentSong and set controlState to 2 while they create loader
 * threads for it. Either method returns at once while controlState is 2. All media times are in
 * microseconds. AppData.playMode 0 steps in order, 1 repeats the track at its end, and 2 picks at
 * random.
 */
package unnamed;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer
implements PlayerListener {
    /**
     * Media time in microseconds, recorded by pause and applied again by resume.
     */
    private long pausePosition;
    private Player player;
    private VolumeControl volumeControl;
    /**
     * Shared by all instances and used only when AppData.playMode is 2.
     */
    private static Random random = new Random();
    /**
     * Replaced on every call of getDuration and getCurrentTime; nothing in it is kept between
     * calls.
     */
    private StringBuffer timeBuffer;

    /**
     * The control is looked up again on every call. If no player exists, the level is dropped,
     * which is why playStream and playUrl apply AppData.volume again after they start playback.
     */
    public final void setVolume(int level) {
        if (this.player != null) {
            this.volumeControl = (VolumeControl)this.player.getControl("VolumeControl");
            if (this.volumeControl != null) {
                this.volumeControl.setLevel(level);
            }
        }
    }

    /**
     * Turns the duration from microseconds into mm:ss. For example, 245,000,000 gives 4 minutes
     * and 5 seconds, shown as "04:05". Minutes have no cap, so a 100-minute track shows "100:00".
     * An unknown duration of -1 (Player.TIME_UNKNOWN) truncates to 0 and shows "00:00".
     */
    public final String getDuration() {
        String text = "--:--";
        if (this.player != null) {
            this.timeBuffer = new StringBuffer();
            long time = this.player.getDuration();
            long minutes = time / 1000000L / 60L;
            int seconds = (int)(time / 1000000L % 60L);
            if (minutes < 10L) {
                this.timeBuffer.append("0");
            }
            this.timeBuffer.append(minutes);
            this.timeBuffer.append(":");
            if (seconds < 10) {
                this.timeBuffer.append("0");
            }
            this.timeBuffer.append(seconds);
            text = this.timeBuffer.toString();
        }
        return text;
    }

    public final void seekForward() {
        if (this.player != null) {
            try {
                // Moves 5 seconds (5,000,000 µs) ahead only if more than 5 seconds remain. For
                // example, at 3:57 of a 4:00 track nothing happens. Exceptions from the player are
                // caught and ignored.
                if (this.player.getDuration() - this.player.getMediaTime() <= 5000000L) {
                    return;
                }
                this.player.setMediaTime(this.player.getMediaTime() + 5000000L);
            }
            catch (Exception e) {
            }
        }
    }

    public final void seekBack() {
        if (this.player != null) {
            try {
                // Moves back 5 seconds only if more than 5 seconds have played. Within the first 5
                // seconds it does nothing, rather than going back to zero.
                if (this.player.getMediaTime() > 5000000L) {
                    this.player.setMediaTime(this.player.getMediaTime() - 5000000L);
                    return;
                }
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Uses the same mm:ss format as getDuration, applied to the current position. For example,
     * 65,000,000 µs shows "01:05".
     */
    public final String getCurrentTime() {
        String text = "00:00";
        if (this.player != null) {
            this.timeBuffer = new StringBuffer();
            long time = this.player.getMediaTime();
            long minutes = time / 1000000L / 60L;
            int seconds = (int)(time / 1000000L % 60L);
            if (minutes < 10L) {
                this.timeBuffer.append("0");
            }
            this.timeBuffer.append(minutes);
            this.timeBuffer.append(":");
            if (seconds < 10) {
                this.timeBuffer.append("0");
            }
            this.timeBuffer.append(seconds);
            text = this.timeBuffer.toString();
        }
        return text;
    }

    public final double getProgress() {
        double progress = 0.0;
        if (this.player != null) {
            // The fraction of the track played. For example, 60 s of a 240 s track gives 0.25. An
            // unknown duration of -1 makes the result negative.
            progress = (double)this.player.getMediaTime() / (double)this.player.getDuration();
        }
        return progress;
    }

    public final boolean isLoaded() {
        return this.player != null;
    }

    public final void pause() {
        if (this.player != null) {
            try {
                // The position is read before stop so that resume can jump back to it.
                this.pausePosition = this.player.getMediaTime();
                this.player.stop();
            }
            catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    public final void resume() {
        if (this.player != null) {
            try {
                // Playback starts first and then jumps to the saved position. Any failure is
                // ignored, so the player stays as it was.
                this.player.start();
                this.player.setMediaTime(this.pausePosition);
            }
            catch (Exception e) {
            }
        }
    }

    public final void playStream(InputStream inputStream) {
        try {
            // The content type comes from AppData.mimeType, and realize and prefetch run before
            // start. If a later step fails, player keeps the instance that was created, so
            // isLoaded still returns true. The error is then shown with Navigator.showError rather
            // than thrown.
            this.player = Manager.createPlayer(inputStream, AppData.mimeType);
            this.player.realize();
            this.player.prefetch();
            this.player.start();
            PlayerCanvas.controlState = 1;
            this.player.addPlayerListener(this);
            this.setVolume(AppData.volume);
        }
        catch (Exception e) {
            e.printStackTrace();
            Navigator.showError("\u53d1\u751f\u9519\u8bef:\n" + e.getMessage());
        }
    }

    public final void playUrl(String url) {
        try {
            // Unlike playStream, this leaves realizing and prefetching to start and sets
            // controlState to 1 before starting. Any failure, a checked MediaException included,
            // goes up to the caller through rethrow.
            this.player = Manager.createPlayer(url);
            PlayerCanvas.controlState = 1;
            this.player.start();
            this.player.addPlayerListener(this);
            this.setVolume(AppData.volume);
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Closes and drops the player, which no longer reports to this listener. A second call does
     * nothing.
     */
    public final void release() {
        if (this.player != null) {
            this.player.removePlayerListener(this);
            this.player.close();
            this.player = null;
        }
    }

    @Override
    public final void playerUpdate(Player player, String event, Object eventData) {
        // At end of media, modes 0 and 2 move on with playNext. Mode 1 starts the same player
        // again, or does nothing if it has already been released. All other events, and any other
        // play mode, are ignored.
        if (event.equals(PlayerListener.END_OF_MEDIA)) {
            switch (AppData.playMode) {
                case 0: 
                case 2: {
                    this.playNext();
                    break;
                }
                case 1: {
                    try {
                        if (this.player == null) break;
                        this.player.start();
                        return;
                    }
                    catch (MediaException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public final void playNext() {
        // controlState is set to 2 below when the loaders for the new track are created. Until
        // something sets it again, further calls return here.
        if (PlayerCanvas.controlState == 2) {
            return;
        }
        // The old player is closed before the next track is chosen. controlState stays 0 until the
        // new loaders are created.
        this.release();
        PlayerCanvas.controlState = 0;
        switch (AppData.playMode) {
            case 0: 
            case 1: {
                int index;
                // Finds the current track by id and takes the one after it, wrapping from last to
                // first. For example, with 5 tracks and the current one at index 4, index 0
                // becomes current. If no id matches, currentSong stays the same and that track is
                // loaded again. Mode 1 also steps in order here, because its repeat happens in
                // playerUpdate.
                for (index = 0; index < AppData.tracks.length; ++index) {
                    System.out.println(String.valueOf(AppData.currentSong.getId()) + "/" + AppData.tracks[index].getId());
                    if (AppData.currentSong.getId() != AppData.tracks[index].getId()) continue;
                    if (index == AppData.tracks.length - 1) {
                        System.out.println(0);
                        AppData.currentSong = AppData.tracks[0];
                        break;
                    }
                    int next = index + 1;
                    System.out.println("\u64ad\u653e" + String.valueOf(next));
                    AppData.currentSong = AppData.tracks[next];
                    break;
                }
                PlayerCanvas.controlState = 2;
                // In this branch the cover loader starts before the URL resolver. The lyric loader
                // is only constructed.
                PlayerCanvas.coverThread = new CoverImageLoader();
                PlayerCanvas.coverThread.start();
                PlayerCanvas.playbackThread = new SongUrlResolver(AppData.currentSong);
                PlayerCanvas.playbackThread.start();
                PlayerCanvas.lyricThread = new LyricLoader();
                break;
            }
            case 2: {
                // A uniform random index can pick the current track again. An empty track list
                // makes nextInt throw.
                AppData.currentSong = AppData.tracks[random.nextInt(AppData.tracks.length)];
                PlayerCanvas.controlState = 2;
                PlayerCanvas.playbackThread = new SongUrlResolver(AppData.currentSong);
                PlayerCanvas.playbackThread.start();
                PlayerCanvas.coverThread = new CoverImageLoader();
                PlayerCanvas.coverThread.start();
                PlayerCanvas.lyricThread = new LyricLoader();
            }
        }
    }

    public final void playPrevious() {
        if (PlayerCanvas.controlState == 2) {
            return;
        }
        this.release();
        PlayerCanvas.controlState = 0;
        switch (AppData.playMode) {
            case 0: 
            case 1: {
                int index;
                // The mirror of playNext: it takes the track before the current one and wraps from
                // first to last. For example, index 0 of 5 tracks gives index 4.
                for (index = 0; index < AppData.tracks.length; ++index) {
                    if (AppData.currentSong.getId() != AppData.tracks[index].getId()) continue;
                    if (index == 0) {
                        AppData.currentSong = AppData.tracks[AppData.tracks.length - 1];
                        break;
                    }
                    int previous = index - 1;
                    System.out.println("\u64ad\u653e" + String.valueOf(previous));
                    AppData.currentSong = AppData.tracks[previous];
                    break;
                }
                PlayerCanvas.controlState = 2;
                // Here the URL resolver starts before the cover loader, the reverse of the ordered
                // branch in playNext.
                PlayerCanvas.playbackThread = new SongUrlResolver(AppData.currentSong);
                PlayerCanvas.playbackThread.start();
                PlayerCanvas.coverThread = new CoverImageLoader();
                PlayerCanvas.coverThread.start();
                PlayerCanvas.lyricThread = new LyricLoader();
                break;
            }
            case 2: {
                AppData.currentSong = AppData.tracks[random.nextInt(AppData.tracks.length)];
                PlayerCanvas.controlState = 2;
                PlayerCanvas.playbackThread = new SongUrlResolver(AppData.currentSong);
                PlayerCanvas.playbackThread.start();
                PlayerCanvas.coverThread = new CoverImageLoader();
                PlayerCanvas.coverThread.start();
                PlayerCanvas.lyricThread = new LyricLoader();
            }
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown unchanged.
        // The RuntimeException return type exists only so callers can write "throw rethrow(x)".
        throw (T) thrown;
    }
}
