/*
 * Builds the main menu as a list of five rows with icons and dispatches its commands and
 * selections. The command listener is the shared MainMIDlet.navigator, not this class.
 * handleCommand maps each command or row index to a navigator screen or to a started loader task,
 * and after any command it drops its image fields.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * <p>
 * Title: 主菜单界面
 * </p>
 * 
 * <p>
 * Description: 主菜单界面类
 * </p>
 */
public final class MainMenu extends List {

	/**
	 * 命令
	 */
	private Command exitCommand;
	private Command settingsCommand;
	private Command helpCommand;
	private Command aboutCommand;
	private Command personalCommand = new Command("个人中心", Command.ITEM, 2);

	/**
	 * 图片资源
	 */
	private Image searchImage;
	private Image hotSongImage;
	private Image hotListImage;
	private Image playingImage;
	private Image newSongImage;

	/**
	 * 进行网络数据请求的任务
	 */
	// 请求歌单数据的任务
	private static PlaylistLoader hotListTask;
	private static NewSongLoader newSongTask;

	/**
	 * 该数组存放选项菜单的选项标题
	 */
	private static final String[] menuLabels = { "正在播放", "搜索", "新歌", "热门列表",
			"排行榜" };

	/**
	 * 菜单的字体
	 */
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
			Font.SIZE_LARGE);

	/**
	 * 构造函数，用来初始化该类，创建该对象
	 */
	public MainMenu() {
		// 调用父类的构造函数，父类为lcdui的list类
		super("网易云音乐", List.IMPLICIT);
		// 初始化命令
		exitCommand = new Command("退出", Command.EXIT, 1);
		settingsCommand = new Command("设置", Command.ITEM, 2);
		helpCommand = new Command("帮助", Command.ITEM, 2);
		aboutCommand = new Command("关于", Command.ITEM, 2);

		// 初始化图片资源
		try {
			searchImage = Image.createImage("/img/search.png");
			hotSongImage = Image.createImage("/img/hotsong.png");
			hotListImage = Image.createImage("/img/hotlist.png");
			playingImage = Image.createImage("/img/playing.png");
			newSongImage = Image.createImage("/img/newsong.png");
		} catch (Exception e) {
			Navigator.showError("图像损坏");
		}
		// 设置监听器
		setCommandListener(MainMIDlet.navigator);
		// 添加命令到主界面中
		addCommand(exitCommand);
		addCommand(settingsCommand);
		addCommand(helpCommand);
		addCommand(aboutCommand);
		addCommand(personalCommand);
		// 依次添加菜单项和图标
		append(menuLabels[0], playingImage);
		append(menuLabels[1], searchImage);
		append(menuLabels[2], newSongImage);
		append(menuLabels[3], hotListImage);
		append(menuLabels[4], hotSongImage);
		// 设置字体
		setFont(0, font);
		setFont(1, font);
		setFont(2, font);
		setFont(3, font);
		setFont(4, font);
	}

	/**
	 * 处理主界面的命令
	 * 
	 * @param c
	 */
	public final void handleCommand(Command c) {
		if (c == exitCommand) {
			Navigator.exitApp();
		} else if (c == settingsCommand) {
			MainMIDlet.navigator.showSettings();
		} else if (c == helpCommand) {
			MainMIDlet.navigator.showHelp();
		} else if (c == aboutCommand) {
			MainMIDlet.navigator.showAbout();
		} else if (c == personalCommand) {
			// action is set to 0 before the thread starts so the run sees that value; accountTask
			// is a Runnable shared through MainMIDlet.
			MainMIDlet.accountTask.action = 0;
			new Thread(MainMIDlet.accountTask).start();
		} else if (c == List.SELECT_COMMAND) {// 用户选择了菜单项，执行相应的动作
			switch (getSelectedIndex()) {
			case 0:// 进入正在播放歌曲界面
				// 如果当前歌曲为空，弹出提示界面
				if (AppData.currentSong != null) {
					MainMIDlet.navigator.showPlayer(false, this);
				} else {
					Navigator.showInfoAlert("当前未播放歌曲！！");
				}
				break;
			case 1:// 进入搜索界面
				MainMIDlet.navigator.showSearch();
				break;
			case 2:// 发起新歌的网络请求
				newSongTask = new NewSongLoader();
				newSongTask.start();
				break;
			case 3:// 发起热门列表的网络请求
				hotListTask = new PlaylistLoader();
				hotListTask.start();
				break;
			case 4:// 进入排行榜界面
				MainMIDlet.navigator.showCharts();
				break;
			}
		}
		// 释放菜单图片内存
		searchImage = null;
		hotSongImage = null;
		hotListImage = null;
		playingImage = null;
		newSongImage = null;
	}
}
