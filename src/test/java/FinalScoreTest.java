import static org.junit.Assert.*;

import org.junit.Test;

public class FinalScoreTest {

    @Test
    public void afterTheLastMissionTheRightSoftKeyScoresTheTimesAndTakesAName() {
        Phone phone = Phone.start();
        GameMenu menu = phone.newGamePlaying();
        // The last mission won, as its phase leaves the game.
        menu.levelStatus[9] = 1;
        phone.tap(Phone.SOFT_RIGHT);
        phone.loadAndPlay(9);
        GameMenu.enemyCount = 0;
        MissionOutcomesTest.playOut(phone);
        assertTrue(GameMenu.bonusMode);
        for (int i = 0; i < 10; i++) {
            GameMenu.levelTimes[i] = 12000;
        }

        phone.tap(Phone.SOFT_RIGHT);
        Settings table = (Settings) phone.current();
        assertEquals(1, table.editing);
        assertEquals(60000 - 120, Settings.toUnsigned(table.scores[0]) * 256
                + Settings.toUnsigned(table.scores[1]));
        assertArrayEquals(new int[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, menu.levelStatus);

        // Multi-tap letters, # for capitals: "Tin", then the i cleared.
        phone.taps(35, 56, 35, 52, 52, 52, 54, 54);
        phone.taps(Phone.LEFT, Phone.SOFT_LEFT, Phone.RIGHT, Phone.SOFT_RIGHT);
        assertEquals(0, table.editing);
        assertEquals("Tn", table.names[0]);
        // Back on the main menu, the high-score table reads it from the record store.
        phone.tap(Phone.SOFT_RIGHT);
        MainMenuTest.slide(phone, Phone.RIGHT);
        MainMenuTest.slide(phone, Phone.RIGHT);
        phone.tap(Phone.SELECT);
        assertNotSame(table, phone.current());
        assertEquals("Tn", ((Settings) phone.current()).names[0]);
    }
}
