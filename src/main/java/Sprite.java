/*
 * Base class for world objects: it holds each object's box in bounds, plus shared static data such
 * as image sets, offset tables, hit boxes and the team hostility matrix. The map wraps at
 * GameView.mapWidth and mapHeight. When the viewport straddles a map edge, screenX and screenY
 * shift a sprite by one map size, and the overlap tests work on those shifted values. Static
 * helpers convert between degrees, 16 direction frames and direction vectors. Others load images
 * lazily, and matching methods drop those references.
 */
import com.nokia.mid.ui.DirectGraphics;

import java.util.Date;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

abstract class Sprite {

	/**
	 * Slots are x, y, width, height and state; getX through getState read them in that order.
	 */
	int bounds[] = new int[5];

	GameView world;

	Sprite link = null;

	Date lastTime;
	Date now;

	/**
	 * Compared against the TYPE_ constants below.
	 */
	int type = 0;

	/**
	 * A tag equal to GameView.effectFrame makes overlapsWith report no overlap.
	 */
	long tag = -1;

	int level;

	/**
	 * One shared slot: saveClip overwrites it, so save and restore calls cannot nest.
	 */
	private static int savedClip[] = new int[4];

	int team = 0;
	int health = 0;
	int range = 0;

	static final int TYPE_PLAYER = 1;
	static final int TYPE_ENEMY = 2;
	static final int TYPE_SHOT = 3;
	static final int TYPE_TOWER = 5;
	static final int TYPE_RUIN = 6;
	static final int TYPE_TURRET = 7;
	static final int TYPE_FOLLOWER = 8;

	static Image[] stageTiles;
	private static int stageIndex=-1;
	static Image[][] unitImages;
	static Image buildsImage = null;
	static Image[] gunImages;
	static final Image rockImages[]={InfoScreen.loadImage("/r1.png"), InfoScreen.loadImage("/r2.png"), InfoScreen.loadImage("/r3.png") };

	/**
	 * Turret reads this as one x,y pair per direction frame, at index frame*2.
	 */
	static final int[] gunOffsets={ 4, 19, 4, 19, 5, 18, 4, 18, 3, 5, 4, 4, 5, 5, 4, 5, 4, 4, 10, 4,
					16, 5, 19, 5, 18, 4, 18, 11, 17, 16, 17, 20, 12, 0, 16, 0, 13, 1, 19, 2, 15,
					3, 19, 6, 21, 8, 22, 13 };

	/**
	 * Turret reads this as four values per frame, at index frame*4: two x,y muzzle points.
	 */
	static final int[] shotOffsets = { 14, 0, 18, 0, 21, 2, 23, 2, 27, 2, 29, 5, 29, 7, 31, 9,
					32, 13, 31, 16, 31, 20, 28, 22, 28, 26, 26, 28, 22, 28, 20, 30, 17,
					30, 14, 31, 11, 29, 8, 28, 5, 28, 3, 25, 4, 23, 2, 21, 1, 17, 1, 13,
					1, 10, 3, 8, 2, 5, 5, 2, 8, 3, 11, 1 };
	static Image[] boomImages;

	static final int[][][][] hitBoxes = {
		{
			{  {5, 5}, {22, 5} },
			{  {7, -1}, {25, 7} },
			{  {12, -2}, {26, 12} },
			{ {18, -1}, {25, 19} }
		},	
		{		
			{{-1, -2}, {14, -2} },
			{{1, -4}, {15, 3} },
			{{7, -3}, {16, 6} },
			{{9, -4}, {15, 8} }
		},
		{		
			{{18, 18}}
		}
	};

	/**
	 * Indexed [target team][attacker team]; 1 means the attacker may damage the target. Teams 0
	 * and 1 are hostile to each other, and teams 2 and 3 are hostile to nobody. Team values must
	 * stay within 0 to 3.
	 */
	static int attackMatrix[][] = {
					      { 0, 1, 0, 0},
				      	      { 1, 0, 0, 0},
                              {0, 0, 0, 0},      
                              {0, 0, 0, 0},        
	 		};

