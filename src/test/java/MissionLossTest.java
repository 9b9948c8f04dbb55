/*
 * Loses missions three ways: player health at zero, the guarded tower destroyed, and a loss from
 * the fourth mission on. Each loss leaves play for the mission screen, shows its message and
 * clears progress.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MissionLossTest {

    @Test
    public void aLossResetsProgressWithItsMessage() {
        Phone phone = Phone.start();
        GameMenu menu = phone.newGamePlaying();
        GameView.player.health = 0;
        MissionOutcomesTest.playOut(phone);
        assertSame(menu, phone.current());
        assertTrue(MissionOutcomesTest.messages().startsWith("Your tank or your base is lost"));
        assertArrayEquals(new int[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, menu.levelStatus);

        // The protected tower of the second mission.
        menu.levelStatus[1] = 1;
        phone.loadAndPlay(1);
        // In mission two, sprite 1 is the guarded tower; its health at zero alone loses the
        // mission.
        GameMenu.sprites[1].health = 0;
        MissionOutcomesTest.playOut(phone);
        assertSame(menu, phone.current());
        assertEquals(0, menu.levelStatus[1]);

        // From the fourth mission on, the later message.
        menu.levelStatus[3] = 1;
        phone.loadAndPlay(3);
        GameView.player.health = 0;
        MissionOutcomesTest.playOut(phone);
        assertTrue(MissionOutcomesTest.messages().startsWith("Your tank or the guarded target is lost"));
        assertArrayEquals(new int[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, menu.levelStatus);
    }
}
