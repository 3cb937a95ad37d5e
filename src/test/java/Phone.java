import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet in MicroEmulator in-process, as the phone would, with the
 * shipped JAD and the attributes a test sets, and drives the canvas through its keys.
 */
final class Phone {

    static final int SELECT = 53;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int UP = -1;
    static final int DOWN = -6;
    static final int LEFT = -2;
    static final int RIGHT = -5;

    final TwentyOne midlet;
    final TwentyOneCanvas canvas;

    private Phone(TwentyOne midlet, TwentyOneCanvas canvas) {
        this.midlet = midlet;
        this.canvas = canvas;
    }

    /**
     * Starts the MIDlet with the JAD's attributes, each "Name: value" given replacing the JAD's
     * line of that name (a name with no value drops it).
     */
    static Phone start(String... attributes) throws Exception {
        StringBuilder jad = new StringBuilder();
        for (String line : Files.readAllLines(Paths.get("src/main/resources/TwentyOne.jad"))) {
            String name = line.substring(0, line.indexOf(':') + 1);
            boolean replaced = false;
            for (String attribute : attributes) replaced |= attribute.startsWith(name);
            if (!replaced) jad.append(line).append('\n');
        }
        for (String attribute : attributes) {
            if (!attribute.trim().endsWith(":")) jad.append(attribute).append('\n');
        }
        File file = File.createTempFile("TwentyOne", ".jad");
        file.deleteOnExit();
        try (FileWriter out = new FileWriter(file)) {
            out.write(jad.toString());
        }
        TwentyOne.instance = null;
        Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory", "--propertiesjad", file.getPath(), "TwentyOne"});
        waitFor(() -> TwentyOne.instance != null && Display.getDisplay(TwentyOne.instance).getCurrent() != null);
        Phone phone = new Phone(TwentyOne.instance, (TwentyOneCanvas) Display.getDisplay(TwentyOne.instance).getCurrent());
        waitFor(() -> phone.intValue("state") != -1);
        return phone;
    }

    /** Presses and releases a key once the canvas takes keys again. */
    void press(int key) {
        waitFor(() -> !bool("loading") && bool("inputReady"));
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        set("inputReady", false);
    }

    static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.holds()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    void waitState(int state) {
        waitFor(() -> intValue("state") == state);
    }

    Object get(String name) {
        return get(canvas, name);
    }

    int intValue(String name) {
        return (Integer) get(name);
    }

    boolean bool(String name) {
        return (Boolean) get(name);
    }

    void set(String name, Object value) {
        set(canvas, name, value);
    }

    static Object get(Object target, String name) {
        try {
            return field(target, name).get(target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object target, String name) {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    interface Condition {
        boolean holds();
    }
}
