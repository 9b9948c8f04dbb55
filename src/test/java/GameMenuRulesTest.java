/*
 * One game, started in the first mission and then left for the mission screen, is shared by both
 * tests. Each test sets the selection and levelStatus it needs before checking.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The mission screen's rules: the mission list and the map tile. */
public class GameMenuRulesTest {
    static Phone phone;
    static GameMenu menu;

    @BeforeClass
    public static void play() {
        phone = Phone.start();
        menu = phone.newGamePlaying();
        phone.tap(Phone.SOFT_RIGHT);
    }

    @Test
    public void theListSkipsUnlistedMissionsAndWrapsBothWays() {
        // Tile 6 is the mission list, with its cursor in selection[6]; only missions with nonzero
        // status are listed, here 0, 2 and 9.
        menu.selection[0] = 6;
        menu.selection[6] = 0;
        menu.levelStatus = new int[] {2, 0, 1, 0, 0, 0, 0, 0, 0, 1};
        int[] down = {2, 9, 0};
        for (int i = 0; i < down.length; i++) {
            phone.tap(GameScreen.KEY_NUM8);
            assertEquals(down[i], menu.selection[6]);
        }
        int[] up = {9, 2, 0};
        for (int i = 0; i < up.length; i++) {
            phone.tap(Phone.UP);
            assertEquals(up[i], menu.selection[6]);
        }
    }

    @Test
    public void theMapTileMarksThePlayerAndTheTargets() {
        menu.selection[0] = 1;
        phone.frame();
        int w = GameView.mapWidth;
        int h = GameView.mapHeight;
        Tank player = GameView.player;
        // The map tile at 14,14 scales map coordinates into 90 pixels: x 450 on a 900-wide map
        // lands at 14+45+1=60.
        assertEquals(0x28FF28, phone.pixel(14 + player.getX() * 90 / w + 1, 14 + player.getY() * 90 / h + 1));
        Sprite tower = GameMenu.sprites[5];
        assertEquals(0xFF7800, phone.pixel(14 + tower.getX() * 90 / w + 1, 14 + tower.getY() * 90 / h + 1));
    }
}
