/*
 * Toggles sound on the options screen with the left soft key and key 1, and checks that a tune
 * played while muted never reaches the player. Leaving by the right soft key or key 3 stores the
 * setting.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class OptionsTest {

    /**
     * Reads the last tune data GameMidlet handed to the player, by reflection.
     */
    static Object lastTune() {
        return Phone.get(GameMidlet.class, null, "lastPlayedData");
    }

    @Test
    public void leftSoftKeyOr1TogglesSoundAtOnceAndLeavingSavesIt() {
        Phone phone = Phone.start();
        phone.frame();
        MenuScreen menu = (MenuScreen) phone.current();
        MainMenuTest.slide(phone, Phone.RIGHT);
        MainMenuTest.slide(phone, Phone.RIGHT);
        phone.tap(Phone.SELECT);
        assertTrue(phone.current() instanceof InfoScreen);

        phone.tap(Phone.SOFT_LEFT);
        assertFalse(GameMidlet.soundOn);
        // With the sound off, no tune reaches the phone's player.
        Object before = lastTune();
        GameMidlet.playIntroTrack(1);
        assertSame(before, lastTune());
        phone.tap(GameScreen.KEY_NUM1);
        assertTrue(GameMidlet.soundOn);
        // A third toggle turns sound off again, which the store must show after leaving.
        phone.tap(Phone.SOFT_LEFT);

        phone.tap(Phone.SOFT_RIGHT);
        assertSame(menu, phone.current());
        assertFalse(Settings.loadSoundSettings());
        assertSame(InfoScreen.langEng, InfoScreen.language);

        phone.tap(Phone.SELECT);
        phone.tap(GameScreen.KEY_NUM1);
        phone.tap(GameScreen.KEY_NUM3);
        assertSame(menu, phone.current());
        assertTrue(Settings.loadSoundSettings());
    }
}
