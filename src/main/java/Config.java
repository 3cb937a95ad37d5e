/**
 * Settings that TwentyOne reads from the JAD attributes. The defaults are the ones TwentyOne's
 * catch blocks give when an attribute is missing or malformed.
 */
public final class Config {

    /** Glu-Softkey-Reverse: the canvas starts with its soft keys swapped. */
    public static boolean softkeyReverse = false;

    /** Glu-Canvas-Variance: added to the base height the layout is worked out from. */
    public static int offsetBonus = 0;

    /** Glu-Use-Double-Buffer: frames are drawn off screen and copied in one go. */
    public static boolean doubleBuffer = true;

    /** Glu-Ignore-Notify: hiding and showing the canvas neither pauses nor resumes the game. */
    public static boolean skipPause = false;

    /** Glu-Wap-Type "push": the custom menu row hands linkUrl to the platform and exits. */
    public static boolean openLink = false;

    /** Glu-Upsell-URL. */
    public static String linkUrl = "";

    /** Glu-Wap-Menu: the custom menu row's title; empty means no custom row. */
    public static String customTitle = "";

    /** Glu-Wap-Text: the text of the custom page. */
    public static String linkText = "";

    /** Glu-Locale: "en", "es", "ptbr", or "multi" for the build that lets the player pick. */
    public static String locale = "ptbr";

    /** Glu-Sound-*: how SoundPlayer handles its players. */
    public static boolean soundPrefetch = true;
    public static boolean soundStop = true;
    public static boolean soundDeallocate = true;
    public static boolean soundClose = true;
    public static boolean soundCreatePlayerEveryTime = true;
    public static boolean soundLoop = true;

    /**
     * Takes exactly "true" or "false"; anything else, null included, throws so the caller falls
     * back to its default.
     */
    public static boolean parseBool(String value) {
        // Comparing from the literal keeps a null value from throwing NullPointerException; null
        // reaches the IllegalArgumentException below like any other bad value.
        if ("true".equals(value)) {
            // The match is exact and case-sensitive, so "True" or " true" also throws and leaves
            // the caller's default in place.
            return true;
        }
        if ("false".equals(value)) {
            return false;
        }
        // Callers catch this to keep the field's default, so the message is only for diagnosis.
        throw new IllegalArgumentException("not a boolean: " + value);
    }
}
