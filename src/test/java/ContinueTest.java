import static org.junit.Assert.*;

import java.nio.file.Files;

import org.junit.Test;

public class ContinueTest {

    @Test
    public void continueOpensTheMissionScreenWithTheStoredProgress() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        Phone.start("file");
        // What a player's won missions left in the phone's store, before this start.
        Settings.saveLevels(new byte[] {1, 1, 1, 0, 0, 0, 0, 0, 0, 0});
        Phone phone = Phone.start("file");
        phone.frame();
        assertEquals(0, MainMenuTest.selected(phone));
        phone.tap(Phone.SELECT);
        GameMenu menu = MenuScreen.world;
        assertSame(menu, phone.current());
        assertArrayEquals(new int[] {1, 1, 1, 0, 0, 0, 0, 0, 0, 0}, menu.levelStatus);
        // The list holds the three unlocked missions and wraps among them.
        phone.taps(Phone.DOWN, Phone.DOWN);
        assertEquals(2, menu.selection[6]);
        phone.tap(Phone.DOWN);
        assertEquals(0, menu.selection[6]);
    }
}
