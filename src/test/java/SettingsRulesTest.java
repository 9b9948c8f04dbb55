/*
 * Drives a fresh Settings table directly through addScore, handleKey and saveScoreName rather than
 * the screen. It checks score order, multi-tap name entry and the record-store helpers; one MIDlet
 * start before all tests provides the store.
 */
import static org.junit.Assert.*;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/** The high-score table, its name entry and the record-store helpers. */
public class SettingsRulesTest {

    @BeforeClass
    public static void start() {
        Phone.start();
    }

    static int score(Settings table, int row) {
        // Row r's score is bytes 2r and 2r+1, high first and read unsigned: bytes 1 and 44 give
        // 300.
        return Settings.toUnsigned(table.scores[2 * row]) * 256 + Settings.toUnsigned(table.scores[2 * row + 1]);
    }

    static String typed(Settings table) {
        String s = "";
        java.util.Vector chars = (java.util.Vector) Phone.get(Settings.class, table, "chars");
        for (int i = 0; i < chars.size(); i++) {
            s += chars.elementAt(i);
        }
        return s;
    }

    static void keys(Settings table, int... keys) {
        for (int key : keys) {
            table.handleKey(key);
        }
    }

    /**
     * Adds the score, saves the name at the row addScore chose, read from insertIndex, and sets
     * editing back to 0.
     */
    static void enter(Settings table, int score, String name) {
        table.addScore(score);
        table.saveScoreName(name, (Integer) Phone.get(Settings.class, table, "insertIndex"));
        table.editing = 0;
    }

    @Test
    public void scoresGoInDescendingWithTiesAboveAndTheLastDropsOff() {
        Settings table = new Settings();
        enter(table, 500, "a");
        enter(table, 300, "old");
        enter(table, 100, "c");
        // A tie goes above the older equal score, so "new" sits at row 2 and "old" at row 3.
        enter(table, 300, "new");
        enter(table, 40000, "top");
        assertEquals(40000, score(table, 0));
        assertEquals("new", table.names[2]);
        assertEquals("old", table.names[3]);
        assertEquals(100, score(table, 4));
        for (int i = 0; i < 7; i++) {
            enter(table, 1000 + i, "x");
        }
        // Seven more scores above 300 push 100 and then "old" off the ten rows, leaving "new"
        // last.
        assertEquals(300, score(table, 9));
        assertEquals("new", table.names[9]);
        // Below the whole table: no row and no name entry.
        table.addScore(299);
        assertEquals(0, table.editing);
        assertEquals(300, score(table, 9));
    }

    @Test
    public void multiTapCyclesWithinTwoSecondsWithCaseCursorClearAndSevenLetters() {
        Settings table = new Settings();
        table.addScore(10);
        keys(table, 50, 50, 50, 50, 50);
        assertEquals("a", typed(table));
        // Backdates the last key by two seconds, so the same key starts a new letter instead of
        // cycling.
        Phone.set(Settings.class, table, "lastKeyTime", new Date(new Date().getTime() - 2000));
        keys(table, 50);
        assertEquals("aa", typed(table));
        // # switches to capitals and the same key still cycles the last letter.
        keys(table, 35, 50);
        assertEquals("aB", typed(table));
        keys(table, Phone.LEFT, Phone.SOFT_LEFT, Phone.SOFT_LEFT, Phone.RIGHT);
        assertEquals("B", typed(table));
        // Seven keys add only six letters, because the name stops at seven characters.
        keys(table, 51, 52, 53, 54, 55, 56, 57);
        assertEquals("BDGJMPT", typed(table));
        keys(table, Phone.SOFT_RIGHT);
        assertEquals("BDGJMPT", table.names[0]);
        assertEquals(0, table.editing);
    }

    @Test
    public void levelsTimesAndTheSoundByteSurviveTheStore() {
        Settings.saveLevels(new byte[] {1, 1, 0, 1, 0, 0, 0, 0, 0, 1});
        assertArrayEquals(new int[] {1, 1, 0, 1, 0, 0, 0, 0, 0, 1}, Settings.loadLevels());
        // The times cross byte boundaries at 255, 256, 65536 and 16777216, so a value split over
        // bytes must come back whole.
        long[] times = {70000, 0, 1, 255, 256, 65536, 16777216, 2, 3, 4};
        Settings.saveTimers(times);
        assertArrayEquals(times, Settings.loadTimers());
        Settings.saveFlags(new byte[] {0, 1});
        // Flag byte 0 holds sound and byte 1 the language, so 0,1 reads as sound off with Russian
        // text.
        assertFalse(Settings.loadSoundSettings());
        assertSame(InfoScreen.langRus, InfoScreen.language);
        Settings.saveFlags(new byte[] {1, 0});
        assertTrue(Settings.loadSoundSettings());
        assertSame(InfoScreen.langEng, InfoScreen.language);
    }
}
