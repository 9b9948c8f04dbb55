/*
 * Drives the sliding main-menu selection, read from selectedIndex by reflection, with the arrows
 * and number keys. It checks the four keys that open an item, and that Continue appears once a
 * game exists.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MainMenuTest {

    static int selected(Phone phone) {
        return (Integer) Phone.get(MenuScreen.class, phone.current(), "selectedIndex");
    }

    /**
     * A slide is one tap followed by ten frames, so the slide settles before the next key.
     */
    static void slide(Phone phone, int key) {
        phone.tap(key);
        phone.frames(10);
    }

    @Test
    public void leftAndRightSlideBetweenItemsAndTheSelectKeysOpenThem() {
        Phone phone = Phone.start();
        phone.frame();
        assertEquals(1, selected(phone));
        slide(phone, Phone.RIGHT);
        assertEquals(2, selected(phone));
        slide(phone, GameScreen.KEY_NUM6);
        assertEquals(3, selected(phone));
        // Key 4 moves left like the left arrow, back to 2, and the next left reaches 1.
        slide(phone, GameScreen.KEY_NUM4);
        slide(phone, Phone.LEFT);
        // No saved game yet: Continue is skipped both ways.
        slide(phone, Phone.LEFT);
        assertEquals(6, selected(phone));
        slide(phone, Phone.RIGHT);
        assertEquals(1, selected(phone));
        slide(phone, Phone.RIGHT);

        MenuScreen menu = (MenuScreen) phone.current();
        int[] openKeys = {Phone.SELECT, GameScreen.KEY_NUM5, Phone.SOFT_LEFT, GameScreen.KEY_NUM1};
        // Each of these keys opens item 2, the high-score table, and the right soft key returns to
        // the same menu object.
        for (int key : openKeys) {
            phone.tap(key);
            assertTrue(phone.current() instanceof Settings);
            phone.tap(Phone.SOFT_RIGHT);
            assertSame(menu, phone.current());
        }

        // A new game is a saved game: back on the main menu, Continue is offered and selected.
        slide(phone, Phone.LEFT);
        phone.tap(Phone.SELECT);
        phone.tap(Phone.SOFT_RIGHT);
        assertEquals(0, selected(phone));
        slide(phone, Phone.LEFT);
        slide(phone, Phone.RIGHT);
        assertEquals(0, selected(phone));
    }
}
