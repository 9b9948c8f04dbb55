/*
 * Repaints the canvas in an endless loop on the timer thread, and runs garbage collection instead
 * whenever free memory is 2000 bytes or less.
 */
import java.util.TimerTask;

class RepaintTask extends TimerTask {
    private GameScreen canvas;

    RepaintTask(GameScreen canvas) {
        this.canvas = canvas;
    }

    public void run() {
        while (true) {
            if (Runtime.getRuntime().freeMemory() > 2000L) {
                canvas.repaint();
            } else {
                System.gc();
            }
        }
    }
}
