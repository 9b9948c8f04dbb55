import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMidlet in MicroEmulator's headless host, as the phone does, then plays it frame by
 * frame: keys go in through GameScreen and each frame is the current screen's own render.
 */
class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6,
            SOFT_RIGHT = -7;

    final GameScreen screen;
    final Image image;
    final Graphics g;

    private Phone(GameScreen screen) {
        this.screen = screen;
        image = Image.createImage(128, 128);
        g = image.getGraphics();
    }

    /** Starts the MIDlet with a record store that lasts as long as this JVM. */
    static Phone start() {
        return start("memory");
    }

    static Phone start(String rms) {
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system",
                "--resizableDevice", "128", "128", "GameMidlet"});
        // The game's own repaint loop never stops; pausing it leaves the frames to the test.
        GameScreen.stopRepaint();
        sleep(100);
        return new Phone((GameScreen) GameMidlet.display.getCurrent());
    }

    static boolean midletRunning() {
        return MIDletBridge.getCurrentMIDlet() instanceof GameMidlet;
    }

    BaseScreen current() {
        return (BaseScreen) get(GameScreen.class, null, "renderer");
    }

    /**
     * One frame of the current screen, after its frame interval has passed. As in GameScreen.paint,
     * an exception inside a frame is printed and the game goes on.
     */
    void frame() {
        BaseScreen screen = current();
        sleep(screen.frameInterval + 1);
        try {
            screen.render(g);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    void press(int key) {
        screen.keyPressed(key);
        frame();
    }

    void release(int key) {
        screen.keyReleased(key);
        frame();
    }

    /** A short press: down for one frame, then up. */
    void tap(int key) {
        press(key);
        release(key);
    }

    /** A key held down for a number of frames. */
    void hold(int key, int frames) {
        press(key);
        frames(frames);
        release(key);
    }

    void taps(int... keys) {
        for (int key : keys) {
            tap(key);
        }
    }

    /** From the main menu: New game, then the first mission loaded and played. */
    GameMenu newGamePlaying() {
        frame();
        tap(SELECT);
        return loadAndPlay(0);
    }

    /** On the mission screen: picks a listed mission, loads it (loading bar) and plays it. */
    GameMenu loadAndPlay(int mission) {
        GameMenu menu = MenuScreen.world;
        menu.selection[6] = mission;
        tap(SOFT_LEFT);
        while (menu.frameInterval > 0) {
            frame();
        }
        tap(SOFT_LEFT);
        return menu;
    }

    int pixel(int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** How many pixels of the last frame have this colour. */
    int count(int colour) {
        int[] rgb = new int[128 * 128];
        image.getRGB(rgb, 0, 128, 0, 0, 128, 128);
        int n = 0;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == colour) {
                n++;
            }
        }
        return n;
    }

    static Object get(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void set(Class<?> type, Object owner, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
