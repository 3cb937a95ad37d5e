/**
 * Where the screens put their parts. The canvas works the screen size out from a base size and a
 * scale on its first paint, then passes the band heights; the rest is derived from those. Values of
 * -1 are not set yet: the screens work them out once and then reuse them.
 */
public final class Layout {

    public static int screenWidth;
    public static int screenHeight;
    private static int baseWidth;
    private static int baseHeight;
    private static int scale;

    /** Gutter between the screen edge, box borders and text. */
    public static int margin;

    // The bands from top to bottom: header frame, content, panel, footer and soft key bar.
    public static int headerHeight;
    public static int contentHeight;
    public static int panelHeight;
    public static int footerHeight;
    public static int barHeight;

    /** The centred one-line box of the menus, bets and results. */
    public static int buttonX = -1;
    public static int buttonY;
    public static int buttonHeight;

    /** The boxes of the list and text screens. */
    public static int listX = -1;
    public static int listY;
    public static int panelTop;

    /** Arrow half width and the arrow's inset within a box. */
    public static int offsetX = -1;
    public static int offsetY = -1;

    /** The card table's pause menu. */
    public static int menuX = -1;
    public static int menuY;

    /** End scene picture and the text below it. */
    public static int endImageX;
    public static int endTextY;

    /** Top of the table image; the table-size screen sets its box below it. */
    public static int tableY;

    /** x of the five seats, seat i holding hand i + 1 as the card table places the hands. */
    public static int[] slotX = new int[5];

    /** Non-zero: music may play. */
    public static int soundMode = 1;

    /**
     * The style that style starts with; setStyle replaces it.
     */
    public static final int defaultStyle = 0;
    public static int style = defaultStyle;

    /**
     * Bitmap font descriptors for TextRenderer: cell width, cell height, cells per row, and the
     * character of the first cell; the cells hold the characters from there on, row by row.
     */
    public static int[] whiteFont = {6, 10, 16, 32};
    /**
     * Example: cells start at code 32, so 'A' (65) is cell 33, row 2, column 1 of a 16-wide sheet.
     */
    public static int[] blackFont = {7, 11, 16, 32};

    public static void init(int width, int height) {
        baseWidth = width;
        baseHeight = height;
    }

    /** Works out the screen size from the base size. */
    public static void setScale(int newScale) {
        // Must follow init, which sets the base size this multiplies. Example: base width 120 at
        // scale 2 gives screenWidth 240 and margin 4.
        scale = newScale;
        screenWidth = baseWidth * scale;
        screenHeight = baseHeight * scale;
        margin = 2 * scale;
    }

    /**
     * Takes the header height (the frame image's own height) and the base heights of the content,
     * panel, footer and bar bands. Panel, footer and bar are scaled with the screen; the content
     * band takes the height they leave.
     */
    public static void setHeights(int[] heights) {
        // Must follow setScale: the bands use scale and contentHeight uses screenHeight. The
        // header is taken as given, not scaled.
        headerHeight = heights[0];
        panelHeight = heights[2] * scale;
        footerHeight = heights[3] * scale;
        barHeight = heights[4] * scale;
        // Whatever the other bands leave; nothing here keeps it from going below zero on a short
        // screen.
        contentHeight = screenHeight - headerHeight - panelHeight - footerHeight - barHeight;
        buttonHeight = panelHeight;
        panelTop = headerHeight + margin;
        menuY = headerHeight;
        tableY = headerHeight + contentHeight;
        endImageX = margin;
        // Copies tableY as it stands now, so a later setTableY leaves endTextY where it was.
        endTextY = tableY;
        // Example: screenWidth 240, margin 4 gives spread 47; seats {2, 1, 0, 4, 3} put hand 1 in
        // the middle column at 98, hands 2 and 3 to its left at 51 and 4, and hands 4 and 5 to its
        // right at 192 and 145.
        int spread = (screenWidth - margin) / 5;
        int[] seats = {2, 1, 0, 4, 3};
        for (int i = 0; i < 5; i++) slotX[i] = margin + spread * seats[i];
    }

    /** Centres a box of that width. */
    public static void setButtonX(int width) {
        // Integer division drops a left-over pixel: a box 101 wide on 240 starts at 69. A box
        // wider than the screen gets a negative x.
        buttonX = (screenWidth - width) / 2;
    }

    public static void setButtonY(int y) {
        buttonY = y;
    }

    public static void setListX(int width) {
        listX = (screenWidth - width) / 2;
    }

    public static void setListY(int y) {
        listY = y;
    }

    public static void setOffsetX(int x) {
        offsetX = x;
    }

    public static void setOffsetY(int y) {
        offsetY = y;
    }

    public static void setMenuWidth(int width) {
        menuX = (screenWidth - width) / 2;
    }

    public static void setTableY(int y) {
        // Overrides the value setHeights worked out; endTextY keeps the old one.
        tableY = y;
    }

    public static void setStyle(int newStyle) {
        style = newStyle;
    }
}
