/*
 * Records key input and hands painting to a shared renderer on a 128 by 128 view. Each press goes
 * into pressedKeys, which keyReleased trims, and into bounded pressed and released queues; callers
 * drain those with the has and poll methods, checking has first. paint draws nothing until
 * startRepaint clears the paused flag, and nothing appears until setRenderer has been called.
 * startRepaint schedules one RepaintTask on a fresh Timer and stopRepaint pauses and cancels it.
 * All of this state is static, so every instance shares it.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

class GameScreen extends FullCanvas {
    private static BaseScreen renderer;
    private static TimerTask repaintTask;
    private static Timer repaintTimer;
    static final int ACTION_LEFT = -3;
    static final int ACTION_RIGHT = -4;
    static final int ACTION_FORWARD = -1;
    static final int ACTION_BACK = -2;
    static final int ACTION_FIRE = -6;
    static final int ACTION_SPECIAL = -7;
    static final int ACTION_ALT = -5;
    /**
     * Keys held right now: an Integer is added on each press and the first equal one is removed on
     * release.
     */
    static final Vector pressedKeys = new Vector();
    private static final Vector pressedQueue = new Vector();
    private static final Vector releasedQueue = new Vector();
    /**
     * These codes equal the character codes of the keypad digits, star and pound.
     */
    static final int KEY_NUM1 = 49;
    static final int KEY_NUM2 = 50;
    static final int KEY_NUM3 = 51;
    static final int KEY_NUM4 = 52;
    static final int KEY_NUM5 = 53;
    static final int KEY_NUM6 = 54;
    static final int KEY_NUM8 = 56;
    static final int KEY_POUND = 35;
    static final int KEY_STAR = 42;
    static final int KEY_HOLD = -1000;
    static GameMidlet midlet;
    private static boolean paused = true;
    static int viewWidth;
    static int viewHeight;

    GameScreen(GameMidlet midletRef) {
        viewWidth = 128;
        viewHeight = 128;
        midlet = midletRef;
    }

    protected void keyPressed(int keyCode) {
        pressedKeys.addElement(new Integer(keyCode));
        pressedQueue.addElement(new Integer(keyCode));
        // An 11th unread press empties the whole queue rather than dropping the oldest, so unread
        // input is lost in bulk.
        if (pressedQueue.size() > 10) {
            pressedQueue.removeAllElements();
        }
    }

    protected void keyReleased(int keyCode) {
        // Vector.removeElement compares with equals, so a fresh Integer with the same code matches
        // the stored one.
        pressedKeys.removeElement(new Integer(keyCode));
        releasedQueue.addElement(new Integer(keyCode));
        if (releasedQueue.size() > 10) {
            releasedQueue.removeAllElements();
        }
    }

    static void setRenderer(BaseScreen renderer) {
        GameScreen.renderer = renderer;
    }

    protected void paint(Graphics graphics) {
        if (paused) {
            return;
        }
        if (renderer != null) {
            try {
                renderer.render(graphics);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static void stopRepaint() {
        paused = true;
        try {
            // Before any startRepaint the timer is null; that exception is printed and swallowed,
            // and paused is still true.
            repaintTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        repaintTimer = null;
    }

    void startRepaint() {
        paused = false;
        // Scheduled once with no period, because RepaintTask.run loops by itself.
        repaintTask = new RepaintTask(this);
        try {
            repaintTimer = new Timer();
            repaintTimer.schedule(repaintTask, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static boolean hasPressedKey() {
        return pressedQueue.size() > 0;
    }

    static boolean hasReleasedKey() {
        return releasedQueue.size() > 0;
    }

    /**
     * Returns and removes the newest key, and the queue must not be empty, so [5,7,5] returns 5
     * and leaves [5,7].
     */
    static int pollPressedKey() {
        int key = ((Integer) pressedQueue.lastElement()).intValue();
        pressedQueue.removeElementAt(pressedQueue.size() - 1);
        pressedQueue.trimToSize();
        return key;
    }

    static int pollReleasedKey() {
        int key = ((Integer) releasedQueue.lastElement()).intValue();
        releasedQueue.removeElementAt(releasedQueue.size() - 1);
        return key;
    }
}
