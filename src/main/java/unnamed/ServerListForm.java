/*
 * Exclusive-choice list of server names taken from AppData.servers, from which the user picks the
 * address used as AppData.mediaBaseUrl and opens add, edit and delete actions. Entries are matched
 * back to servers by display name, and applying a choice saves the servers through MainMIDlet
 * before returning to settings.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

public final class ServerListForm extends List {
    private Command backCommand = new Command("返回", Command.BACK, 1);
    private Command deleteCommand = new Command("删除", Command.ITEM, 4);
    private Command editCommand = new Command("编辑", Command.ITEM, 3);
    private Command newCommand = new Command("新建", Command.ITEM, 2);
    private Command selectCommand = new Command("选择", Command.ITEM, 1);

    /**
     * Ensures only the first server whose address equals the current mediaBaseUrl is preselected.
     */
    private boolean foundSelected = false;

    public ServerListForm() {
        super("节点选择", EXCLUSIVE);
        setCommandListener(MainMIDlet.navigator);
        addCommand(backCommand);
        addCommand(newCommand);
        addCommand(editCommand);
        addCommand(deleteCommand);
        addCommand(selectCommand);
        setSelectCommand(selectCommand);
        foundSelected = false;
        for (int i = 0; i < AppData.servers.size(); i++) {
            StringPair server = (StringPair) AppData.servers.elementAt(i);
            this.append(server.first, null);
            if (!foundSelected && server.second.equals(AppData.mediaBaseUrl)) {
                setSelectedIndex(i, true);
                foundSelected = true;
            }
        }
    }

    public final void handleCommand(Command command) {
        // leaving the list also applies the highlighted server
        if (command == backCommand) {
            // With an empty list getSelectedIndex returns -1, so the form goes straight back to
            // settings instead.
            if (size() == 0) {
                MainMIDlet.navigator.showSettings();
                return;
            }
            String str = getString(getSelectedIndex());
            System.out.println("选择服务器:" + str);
            // Every server whose name equals the highlighted text sets mediaBaseUrl and saves, so
            // with duplicate names the last one wins; if none match, the screen stays on the list.
            for (int i = 0; i < AppData.servers.size(); i++) {
                if (((StringPair)AppData.servers.elementAt(i)).first.equals(str)) {
                    AppData.mediaBaseUrl = ((StringPair)AppData.servers.elementAt(i)).second;
                    MainMIDlet.saveServers();
                    MainMIDlet.navigator.showSettings();
                }
            }
            return;
        }
        // setSelectCommand makes the platform's select action deliver selectCommand, and
        // SELECT_COMMAND is also accepted; both apply the highlighted server the same way as back.
        if ((command == SELECT_COMMAND || command == selectCommand) && size() > 0) {
            String str = getString(getSelectedIndex());
            System.out.println("选择服务器:" + str);
            for (int i = 0; i < AppData.servers.size(); i++) {
                if (((StringPair)AppData.servers.elementAt(i)).first.equals(str)) {
                    AppData.mediaBaseUrl = ((StringPair)AppData.servers.elementAt(i)).second;
                    MainMIDlet.saveServers();
                    MainMIDlet.navigator.showSettings();
                }
            }
        } else if (command == deleteCommand) {
            // The record is found by the list position, as in ServerEditForm; the list is shown
            // again only when the record delete succeeds.
            for (int i = 0; i < AppData.servers.size(); i++) {
                if (((StringPair)AppData.servers.elementAt(i)).first.equals(getString(getSelectedIndex()))) {
                    // The vector entry is removed before the record, and the same position i picks
                    // the record, so deleting the third server uses i = 2 for both.
                    AppData.servers.removeElementAt(i);
                    RecordStore rs = Utils.openRecordStoreCreate("server_1");
                    try {
                        rs.deleteRecord(Utils.getRecordId(rs, i));
                        MainMIDlet.navigator.showServerList();
                    } catch (Exception e) {
                    }
                    break;
                }
            }
        } else if (command == newCommand) {
            MainMIDlet.navigator.showAddServerForm();
        } else if (command == editCommand && size() > 0) {
            String str = getString(getSelectedIndex());
            for (int i = 0; i < AppData.servers.size(); i++) {
                if (((StringPair)AppData.servers.elementAt(i)).first.equals(str)) {
                    // The edit form receives the entry at the selected list position, which it
                    // later locates in AppData.servers by equals.
                    StringPair server = (StringPair) AppData.servers.elementAt(getSelectedIndex());
                    MainMIDlet.navigator.showEditServerForm(server);
                }
            }
        }
    }
}
