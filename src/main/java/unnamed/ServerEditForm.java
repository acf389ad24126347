/*
 * Form for adding a server entry or editing an existing one, each entry a name and address pair
 * kept both in AppData.servers and in the server_1 record store. The no-argument constructor sets
 * mode 0 for adding, and the other sets mode 1 and pre-fills the fields from the pair being
 * edited. handleCommand uses the mode to append or update, then returns to the server list
 * whichever command arrived.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public final class ServerEditForm extends Form {
    private TextField addressField;
    private TextField nameField;
    /**
     * 0 when adding, 1 when editing editedServer; no other value is assigned.
     */
    private int mode = 0;

    private StringPair editedServer;

    private Command backCommand;
    private Command submitCommand;

    public ServerEditForm() {
        super("添加服务器");
        this.mode = 0;

        backCommand = new Command("返回", Command.BACK, 1);
        submitCommand = new Command("添加", Command.OK, 1);
        nameField = new TextField("服务器名称", "", 114514, TextField.ANY);
        addressField = new TextField("服务器地址", "", 114514, TextField.URL);
        setCommandListener(MainMIDlet.navigator);
        addCommand(submitCommand);
        addCommand(backCommand);

        append(nameField);
        append(addressField);
    }

    public ServerEditForm(StringPair server) {
        super("编辑服务器");
        this.mode = 1;
        this.editedServer = server;

        backCommand = new Command("取消", Command.CANCEL, 1);
        submitCommand = new Command("确定", Command.OK, 1);
        nameField = new TextField("服务器名称", "", 114514, TextField.ANY);
        addressField = new TextField("服务器地址", "", 114514, TextField.URL);

        // Pre-filling from the pair means a submit with no changes writes back the same name and
        // address.
        nameField.setString(server.first);
        addressField.setString(server.second);

        setCommandListener(MainMIDlet.navigator);
        addCommand(submitCommand);
        addCommand(backCommand);

        append(nameField);
        append(addressField);
    }

    public final void handleCommand(Command command) {
        if (command == submitCommand) {
            switch (mode) {
                case 0:
                    StringPair newServer = new StringPair();
                    newServer.first = nameField.getString();
                    newServer.second = addressField.getString();
                    // The pair enters the in-memory list before the write, and any exception from
                    // serialising or adding the record is dropped, which leaves the entry in the
                    // list only.
                    AppData.servers.addElement(newServer);
                    try {
                        byte[] data = newServer.serialize();
                        RecordStore rs = Utils.openRecordStoreCreate("server_1");
                        rs.addRecord(data, 0, data.length);
                    } catch (Exception e) {
                    }
                    break;
                case 1:
                    // Finds the edited entry by equals against the pair passed in, changes its
                    // name and address in place and rewrites the record at the same position; the
                    // first match ends the loop, and with no match nothing changes.
                    for (int i = 0; i < AppData.servers.size(); i++) {
                        if (((StringPair) AppData.servers.elementAt(i)).equals(editedServer)) {
                            ((StringPair) AppData.servers.elementAt(i)).first = nameField.getString();
                            ((StringPair) AppData.servers.elementAt(i)).second = addressField.getString();
                            RecordStore rs = Utils.openRecordStoreCreate("server_1");
                            try {
                                byte[] data = ((StringPair) AppData.servers.elementAt(i)).serialize();
                                // the list follows the records in id order
                                rs.setRecord(Utils.getRecordId(rs, i), data, 0, data.length);
                            } catch (Exception e) {
                            }
                            break;
                        }
                    }
                    break;
            }
        }
        // Reached for the back or cancel command too, so either one simply returns to the list.
        MainMIDlet.navigator.showServerList();
    }
}
