import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsOnTheSoundPromptAndAKeyMovesOn() throws Exception {
        Phone phone = Phone.start();
        phone.waitState(15);
        phone.press(Phone.SELECT);
        phone.waitState(0);
        assertEquals(false, phone.bool("soundOff"));
        Phone second = Phone.start();
        second.waitState(15);
    }
}