	/**
	 * Sets a default 100x100 box with state 6. Projectile and Turret use the no-argument
	 * constructor and set their own boxes.
	 */
	Sprite(GameView world, int x, int y) {

		this.world = world;
		this.bounds[0] = x;
		this.bounds[1] = y;

		this.bounds[2] = 100;
		this.bounds[3] = 100;
		this.bounds[4] = 6;

	}

	Sprite() {
	}

	abstract void paint(Graphics g, DirectGraphics dg);

	void update(Sprite sp) {

	}

	void onHit(Sprite sp) {
	}

	/**
	 * Draws a 3-pixel bar along the bottom of a w by h box. The filled part is n*w/mh wide in the
	 * team color, and the black outline spans the whole width w. Example: n=40, mh=80 and w=32
	 * fill 16 pixels. An mh of zero throws ArithmeticException, and a team outside 0 to 3 draws in
	 * black.
	 */
	static void drawBar(int n, int mh, int team, int x, int y, int w, int h,
		Graphics g) {

	int color = 0;

	switch (team) {
		case 0:
			color = 0x22ff22;
			break;
		case 1:
			color = 0xff2222;
			break;
		case 2:
			color = 0xff22ff;
			break;
		case 3:
			color = 0x666666;
			break;
		}
	
	int s=n*w/mh;
	
	

	g.setColor(color);
	g.fillRect(x,y + h - 3, s, 3);
	g.setColor(0);
	g.drawRect(x, y + h - 3, w, 3);

	}

	/**
	 * Call this before changing the clip, and call restoreClip afterwards.
	 */
	static void saveClip(Graphics g) {

		savedClip[0] = g.getClipX();
		savedClip[1] = g.getClipY();
		savedClip[2] = g.getClipWidth();
		savedClip[3] = g.getClipHeight();

	}

	static void restoreClip(Graphics g) {
		g.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
	}

	/**
	 * Rectangle b is compared with the sprite's wrapped screenX and screenY position.
	 */
	static boolean overlapsWith(Sprite sprite, int[] b) {
		if (sprite.tag == GameView.effectFrame) {
			return false;
		}

		int x = b[0], y = b[1];

		for (; x < 0; x += GameView.mapWidth)
			;
		for (; y < 0; y += GameView.mapHeight)
			;
		for (; x >= GameView.mapWidth/2; x -= GameView.mapWidth)
			;
		for (; y >= GameView.mapHeight/2; y -= GameView.mapHeight)
			;

		int c[] = new int[4];
		c[0] = x;
		c[1] = y;
		c[2] = b[2];
		c[3] = b[3];

		return rectsIntersect(sprite, sprite.bounds, b);
	}

	/**
	 * Only the width and height come from a; the position is sp's wrapped screenX and screenY.
	 * Touching edges count as overlap, so a box at x 0 with width 10 meets b at x 10.
	 */
	static boolean rectsIntersect(Sprite sp, int a[], int b[]) {
		if (sp.screenX() + a[2] < b[0])
			return false;
		if (b[0] + b[2] < sp.screenX())
			return false;
		if (sp.screenY() + a[3] < b[1])
			return false;
		if (b[1] + b[3] < sp.screenY())
			return false;

		return true;
	}

	int getX() {
		return bounds[0];
	}

	int getY() {
		return bounds[1];
	}

	int getWidth() {
		return bounds[2];
	}

	int getHeight() {
		return bounds[3];
	}

	int getState() {
		return bounds[4];
	}

	int screenX() {
		return screenXOf(this);
	}

	/**
	 * If the viewport hangs past the left map edge, sprites near the right edge move left by
	 * mapWidth; if it passes the right edge, sprites near the left edge move right. Example with
	 * mapWidth 1000: viewport x -50 and sprite x 980 width 30 gives 1010 >= 950, so x becomes -20.
	 * Viewport x 900 with width 176 turns a sprite at x 40 (below 76) into 1040.
	 */
	private static int screenXOf(Sprite sp) {
		int x = sp.bounds[0];

		// Wrap x around the map edges when the viewport crosses them

		if (((GameView.getViewportX() < 0) & x + sp.bounds[2] >= GameView.mapWidth
				+ GameView.getViewportX()))
			for (; ((GameView.getViewportX() < 0) & x + sp.bounds[2] >= GameView.mapWidth
					+ GameView.getViewportX());)
				x -= GameView.mapWidth;
		else if (((GameView.getViewportX() + GameView.getViewportWidth() >= GameView.mapWidth) & x < GameView
				.getViewportX()
				+ GameView.getViewportWidth()
				- GameView.mapWidth))
			for (; ((GameView.getViewportX() + GameView.getViewportWidth() >= GameView.mapWidth) & x < GameView
					.getViewportX()
					+ GameView.getViewportWidth()
					- GameView.mapWidth);)
				x += GameView.mapWidth;

		return x;
	}

