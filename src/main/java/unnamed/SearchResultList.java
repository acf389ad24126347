/*
 * Lists the names of AppData.tracks and opens the player for the chosen one. Row i corresponds to
 * AppData.tracks[i], so the array must stay unchanged while the list is shown. Back reopens the
 * search form, pre-filled with the keyword when there is one.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/** 搜索结果列表 - 显示搜索结果并提供播放功能 */
public final class SearchResultList extends List implements CommandListener {
  private String keyword; // 搜索关键词
  private Command backCommand = new Command("返回", Command.SCREEN, 2); // 返回命令

  // 构造函数 - 初始化搜索结果列表
  public SearchResultList(String searchKeyword) {
      // Choosing an item of an implicit list delivers SELECT_COMMAND. The titles come from
      // AppData.tracks at construction time.
      super("\"" + searchKeyword + "\"的搜索结果", List.IMPLICIT);
      this.setCommandListener(this);
      this.addCommand(this.backCommand);
      this.keyword = searchKeyword;
      
      // 添加搜索结果项
      for (int i = 0; i < AppData.tracks.length; i++) {
          String songName = AppData.tracks[i].getName();
          this.append(songName, null);
      }
  }

  // 处理命令动作
  public final void commandAction(Command command, Displayable displayable) {
      if (command == this.backCommand) {
          // 处理返回命令
          if (this.keyword != null) {
              // A null keyword falls back to the empty search form.
              MainMIDlet.navigator.showSearch(this.keyword);
          } else {
              MainMIDlet.navigator.showSearch();
          }
      } else if (command == List.SELECT_COMMAND) {
          // 处理选择命令
          if (AppData.currentSong != null) {
              // 检查是否选择了当前播放的歌曲
              if (AppData.tracks[this.getSelectedIndex()].getId() == AppData.currentSong.getId()) {
                  // Same id as the current song: the player opens with false, so playback
                  // continues.
                  System.out.println("跳转");
                  MainMIDlet.navigator.showPlayer(false, this);
              } else {
                  // 选择新歌曲
                  AppData.currentSong = AppData.tracks[this.getSelectedIndex()];
                  // A different song becomes current, and true is passed so a fresh playback is
                  // requested.
                  System.out.println("播放新歌曲");
                  MainMIDlet.navigator.showPlayer(true, this);
              }
          } else {
              // 没有当前歌曲，直接选择
              AppData.currentSong = AppData.tracks[this.getSelectedIndex()];
              // With no current song, the one-argument showPlayer is used instead.
              MainMIDlet.navigator.showPlayer(this);
          }
      }
  }
}
