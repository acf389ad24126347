package com.norrivia;

import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.AppData;
import unnamed.MainMenu;
import unnamed.PlayerCanvas;

/**
 * Starts the stand-ins of stubs/ and the MIDlet in MicroEmulator's headless host, once for the
 * whole test run, and drives the screens as a user would: through the commands and listeners the
 * screens themselves registered.
 */
public class Emulator {
    /**
     * Every file the run creates, logs and the emulator's home included, lives under this folder.
     */
    static final File RUN = new File("target/test-run");
    private static MainMIDlet midlet;
    /**
     * The last alert read. alertText then waits for a new alert, not one that is still on screen.
     */
    private static Displayable lastAlert;

    @BeforeClass
    public static void startEmulator() throws Exception {
        start();
    }

    /** Stops the song without moving on, and goes back to the default list loop, streaming and no proxy. */
    @After
    public void stopPlaying() {
        PlayerCanvas.controlState = 2;
        AppData.player.release();
        AppData.playMode = 0;
        MainMIDlet.settings.playMethod = 0;
        MainMIDlet.settings.cmwapProxy = false;
    }

    /**
     * Only the first call starts anything. Later calls, as in restart(start()), return the same
     * MIDlet.
     */
    public static synchronized MainMIDlet start() throws Exception {
        if (midlet != null) {
            return midlet;
        }
        new File(RUN, "pulse").mkdirs();
        new File(RUN, "home/.microemulator/filesystem/e/netease").mkdirs();
        String java = System.getProperty("java.home") + "/bin/java";
        String json = new File(JSONObject.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        final Process standIn = new ProcessBuilder(java, "-cp", json, "stubs/StandIn.java", System.getProperty("standin.port"),
                "stubs/catalogue.json").redirectErrorStream(true).redirectOutput(new File(RUN, "standin.log")).start();
        // A null sink gives the player an audio device without hardware. exit-idle-time=-1 keeps
        // the daemon running between songs.
        ProcessBuilder pulse = new ProcessBuilder("pulseaudio", "-n", "--daemonize=no", "--exit-idle-time=-1", "--use-pid-file=no",
                "-L", "module-null-sink sink_name=speaker",
                "-L", "module-native-protocol-unix auth-anonymous=1 socket=" + new File(RUN, "pulse/native").getAbsolutePath());
        pulse.environment().put("HOME", new File(RUN, "pulse").getAbsolutePath());
        pulse.environment().put("XDG_RUNTIME_DIR", new File(RUN, "pulse").getAbsolutePath());
        final Process sound = pulse.redirectErrorStream(true).redirectOutput(new File(RUN, "pulse.log")).start();
        // Both child processes are stopped when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            standIn.destroy();
            sound.destroy();
        }));
        // Waits until StandIn logs "listening" and the pulse socket file exists.
        waitUntil("the stand-ins", () -> standInLog().contains("listening") && new File(RUN, "pulse/native").exists());
        // The headless host runs on its own thread. The MIDlet is then taken from MIDletBridge
        // once it is registered.
        new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem",
            "com.norrivia.MainMIDlet"})).start();
        waitUntil("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != null);
        midlet = (MainMIDlet) MIDletBridge.getCurrentMIDlet();
        waitFor(MainMenu.class);
        return midlet;
    }

    public static String standInLog() {
        try {
            return new String(Files.readAllBytes(new File(RUN, "standin.log").toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A log that cannot be read counts as empty, so waits keep polling.
            return "";
        }
    }

    public static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    public static void waitUntil(String what, BooleanSupplier condition) {
        // Polls every 50 ms for up to 20 seconds. A timeout names the screen then shown.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; the display shows " + describe(current()));
            }
            sleep(50);
        }
    }

    /** Waits until the display shows a screen of that type, and returns it. */
    public static <T extends Displayable> T waitFor(Class<T> type) {
        waitUntil("a " + type.getSimpleName(), () -> type.isInstance(current()));
        return type.cast(current());
    }

    /** Waits for a new alert, dismisses it as its Done command does, and returns its text. */
    public static String alertText() {
        waitUntil("a new alert", () -> current() instanceof Alert && current() != lastAlert);
        Alert alert = (Alert) current();
        lastAlert = alert;
        ((CommandListener) field(alert, Displayable.class, "listener")).commandAction(Alert.DISMISS_COMMAND, alert);
        return alert.getString();
    }

    /** Waits until the display shows another screen of that type than the one given. */
    public static <T extends Displayable> T waitForNew(Class<T> type, Displayable old) {
        waitUntil("a new " + type.getSimpleName(), () -> type.isInstance(current()) && current() != old);
        return type.cast(current());
    }

    /** Presses the screen command with this label, as the host hands it to the screen's listener. */
    public static void press(Displayable screen, String label) {
        // getCommands is not public, so it is read by reflection.
        for (Object o : (Vector<?>) call(screen, Displayable.class, "getCommands")) {
            Command c = (Command) o;
            if (c.getLabel().equals(label)) {
                ((CommandListener) field(screen, Displayable.class, "listener")).commandAction(c, screen);
                return;
            }
        }
        fail("no command " + label + " on " + describe(screen));
    }

    /** Chooses a row of an implicit list. */
    public static void choose(List list, int index) {
        list.setSelectedIndex(index, true);
        ((CommandListener) field(list, Displayable.class, "listener")).commandAction(List.SELECT_COMMAND, list);
    }

    /** Activates an item's default command, as a tap on a button or a link does. */
    public static void activate(Item item) {
        ((ItemCommandListener) field(item, Item.class, "commandListener"))
                .commandAction((Command) field(item, Item.class, "defaultCommand"), item);
    }

    /** Presses one of the item's own commands, by its label. */
    public static void press(Item item, String label) {
        for (Object o : (Vector<?>) field(item, Item.class, "commands")) {
            if (((Command) o).getLabel().equals(label)) {
                ((ItemCommandListener) field(item, Item.class, "commandListener")).commandAction((Command) o, item);
                return;
            }
        }
        fail("no command " + label + " on " + item);
    }

    /** Tells the form that the user changed this item. */
    public static void changed(Form form, Item item) {
        ((ItemStateListener) field(form, Form.class, "itemStateListener")).itemStateChanged(item);
    }

    /** The first item of the form that is of this type and has this label or text. */
    public static <T extends Item> T item(Form form, Class<T> type, String text) {
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            // A label matches, or for a StringItem also its text. The first match in form order
            // wins.
            if (type.isInstance(item) && (text.equals(item.getLabel())
                    || item instanceof StringItem && text.equals(((StringItem) item).getText()))) {
                return type.cast(item);
            }
        }
        // fail throws, so the null below is never returned.
        fail("no item " + text + " on " + describe(form));
        return null;
    }

    public static String[] rows(List list) {
        String[] rows = new String[list.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = list.getString(i);
        }
        return rows;
    }

    public static Object field(Object target, Class<?> owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            // A missing field or method fails the test at once.
            throw new AssertionError(e);
        }
    }

    static Object call(Object target, Class<?> owner, String name) {
        try {
            Method m = owner.getDeclaredMethod(name);
            m.setAccessible(true);
            return m.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored, not swallowed.
            Thread.currentThread().interrupt();
        }
    }

    static String describe(Displayable d) {
        return d == null ? "nothing" : d.getClass().getSimpleName() + " \"" + d.getTitle() + "\""
                + (d instanceof Alert ? ": " + ((Alert) d).getString() : "");
    }
}
