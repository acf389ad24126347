/*
 * An Alert with no image that closes after the device's default timeout.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public final class TimedAlert extends Alert {
    public TimedAlert(String title, String info, AlertType type) {
        super(title, info, null, type);
        setTimeout(getDefaultTimeout());
    }
}
