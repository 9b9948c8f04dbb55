/*
 * Checks that New game overwrites stored progress so only the first mission is unlocked. It then
 * opens the mission screen with the list cursor on mission 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void newGameResetsStoredProgressToTheFirstMissionAndOpensTheMissionScreen() {
        Phone phone = Phone.start();
        // Progress a player left behind, as won missions store it.
        Settings.saveLevels(new byte[] {1, 1, 1, 1, 0, 0, 0, 0, 0, 0});
        // The first frame shows the menu with New game, index 1, selected.
        phone.frame();
        phone.tap(Phone.SELECT);
        assertArrayEquals(new int[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, Settings.loadLevels());
        assertSame(MenuScreen.world, phone.current());
        assertEquals(1, MenuScreen.world.levelStatus[0]);
        assertEquals(0, MenuScreen.world.levelStatus[1]);
        assertEquals(0, MenuScreen.world.selection[6]);
    }
}
