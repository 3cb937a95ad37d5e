/**
 * A text field drawn on the canvas, with the multi-tap table that maps the phone's keys to
 * characters.
 */
abstract class InputItem {

    /**
     * Two tables, switched by '#'. Rows 0..9 belong to keys 0..9 and row 10 to '*'; pressing a
     * key again steps along its row.
     */
    static final char[][][] charTable = {
            {{' ', '0'}, {'.', ',', '-', '\'', '!', '?', '1'}, {'A', 'B', 'C', '2'}, {'D', 'E', 'F', '3'},
                    {'G', 'H', 'I', '4'}, {'J', 'K', 'L', '5'}, {'M', 'N', 'O', '6'}, {'P', 'Q', 'R', 'S', '7'},
                    {'T', 'U', 'V', '8'}, {'W', 'X', 'Y', 'Z', '9'}, {'*', '+', '/', '@', '&', '#'}},
            {{' ', '0'}, {'.', ',', '-', '\'', '!', '?', '1'}, {'a', 'b', 'c', '2'}, {'d', 'e', 'f', '3'},
                    {'g', 'h', 'i', '4'}, {'j', 'k', 'l', '5'}, {'m', 'n', 'o', '6'}, {'p', 'q', 'r', 's', '7'},
                    {'t', 'u', 'v', '8'}, {'w', 'x', 'y', 'z', '9'}, {'*', '+', '/', '@', '&', '#'}}};

    /**
     * Drawn before the text only while labelVisible is set.
     */
    StringBuffer label;
    boolean labelVisible;
    /**
     * Where the field and its label are drawn; setPosition also resets the text start to this
     * place.
     */
    int x;
    int y;
    /** Where the text starts: the field's place, moved past the label when that is shown. */
    int cursorX;
    int cursorY;

    void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        // Text starts at the field's own place until something moves cursorX past the label.
        cursorX = x;
        cursorY = y;
    }

    /** A focused field shows its label before the text. */
    void setFocus(boolean focus) {
        // Only the flag changes here; cursorX stays where setPosition put it.
        labelVisible = focus;
    }

    abstract void setText(String value);

    abstract StringBuffer getText();

    abstract void onKey(int key);

    abstract void onRelease();

    abstract void checkTimeouts();

    abstract void activate();

    abstract void deactivate();

    abstract void paint(boolean selected);
}