	int screenY() {
		return screenYOf(this);
	}
	
	/**
	 * Same wrapping as screenXOf, applied to the vertical axis with mapHeight.
	 */
	private static int screenYOf(Sprite sp) {
		int y = sp.bounds[1];

		if (((GameView.getViewportY() < 0) & y + sp.bounds[3] >= GameView.mapHeight
				+ GameView.getViewportY()))
			for (; ((GameView.getViewportY() < 0) & y + sp.bounds[3] >= GameView.mapHeight
					+ GameView.getViewportY());)
				y -= GameView.mapHeight;
		else if (((GameView.getViewportY() + GameView.getViewportHeight() >= GameView.mapHeight) & y < GameView
				.getViewportY()
				+ GameView.getViewportHeight()
				- GameView.mapHeight))
			for (; ((GameView.getViewportY() + GameView.getViewportHeight() >= GameView.mapHeight) & y < GameView
					.getViewportY()
					+ GameView.getViewportHeight()
					- GameView.mapHeight);)
				y += GameView.mapHeight;

		return y;
	}

	/**
	 * Each array holds x, y, width and height; touching edges count as overlap.
	 */
	static boolean boxesOverlap(int[] hwb, int[] hwa) {
		if (hwb[0] + hwb[2] < hwa[0])
			return false;
		if (hwa[0] + hwa[2] < hwb[0])
			return false;
		if (hwb[1] + hwb[3] < hwa[1])
			return false;
		if (hwa[1] + hwa[3] < hwb[1])
			return false;
		return true;
	}

	int getType() {
		return type;
	}

	int centerX() {
		return bounds[0] + bounds[2] / 2;
	}

	int centerY() {
		return bounds[1] + bounds[3] / 2;
	}

	void die() {
		GameView.removeSprite(this);
	}

	/**
	 * Splits the circle into 16 frames of 23 degrees. Angles below 11, or 348 and above, map to
	 * frame 0; for example, 100 gives frame 4.
	 */
	static int frameForAngle(int angle) {
		if (angle >= 11 && angle < 348)
			return angle / 23;

		return 0;
	}

	/**
	 * Reverses frameForAngle, with frame 16 folding back to 0; frame 4 gives 92.
	 */
	static int angleForFrame(int frame) {
		if (frame == 16)
			return 0;

		return frame * 23;
	}

	/**
	 * Takes a frame from 0 to 15, not degrees. It returns an x,y step with y growing downward and
	 * magnitudes near 90: frame 0 gives (0,-90), 4 gives (90,0), 8 gives (0,90) and 12 gives
	 * (-90,0). Frames outside 0 to 15 index past the table and throw.
	 */
	static int[] offsetsForAngle(int angle) {

		int[][] sincos = { { 0, 90 }, { 26, 63 }, { 45, 45 }, { 63, 26 } };
		int[] offsets = new int[2];

		if (angle < 4) {
			offsets[0] = sincos[angle][0];
			offsets[1] = -sincos[angle][1];
		} else if (angle < 8) {
			offsets[0] = sincos[angle - 4][1];
			offsets[1] = sincos[angle - 4][0];
		} else if (angle < 12) {
			offsets[0] = -sincos[angle - 8][0];
			offsets[1] = sincos[angle - 8][1];
		} else {
			offsets[0] = -sincos[angle - 12][1];
			offsets[1] = -sincos[angle - 12][0];
		}

		return offsets;
	}

