/*
 * Opens the high-score table from the main menu and checks its ten rows come from the store.
 * Scores and names saved there, including a name confirmed empty, show up on the next opening.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class HighScoresTest {

    @Test
    public void tenNamesAndScoresFromTheStoreAndBackWithTheRightSoftKeyOr3() {
        Phone phone = Phone.start();
        phone.frame();
        MenuScreen menu = (MenuScreen) phone.current();
        MainMenuTest.slide(phone, Phone.RIGHT);
        phone.tap(Phone.SELECT);
        Settings table = (Settings) phone.current();
        assertEquals(10, table.names.length);
        assertEquals("empty", table.names[9]);
        // Key 3 leaves the table just as the right soft key does.
        phone.tap(GameScreen.KEY_NUM3);
        assertSame(menu, phone.current());

        // A score saved in the store is what the table shows next time.
        table.addScore(1500);
        table.saveScoreName("Ann", 0);
        phone.tap(Phone.SELECT);
        table = (Settings) phone.current();
        assertEquals("Ann", table.names[0]);
        // A score is two bytes, high first: 1500 is stored as 5 and 220 and read back as
        // 5*256+220.
        assertEquals(1500, Settings.toUnsigned(table.scores[0]) * 256 + Settings.toUnsigned(table.scores[1]));
        assertEquals("empty", table.names[1]);

        // A name confirmed with nothing typed keeps the rest of the table.
        table.addScore(900);
        // The first right soft key confirms the empty name, and the second closes the table.
        phone.tap(Phone.SOFT_RIGHT);
        phone.tap(Phone.SOFT_RIGHT);
        phone.tap(Phone.SELECT);
        table = (Settings) phone.current();
        assertEquals("Ann", table.names[0]);
        assertEquals("", table.names[1]);
        phone.tap(Phone.SOFT_RIGHT);
        assertSame(menu, phone.current());
    }
}
