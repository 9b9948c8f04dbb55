/*
 * A gun sprite that turns its barrel one direction frame at a time toward a point and fires paired
 * line shots. aimAt chooses the shorter way round the 16-frame circle and calls rotate, while fire
 * creates two kind-1 Projectiles. Both read lastShot and cooldownMs, so turning and firing each
 * wait until the cooldown since the last shot has passed. paint draws the base from buildsImage
 * and a rotated barrel pushed back by recoil. update passes live turrets to GameMenu.updateSprite
 * and plots a marker.
 */
import com.nokia.mid.ui.DirectGraphics;

import java.util.Date;

import javax.microedition.lcdui.Graphics;

class Turret extends Sprite {

	/**
	 * Stored in degrees as a multiple of 23; frameForAngle converts it back to a frame.
	 */
	private int facing;
	/**
	 * Counts rotate calls; the frame only changes on every second call.
	 */
	private int burst = 0;

	private int cooldownMs = 0; // перезарядка

	/**
	 * Direction offsets from offsetsForAngle, used to push the barrel back during recoil.
	 */
	private int aimVector[] = new int[2];
	private Date lastShot;
	private Date nowTime;

	Sprite target = null;

	/**
	 * Pixels of pushback still to draw: fire adds 3 and each paint removes one.
	 */
	private int recoil = 0; // отдача

	Turret(GameView world, int x, int y, int kind, int team) {
		this.team = team;
		type = TYPE_TURRET;
		this.world = world;
		lastTime = GameView.frameDate;
		level = kind;

		// range is also the maximum for the health bar, so both start at 80.
		range = 80;
		health = 80;

		facing = InfoScreen.randomInt(4);
		aimVector[0] = facing;
		aimVector[1] = -(90 - facing);

		cooldownMs = 2000;

		bounds[0] = x;
		bounds[1] = y;

		bounds[2] = 33;
		bounds[3] = 32;
		bounds[4] = 0;

		GameView.addSpriteIfAbsent(this);

	};

	void paint(Graphics g, DirectGraphics dg) {

		Sprite.saveClip(g);

		int sp = Sprite.frameForAngle(facing) * 6;
		g.setClip(screenX() - GameView.getViewportX(), screenY()
				- GameView.getViewportY(), bounds[2], bounds[3]);
		g.drawImage(Sprite.buildsImage, screenX() - GameView.getViewportX()
				- 173, screenY() - GameView.getViewportY(), 0);
		Sprite.restoreClip(g);

		if (health > 0) {

			int tb[] = new int[4];
			tb[0] = bounds[0] + bounds[2] / 2;
			tb[1] = bounds[1] + bounds[3] / 2;
			tb[2] = 10;
			tb[3] = 10;

			// Example: aimVector (0,-90) with recoil 3 moves the barrel 90*3/45 = 6 pixels down,
			// opposite the shot.
			if (recoil > 0) {
				tb[0] -= aimVector[0] * recoil / 45;
				tb[1] -= aimVector[1] * recoil / 45;
				recoil--;
			}

			int ra = 0;
			sp = Sprite.frameForAngle(facing);

			// The 16 frames come from 4 gun images rotated by quadrant: image sp%4, turned 270,
			// 180 or 90 degrees.
			if (sp / 4 == 1)
				ra = 270;
			else if (sp / 4 == 2)
				ra = 180;
			else if (sp / 4 == 3)
				ra = 90;

			g.setClip(tb[0] - GameView.getViewportX()
					- Sprite.gunOffsets[sp * 2] - 40, tb[1]
					- GameView.getViewportY() - Sprite.gunOffsets[sp * 2 + 1]
					- 40, tb[2] + 80, tb[3] + 80);
			dg.drawImage(
					Sprite.gunImages[sp % 4],
					tb[0] - GameView.getViewportX() - Sprite.gunOffsets[sp * 2],
					tb[1] - GameView.getViewportY()
							- Sprite.gunOffsets[sp * 2 + 1], 0, ra);
			Sprite.restoreClip(g);

			// Team 3 turrets show no health bar.
			if (team != 3)
				drawBar(health, range, team, screenX() - GameView.getViewportX(),
					screenY() - GameView.getViewportY() - 1, bounds[2] - 1,
					bounds[3] - 1, g);

		}

	}

