/*
 * Checks the sizes of InfoScreen's text tables and that loadMessage finds a message ending in a
 * bar for each mission id. An unknown id gives a null first line.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The text tables and the mission messages. */
public class InfoRulesTest {

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void eachTableHoldsTheEntriesItsCallersRead() {
        assertEquals(7, InfoScreen.mainLines.length);
        assertEquals("Exit", InfoScreen.mainLines[6]);
        assertEquals(8, InfoScreen.interLines.length);
        assertEquals("back", InfoScreen.interLines[0]);
        assertEquals(10, InfoScreen.missionLines.length);
        assertEquals(1, InfoScreen.optionLines.length);
    }

    @Test
    public void everyMissionIdReadsItsOwnMessage() {
        String first = InfoScreen.loadMessage("01")[0];
        assertTrue(first, first.startsWith("Mission 1.") && first.endsWith("|"));
        assertTrue(InfoScreen.loadMessage("35")[0].startsWith("Your tank or the guarded target"));
        assertTrue(InfoScreen.loadMessage("94")[0].startsWith("Press the right soft key"));
        for (int i = 0; i < InfoScreen.missionIds.length; i++) {
            int id = InfoScreen.missionIds[i];
            // Builds a two-digit id string, so id 5 becomes "05" and id 35 stays "35".
            String message = InfoScreen.loadMessage("" + id / 10 + id % 10)[0];
            // The bar must be the message's last character and appear nowhere before it.
            assertEquals(message.length() - 1, message.indexOf('|'));
        }
        assertNull(InfoScreen.loadMessage("99")[0]);
    }
}
