/*
 * Walks the mission screen from a new game: the list as the only tile, the ten-frame loading bar,
 * and the briefing and its scrolling. It then moves between tiles, plays, resumes the same game,
 * and saves times on leaving.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MissionScreenTest {

    @Test
    public void tilesBriefingListLoadingPlayResumeAndBack() {
        Phone phone = Phone.start();
        phone.frame();
        phone.tap(Phone.SELECT);
        GameMenu menu = MenuScreen.world;
        assertEquals(6, menu.selection[0]);
        // Before a mission is loaded, the list is the only tile.
        phone.tap(Phone.RIGHT);
        assertEquals(6, menu.selection[0]);

        phone.tap(Phone.SOFT_LEFT);
        int steps = 0;
        // The loading bar runs while frameInterval is above zero and must take exactly ten frames.
        while (menu.frameInterval > 0) {
            phone.frame();
            steps++;
        }
        assertEquals(10, steps);
        assertEquals(2, menu.levelStatus[0]);
        assertEquals(2, menu.selection[0]);
        // Section 0 keeps three entries per message, so a size of 9 means three briefing messages.
        assertEquals(3 * 3, GameMenu.sections[0].size());
        assertTrue(((String[]) GameMenu.sections[0].elementAt(0))[0].startsWith("Mission 1."));

        phone.tap(Phone.DOWN);
        assertTrue(GameMenu.scrollPos > 0);
        phone.tap(Phone.UP);
        phone.tap(Phone.UP);
        assertEquals(0, GameMenu.scrollPos);
        // With a mission loaded, right from the briefing tile 2 goes to the list tile 6 and then
        // to tile 1; left goes back the same way.
        phone.tap(Phone.RIGHT);
        assertEquals(6, menu.selection[0]);
        phone.tap(Phone.RIGHT);
        assertEquals(1, menu.selection[0]);
        phone.tap(Phone.LEFT);
        assertEquals(6, menu.selection[0]);
        phone.tap(Phone.LEFT);
        assertEquals(2, menu.selection[0]);

        phone.tap(Phone.SOFT_LEFT);
        assertTrue(phone.current() instanceof GameView);
        Tank player = GameView.player;
        phone.tap(Phone.SOFT_RIGHT);
        assertSame(menu, phone.current());
        phone.tap(Phone.SOFT_LEFT);
        assertSame(MenuScreen.game, phone.current());
        // Resuming keeps the same player object, so play goes on where it stopped.
        assertSame(player, GameView.player);

        phone.tap(Phone.SOFT_RIGHT);
        // Another mission started from the briefing, with down held while it loads.
        menu.levelStatus[1] = 1;
        menu.selection[6] = 1;
        phone.tap(Phone.SOFT_LEFT);
        phone.press(Phone.DOWN);
        phone.frames(11);
        phone.release(Phone.DOWN);
        assertEquals(0, menu.frameInterval);
        assertEquals(1, GameMenu.level);
        // A time set by hand must reach the store when the mission screen is left.
        GameMenu.levelTimes[3] = 4321;
        phone.tap(Phone.SOFT_RIGHT);
        assertTrue(phone.current() instanceof MenuScreen);
        assertEquals(4321, Settings.loadTimers()[3]);
    }
}
