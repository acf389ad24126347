/*
 * Shows AppData.tracks as the play queue and sends every selection back to the existing player
 * through restorePlayer. When a different track is chosen, it first updates currentSong. The home
 * command goes to the main menu.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class PlayingList extends List implements CommandListener {
	/**
	 * 命令
	 */
	private Command backCommand = new Command("返回", Command.BACK, 1);
	private Command homeCommand = new Command("首页", Command.SCREEN, 2);

	public PlayingList() {
		super("播放列表", List.IMPLICIT);
		setCommandListener(this);
		// 添加命令
		addCommand(backCommand);
		addCommand(homeCommand);
		// 初始化列表
		for (int i = 0; i < AppData.tracks.length; i++) {
			this.append(AppData.tracks[i].getName(), null);
		}
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			// Back returns to the player only when a song is set; otherwise it shows an alert and
			// stays on this list.
			if (AppData.currentSong != null)
				MainMIDlet.navigator.restorePlayer();
			else
				Navigator.showInfoAlert("当前未播放歌曲！！");
		} else if (c == List.SELECT_COMMAND) {
			// With no current song, selecting a row does nothing.
			if (AppData.currentSong != null) {
				if (AppData.tracks[getSelectedIndex()].getId() == AppData.currentSong
						.getId()) {
					// 选中正在播放的歌曲
					MainMIDlet.navigator.restorePlayer();
				} else {
					AppData.currentSong = AppData.tracks[this
							.getSelectedIndex()];
					System.out.println("播放新歌曲");
					MainMIDlet.navigator.restorePlayer();
				}
			}
		} else if (c == homeCommand) {
			MainMIDlet.navigator.showMainMenu();
		}
	}
}
