/*
 * Checks the text screens: the story's gradual reveal and its closing page, TextRenderer's
 * wrapping and clamped scrolling, the help and about pages, the table help's scroll limits, and
 * typing a name for a new high score with the phone's multi-tap keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextTest {

    @Test
    public void storyRevealsThenShowsAllThenConfirmsThenOpensTheMenu() throws Exception {
        Phone phone = Phone.start();
        phone.press(Phone.FIVE);
        // Setting splashTimer to 1 cuts the logo wait short.
        phone.set("splashTimer", 1);
        phone.waitState(1);
        TextRenderer story = (TextRenderer) phone.get("storyRenderer");
        int shown = (Integer) Phone.get(story, "revealed");
        // revealed rising while no key is pressed shows that the reveal runs on its own.
        Phone.waitFor(() -> (Integer) Phone.get(story, "revealed") > shown);
        assertFalse(story.isFinished());
        // A key mid-reveal shows the whole story at once. The next key replaces it with the
        // closing text, revealed afresh, and a key after that opens the menu.
        phone.press(Phone.FIVE);
        assertTrue(story.isFinished());
        phone.press(Phone.FIVE);
        assertEquals(Localization.storyEndText, phone.get("message"));
        Phone.waitFor(story::isFinished);
        phone.press(Phone.FIVE);
        phone.waitState(2);
    }

    @Test
    public void textBoxWrapsAtSpacesAndScrollsWithinItsEnds() throws Exception {
        Phone.start().waitState(15);
        TextRenderer renderer = new TextRenderer(256, 298, Image.createImage(256, 298).getGraphics());
        renderer.load("/font/englishW.png", Layout.whiteFont);
        // Seven characters a line, two lines (24 px) shown of four.
        renderer.drawTextBox("aaa bbb ccc dddddddddd", 0, 0, 42, 24);
        assertEquals(4, ((java.util.Vector<?>) Phone.get(renderer, "lines")).size());
        assertEquals("aaa bbb ", ((java.util.Vector<?>) Phone.get(renderer, "lines")).elementAt(0));
        // Four 12 px lines make 48 px, so scroll clamps its offset to between 0 and 48 − 24 = 24:
        // −12 gives 0 and 500 gives 24. 12 is then kept after 24 rather than added to it, so the
        // argument is a position, not a step.
        assertEquals(24, renderer.visibleHeight());
        assertEquals(0, renderer.scroll(-12));
        assertEquals(24, renderer.scroll(500));
        assertEquals(12, renderer.scroll(12));
    }

    @Test
    public void helpPagesAndAboutShowTheirTexts() throws Exception {
        Phone phone = Phone.start("MIDlet-Version: 2.3.4");
        phone.toMenu();
        // In help, state 11, RIGHT and DOWN land on the first page's text with its scroll at 0,
        // and two LEFT presses turn to the second page.
        phone.menuRow(3, 11);
        phone.press(Phone.RIGHT);
        phone.press(Phone.DOWN);
        phone.waitFor(() -> phone.intValue("scrollOffset") == 0 && Localization.helpPageText1.equals(phone.get("message")));
        phone.press(Phone.LEFT);
        phone.press(Phone.LEFT);
        phone.waitFor(() -> Localization.helpPageText2.equals(phone.get("message")));
        phone.press(Phone.RIGHT_SOFT);
        // The about screen, state 12, puts the MIDlet-Version value into its message.
        phone.menuRow(4, 12);
        assertTrue(((String) phone.get("message")).contains("2.3.4"));
    }

    @Test
    public void tableHelpScrollsWithoutPassingItsEnds() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu();
        HighScoreScreen table = phone.table(1);
        // The table menu's fourth row opens the help text in scrolling mode.
        phone.press(Phone.RIGHT_SOFT);
        for (int i = 0; i < 3; i++) phone.press(Phone.DOWN);
        phone.press(Phone.FIVE);
        assertTrue((Boolean) Phone.get(table, "scrollingMode"));
        for (int i = 0; i < 20; i++) phone.press(Phone.DOWN);
        // Twenty DOWNs run past the bottom, which stops the offset above 0, and one more DOWN
        // leaves it there. Twenty UPs bring it back to 0.
        phone.press(Phone.FIVE);
        int bottom = (Integer) Phone.get(table, "menuScrollOffset");
        assertTrue(bottom > 0);
        phone.press(Phone.DOWN);
        phone.press(Phone.FIVE);
        assertEquals(bottom, Phone.get(table, "menuScrollOffset"));
        for (int i = 0; i < 20; i++) phone.press(Phone.UP);
        phone.press(Phone.FIVE);
        assertEquals(0, Phone.get(table, "menuScrollOffset"));
    }

    @Test
    public void newHighScoreTakesATypedName() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu();
        phone.endGameWith(5000);
        // 5000 beats every score on a fresh table, so the new name takes slot 0.
        assertEquals(0, phone.intValue("newRecordIndex"));
        // "OK" over the key that saves, "Clear" over the one that erases.
        assertEquals(2, phone.labelLength(true));
        assertEquals(5, phone.labelLength(false));
        InputItem name = (InputItem) phone.get("nameInput");
        // A pause before the first key, and after Clear, must not commit that key as its digit.
        Thread.sleep(1600);
        // Key 2 pressed twice enters B, and once committed the cursor shows after it.
        type(phone, name, 50, 50);
        assertEquals("B_", name.getText().toString());
        type(phone, name, 51);
        // Clear drops the uncommitted letter from key 3 and leaves B.
        phone.press(Phone.RIGHT_SOFT);
        assertEquals("B_", name.getText().toString());
        phone.press('#');
        Thread.sleep(1600);
        // After '#', three presses of key 2 enter a lowercase c, so the name saves as "Bc".
        type(phone, name, 50, 50, 50);
        phone.press(Phone.FIRE);
        assertEquals("Bc", ((String[]) phone.get("names"))[0]);
        phone.press(Phone.RIGHT_SOFT);
        phone.waitState(2);

        phone.endGameWith(6000);
        // FIRE with nothing typed saves the blank name, and the 6000 game pushes "Bc" down to slot
        // 1.
        phone.press(Phone.FIRE);
        assertEquals(Localization.blank, ((String[]) phone.get("names"))[0]);
        assertEquals("Bc", ((String[]) phone.get("names"))[1]);
    }

    // Presses the keys, each held for a few frames as a finger does, then waits for the pause
    // that commits the character.
    private static void type(Phone phone, InputItem name, int... keys) {
        for (int key : keys) phone.press(key, 150);
        // The trailing underscore appears only once the pause has committed the last character.
        Phone.waitFor(() -> name.getText().toString().endsWith("_"));
    }
}
