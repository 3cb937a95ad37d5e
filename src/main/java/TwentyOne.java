/*
 * MIDlet entry point. The constructor copies Glu-* application properties into Config and
 * KeyCodes, falling back to a default for any property that is missing or fails to parse, then
 * builds the canvas, picks the language and may swap the soft keys. startApp shows and starts the
 * canvas, pauseApp stops it, and destroyApp drops it; each of these halts menu and game music.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class TwentyOne extends MIDlet {

    private Display display = null;

    /**
     * Set by the first startApp and never cleared, so it is null before the MIDlet has started.
     */
    public static TwentyOne instance = null;

    private TwentyOneCanvas canvas;

    public TwentyOne() {
        // Each setting has its own try block, so a failure reading or parsing one property sets
        // only that setting's default and leaves the others alone.
        try {
            String val = getAppProperty("Glu-Softkey-Reverse");
            Config.softkeyReverse = Config.parseBool(val);
        } catch (Exception e) {
            Config.softkeyReverse = false;
        }
        try {
            String val = getAppProperty("Glu-Canvas-Variance");
            Config.offsetBonus = Integer.parseInt(val);
        } catch (Exception e) {
            Config.offsetBonus = 0;
        }
        try {
            String val = getAppProperty("Glu-Use-Double-Buffer");
            Config.doubleBuffer = Config.parseBool(val);
        } catch (Exception e) {
            Config.doubleBuffer = true;
        }
        try {
            String val = getAppProperty("Glu-Ignore-Notify");
            Config.skipPause = Config.parseBool(val);
        } catch (Exception e) {
            Config.skipPause = false;
        }
        try {
            String val = getAppProperty("Glu-Idle-Threshold");
            Integer.parseInt(val);
        } catch (Exception e) {
        }
        try {
            String val;
            // The four key codes share one try block: if one property fails, those read before it
            // keep their new values and the rest keep the KeyCodes defaults. Values are cast to
            // short, so e.g. 65537 becomes 1.
            val = getAppProperty("Glu-Select-Key-Code");
            KeyCodes.selectKeyCode = (short) Integer.parseInt(val);
            val = getAppProperty("Glu-Left-Key-Code");
            KeyCodes.leftKeyCode = (short) Integer.parseInt(val);
            val = getAppProperty("Glu-Right-Key-Code");
            KeyCodes.rightKeyCode = (short) Integer.parseInt(val);
            val = getAppProperty("Glu-Back-Key-Code");
            KeyCodes.backKeyCode = (short) Integer.parseInt(val);
        } catch (Exception e) {
        }
        try {
            String val = getAppProperty("Glu-Wap-Type");
            // Only "push", after trimming, enables the link; any other value or a missing property
            // disables it.
            if (val.trim().equals("push")) {
                Config.openLink = true;
            } else {
                Config.openLink = false;
            }
        } catch (Exception e) {
            Config.openLink = false;
        }
        try {
            String val = getAppProperty("Glu-Upsell-URL");
            Config.linkUrl = val.trim();
        } catch (Exception e) {
            Config.linkUrl = "";
        }
        try {
            String val = getAppProperty("Glu-Wap-Menu");
            Config.customTitle = val.trim();
        } catch (Exception e) {
            Config.customTitle = "";
        }
        try {
            String val = getAppProperty("Glu-Wap-Text");
            Config.linkText = val.trim();
        } catch (Exception e) {
            Config.linkText = "";
        }
        try {
            String val = getAppProperty("Glu-Locale");
            Config.locale = val.trim();
        } catch (Exception e) {
            // Without a locale property the game uses Brazilian Portuguese.
            Config.locale = "ptbr";
        }
        
        try {
            // This and the other sound flags below default to true when their property is absent;
            // SoundPlayer reads them for prefetch, stop, deallocate, close, player recreation and
            // looping.
            String val = getAppProperty("Glu-Sound-Prefetch");
            Config.soundPrefetch = Config.parseBool(val.trim());
        } catch (Exception e) {
            Config.soundPrefetch = true;
        }
        
        try {
            String val = getAppProperty("Glu-Sound-Stop");
            Config.soundStop = Config.parseBool(val.trim());
        } catch (Exception e) {
            Config.soundStop = true;
        }
        
        try {
            String val = getAppProperty("Glu-Sound-Deallocate");
            Config.soundDeallocate = Config.parseBool(val.trim());
        } catch (Exception e) {
            Config.soundDeallocate = true;
        }
        
        try {
            String val = getAppProperty("Glu-Sound-Close");
            Config.soundClose = Config.parseBool(val.trim());
        } catch (Exception e) {
            Config.soundClose = true;
        }
        
        try {
            String val = getAppProperty("Glu-Sound-CreatePlayerEveryTime");
            Config.soundCreatePlayerEveryTime = Config.parseBool(val.trim());
        } catch (Exception e) {
            Config.soundCreatePlayerEveryTime = true;
        }
        
        try {
            String val = getAppProperty("Glu-Sound-Loop");
            Config.soundLoop = Config.parseBool(val.trim());
        } catch (Exception e) {
            Config.soundLoop = true;
        }
        
        canvas = new TwentyOneCanvas(this);
        display = Display.getDisplay(this);
        
        // 0 = English, 1 = Spanish, 2 = Brazilian Portuguese
        if (Config.locale.equals("multi")) {
        	// "multi" also selects language 2; any unlisted value calls setLanguage not at all, so
        	// Localization keeps its current language.
        	Localization.setLanguage(2);
        } else  if (Config.locale.equals("en")) {
        	Localization.setLanguage(0);
        } else if (Config.locale.equals("es")) {
        	Localization.setLanguage(1);
        } else if (Config.locale.equals("ptbr")) {
        	Localization.setLanguage(2);
        }

        if (Config.softkeyReverse) {
            // Toggling rather than setting means the property reverses whatever soft-key order the
            // canvas started with.
            canvas.swapSoftKeys = !canvas.swapSoftKeys;
        }

    }

    /**
     * Shows the canvas and starts its thread.
     */
    public void startApp() {
        // startApp runs again on each resume after a pause, and instance keeps the first value.
        if (instance == null) {
            instance = this;
        }
        if (canvas != null) {
            display.setCurrent(canvas);
            canvas.start();
            // Both music tracks are stopped on every start, including a resume.
            canvas.stopMenuMusic();
            canvas.stopGameMusic();
        }
    }

    /**
     * Occurs when the MIDlet is paused. Stops the game when paused.
     */
    public void pauseApp() {
        if (canvas != null) {
            canvas.stop();     
            canvas.stopMenuMusic();
            canvas.stopGameMusic();
        }
    }

    /**
     * Occurs when the game is destroyed. Cleans the canvas object before system
     * garbage collection occurs.
     */
    public void destroyApp(boolean unconditional) {
        // Stops the thread and the music as a pause does. After this, startApp and pauseApp skip
        // all canvas work because of their null checks.
        pauseApp();
        canvas = null;
        // The canvas reference is dropped before System.gc so that the canvas can be reclaimed.
        System.gc();
    }
}
