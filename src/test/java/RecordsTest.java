/*
 * Plays whole games through to the high score table and checks how final credits are ranked, named
 * and saved: in memory, and in file stores that must survive a new launch.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;

import org.junit.Test;

public class RecordsTest {

    @Test
    public void creditsTakeTheirPlaceInOrderAndTheTableIsStored() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu();
        phone.menuRow(1, 8);
        assertArrayEquals(new String[]{"Unknown", "Unknown", "Unknown", "Unknown", "Unknown"}, (String[]) phone.get("names"));
        phone.press(Phone.RIGHT_SOFT);
        int[] credits = {3000, 5000, 4000};
        for (int i = 0; i < credits.length; i++) {
            phone.endGameWith(credits[i]);
            // A single press of key 2, 3 or 4 enters A, D or G, and FIRE saves the name.
            phone.press('2' + i);
            phone.press(Phone.FIRE);
            phone.press(Phone.RIGHT_SOFT);
            phone.waitState(2);
        }
        // 3000, 5000 and 4000 sort to 5000 (D), 4000 (G) and 3000 (A) ahead of two empty slots.
        // The money store holds the same list, and nameStore entry 2 is second place.
        int[] scores = {5000, 4000, 3000, 0, 0};
        assertArrayEquals(scores, (int[]) phone.get("scores"));
        assertArrayEquals(new String[]{"D", "G", "A", "Unknown", "Unknown"}, (String[]) phone.get("names"));
        assertArrayEquals(scores, ((RecordList) phone.get("moneyStore")).getValues());
        assertEquals("G", ((RecordList) phone.get("nameStore")).getEntry(2));
    }

    @Test
    public void namesCreditsAndSoftKeySwapOutlastARestart() throws Exception {
        // The file record stores live under the user.home that pom.xml gives the tests: start empty.
        File home = new File(System.getProperty("user.home"));
        // The test is skipped unless user.home is the build's target/home, since it wipes the
        // emulator's store folder there.
        assumeTrue(home.getPath().endsWith("target" + File.separator + "home"));
        delete(new File(home, ".microemulator"));
        Phone.rms = "file";
        try {
            Phone phone = Phone.start();
            phone.toMenu();
            phone.endGameWith(5000);
            phone.press('7');
            phone.press(Phone.FIRE);
            phone.press(Phone.RIGHT_SOFT);
            phone.waitState(2);
            phone.menuRow(2, 9);
            phone.press(Phone.LEFT);
            // LEFT on options row 0 swaps the soft keys, so the left soft key is the one that
            // leaves.
            phone.press(Phone.LEFT_SOFT);
            phone.waitState(2);

            Phone again = Phone.start();
            // The first paint sets the sound prompt's state before it reads the stores back.
            Phone.waitFor(() -> again.bool("inputReady"));
            assertEquals("P", ((String[]) again.get("names"))[0]);
            assertEquals(5000, ((int[]) again.get("scores"))[0]);
            assertTrue(again.bool("swapSoftKeys"));
        } finally {
            // Later launches go back to fresh in-memory stores.
            Phone.rms = "memory";
        }
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
