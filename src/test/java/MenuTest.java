/*
 * Drives the MIDlet's canvas through the Phone helper, which boots the emulator with chosen JAD
 * attributes and presses keys, then reads the canvas state number, private flags and sound slots
 * by reflection. The tests cover the main menu's rows and its quit prompt, which music plays on
 * which screen, the options toggles, the soft key swap, pausing and resuming the loop, the hands
 * choice around the card table, and a JAD-defined custom row. Each test starts a fresh phone, and
 * starting one stops the loop of the one before.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class MenuTest {

    @Test
    public void menuRowsOpenTheirScreensAndQuitAsksFirst() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu();
        // Rows 0 to 4 open the play screen (3), high scores (8), options (9), help (11) and about
        // (12), and the right soft key brings each back to state 2. menuRow counts its RIGHT
        // presses from row 0, so this loop relies on the menu coming back with row 0 selected.
        int[] screens = {3, 8, 9, 11, 12};
        for (int row = 0; row < screens.length; row++) {
            phone.menuRow(row, screens[row]);
            phone.press(Phone.RIGHT_SOFT);
            phone.waitState(2);
        }
        // With no Glu-Wap-Menu attribute, row 5 is the quit row: five RIGHT presses from row 0
        // reach it, and FIVE asks for confirmation rather than quitting.
        for (int i = 0; i < 5; i++) phone.press(Phone.RIGHT);
        phone.press(Phone.FIVE);
        assertTrue(phone.bool("exitConfirm"));
        // "Yes" over the left soft key, which quits; "No" over the right one, which refuses.
        assertEquals(3, phone.labelLength(true));
        // labelLength divides the white pixels on one half of the bar by the font's glyph width,
        // so 3 and 2 are the letter counts of the two labels.
        assertEquals(2, phone.labelLength(false));
        // Refusing closes the prompt and leaves the menu on the quit row.
        phone.press(Phone.RIGHT_SOFT);
        assertFalse(phone.bool("exitConfirm"));
        // The first FIVE reopens the prompt on the same row and the second accepts it, after which
        // the MIDlet has dropped its canvas and the loop has stopped.
        phone.press(Phone.FIVE);
        phone.press(Phone.FIVE);
        assertNull(Phone.get(phone.midlet, "canvas"));
        assertFalse(phone.bool("running"));
    }

    @Test
    public void musicFollowsTheScreens() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu();
        // Slot 0 holds the menu music and slot 1 the music of the play screens. Leaving for state
        // 3 empties slot 0, slot 1 keeps playing through the hands choice (10), and reaching the
        // table (5) empties it.
        assertEquals("/sound/menubg.mid", phone.sound(0));
        phone.press(Phone.FIVE);
        phone.waitState(3);
        assertNull(phone.sound(0));
        assertEquals("/sound/citybg.mid", phone.sound(1));
        phone.press(Phone.FIVE);
        phone.waitState(10);
        assertEquals("/sound/citybg.mid", phone.sound(1));
        phone.press(Phone.FIVE);
        phone.waitState(5);
        assertNull(phone.sound(1));
        // A player that cannot be realized is closed and play goes on, with no volume to set.
        List<String> calls = new ArrayList<>();
        SoundPlayer music = new SoundPlayer();
        // This SoundPlayer is not attached to the canvas; its private player is swapped for a
        // proxy that records each call by name.
        music.setSource("/sound/menubg.mid", -1);
        Phone.set(music, "player", Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    // realize is the only call that fails; the others do nothing and return null.
                    if (method.getName().equals("realize")) throw new MediaException("no device");
                    return null;
                }));
        music.play();
        // play got past the failed realize without throwing, since an escaping MediaException
        // would fail this test, and it closed the player.
        assertTrue(calls.contains("close"));
    }

    @Test
    public void optionsTurnSoundOffAndOnAndSwapTheSoftKeys() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu();
        // Options open as state 9 with row 0, the soft key swap, selected, and LEFT toggles it.
        phone.menuRow(2, 9);
        phone.press(Phone.LEFT);
        assertTrue(phone.bool("swapSoftKeys"));
        // One language: the middle row only shows it, and sound is the third row.
        phone.press(Phone.DOWN);
        phone.press(Phone.LEFT);
        assertFalse(phone.bool("soundOff"));
        phone.press(Phone.DOWN);
        phone.press(Phone.LEFT);
        assertTrue(phone.bool("soundOff"));
        // Turning sound back on plays the selection sound in slot 2 at once.
        assertNull(phone.sound(2));
        phone.press(Phone.LEFT);
        assertFalse(phone.bool("soundOff"));
        assertEquals("/sound/selecting_answer.mid", phone.sound(2));
        // Swapped, the left soft key leaves the screen as the right one did.
        phone.press(Phone.LEFT_SOFT);
        phone.waitState(2);
        assertEquals(1, ((int[]) phone.get("options"))[1]);
    }

    @Test
    public void softKeyReverseSwapsTheKeysAndTheirLabels() throws Exception {
        Phone plain = Phone.start();
        // State 15 is the sound prompt the MIDlet opens on, with both soft key labels painted.
        plain.waitState(15);
        assertEquals(3, plain.labelLength(true));
        assertEquals(2, plain.labelLength(false));
        // Glu-Softkey-Reverse makes the labels trade sides, and the right soft key now answers
        // yes, moving on to state 0 with sound on.
        Phone reversed = Phone.start("Glu-Softkey-Reverse: true");
        reversed.waitState(15);
        assertEquals(2, reversed.labelLength(true));
        assertEquals(3, reversed.labelLength(false));
        reversed.press(Phone.RIGHT_SOFT);
        reversed.waitState(0);
        assertFalse(reversed.bool("soundOff"));
    }

    @Test
    public void loopStopsAndStartsWithTheMidletAndThePauseScreen() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu();
        // The paused flag is static on the canvas class, and Phone.start clears it on each launch.
        // hideNotify sets it, stops the loop and releases the menu music.
        phone.canvas.hideNotify();
        assertTrue((Boolean) Phone.get(TwentyOneCanvas.class, "paused"));
        assertFalse(phone.bool("running"));
        assertNull(phone.sound(0));
        // showNotify alone does not resume; the loop and the music come back only after a key on
        // the pause screen.
        phone.canvas.showNotify();
        assertFalse(phone.bool("running"));
        phone.canvas.keyPressed(Phone.FIVE);
        assertFalse((Boolean) Phone.get(TwentyOneCanvas.class, "paused"));
        assertTrue(phone.bool("running"));
        assertEquals("/sound/menubg.mid", phone.sound(0));
        // pauseApp and startApp stop and restart the loop directly, with no key needed.
        phone.midlet.pauseApp();
        assertFalse(phone.bool("running"));
        assertNull(phone.sound(0));
        phone.midlet.startApp();
        assertTrue(phone.bool("running"));

        // With Glu-Ignore-Notify true, hideNotify leaves both the flag and the loop as they were.
        Phone ignoring = Phone.start("Glu-Ignore-Notify: true");
        ignoring.toMenu();
        ignoring.canvas.hideNotify();
        assertFalse((Boolean) Phone.get(TwentyOneCanvas.class, "paused"));
        assertTrue(ignoring.bool("running"));
    }

    @Test
    public void handsChoiceOpensTheTableAndItsMenuLeadsOn() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu();
        // table(3) presses RIGHT twice on the hands choice, so the choice starts at one hand; a
        // new table starts with 1000 credits.
        HighScoreScreen table = phone.table(3);
        assertEquals(3, Phone.get(table, "numHands"));
        assertEquals(1000, table.getCredits());
        phone.press(Phone.RIGHT_SOFT);
        assertTrue((Boolean) Phone.get(table, "menuVisible"));
        table.setCredits(1500);
        phone.press(Phone.FIVE);
        phone.waitState(10);
        phone.press(Phone.FIVE);
        phone.waitState(5);
        table = (HighScoreScreen) phone.get("gameScreen");
        assertEquals(1, Phone.get(table, "numHands"));
        // The 1500 set before leaving the table carries over to the next table.
        assertEquals(1500, table.getCredits());
        phone.press(Phone.RIGHT_SOFT);
        // Five DOWNs reach the table menu's sixth row, which returns to the main menu.
        for (int i = 0; i < 5; i++) phone.press(Phone.DOWN);
        phone.press(Phone.FIVE);
        phone.waitState(2);
        phone.quitWith(5, 700);
        assertEquals(700, phone.intValue("money"));
    }

    @Test
    public void customRowShowsItsPageOrHandsItsLinkOn() throws Exception {
        // Glu-Wap-Menu adds a sixth menu row, and with Glu-Wap-Text that row opens state 99
        // showing the text as its message.
        Phone page = Phone.start("Glu-Wap-Menu: News", "Glu-Wap-Text: Fresh cards tonight");
        page.toMenu();
        page.menuRow(5, 99);
        assertEquals("Fresh cards tonight", page.get("message"));

        List<String> messages = new ArrayList<>();
        // Collects the text of each message the emulator raises, which is where the push row's
        // link shows up.
        Message.addListener((level, title, text, cause) -> messages.add(text));
        // With Glu-Wap-Type push, the same row hands the Glu-Upsell-URL link on and ends the
        // MIDlet, so the canvas is gone.
        Phone push = Phone.start("Glu-Wap-Menu: News", "Glu-Wap-Type: push", "Glu-Upsell-URL: http://localhost/cards");
        push.toMenu();
        for (int i = 0; i < 5; i++) push.press(Phone.RIGHT);
        push.press(Phone.FIVE);
        assertNull(Phone.get(push.midlet, "canvas"));
        Phone.waitFor(() -> messages.toString().contains("http://localhost/cards"));
    }
}
