/*
 * Starts the game once for the class and checks what the host start leaves behind: a running
 * MIDlet on the main menu, sound on, English text and the opening tune as the last one played. It
 * also checks that the same screen object is still current after a host pause and resume.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
    static Phone phone;

    @BeforeClass
    public static void start() {
        phone = Phone.start();
    }

    @Test
    public void hostStartsTheGameOnTheMainMenuWithTheOpeningTune() {
        assertTrue(Phone.midletRunning());
        assertTrue(phone.current() instanceof MenuScreen);
        assertTrue(GameMidlet.soundOn);
        assertSame(InfoScreen.langEng, InfoScreen.language);
        assertEquals("New game", InfoScreen.mainLines[1]);
        assertSame(GameMidlet.trackIntroData, Phone.get(GameMidlet.class, null, "lastPlayedData"));
        phone.frame();
        assertEquals(0x283C28, phone.pixel(5, 5));
    }

    @Test
    public void pausedByTheHostItStaysOnItsScreenAndResumes() throws Exception {
        BaseScreen before = phone.current();
        // The lifecycle is driven through MicroEmulator's MIDlet access, the same way the host
        // calls it.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertTrue(Phone.midletRunning());
        assertSame(before, phone.current());
    }
}
