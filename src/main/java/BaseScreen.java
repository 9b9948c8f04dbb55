/*
 * Base for screens driven by GameScreen. Each render call first throttles to one frame per
 * frameInterval milliseconds. It then passes at most one polled pressed key to onCommand and one
 * polled released key to onKeyHeld, and calls onKeyPressed for every key in
 * GameScreen.pressedKeys. Only then does it paint. Subclasses override these empty hooks and
 * paint, and setScreen hands a screen to GameScreen as its renderer.
 */
import java.util.Date;

import javax.microedition.lcdui.Graphics;

abstract class BaseScreen {
	static final int KEY_LEFT = -3;
	static final int KEY_RIGHT = -4;
	static final int KEY_UP = -1;
	static final int KEY_DOWN = -2;
	static final int KEY_SOFT_LEFT = -6;
	static final int KEY_SOFT_RIGHT = -7;
	static final int KEY_FIRE = -5;
	static final int KEY_1 = 49;
	static final int KEY_2 = 50;
	static final int KEY_3 = 51;
	static final int KEY_4 = 52;
	static final int KEY_5 = 53;
	static final int KEY_6 = 54;
	static final int KEY_8 = 56;
	static final int KEY_POUND = 35;
	static final int KEY_STAR = 42;
	static final int KEY_NONE = -1000;
	Date lastFrameTime = new Date();
	private Date currentTime;
	long frameInterval = 10;

	/**
	 * Copied once when this class initializes, so a later change to GameScreen.midlet is not seen
	 * here.
	 */
	static GameMidlet midlet = GameScreen.midlet;
	static int screenWidth = 128;
	static int screenHeight = 128;

	static void setScreen(BaseScreen instance) {
		GameScreen.setRenderer(instance);
	}

	void onCommand(int cmd) {

	}

	void onKeyHeld(int key) {

	}

	void onKeyPressed(int key) {

	}

	void render(Graphics g) {

		currentTime = new Date();

		// limit the frame rate to one frame per frameInterval milliseconds
		if ((currentTime.getTime() - lastFrameTime.getTime()) < frameInterval) {
			return;
		}

		if (GameScreen.hasPressedKey()) {

			int command = readPressedKey();
			onCommand(command);
		}

		if (GameScreen.hasReleasedKey()) {

			onKeyHeld(readReleasedKey());
		}

		for (int i = 0; i < GameScreen.pressedKeys.size(); ++i) {
			onKeyPressed(((Integer) GameScreen.pressedKeys.elementAt(i))
					.intValue());
		}

		// Set only after a frame runs, so calls skipped by the throttle do not push the next frame
		// back.
		lastFrameTime = currentTime;
		paint(g);

	}

	static void onIdle() {

	}

	abstract void paint(Graphics graphics);

	static void stopRepaint() {
		GameScreen.stopRepaint();
	}

	static int readPressedKey() {
		return GameScreen.pollPressedKey();
	}

	static int readReleasedKey() {
		return GameScreen.pollReleasedKey();
	}

}