	void update(Sprite sp) {

		lastTime = now;

		if (health > 0)
			GameMenu.updateSprite(this);

		// Plots a 2x2 marker at the turret's center relative to the viewport, scaled down by 20
		// and offset by 10 pixels, into the shared buffer graphics.
		GameView.bufferGraphics.setColor(0xff917b);
		GameView.bufferGraphics.fillRect((centerX()-GameView.getViewportX()-64)/20+10, (centerY()-GameView.getViewportY()-64)/20+10, 2, 2);

		}

	/**
	 * Returns early while within cooldownMs of lastShot, and sets lastShot only when it is null.
	 * The step is dir*burst/2: the first call gives 0 and the second gives ±1, then burst resets,
	 * so the barrel turns one frame per two allowed calls.
	 */
	private static void rotate(Turret lc, int dir) {
		
		lc.nowTime=GameView.frameDate;
		
		if (lc.lastShot == null)
			lc.lastShot = GameView.frameDate;
		else if (lc.nowTime.getTime() - lc.lastShot.getTime() < lc.cooldownMs)
			return;

		lc.burst++;
		int sp = frameForAngle(lc.facing) + dir * lc.burst / 2;

		if (lc.burst > 1)
			lc.burst = 0;

		// Wraps the frame into 0..15 before converting it back to degrees.
		if (sp > 15)
			sp -= 16;
		if (sp < 0)
			sp += 16;
		lc.facing = angleForFrame(sp);

		if (sp > 360)
			sp -= 360;
		else if (sp < 0)
			sp += 360;

		lc.aimVector = offsetsForAngle(sp);

	}

	/**
	 * Health may go below zero; other code tests health > 0 or <= 0.
	 */
	void takeDamage(int n) {
		health -= n;
	}

	/**
	 * This reacts only to shots, handing the hit to the projectile so that Projectile.onHit
	 * applies the team check and damage.
	 */
	void onHit(Sprite sp) {

		int[] hwb = new int[4];
		hwb[0] = screenX();
		hwb[1] = screenY();
		hwb[2] = getWidth();
		hwb[3] = getHeight();

		int[] hwa = new int[4];
		hwa[0] = sp.screenX();
		hwa[1] = sp.screenY();
		hwa[2] = sp.getWidth();
		hwa[3] = sp.getHeight();

		if (sp.getType() == TYPE_SHOT) {
			if (!boxesOverlap(hwb, hwa))
				return;
			sp.onHit(this);
		}

	}

	void fire() {

		// Skips firing when less than 1000 bytes of heap are free.
		if (Runtime.getRuntime().freeMemory() < 1000)
			return;

		nowTime = GameView.frameDate;

		if (lastShot == null)
			lastShot = GameView.frameDate;
		else if (nowTime.getTime() - lastShot.getTime() < cooldownMs)
			return;

		int sp = Sprite.frameForAngle(facing);
		// Four shotOffsets entries per frame give two x,y muzzle points relative to bounds.
		int offsetIndex = sp * 4;

		try {
			int gx = Sprite.shotOffsets[offsetIndex] + bounds[0];
			int gy = Sprite.shotOffsets[offsetIndex + 1] + bounds[1];

			new Projectile(world, gx, gy, sp, 1, team);

			gx = Sprite.shotOffsets[offsetIndex + 2] + bounds[0];
			gy = Sprite.shotOffsets[offsetIndex + 3] + bounds[1];

			new Projectile(world, gx, gy, sp, 1, team);
			
		} catch (Exception e) {
			// Errors while creating shots are printed, and recoil and the cooldown still apply.
			e.printStackTrace();
		}

		recoil += 3;

		lastShot = nowTime;
	}

	/**
	 * Example: current frame 2 and target 14 differ by 12, which exceeds 8. It turns by -1 through
	 * 1, 0 and 15, four steps instead of twelve.
	 */
	static void aimAt(Turret lc, int x, int y) {

		int targetFrame = Sprite.angleOf( new int[] { x - lc.centerX(),
						y - lc.centerY() });
		int currentFrame = Sprite.frameForAngle(lc.facing);

		if (targetFrame != currentFrame) {
			if (targetFrame - currentFrame < 0) {
				if (currentFrame - targetFrame <= 8)
					rotate(lc, -1);
				else
					rotate(lc, 1);
			} else {
				if (targetFrame - currentFrame <= 8)
					rotate(lc, 1);
				else
					rotate(lc, -1);
			}
		}

	}

	/**
	 * Only an exact frame match counts; the vector is built fresh because angleOf overwrites it.
	 */
	boolean isAimedAt(int x, int y) {

		int targetFrame = Sprite.angleOf( new int[] { x - centerX(), y - centerY() });
		return (targetFrame == Sprite.frameForAngle(facing));

	}


}
