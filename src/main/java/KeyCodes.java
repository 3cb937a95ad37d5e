/**
 * Holds the select, left, right and back key codes, which the MIDlet constructor may replace from
 * application properties.
 */
public final class KeyCodes {

    public static short selectKeyCode = -20;

    public static short leftKeyCode = -21;

    public static short rightKeyCode = -22;

    public static short backKeyCode = 999;
}
