import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text with a bitmap font: an image of equal cells laid out as Layout's font descriptor
 * says. It holds a current text and its place, drawn by flush(), or a word-wrapped text box that
 * scroll() moves and flush() draws clipped to the box. The story screen reveals its box a little
 * each update() and draws the revealed part with prepare().
 */
public final class TextRenderer {

    /** Characters revealed per update. */
    private static final int REVEAL_STEP = 3;

    private int width;
    private int height;
    private Graphics graphics;
    private Image font;
    private int cellWidth;
    private int cellHeight;
    private int columns;
    private int firstChar;

    private String text = "";
    private int x;
    private int y;

    private boolean boxed;
    private Vector lines = new Vector();
    private int boxWidth;
    private int boxHeight;
    private int offset;
    private int revealed;

    public TextRenderer(int width, int height, Graphics graphics) {
        this.width = width;
        this.height = height;
        this.graphics = graphics;
    }

    public void load(String fontImagePath, int[] descriptor) throws IOException {
        font = ImageLoader.load(fontImagePath);
        cellWidth = descriptor[0];
        cellHeight = descriptor[1];
        columns = descriptor[2];
        firstChar = descriptor[3];
    }

    public void setGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    /** Sets the current text, drawn as one line. */
    public void drawString(String s) {
        // A plain text ends any text box: flush then draws this text as one line, and a box must
        // be given again with drawTextBox.
        text = s;
        boxed = false;
    }

    public void drawAt(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Draws the current text at its place, or the text box clipped to the box. */
    public void flush() {
        // A text box is drawn in full whatever has been revealed; prepare draws only the revealed
        // part.
        draw(boxed ? text.length() : -1);
    }

    public void drawStringAt(String s, int x, int y) {
        drawString(s);
        drawAt(x, y);
        flush();
    }

    public int textWidth() {
        // Every character is one cell wide, so this is length times cell width; for a text box it
        // is the unwrapped length.
        return text.length() * cellWidth;
    }

    public int lineHeight() {
        return cellHeight;
    }

    /** Inset of text from the border of a box. */
    public int getMargin() {
        return cellWidth;
    }

    /** Height of the lines the current box shows at once. */
    public int visibleHeight() {
        // Only whole lines count. Example: cell height 10 gives a pitch of 12; a 65-high box with
        // 12 lines shows 5, so 60.
        return Math.min(lines.size(), boxHeight / linePitch()) * linePitch();
    }

    /**
     * Makes the text the current text box: word-wrapped to the width, shown from its top and, for
     * the story, revealed from its first character.
     */
    public void drawTextBox(String text, int x, int y, int width, int height) {
        this.text = text;
        boxed = true;
        drawAt(x, y);
        boxWidth = width;
        boxHeight = height;
        offset = 0;
        revealed = 0;
        // At least one character per line: with zero, wrap would add empty lines without moving on
        // and never end.
        wrap(Math.max(1, width / cellWidth));
    }

    /** Clamps the offset to the text box's lines and returns it. */
    public int scroll(int offset) {
        int most = lines.size() * linePitch() - boxHeight;
        // The minimum goes first so the zero bound wins: a text that fits gives a negative most,
        // and the offset stays 0.
        this.offset = Math.max(0, Math.min(offset, most));
        return this.offset;
    }

    public void update() {
        // Three characters per update: a 100-character story is fully shown after 34 updates.
        revealed = Math.min(revealed + REVEAL_STEP, text.length());
    }

    public boolean isFinished() {
        return revealed >= text.length();
    }

    /** Shows the whole text box at once. */
    public void reset() {
        revealed = text.length();
    }

    /** Draws the revealed part of the text box. */
    public void prepare() {
        draw(revealed);
    }

    public void release() {
        // Drawing after release needs load again, since drawLine reads the font image.
        font = null;
    }

    private int linePitch() {
        // Two pixels of space between lines.
        return cellHeight + 2;
    }

    // Breaks the text into lines of at most max characters at spaces; a longer word is cut. Each
    // line keeps the space that ends it, so the lines hold every character.
    private void wrap(int max) {
        lines.removeAllElements();
        int start = 0;
        while (start < text.length()) {
            int end = Math.min(start + max, text.length());
            // Example with max 10: "the quick brown fox" gives "the quick " and "brown fox". A
            // word longer than max has no space at or after start and is cut at max characters.
            if (end < text.length() && text.charAt(end) != ' ') {
                int space = text.lastIndexOf(' ', end - 1);
                if (space >= start) end = space + 1;
            } else if (end < text.length()) {
                // The space at the break stays on this line, so the next line starts with a word
                // and no character is lost.
                end++;
            }
            lines.addElement(text.substring(start, end));
            start = end;
        }
    }

    // Draws up to count characters of the text box, or the current text as one line when count
    // is -1.
    private void draw(int count) {
        if (count < 0) {
            drawLine(text, y);
        } else {
            for (int i = 0, shown = 0; i < lines.size() && shown < count; i++) {
                String line = (String) lines.elementAt(i);
                // Each line moves up by the scroll offset; lines above or below the box are cut
                // off by the clip in drawLine.
                drawLine(line.substring(0, Math.min(line.length(), count - shown)), y + i * linePitch() - offset);
                // Counts the whole line, its trailing space included, so revealed maps straight
                // onto character positions of the text.
                shown += line.length();
            }
        }
        // Restores the whole canvas as the clip so later drawing is not confined to the last cell.
        graphics.setClip(0, 0, width, height);
    }

    // Draws each character from its font cell through a clip of one cell, cut to the text box
    // while one is current. Spaces are left empty; a character the font lacks is drawn as '?'.
    private void drawLine(String line, int lineY) {
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            int cell = c - firstChar;
            if (c == ' ') continue;
            // The font holds columns times image rows cells; anything outside becomes '?', which
            // must itself lie within the font.
            if (cell < 0 || cell >= columns * (font.getHeight() / cellHeight)) cell = '?' - firstChar;
            int cellX = x + i * cellWidth;
            graphics.setClip(cellX, lineY, cellWidth, cellHeight);
            if (boxed) {
                // Intersects with the cell's clip, so a character partly outside the box is cut at
                // its edge.
                graphics.clipRect(x, y, boxWidth, boxHeight);
            }
            // The sheet is drawn shifted so that only the wanted cell falls in the clip. Example:
            // cell 33 with 16 columns of 6×10 cells draws the image at cellX - 6, lineY - 20.
            graphics.drawImage(font, cellX - cell % columns * cellWidth, lineY - cell / columns * cellHeight, Graphics.TOP | Graphics.LEFT);
        }
    }
}
