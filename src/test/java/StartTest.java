import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void hostStartsTheGameOnTheMainMenuWithTheOpeningTune() {
        Phone phone = Phone.start();
        assertTrue(Phone.midletRunning());
        assertTrue(phone.current() instanceof MenuScreen);
        assertTrue(GameMidlet.soundOn);
        assertSame(InfoScreen.langEng, InfoScreen.language);
        assertSame(GameMidlet.trackNewData, Phone.get(GameMidlet.class, null, "lastPlayedData"));
        phone.frame();
        assertEquals(0x283C28, phone.pixel(5, 5));
    }
}
