import static org.junit.Assert.*;

import org.junit.Test;

public class CheatCodeTest {

    @Test
    public void typing78088WhilePlayingUnlocksTheNextMission() {
        Phone phone = Phone.start();
        GameMenu menu = phone.newGamePlaying();
        phone.taps(Phone.SOFT_LEFT, 55, 56, 48, 56);
        assertEquals(0, menu.levelStatus[1]);
        phone.tap(56);
        assertEquals(1, menu.levelStatus[1]);
        // Typed again at once, right after a match, it unlocks the one after the loaded mission
        // again, and nothing more.
        menu.levelStatus[1] = 0;
        phone.taps(Phone.UP, 55, 56, 48, 56, 56);
        assertEquals(1, menu.levelStatus[1]);
        assertEquals(0, menu.levelStatus[2]);
    }
}
