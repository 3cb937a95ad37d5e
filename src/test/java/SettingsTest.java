/*
 * Launches with chosen JAD attributes and checks the values Config, Layout and Localization take,
 * including fallbacks for malformed values and the language choices.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void jadAttributesReachTheGameAndBadOnesFallBack() throws Exception {
        // A variance of 12 raises the base height from 149 to 161, which doubles at scale 2 to
        // 322. "no" leaves double buffering on and "FALSE" leaves sound stop on, while lowercase
        // "false" turns sound close off. The empty Glu-Locale drops that line, and without it the
        // text is Portuguese.
        Phone phone = Phone.start("Glu-Canvas-Variance: 12", "Glu-Use-Double-Buffer: no", "Glu-Ignore-Notify: true",
                "Glu-Sound-Close: false", "Glu-Sound-Stop: FALSE", "Glu-Locale:");
        assertEquals(12, Config.offsetBonus);
        assertEquals((149 + 12) * 2, Layout.screenHeight);
        assertTrue(Config.doubleBuffer);
        assertTrue(Config.skipPause);
        assertTrue(Config.soundStop);
        assertFalse(Config.soundClose);
        assertEquals("Jogar", Localization.menuPlay);
        // Leaving the menu releases its music, stopped but, with Glu-Sound-Close false, not closed.
        phone.toMenu();
        Player player = (Player) Phone.get(((SoundPlayer[]) phone.get("sounds"))[0], "player");
        phone.press(Phone.FIVE);
        phone.waitState(3);
        assertNotEquals(Player.CLOSED, player.getState());
    }

    @Test
    public void localeShowsItsLanguage() throws Exception {
        String[][] cases = {{"en", "Play", "Unknown"}, {"es", "Jugar", "Desconocido"}, {"ptbr", "Jogar", "Desconhecido"}};
        for (String[] c : cases) {
            Phone.start("Glu-Locale: " + c[0]).waitState(15);
            assertEquals(c[1], Localization.menuPlay);
            assertEquals(c[2], Localization.blank);
        }
    }

    @Test
    public void multiBuildLetsThePlayerPickTheLanguage() throws Exception {
        // A multi build opens on the language picker, state 14, where RIGHT then FIVE picks
        // Spanish. Later, RIGHT on the options' middle row steps the language on to 2, Portuguese.
        Phone phone = Phone.start("Glu-Locale: multi");
        phone.waitState(14);
        phone.press(Phone.RIGHT);
        phone.press(Phone.FIVE);
        phone.waitState(15);
        assertEquals("Jugar", Localization.menuPlay);
        phone.toMenu();
        phone.menuRow(2, 9);
        phone.press(Phone.DOWN);
        phone.press(Phone.RIGHT);
        assertEquals(2, Localization.currentLanguage);
        assertEquals("Jogar", Localization.menuPlay);
    }
}
