package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

/**
 * Settings screen. The proxy and play-method choices are written to MainMIDlet.settings as soon as
 * they change. The two limits are saved only when leaving through Back.
 */
public final class AdvancedSettingsForm extends Form implements ItemStateListener {
	
	private Command backCommand;
	
	private ChoiceGroup proxyGroup = null;
	private ChoiceGroup playMethodGroup = null;
	private TextField maxSongsField = null;
	private TextField maxPlaylistField = null;
	
	private static final String[] proxyOptions = {"不设置代理", "CMWAP代理"};
	
	public AdvancedSettingsForm() {
		super("高级设置");
		
		backCommand = new Command("返回", Command.BACK, 1);
		addCommand(backCommand);
		setCommandListener(MainMIDlet.navigator);
		
		String maxSongsStr = String.valueOf(MainMIDlet.settings.maxSongs);
		// Limits are typed as NUMERIC text of at most 4 characters.
		maxSongsField = new TextField("最大歌曲搜索结果", maxSongsStr, 4, TextField.NUMERIC);
		maxPlaylistField = new TextField("最大歌单搜索结果", String.valueOf(MainMIDlet.settings.maxPlaylists), 4, TextField.NUMERIC);
		
		
		proxyGroup = new ChoiceGroup("代理", ChoiceGroup.POPUP);
		playMethodGroup = new ChoiceGroup("播放方式", ChoiceGroup.EXCLUSIVE);
		playMethodGroup.append("方法1", null);
		playMethodGroup.append("方法2", null);
		// A playMethod other than 0 or 1 leaves both options unselected.
		switch (MainMIDlet.settings.playMethod) {
		case 0:
			playMethodGroup.setSelectedFlags(new boolean[] {true, false});
			break;
		case 1:
			playMethodGroup.setSelectedFlags(new boolean[] {false, true});
			break;
		}
		// the currently active proxy option is listed first
		if (MainMIDlet.settings.cmwapProxy) {
			proxyGroup.append(proxyOptions[1], null);
			proxyGroup.append(proxyOptions[0], null);
		}
		else {
			proxyGroup.append(proxyOptions[0], null);
			proxyGroup.append(proxyOptions[1], null);
		}
		append("设置搜索条目限制，2G环境下将这两个值调小");
		append(maxSongsField);
		append(maxPlaylistField);
		append("是否需要代理\n"
				+ "(参考)无需代理机型：\n"
				+ "摩托罗拉E680,诺基亚全部机型\n"
				+ "需要代理:\n"
				+ "摩托罗拉C系列，V系列E398，索尼爱立信K700c，波导S689，阿尔卡特 OT556/557，三星X108/X608");
		append(proxyGroup);
		append("播放方式（测试中）");
		append(playMethodGroup);
		
		setItemStateListener(this);
	}
	
	public final void handleCommand(Command c) {
		if (c == backCommand) {
			// An empty field, or a lone "-" (the only other text a numeric field of four characters
			// holds that is no number), keeps the previous value instead of storing zero.
			if (maxSongsField.getString() != null && maxSongsField.getString().length() > 0
					&& !maxSongsField.getString().equals("-")) {
				int mS = Integer.parseInt(maxSongsField.getString());
				MainMIDlet.settings.maxSongs = mS;
				System.out.println(MainMIDlet.settings.maxSongs);
			}
			if (maxPlaylistField.getString() != null && maxPlaylistField.getString().length() > 0
					&& !maxPlaylistField.getString().equals("-")) {
				int maxPlaylist = Integer.parseInt(maxPlaylistField.getString());
				MainMIDlet.settings.maxPlaylists = maxPlaylist;
			}
			MainMIDlet.navigator.showSettings();
		}
	}

	public final void itemStateChanged(Item item) {
		// The proxy choice is matched by its label, not its index, because the list order depends
		// on the setting when the form was built.
		if (item == proxyGroup) {
			String proxyText = proxyGroup.getString(proxyGroup.getSelectedIndex());
			if (proxyText.equals(proxyOptions[0])) {
				MainMIDlet.settings.cmwapProxy = false;
			}
			else if (proxyText.equals(proxyOptions[1])) {
				MainMIDlet.settings.cmwapProxy = true;
			}
		}
		else if (item == playMethodGroup) {
			if (playMethodGroup.getSelectedIndex() == 0) {
				MainMIDlet.settings.playMethod = 0;
				return;
			}
			if (playMethodGroup.getSelectedIndex() == 1) {
				MainMIDlet.settings.playMethod = 1;
				return;
			}
		}
	}

}
