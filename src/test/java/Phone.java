import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet in MicroEmulator in-process, as the phone would, with the
 * shipped JAD and the attributes a test sets, and drives the canvas through its keys.
 */
final class Phone {

    // Key codes: the digits as the canvas reads them, and the JAD's fire and soft keys.
    static final int FIVE = 53;
    /**
     * Each digit key is its character's code: '2' is 50 and '5' is 53.
     */
    static final int UP = 50;
    static final int DOWN = 56;
    static final int LEFT = 52;
    static final int RIGHT = 54;
    static final int FIRE = -20;
    static final int LEFT_SOFT = -21;
    static final int RIGHT_SOFT = -22;

    /** "file" keeps the record stores under user.home across starts. */
    static String rms = "memory";

    /**
     * Only one phone runs at a time. The emulator shares this JVM and the MIDlet's statics, so
     * start stops the previous loop first.
     */
    private static Phone current;

    final TwentyOne midlet;
    final TwentyOneCanvas canvas;

    private Phone(TwentyOne midlet, TwentyOneCanvas canvas) {
        this.midlet = midlet;
        this.canvas = canvas;
    }

    /**
     * Starts the MIDlet with the JAD's attributes, each "Name: value" given replacing the JAD's
     * line of that name (a name with no value drops it). The phone started before is switched off.
     */
    static Phone start(String... attributes) throws Exception {
        if (current != null) current.hold();
        StringBuilder jad = new StringBuilder();
        for (String line : Files.readAllLines(Paths.get("src/main/resources/TwentyOne.jad"))) {
            boolean replaced = false;
            // The prefix keeps the colon, so an attribute replaces only the line of exactly that
            // name.
            for (String attribute : attributes) replaced |= attribute.startsWith(line.substring(0, line.indexOf(':') + 1));
            if (!replaced) jad.append(line).append('\n');
        }
        for (String attribute : attributes) {
            // A bare "Name:" only removes the line and adds none.
            if (!attribute.trim().endsWith(":")) jad.append(attribute).append('\n');
        }
        File file = File.createTempFile("TwentyOne", ".jad");
        file.deleteOnExit();
        try (FileWriter out = new FileWriter(file)) {
            out.write(jad.toString());
        }
        // Cleared so the wait below sees the new MIDlet and not the previous one.
        TwentyOne.instance = null;
        // The MIDlet loads through the test's class loader, so the Layout, Config and Localization
        // statics the tests read are its own.
        Headless.main(new String[]{"--usesystemclassloader", "--rms", rms, "--propertiesjad", file.getPath(), "TwentyOne"});
        waitFor(() -> TwentyOne.instance != null && Display.getDisplay(TwentyOne.instance).getCurrent() != null);
        set(TwentyOneCanvas.class, "paused", false);
        current = new Phone(TwentyOne.instance, (TwentyOneCanvas) Display.getDisplay(TwentyOne.instance).getCurrent());
        Phone phone = current;
        waitFor(() -> phone.intValue("state") != -1);
        return phone;
    }

    /** From the sound prompt (sound on) past the logos and the story to the main menu. */
    void toMenu() {
        press(FIVE);
        waitState(0);
        set("splashTimer", 1);
        waitState(1);
        press(RIGHT_SOFT);
        waitState(2);
    }

    /** From the main menu to a card table of that many hands. */
    HighScoreScreen table(int hands) {
        press(FIVE);
        waitState(3);
        press(FIVE);
        waitState(10);
        // The hands choice starts at one hand, and each RIGHT adds one.
        for (int i = 1; i < hands; i++) press(RIGHT);
        press(FIVE);
        waitState(5);
        return (HighScoreScreen) get("gameScreen");
    }

    /** From the main menu, opens the menu row that leads to that state. */
    void menuRow(int row, int state) {
        for (int i = 0; i < row; i++) press(RIGHT);
        press(FIVE);
        waitState(state);
    }

    /** From the main menu, quits a table of that many hands holding these credits: the end scene. */
    void quitWith(int hands, int credits) {
        table(hands).setCredits(credits);
        press(RIGHT_SOFT);
        press(DOWN);
        press(DOWN);
        press(FIVE);
        waitState(6);
    }

    /** From the main menu, quits a table holding these credits, to the high scores. */
    void endGameWith(int credits) {
        quitWith(1, credits);
        press(FIVE);
        waitState(8);
    }

    /** Presses and releases a key once a paint has made the canvas take keys again. */
    void press(int key) {
        press(key, 0);
    }

    /** The same, holding the key down that many milliseconds between press and release. */
    void press(int key, long heldMs) {
        // The canvas takes no key while loading, nor until a paint has set inputReady again.
        waitFor(() -> !bool("loading") && bool("inputReady"));
        canvas.keyPressed(key);
        try {
            Thread.sleep(heldMs);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        canvas.keyReleased(key);
        set("inputReady", false);
    }

    /** Stops the canvas loop and waits for its thread to end. */
    void hold() throws InterruptedException {
        // Read before stop so the thread can still be joined after it.
        Thread loop = (Thread) get("thread");
        canvas.stop();
        if (loop != null) loop.join();
    }

    /** The number of characters in the soft key label on that side, read off a painted frame. */
    int labelLength(boolean left) throws InterruptedException {
        waitFor(() -> bool("inputReady"));
        // The loop is stopped so none of its paints run during the frame painted here. It is
        // restarted once the frame is taken.
        hold();
        canvas.serviceRepaints();
        int width = Layout.screenWidth;
        Image image = Image.createImage(width, Layout.screenHeight);
        canvas.paint(image.getGraphics());
        canvas.start();
        // Centres a whiteFont[1]-high line in the bar, then goes a few pixels down into its
        // glyphs.
        int y = Layout.screenHeight - Layout.barHeight + (Layout.barHeight - Layout.whiteFont[1]) / 2 + 2 + 5;
        int[] row = new int[width];
        image.getRGB(row, 0, width, 0, y, width, 1);
        int white = 0;
        for (int x = left ? 0 : width / 2; x < (left ? width / 2 : width); x++) {
            if ((row[x] & 0xFFFFFF) == 0xFFFFFF) white++;
        }
        // Counts white pixels in that half and divides by whiteFont[0]. The tests rely on the
        // result matching the label's character count.
        return white / Layout.whiteFont[0];
    }

    /** The resource the sound slot plays, or null for an empty slot. */
    String sound(int slot) {
        SoundPlayer player = ((SoundPlayer[]) get("sounds"))[slot];
        return player == null ? null : (String) get(player, "resourceName");
    }

    static void waitFor(Condition condition) {
        // Fails after 15 seconds, polling every 5 ms.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.holds()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                Thread.sleep(5);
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
