/*
 * With the shipped JAD, the MIDlet opens in English on the sound prompt, state 15, and FIVE moves
 * to state 0 with sound on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsOnTheSoundPromptAndAKeyMovesOn() throws Exception {
        Phone phone = Phone.start();
        phone.waitState(15);
        assertEquals(Localization.menuPlay, "Play");
        phone.press(Phone.FIVE);
        phone.waitState(0);
        assertFalse(phone.bool("soundOff"));
    }
}
