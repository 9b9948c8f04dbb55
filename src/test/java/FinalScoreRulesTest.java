/*
 * With bonus mode on and every mission time far too long, the final score is pinned at zero in
 * both bytes of the first row, and name entry opens.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class FinalScoreRulesTest {

    @Test
    public void theFinalScoreIsPinnedAtZero() {
        Phone phone = Phone.start();
        phone.newGamePlaying();
        phone.tap(Phone.SOFT_RIGHT);
        GameMenu.bonusMode = true;
        for (int i = 0; i < 10; i++) {
            GameMenu.levelTimes[i] = 7000000;
        }
        phone.tap(Phone.SOFT_RIGHT);
        Settings table = (Settings) phone.current();
        assertEquals(1, table.editing);
        assertEquals(0, table.scores[0]);
        assertEquals(0, table.scores[1]);
    }
}
