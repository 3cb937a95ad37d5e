import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LayoutTest {

    @Test
    public void bandsFillTheScreenAndBoxesStayAboveTheBar() {
        // At scale 2 every dimension doubles: 128 × 2 = 256 wide and (149 + 20) × 2 = 338 high.
        Layout.init(128, 149 + 20);
        Layout.setScale(2);
        Layout.setHeights(new int[]{32, 50, 22, 30, 9});
        assertEquals(256, Layout.screenWidth);
        assertEquals(338, Layout.screenHeight);
        assertEquals(Layout.screenHeight, Layout.headerHeight + Layout.contentHeight + Layout.panelHeight
                + Layout.footerHeight + Layout.barHeight);
        // The table-size box stands in the footer band, where the card table's bet box stands.
        assertEquals(Layout.screenHeight - (Layout.barHeight + Layout.footerHeight), Layout.tableY + Layout.panelHeight);
        // The button under the table-size box must also fit above the bar.
        assertTrue(Layout.tableY + Layout.panelHeight + Layout.buttonHeight <= Layout.screenHeight - Layout.barHeight);
        // The tallest list box, the options' three quarters of the screen, ends above the bar.
        assertTrue(Layout.panelTop + Layout.screenHeight * 3 / 4 - 3 <= Layout.screenHeight - Layout.barHeight);
        for (int x : Layout.slotX) assertTrue(x >= 0 && x + 20 <= Layout.screenWidth);
    }
}
