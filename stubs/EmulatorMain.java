import org.microemu.device.ui.EventDispatcher;

/**
 * Host start-up, not part of the game: starts MicroEmulator's window (org.microemu.app.Main) with
 * its display paced like a phone's screen. Left alone, MicroEmulator repaints as fast as the PC
 * allows, and the game, which counts its menu slides, blinks and scripted scenes in frames, runs
 * many thousand frames a second.
 */
public class EmulatorMain {

    static final int PHONE_FPS = 20;

    public static void main(String[] args) {
        EventDispatcher.maxFps = PHONE_FPS;
        org.microemu.app.Main.main(args);
    }
}
