/*
 * Lists the names of AppData.tracks, where row i stands for track i. On selection it updates the
 * shared current song and opens the player through the navigator.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class HotSongList extends List implements CommandListener {
	/**
	 * 命令
	 */
	private Command backCommand = new Command("返回", Command.BACK, 1);
	private Command playingCommand = new Command("正在播放", Command.ITEM, 1);

	public HotSongList() {
		super("热歌榜", List.IMPLICIT);
		setCommandListener(this);
		// 添加命令
		addCommand(backCommand);
		addCommand(playingCommand);
		// 初始化列表
		for (int i = 0; i < AppData.tracks.length; i++) {
			this.append(AppData.tracks[i].getName(), null);
		}
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == playingCommand) {
			return;
		} else if (c == backCommand) {
			MainMIDlet.navigator.showMainMenu();
		} else if (c == List.SELECT_COMMAND) {
			// There are three cases. Picking the track that is already playing opens the player
			// with false. Picking a different track replaces currentSong and passes true. With no
			// current song, it sets currentSong and uses the one-argument showPlayer.
			if (AppData.currentSong != null) {// 已经有歌在播放
				// Tracks are compared by getId() with ==, not by object identity.
				if (AppData.tracks[getSelectedIndex()].getId() == AppData.currentSong
						.getId()) {
					System.out.println("跳转");
					// 选中正在播放的歌曲
					MainMIDlet.navigator.showPlayer(false, this);
				} else {
					AppData.currentSong = AppData.tracks[this
							.getSelectedIndex()];
					System.out.println("播放新歌曲");
					MainMIDlet.navigator.showPlayer(true, this);
				}
			} else {
				// 当前未播放歌曲，赋值
				AppData.currentSong = AppData.tracks[getSelectedIndex()];
				MainMIDlet.navigator.showPlayer(this);
			}
		}
	}
}
