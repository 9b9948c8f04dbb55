/*
 * Starts one game for the class and checks GameView's wrapping map. Towers are placed at chosen
 * points, the viewport is moved with setViewport, and the tests read back distances, screen
 * positions and the active and retired sprite lists. The countdown test sets the played time
 * directly and counts the white pixels that drawTimer leaves.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The play view's map: wrapping, far sprites, screen positions and the countdown. */
public class ViewRulesTest {
    static Phone phone;

    @BeforeClass
    public static void play() {
        phone = Phone.start();
        phone.newGamePlaying();
    }

    static Tower towerAt(int x, int y) {
        return new Tower(GameView.instance, x, y, 0, 1, 3);
    }

    @Test
    public void distancesWrapAroundTheMap() {
        int w = GameView.mapWidth;
        int h = GameView.mapHeight;
        Tower a = towerAt(50, 100);
        Tower b = towerAt(w - 50, h - 100);
        // Across the map edges, a and b are 100 apart in x and 200 in y, and the expected value is
        // (dx + dy + the larger) / 2 = 250. A point at y = h + 60 wraps to 60, which is 40 from a.
        assertEquals((100 + 200 + 200) / 2, GameView.distance(a, b));
        assertEquals((30 + 40 + 40) / 2, GameView.distanceTo(a, 20, h + 60));
    }

    @Test
    public void farSpritesAreRetiredAndRevivedWhenNear() {
        Vector active = (Vector) Phone.get(GameView.class, null, "activeSprites");
        Vector retired = (Vector) Phone.get(GameView.class, null, "retiredSprites");
        GameView.setViewport(1000, 1000, 128, 128);
        Tower near = towerAt(1100, 1100);
        Tower far = towerAt(2000, 1000);
        // A sixteenth of the list a frame; a retired sprite shifts the rest, so a few rounds.
        for (int i = 0; i < 64; i++) {
            GameView.retireFarSprites();
            GameView.effectFrame++;
        }
        assertTrue(active.contains(near));
        assertTrue(retired.contains(far));
        // With the view moved to the far tower, renderFrame does the retiring itself and swaps
        // which tower is kept.
        GameView.setViewport(1900, 950, 128, 128);
        for (int i = 0; i < 64; i++) {
            GameView.renderFrame(phone.g, com.nokia.mid.ui.DirectUtils.getDirectGraphics(phone.g));
        }
        assertTrue(active.contains(far));
        assertTrue(retired.contains(near));
    }

    @Test
    public void spritesBeyondAMapEdgeAreDrawnNextToTheView() {
        int w = GameView.mapWidth;
        int h = GameView.mapHeight;
        Tower corner = towerAt(w - 20, h - 20);
        Tower origin = towerAt(10, 10);
        GameView.setViewport(-50, -50, 128, 128);
        // screenX and screenY shift a map position by one map size to the view's side. So w - 20
        // becomes -20 next to a view at -50, and 10 becomes w + 10 next to a view at w - 60.
        assertEquals(-20, corner.screenX());
        assertEquals(-20, corner.screenY());
        GameView.setViewport(w - 60, h - 60, 128, 128);
        assertEquals(w + 10, origin.screenX());
        assertEquals(h + 10, origin.screenY());
    }

    @Test
    public void theCountdownShowsFiveMinutesLessThePlayedTime() {
        // After 65 s played, the countdown is drawn in white. Past 300000 ms, nothing white is
        // drawn at all.
        Phone.set(GameView.class, null, "elapsedMillis", new Long(65000));
        phone.g.setColor(0);
        phone.g.fillRect(0, 0, 128, 128);
        MenuScreen.game.drawTimer(phone.g);
        assertTrue(phone.count(0xFFFFFF) > 10);
        Phone.set(GameView.class, null, "elapsedMillis", new Long(300001));
        phone.g.setColor(0);
        phone.g.fillRect(0, 0, 128, 128);
        MenuScreen.game.drawTimer(phone.g);
        assertEquals(0, phone.count(0xFFFFFF));
    }
}
