/*
 * Builds either the help screen or the about screen, depending on which constructor runs, and
 * handles their commands. On both screens the back command returns to the main menu; the about
 * screen also has a button item whose default command starts an update check.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

/**
 * <p>
 * 关于信息
 * </p>
 */
public final class AboutForm extends Form implements CommandListener,
		ItemCommandListener {
	/**
	 * 命令
	 */
	private Command backCommand;
	/**
	 * Only the no-argument constructor creates this command; on the help screen it stays null.
	 */
	private Command checkUpdateCommand;

	/**
	 * 关于信息和帮助文本
	 */
	private String[] aboutTexts = {
			"网易云音乐java版\nBy Moxi",
			"【下载，播放歌曲】在手机存储卡创建[netease]文件夹，\n系统会把歌曲下载到那里\n\n【操作说明】\n按【#】下载"
	};
	private StringItem checkUpdateItem;

	/**
	 * 构造函数，用于显示帮助文件
	 * 
	 * @param useless
	 */
	public AboutForm(int useless) {
		// The int argument is never read; it only selects this overload, which shows the help text
		// instead of the about text.
		super("帮助");
		// 添加命令
		backCommand = new Command("返回", Command.SCREEN, 2);
		addCommand(backCommand);
		// 设置命令监听器
		setCommandListener(this);
		// 显示帮助信息
		append(aboutTexts[1]);
	}

	/**
	 * 构造函数，用于显示关于信息
	 */
	public AboutForm() {
		super("关于");
		// 添加命令
		backCommand = new Command("返回", Command.SCREEN, 2);
		checkUpdateCommand = new Command("检查", Command.ITEM, 2);
		// 添加一个可选的问项用于让用户检查更新
		checkUpdateItem = new StringItem("", "检查更新", Item.BUTTON);
		// 添加命令
		addCommand(backCommand);
		// 设置命令监听器
		setCommandListener(this);
		// 显示关于信息
		append(aboutTexts[0]);
		checkUpdateItem.setDefaultCommand(checkUpdateCommand);
		// 设置问项的命令监听器为该类，必须实现ItemCommandListener类
		checkUpdateItem.setItemCommandListener(this);
		append(checkUpdateItem);
	}

	/**
	 * 处理各种命令
	 * 
	 * @param c
	 *            命令
	 * @param d
	 *            响应命令的Displayable
	 */

	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			MainMIDlet.navigator.showMainMenu();
		}
	}

	/**
	 * Runs for item commands; the identity check on the item means only the check-update button
	 * starts a checker.
	 */
	public final void commandAction(Command c, Item item) {
		if (item == checkUpdateItem) {
			UpdateChecker task = new UpdateChecker();
			task.start();
		}
	}
}
