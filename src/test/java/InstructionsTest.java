/*
 * Scrolls the instructions with the arrow and number keys, reading textOffset by reflection. It
 * also checks that both the right soft key and key 3 go back to the menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class InstructionsTest {

    static int offset(Phone phone) {
        return (Integer) Phone.get(InfoScreen.class, phone.current(), "textOffset");
    }

    @Test
    public void upAndDownOr2And8ScrollToTheLastPageAndBack() {
        Phone phone = Phone.start();
        phone.frame();
        MenuScreen menu = (MenuScreen) phone.current();
        for (int i = 0; i < 3; i++) {
            MainMenuTest.slide(phone, Phone.RIGHT);
        }
        phone.tap(Phone.SELECT);
        // Forty frames of holding down are more than the page count, so the offset must stop at
        // the last page.
        phone.hold(Phone.DOWN, 40);
        // 34 lines, 7 on a page.
        assertEquals(27, offset(phone));
        phone.tap(GameScreen.KEY_NUM2);
        assertEquals(26, offset(phone));
        phone.tap(GameScreen.KEY_NUM8);
        phone.hold(Phone.UP, 30);
        assertEquals(0, offset(phone));
        phone.tap(Phone.SOFT_RIGHT);
        assertSame(menu, phone.current());
        phone.tap(Phone.SELECT);
        phone.tap(GameScreen.KEY_NUM3);
        assertSame(menu, phone.current());
    }
}
