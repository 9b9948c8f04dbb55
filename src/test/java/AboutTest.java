/*
 * Slides right four times from New game to the fifth main-menu item and opens it. It checks the
 * info screen is in mode 1 with its green text drawn, then goes back with the right soft key.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class AboutTest {

    @Test
    public void aboutOpensFromItem5AndGoesBack() {
        Phone phone = Phone.start();
        phone.frame();
        MenuScreen menu = (MenuScreen) phone.current();
        for (int i = 0; i < 4; i++) {
            MainMenuTest.slide(phone, Phone.RIGHT);
        }
        phone.tap(Phone.SELECT);
        assertEquals(1, Phone.get(InfoScreen.class, phone.current(), "mode"));
        // The about text, in its green, on the panel.
        assertTrue(phone.count(0x22FF22) > 50);
        phone.tap(Phone.SOFT_RIGHT);
        assertSame(menu, phone.current());
    }
}
