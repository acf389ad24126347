/*
 * Lists recommended playlists from AppData.playlists. Selecting one starts a SongFetcher with that
 * playlist's id, and back returns to the main menu and releases the playlist array.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class PlaylistRecommendList extends List implements CommandListener {

	private Command backCommand = new Command("返回", Command.SCREEN, 2);

	/**
	 * Static, so each selection replaces the previous fetcher reference.
	 */
	private static SongFetcher playlistDetailTask;

	public PlaylistRecommendList() {
		super("推荐歌单", List.IMPLICIT);
		// 添加命令
		addCommand(backCommand);
		// 设置监听器
		setCommandListener(this);
		// AppData.playlists must be non-null here; item i maps to playlist i.
		for (int i = 0; i < AppData.playlists.length; i++) {
			append(AppData.playlists[i].getName(), null);
		}
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			MainMIDlet.navigator.showMainMenu();
			// Clearing playlists lets the array be collected; a later PlaylistRecommendList needs
			// the array set again before it is constructed.
			AppData.playlists = null;
			System.gc();
		} else if (c == List.SELECT_COMMAND) {
			System.out.println(this.getSelectedIndex());
			playlistDetailTask = new SongFetcher(
					AppData.playlists[this.getSelectedIndex()].getId());
			playlistDetailTask.start();
		}
	}

}
