/*
 * Login screen that collects a phone number and password and hands them to the shared account
 * task, with its commands routed through MainMIDlet.navigator.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class LoginForm extends Form {
    private Command backCommand = new Command("返回", Command.BACK, 1);
    private Command loginCommand = new Command("登录", Command.ITEM, 1);
    /**
     * NUMERIC with a maximum of 11 characters limits input to digits.
     */
    private TextField phoneField = new TextField("手机号码", "", 11, TextField.NUMERIC);
    private TextField passwordField = new TextField("密码", "", 114514, TextField.PASSWORD);

    public LoginForm() {
        super("登录");

        addCommand(backCommand);
        addCommand(loginCommand);
        setCommandListener(MainMIDlet.navigator);

        append(phoneField);
        append(passwordField);

        append("注意:登录服务器使用了极不稳定的内网穿透!");
    }

    public final void handleCommand(Command command) {
        if (command == backCommand) {
            MainMIDlet.navigator.showMainMenu();
            return;
        } else if (command == loginCommand) {
            // Run takes no arguments, so the credentials go into Session and action 1 is set on
            // the shared task before the thread starts.
            Session.phone = phoneField.getString();
            Session.password = passwordField.getString();
            MainMIDlet.accountTask.action = 1;

            Thread thread = new Thread(MainMIDlet.accountTask);
            thread.start();
        }
    }
}
