/*
 * Multi-tap text entry field drawn on the game canvas. The text buffer ends in one open slot, '_'
 * at first, which digit keys and star fill by cycling through a row of a character table; pound
 * switches to the second table, and the right or back key erases. A press marks the slot pending,
 * onRelease stamps a time shared by all fields, and checkTimeouts, polled by the caller, commits
 * the slot by appending a new '_' once 1500 ms have passed. activate opens the first slot,
 * deactivate strips a trailing '_', and paint draws the label and text through the canvas's white
 * renderer.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class TextInput extends InputItem {

    private TwentyOneCanvas canvas;
    private Graphics graphics;

    /**
     * Set to timeoutMs on a new press and zeroed by checkTimeouts after 1500 ms; zero while
     * pending is set commits the slot.
     */
    private int keyTimer = 0;
    private int idleTimer = 0;
    /**
     * Serves only as the nonzero reset value for the two timers; the actual delay is the 1500 ms
     * in checkTimeouts.
     */
    private int timeoutMs = 0;
    /**
     * Row of the character table for the last digit or star key, reused by appendCursor while the
     * key is held.
     */
    private int currentKey;
    private int maxWidth;
    /**
     * The constructor sets 2, which makes cycleChar step through a row; any other value picks the
     * row's last character.
     */
    private int mode;
    private int maxLength = 0;

    private boolean keyHeld = false;
    private boolean altMode = false;
    private boolean pending = false;
    private boolean active = false;

    private StringBuffer text;
    private char currentChar;

    /**
     * Static, so every TextInput shares it; 0 means no release is waiting to time out.
     */
    private static long lastKeyTime = 0;

    public TextInput(TwentyOneCanvas canvas, Graphics graphics, String label, int x, int y, int width, int listySpace, int id) {
    	super();
        this.currentChar = '_';
        this.currentKey = 0;
        this.mode = 0;
        this.maxWidth = 0;
        this.canvas = canvas;
        this.graphics = graphics;
        this.mode = 2;
        this.setPosition(0, 0);
        // The limit counts the open '_' slot, so at most 8 characters are in the buffer.
        this.maxLength = 8;
        this.maxWidth = 800;
        if (this.maxWidth > canvas.getWidth()) {
            this.maxWidth = canvas.getWidth();
        }
        this.label = new StringBuffer(label+":  ");
        this.timeoutMs = 1000;
        this.keyTimer = this.timeoutMs;
        this.idleTimer = this.timeoutMs;
        this.active = true;
        this.text = new StringBuffer();
    }

    /**
     * Commits the pending character once 1500 ms pass after the release of the key that left it
     * pending, by appending a fresh '_' slot.
     */
    public final void checkTimeouts() {
        if (this.active) {
            if (this.keyTimer > 0 && lastKeyTime != 0L && System.currentTimeMillis() - lastKeyTime >= 1500L) {
                this.keyTimer = 0;
            }
            if (this.idleTimer > 0 && lastKeyTime != 0L && System.currentTimeMillis() - lastKeyTime >= 1500L) {
                this.idleTimer = 0;
            }
            // The first branch returns so that one call appends only one slot, even when both
            // timers are zero.
            if (this.keyTimer == 0 && this.pending) {
                this.appendCursor(this.currentChar);
                this.pending = false;
                // Clearing the shared time stops the timers from being zeroed again until a later
                // release leaves a character pending.
                lastKeyTime = 0L;
                return;
            }
            if (this.idleTimer == 0 && this.pending) {
                this.appendCursor(this.currentChar);
                this.pending = false;
                lastKeyTime = 0L;
            }
        }
    }

    /**
     * Nothing is appended after the value, so the next character key overwrites its last character
     * through replaceLast.
     */
    public final void setText(String value) {
        if (this.text.length() > 0) {
            this.text.delete(0, this.text.length());
        }
        this.text.append(value);
    }

    /**
     * Returns the field's own buffer, so any change a caller makes alters the field's text.
     */
    public final StringBuffer getText() {
        return this.text;
    }

    public final void onKey(int key) {
        // Only positive codes, the character keys, start a press; repeated events while keyHeld is
        // set skip this reset.
        if (!this.keyHeld && key > 0) {
            this.keyHeld = true;
            this.pending = true;
            this.keyTimer = this.timeoutMs;
            this.idleTimer = this.timeoutMs;
        }
        switch (key) {
            case Canvas.KEY_POUND: {
                // Cancelling pending keeps the slot open, so a table switch commits nothing.
                this.altMode = !this.altMode;
                this.pending = false;
                return;
            }
            case Canvas.KEY_STAR: {
                // Star uses row 10, the row after the ten digit rows.
                this.cycleChar(10);
                return;
            }
            case Canvas.KEY_NUM0:
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9: {
                // E.g. KEY_NUM5 (53) minus KEY_NUM0 (48) selects row 5.
                this.cycleChar(key - Canvas.KEY_NUM0);
                return;
            }
            default: {
                if (key == KeyCodes.rightKeyCode || key == -KeyCodes.rightKeyCode || key == KeyCodes.backKeyCode) {
                    // A character is removed only when at least two remain and the buffer is short
                    // of maxLength or ends in the slot; the new last character then becomes '_'.
                    // E.g. "AB_" becomes "A_", and a full "ABCDEFGH" keeps its length and becomes
                    // "ABCDEFG_".
                    if (this.text.length() > 1 && (this.text.length() != this.maxLength || this.text.charAt(this.text.length() - 1) == '_')) {
                        int last = this.text.length() - 1;
                        this.text.deleteCharAt(last);
                    }
                    this.currentChar = '_';
                    this.replaceLast(this.currentChar);
                }
            }
        }
    }

    public final void onRelease() {
        this.keyHeld = false;
        this.idleTimer = this.timeoutMs;
        // The time is stamped only when a character is pending, so the 1500 ms delay counts from
        // the release, not from the press.
        lastKeyTime = this.pending ? System.currentTimeMillis() : 0L;
    }

    // Advances to the next character mapped to the given key (multi-tap entry).
    private void cycleChar(int keyCode) {
        char nextChar = 0;
        int table = this.altMode ? 1 : 0;
        this.currentKey = keyCode;
        nextChar = charTable[table][keyCode][0];
        // The loop finds currentChar in the row and takes the entry after it, wrapping to the
        // first; if currentChar is absent, as with '_', the first entry stays chosen, so each
        // press moves one step along the row.
        if (this.mode == 2) {
            for (int i = 0; i < charTable[table][keyCode].length; ++i) {
                if (this.currentChar != charTable[table][keyCode][i]) continue;
                if (i == charTable[table][keyCode].length - 1) {
                    nextChar = charTable[table][keyCode][0];
                    continue;
                }
                nextChar = charTable[table][keyCode][i + 1];
            }
        } else {
            nextChar = charTable[table][keyCode][charTable[table][keyCode].length - 1];
        }
        this.currentChar = nextChar;
        this.replaceLast(this.currentChar);
    }

    public final void activate() {
        this.active = true;
        this.currentChar = '_';
        this.appendCursor(this.currentChar);
    }

    /**
     * Needs a non-empty buffer, since charAt reads the last index before any check; a trailing '_'
     * is removed so the text holds only committed characters.
     */
    public final void deactivate() {
        char c = this.text.charAt(this.text.length() - 1);
        if (c == '_') {
            int index;
            if (this.text.length() - 1 < 0) {
                index = 0;
            } else {
                index = this.text.length() - 1;
            }
            this.text.deleteCharAt(index);
        }
        this.active = false;
    }

    /**
     * Does nothing once the buffer holds maxLength characters. If the key is still held,
     * currentChar is set to the row's second-to-last entry and cycleChar moves it to the last, so
     * a long press ends on the row's final character before the new slot is appended.
     */
    private void appendCursor(char c) {
        if (this.text.length() < this.maxLength) {
            if (this.keyHeld) {
                int table = this.altMode ? 1 : 0;
                if (charTable[table][this.currentKey].length < 2) {
                    this.currentChar = charTable[table][this.currentKey][0];
                } else {
                    this.currentChar = charTable[table][this.currentKey][charTable[table][this.currentKey].length - 2];
                }
                this.cycleChar(this.currentKey);
            }
            this.currentChar = '_';
            this.text.append('_');
        }
    }

    /**
     * Needs a non-empty buffer, since deleteCharAt on an empty one throws even with the index
     * clamped to 0.
     */
    private void replaceLast(char c) {
        int index;
        if (this.text.length() - 1 < 0) {
            index = 0;
        } else {
            index = this.text.length() - 1;
        }
        this.text.deleteCharAt(index);
        this.text.append(c);
    }

    public final void paint(boolean selected) {
        if (this.labelVisible) {
            this.canvas.whiteRenderer.drawTextBox(this.label.toString(), this.x, this.y, 100, 20);
            this.canvas.whiteRenderer.flush();
            // The text is placed right of the label only while cursorX and cursorY still equal the
            // field's position, normally on the first paint; later paints reuse that spot.
            if (this.x == this.cursorX && this.y == this.cursorY) {
                this.cursorX = this.x + this.canvas.whiteRenderer.textWidth();
                this.cursorY = this.y;
            }
        }
        this.canvas.whiteRenderer.drawTextBox(this.text.toString(), this.cursorX, this.cursorY, this.maxWidth, this.canvas.screenHeight);
        this.canvas.whiteRenderer.flush();
    }
}