	/**
	 * Returns the direction frame for vector pt after scaling it so |x|+|y| is 90, which
	 * overwrites the caller's array. A zero vector returns frame 0.
	 */
	static int angleOf(int pt[]) {

		int tTotal = 0;
		int ang = 0;

		if (pt[0] == 0 && pt[1] == 0)
			return 0;

		tTotal = Math.abs(pt[0]) + Math.abs(pt[1]);

		pt[0] = pt[0] * 90 / tTotal;
		pt[1] = pt[1] * 90 / tTotal;

		// Converts the scaled vector to degrees clockwise from up: (45,45) gives 180-45 = 135, and
		// (-90,0) gives 270.
		if (pt[0] >= 0 && pt[1] <= 0)
			ang = pt[0];
		else if (pt[0] >= 0 && pt[1] >= 0)
			ang = 180 - pt[0];
		else if (pt[0] <= 0 && pt[1] >= 0)
			ang = 180 - pt[0];
		else if (pt[0] <= 0 && pt[1] <= 0)
			ang = 360 + pt[0];

		// Adding 13 rounds to the nearest frame: 135+13 = 148, and 148/23 gives frame 6, whose
		// offsets are (45,45).
		return Sprite.frameForAngle(ang+13);
	}

	/**
	 * Reloads only when the stage number changes, and fills only slot 0 of the nine; stage 0 loads
	 * /g1.png.
	 */
	static void loadStage(int stageNumber) {

		if(stageIndex==stageNumber) return;
		
		stageIndex=stageNumber;
		
		stageTiles = new Image[9];

		for (int i = 0; i < 3; i++) {

			if (i < 1)
				stageTiles[i] = InfoScreen.loadImage("/g"+(stageNumber+1)+".png");
		}

	}

		
	/**
	 * Loads unit images only if they are absent.
	 */
	static void ensureUnitImages() {
		loadUnitImages();
	}
	
	static void freeUnitImages() {
		unitImages=null;
		System.gc();
	}
		
	/**
	 * Row 0 holds the four hero images and row 1 the four enemy images.
	 */
	private static void loadUnitImages() {

		if(unitImages!=null) return;
	
	
		unitImages=new Image[2][4];

		unitImages[0][0] = InfoScreen.loadImage("/hero1.png");
		unitImages[0][1] = InfoScreen.loadImage("/hero2.png");
		unitImages[0][2] = InfoScreen.loadImage("/hero3.png");
		unitImages[0][3] = InfoScreen.loadImage("/hero4.png");
		unitImages[1][0] = InfoScreen.loadImage("/enemy1.png");
		unitImages[1][1] = InfoScreen.loadImage("/enemy2.png");
		unitImages[1][2] = InfoScreen.loadImage("/enemy3.png");
		unitImages[1][3] = InfoScreen.loadImage("/enemy4.png");		

	}

	/**
	 * Guarded by buildsImage, so it loads once until freeBaseImages clears it. It also loads
	 * unitImages if they are absent.
	 */
	static void loadBaseImages() {


		if(buildsImage==null) {

		System.out.println("zzz!");
		
		buildsImage = InfoScreen.loadImage("/builds.png");

		gunImages = new Image[4];
		gunImages[0] = InfoScreen.loadImage("/gun0.png");
		gunImages[1] = InfoScreen.loadImage("/gun1.png");
		gunImages[2] = InfoScreen.loadImage("/gun2.png");
		gunImages[3] = InfoScreen.loadImage("/gun3.png");
		
		boomImages = new Image[2];
		boomImages[0] = InfoScreen.loadImage("/boom1.png");
		boomImages[1] = InfoScreen.loadImage("/boom2.png");
		
		loadUnitImages();
		}

	}

	/**
	 * Also clears unitImages, so the next loadBaseImages reloads everything. rockImages is final
	 * and stays loaded.
	 */
	static void freeBaseImages() {
	
		System.out.println("-zzz!");
		buildsImage=null;
		unitImages=null;
		gunImages=null;
		boomImages=null;

		System.gc(); System.gc();
	}

	/**
	 * True when attackMatrix[a][b] is 0, meaning team b cannot damage team a.
	 */
	static boolean isNeutral(int a, int b) {
		if (Sprite.attackMatrix[a][b] == 0)
			return true;
		else
			return false;
	}

}
