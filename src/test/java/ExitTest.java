/*
 * Checks that Exit writes mission progress to the store, pauses the repaint loop, clears its timer
 * and destroys the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitSavesProgressStopsRepaintingAndDestroysTheMidlet() {
        Phone phone = Phone.start();
        GameMenu menu = phone.newGamePlaying();
        // The second right soft key leaves the mission screen for the main menu, and the store
        // still holds the old status.
        phone.taps(Phone.UP, 55, 56, 48, 56, 56, Phone.SOFT_RIGHT, Phone.SOFT_RIGHT);
        assertEquals(1, menu.levelStatus[1]);
        assertEquals(0, Settings.loadLevels()[1]);
        MainMenuTest.slide(phone, Phone.LEFT);
        assertEquals(6, MainMenuTest.selected(phone));

        // The game's own repaint loop runs the last frame.
        phone.screen.startRepaint();
        phone.screen.keyPressed(Phone.SELECT);
        // Exit runs on the repaint thread, so this polls every 20 ms, for two seconds at most,
        // until the MIDlet is gone.
        for (int i = 0; i < 100 && Phone.midletRunning(); i++) {
            Phone.sleep(20);
        }
        phone.screen.keyReleased(Phone.SELECT);
        assertFalse(Phone.midletRunning());
        assertEquals(Boolean.TRUE, Phone.get(GameScreen.class, null, "paused"));
        assertNull(Phone.get(GameScreen.class, null, "repaintTimer"));
        assertEquals(1, Settings.loadLevels()[1]);
    }
}
