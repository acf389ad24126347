/*
 * Shows the hot search keywords held in AppData as an implicit list. Picking one starts a search
 * task for it, and back returns to the search screen.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * <p>
 * 热搜列表
 * </p>
 */
public final class HotSearchList extends List implements CommandListener {
	/**
	 * 命令
	 */
	private Command backCommand = new Command("返回", Command.BACK, 1);

	/**
	 * 构造函数，初始化热搜列表
	 */
	public HotSearchList() {
		super("热搜", List.IMPLICIT);
		// 添加命令
		addCommand(backCommand);
		// 指定命令监听器
		setCommandListener(this);
		// 填充热搜关键字列表
		populateKeywords();
	}

	/**
	 * 用热搜关键字填充热搜列表
	 */
	private void populateKeywords() {
		// A null keyword array leaves the list empty instead of failing.
		if (AppData.hotSearchTerms != null) {
			for (int i = 0; i < AppData.hotSearchTerms.length; i++) {
				append(AppData.hotSearchTerms[i], null);
			}
		}
	}

	/**
	 * 处理热门界面的指令
	 * 
	 * @param c
	 *            当前指令
	 * @param d
	 *            触发该指令的Displayable
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			MainMIDlet.navigator.showSearch();
		} else if (c == List.SELECT_COMMAND) {
			String keyword = getString(getSelectedIndex());
			// The task gets the keyword twice: as displayed, and URL-encoded by Utils.urlEncode.
			SearchTask t = new SearchTask(keyword, Utils.urlEncode(keyword));
			t.start();
		}
	}
}
