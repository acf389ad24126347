/*
 * Collects a search keyword and type, then starts the matching background task. A text field, a
 * search button, a popup choice of song or playlist, and a hot-search link are appended in that
 * order. Both items send their default commands to the item-level commandAction, which builds a
 * SearchTask from the raw and URL-encoded keyword or starts a HotSearchLoader. The screen-level
 * Back command returns to the main menu. The two constructors differ only in the field's initial
 * text.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/** 搜索表单 - 处理用户搜索输入和搜索类型选择 */
public final class SearchForm extends Form implements CommandListener, ItemCommandListener, ItemStateListener {
  private Command searchCommand;        // 搜索命令
  private Command backCommand;          // 返回命令
  private StringItem searchItem;        // 搜索按钮
  private TextField searchField;        // 搜索输入框
  private StringItem hotSearchItem;     // 热搜按钮
  /**
   * The order here sets the choice indexes commandAction switches on: 0 for songs, 1 for
   * playlists.
   */
  private static final String[] searchTypes = { "歌曲", "歌单" }; // 搜索类型
  private Command gotoCommand;
  private ChoiceGroup typeChoice;       // 搜索类型选择
  /**
   * Static, and replaced by a new loader on every hot-search selection.
   */
  private static HotSearchLoader hotSearchThread;

  public SearchForm() {
      super("搜索");
      this.gotoCommand = new Command("转到", Command.ITEM, 2);
      this.backCommand = new Command("返回", Command.BACK, 1);
      this.searchCommand = new Command("搜索", Command.OK, 1);
      this.searchItem = new StringItem("", "搜索", Item.BUTTON);
      // The second argument is the field's real content, not a hint, so searching without editing
      // sends this text.
      this.searchField = new TextField("", "输入搜索内容", 114514, TextField.ANY);
      this.hotSearchItem = new StringItem("", "热搜", Item.HYPERLINK);
      
      // 设置命令
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
      // Making this the link's default command routes a selection of it to commandAction(Command,
      // Item) with item equal to hotSearchItem.
      this.hotSearchItem.setDefaultCommand(this.gotoCommand);
      this.hotSearchItem.setItemCommandListener(this);
      
      // 初始化搜索类型选择
      this.typeChoice = new ChoiceGroup("搜索类型", ChoiceGroup.POPUP);
      for (int i = 0; i < searchTypes.length; i++) {
          this.typeChoice.append(searchTypes[i], null);
      }
      
      // 设置搜索按钮
      this.searchItem.setDefaultCommand(this.searchCommand);
      this.searchItem.setItemCommandListener(this);
      
      // 添加组件
      this.append(this.searchField);
      this.append(this.searchItem);
      this.append(this.typeChoice);
      this.append(this.hotSearchItem);
  }

  public SearchForm(String keyword) {
      super("搜索");
      this.gotoCommand = new Command("转到", Command.ITEM, 2);
      this.backCommand = new Command("返回", Command.BACK, 1);
      this.searchCommand = new Command("搜索", Command.OK, 1);
      this.searchItem = new StringItem("", "搜索", Item.BUTTON);
      // The given keyword becomes the field's initial content, so it can be edited and searched
      // again.
      this.searchField = new TextField("", keyword, 114514, TextField.ANY);
      this.hotSearchItem = new StringItem("", "热搜", Item.HYPERLINK);
      
      // 设置命令
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
      this.hotSearchItem.setDefaultCommand(this.gotoCommand);
      this.hotSearchItem.setItemCommandListener(this);
      
      // 初始化搜索类型选择
      this.typeChoice = new ChoiceGroup("搜索类型", ChoiceGroup.POPUP);
      for (int i = 0; i < searchTypes.length; i++) {
          this.typeChoice.append(searchTypes[i], null);
      }
      
      // 设置搜索按钮
      this.searchItem.setDefaultCommand(this.searchCommand);
      this.searchItem.setItemCommandListener(this);
      
      // 添加组件
      this.append(this.searchField);
      this.append(this.searchItem);
      this.append(this.typeChoice);
      this.append(this.hotSearchItem);
  }

  /** 处理命令动作 */
  public final void commandAction(Command command, Item item) {
      // Dispatch is by item rather than by command, because both items share this listener.
      if (item == this.searchItem) {
          // 处理搜索按钮点击
          if (this.searchField.getString() == null) {
              Navigator.showError("搜索内容不能为null");
              return;
          }    
          // The keyword is passed twice, as typed and URL-encoded; the third argument is 1 for a
          // song search and 1000 for a playlist search.
          switch(this.typeChoice.getSelectedIndex()) {
          case 0:
              // 歌曲搜索
              SearchTask songSearch = new SearchTask(
            		  this.searchField.getString(), 
            		  Utils.urlEncode(this.searchField.getString()), 
            		  1
              );
              songSearch.start();
              return;
          case 1:
              // 歌单搜索
              SearchTask playlistSearch = new SearchTask(
            		  this.searchField.getString(), 
            		  Utils.urlEncode(this.searchField.getString()), 
            		  1000
              );
              playlistSearch.start();
              return;
          default:
              return;
          }
      } else if (item == this.hotSearchItem) {
          // 处理热搜按钮点击
          hotSearchThread = new HotSearchLoader();
          hotSearchThread.start();
      }
  }

  /**
   * Only Back arrives here; search and hot search come through the item-level method.
   */
  public final void commandAction(Command command, Displayable displayable) {
      if (command == this.backCommand) {
          MainMIDlet.navigator.showMainMenu();
      }
  }

  public final void itemStateChanged(Item item) {
  }
}
