/*
 * Runs the in-game screen of a tank game. Each frame it reads queued key events, then draws a
 * tiled background centred on the player's tank, paints and updates nearby sprites, resolves shot
 * hits and draws the HUD strip. Sprites live in static lists: an active list that is drawn and
 * updated, a retired list for far-off sprites, and four collision lists that drawSprites fills and
 * resolveCollisions empties in the same frame. setupGrid has to run before renderFrame so that the
 * lists and viewport size exist, and paintScene sets the viewport that culling and distances
 * measure against.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The constructor stores the newest object in the static instance field, and unloadCurrent clears
 * it, so at most one screen is referenced at a time.
 */
class GameView extends BaseScreen {
    /**
     * Copied from BaseScreen when the class loads, so a later change there is not seen here.
     */
    static int screenHeight = BaseScreen.screenHeight;
    static int screenWidth = BaseScreen.screenWidth;
    /**
     * Holds the last left or right turn key from onCommand; it is set to 999 on soft-right, to
     * -100 by onKeyReleased and to KEY_NONE by onKeyHeld.
     */
    public int heldTurnKey;
    private boolean releaseLocked = false;
    static final int fireKey = -5;
    static GameView instance;
    static Tank player;
    /**
     * frames counts drawHud calls since fpsStart, and fps receives that count once more than 1000
     * ms have passed.
     */
    private static Date fpsStart;
    private static Date now;
    private static int frames = 0;
    static int fps = 0;
    static final int zeroValue = 0;
    static final int countLimit = 10;
    /**
     * While non-zero, onKeyPressed drops every key.
     */
    static int inputLocked = 0;
    /**
     * A 20 by 20 off-screen image shown inside the HUD circle; drawHud blanks it on every third
     * effectFrame.
     */
    private static final Image buffer = Image.createImage(20, 20);
    static final Graphics bufferGraphics = buffer.getGraphics();
    /**
     * Level time built up by updateTimer, which drawTimer subtracts from five minutes.
     */
    private static long elapsedMillis = 0L;
    private static Date lastTick;
    private static Date currentTick;
    static Date frameDate = new Date();
    int flashCounter = 0;
    /**
     * Holds x, y, width and height of the visible world rectangle; x and y already include
     * viewportDeltaX and viewportDeltaY.
     */
    private static int[] viewport = new int[4];
    private static int[] activationDelta = new int[4];
    static int gridStepX = GameScreen.viewWidth;
    static int gridStepY = GameScreen.viewHeight;
    private static Vector retiredSprites, activeSprites, hostileTargets, hostileShots, friendlyTargets, friendlyShots;
    static int mapWidth, mapHeight;
    static boolean terminalActive = true;
    /**
     * When true, renderFrame stops moving sprites between the active and retired lists but still
     * draws them and resolves collisions.
     */
    static boolean cullingPaused = false;
    /**
     * Incremented once per renderFrame; its remainders mod 2, 3 and 16 set the update,
     * buffer-clear and culling schedules.
     */
    static long effectFrame = 0L;
    static int viewportDeltaX = 0, viewportDeltaY = 0;
    /**
     * Keeps the last five keys from onCommand, newest at index 0.
     */
    static Vector keyHistory = new Vector();
    private long eventTime;
    private Date startDate;

    /**
     * Fetched again in each paintScene, because a DirectGraphics is tied to the Graphics it was
     * made from.
     */
    DirectGraphics directGraphics;

    public GameView() {
        eventTime = -100L;
        fpsStart = new Date();
        startDate = new Date();
        instance = this;
    }

    /**
     * Lists are cleared only while an instance exists. After that every GameMenu.sprites slot is
     * set to null and a collection is requested, so the level's objects can be reclaimed.
     */
    static void unloadCurrent() {
        if (instance != null)
            clearLists();
        instance = null;
        if (GameMenu.sprites != null) {
            for (int i = 0; i < GameMenu.sprites.length; i++) {
                GameMenu.sprites[i] = null;
            }
        }
        System.gc();
    }

    /**
     * Handles the one key that render reads per frame. Soft-right switches screens and returns
     * before the key history is touched. Left and right, including 4 and 6, only update
     * heldTurnKey, and every other key goes to the tank.
     */
    void onCommand(int i) {
        // Touche programmable droite : retour au menu
        if (i == KEY_SOFT_RIGHT) {
            BaseScreen.setScreen(MenuScreen.world);
            heldTurnKey = 999;
            return;
        }

        if (i == KEY_LEFT || i == KEY_4 || i == KEY_RIGHT || i == KEY_6) {
            heldTurnKey = i;
        } else {
            Tank.handleKey(GameView.player, i);
        }

        // Saisie de la suite 7-8-0-8-8 : active l'entrée du niveau suivant
        if (keyHistory.size() < 5) {
            // On an empty history the fifth key still lands in this branch, so the comparison
            // first runs on the sixth key.
            keyHistory.insertElementAt(new Integer(i), 0);
        } else {
            // Inserting first and then dropping index 5 keeps the window at five keys. Example:
            // after keys 7,8,0,8,8 the history reads 8,8,0,8,7, and index 0 is compared with
            // seq[4].
            keyHistory.insertElementAt(new Integer(i), 0);
            keyHistory.removeElementAt(5);
            int[] seq = { 7, 8, 0, 8, 8 };
            for (int n = 0; n < 5; n++) {
                // Entries are stored newest first, so index 0 is checked against the last digit of
                // the sequence. Adding KEY_NUM0 turns each digit into its keypad character code. The
                // check runs only once five keys are held, and every key after that.
                if (((Integer) keyHistory.elementAt(n)).intValue() != seq[4 - n]
                        + Canvas.KEY_NUM0) {
                    return;
                }
            }
            // Below 9, so that level + 1 stays at index 9 or lower in levelStatus.
            if (GameMenu.level < 9)
                MenuScreen.world.levelStatus[GameMenu.level + 1] = 1;
            // Starts the window over, so a full new sequence is needed before the next unlock.
            keyHistory.removeAllElements();
        }
    }

    /**
     * render calls this for every entry of GameScreen.pressedKeys in every frame, so a held
     * movement key reaches the tank repeatedly and not just once.
     */
    void onKeyPressed(int i) {
        if (inputLocked != 0)
            return;
        // Any other key is ignored here, and so is every key while inputLocked is non-zero.
        if (i == KEY_LEFT || i == KEY_4
                || i == KEY_RIGHT || i == KEY_6
                || i == KEY_UP || i == KEY_2
                || i == KEY_DOWN || i == KEY_8
                || i == KEY_SOFT_LEFT || i == KEY_5) {
            Tank.handleKey(GameView.player, i);
        }
    }

    public void onKeyReleased(int i) {
        heldTurnKey = -100;
        if (releaseLocked)
            return;
    }

    /**
     * render passes released keys here rather than to onKeyReleased.
     */
    void onKeyHeld(int i) {
        heldTurnKey = KEY_NONE;
    }

    /**
     * Order matters: the background goes first, then the sprites through renderFrame, then the HUD
     * on top. The timer advances only after the frame is drawn.
     */
    void paintScene(Graphics g) {
        directGraphics = DirectUtils.getDirectGraphics(g);
        frameDate = new Date();

        g.setClip(0, 0, screenWidth, screenHeight);
        int cameraX = player.centerX();
        int cameraY = player.centerY() + 5;
        // Décalage du fond en tuiles de 32 pixels
        int offsetX = (cameraX - screenWidth / 2) % 32;
        if (cameraX < screenWidth / 2)
            offsetX = (-cameraX + screenWidth / 2) % 32;
        // The same calculation, shifted up 10 pixels, while the viewport below uses no such shift.
        int offsetY = (cameraY - screenHeight / 2 - 10) % 32;
        if (cameraY < screenHeight / 2 + 10)
            offsetY = (-cameraY + screenHeight / 2 + 10) % 32;
        int cur_worldx = 0, cur_worldy = 0;
        // Draws a 5 by 5 grid of 32-pixel tiles, 160 pixels each way, moved up and left by the
        // offsets.
        for (int i = 0; i < 5; i++) {
            for (int ii = 0; ii < 5; ii++)
                g.drawImage(Sprite.stageTiles[0], i * 32 - offsetX, ii * 32 - offsetY, 0);
        }

        // Puts the viewport's top-left corner so that a screen-sized rectangle is centred on the
        // camera point.
        setViewport(cameraX - screenWidth / 2, cameraY - screenHeight
                / 2, screenWidth, screenHeight);

        renderFrame(g, directGraphics);
        drawHud(g);
        updateTimer();
    }

    static void tick() {
       idle();
    }

    /**
     * Draws the bottom 20-pixel strip, the circle, the effect buffer, the flash bar, the text, the
     * weapon name and the ammo display. It also counts frames for fps.
     */
    private void drawHud(Graphics g) {
        // Réinitialisation propre de la zone d'affichage
        g.setClip(0, 0, screenWidth, screenHeight);

        // --- Fond de la bande ---
        g.setColor(0x404040);
        g.fillRect(0, screenHeight - 20, screenWidth, 20);
        g.setColor(0x444444);
        g.drawLine(0, screenHeight - 20, screenWidth, screenHeight - 20);

        // --- Cercle central (fond sombre) ---
        g.setColor(0x000000);
        g.fillArc(screenWidth / 2 - 6, screenHeight - 30, 30, 30, 0, 360);
        g.setColor(0x444444);
        g.drawArc(screenWidth / 2 - 6, screenHeight - 30, 30, 30, 0, 360);

        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
                Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0xBBBBFF);
        now = new Date();
        frames++;

        // Example: 25 calls within 1040 ms set fps to 25 and start a new count.
        if (now.getTime() - fpsStart.getTime() > 1000) {
            fps = frames;
            frames = 0;
            fpsStart = now;
        }
        // The circle spans sw/2-6 to sw/2+24 across and H-30 to H down, so its centre is sw/2+9,
        // H-15. The 20-pixel image, bottom-anchored at H-5, covers H-25 to H-5 and so sits centred
        // in it.
        g.drawImage(buffer, screenWidth / 2 + 9, screenHeight - 5,
                Graphics.BOTTOM | Graphics.HCENTER);
        bufferGraphics.setColor(0);
        // Effacement du tampon une image sur trois
        if (effectFrame % 3 == 0) {
            bufferGraphics.fillRect(0, 0, buffer.getWidth(),
                    buffer.getHeight());
        }
        g.setClip(0, 0, screenWidth, screenHeight);

        // Flash
        if (flashCounter > 0) {
            // flashCounter / 4 toggles every four HUD frames, so values 4 to 7 show the bar, 8 to
            // 11 hide it, and so on. The alarm track is played on each frame where the bar shows.
            if (((flashCounter / 4) % 2) != 0) {
                GameMidlet.playAlarmTrack(1);
                g.setColor(0xFFFF00);
                g.fillRect(123, 184, 40, 4);
            }
        }

        // Texte en bas à droite (avec ombre pour lisibilité)
        g.setColor(0x000000);
        // The black copy sits 2 pixels right of and 1 pixel below the white copy, which makes the
        // shadow.
        g.drawString(InfoScreen.interLines[6], screenWidth - 5, screenHeight - 1 -4,
                     Graphics.RIGHT | Graphics.BOTTOM);
        g.setColor(0xFFFFFF);
        g.drawString(InfoScreen.interLines[6], screenWidth - 7, screenHeight - 2 -4,
                     Graphics.RIGHT | Graphics.BOTTOM);

        // Incrémentation du timer de flash
        if (flashCounter > 0) {
            flashCounter++;
        }
        if (flashCounter > 104) {
            flashCounter -= 100;
        }

        // Affichage du nom de l'arme
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x88FF88);
        String[] weaponNames = { "plazma", "lazer", "mazer", "brodus", "shakr", "mykon" };
        // weapon must be between 0 and 5, or the array lookup throws.
        g.drawString(weaponNames[player.weapon], 1, screenHeight - 14, 0);

        // Affichage de l'indicateur de progression
        if (player.weapon > 2) {
            g.setColor(0xFFFFFF);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
                    Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString("" + player.weaponAmmo[player.weapon],
                        screenWidth / 2 - 23, screenHeight - 14, 0);
        } else {
            // maxAmmo must be non-zero, because integer division by zero throws. Example: ammo 40
            // of 60 gives 600 / 60 = 10, so the bar is 10 pixels tall with colour channels of 0x20
            // + 80 = 0x70.
            int ammoFraction = 15 * player.ammo / player.maxAmmo;
            if (ammoFraction < 0)
                ammoFraction = 0;
            if (player.weapon == 0)
                g.setColor(0x20 + 8 * ammoFraction, 0xFF, 0x20 + 8
                        * ammoFraction);
            if (player.weapon == 1)
                g.setColor(0x40 + 8 * ammoFraction, 0x40 + 8 * ammoFraction,
                        8 * ammoFraction);
            if (player.weapon == 2)
                g.setColor(0x20 + 8 * ammoFraction, 0x20 + 8 * ammoFraction,
                        0xFF);
            // The top moves up as the fraction grows, so the bar grows upward from screenHeight -
            // 2.
            g.fillRect(screenWidth / 2 - 19, screenHeight - 2 - ammoFraction,
                    8, ammoFraction);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Counts down from five minutes of elapsedMillis. Example: 117,000 ms elapsed leaves 183,000
     * ms, which shows "3:03". Once elapsed time passes five minutes nothing is drawn.
     */
    void drawTimer(Graphics g) {
        g.setColor(0xFFFFFF);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                Font.SIZE_SMALL));
        long remaining = 5 * 60 * 1000 - (elapsedMillis);
        if (remaining < 0)
            return;
        String display = ""
                + (remaining / 1000 / 60) + ":";
        if ((remaining / 1000) % 60 < 10)
            display += 0;
        display += ((remaining / 1000) % 60);
        g.drawString(display, 25, 2, Graphics.TOP | Graphics.RIGHT);
    }

    void paint(Graphics g) {
        GameMenu.paintScene(g);
    }

    /**
     * At most one pressed key and one released key are read per frame, before every currently
     * listed pressed key is passed on and the frame is painted.
     */
    void render(Graphics g) {
        if (GameScreen.hasPressedKey()) {
            onCommand(BaseScreen.readPressedKey());
        }
        if (GameScreen.hasReleasedKey()) {
            onKeyHeld(BaseScreen.readReleasedKey());
        }
        for (int i = 0; i < GameScreen.pressedKeys.size(); i++) {
            onKeyPressed(((Integer) GameScreen.pressedKeys.elementAt(i)).intValue());
        }

        paint(g);
    }

    static long getElapsedMillis() {
        return elapsedMillis;
    }

    /**
     * Restarts level time from now, so the first updateTimer adds only the time since this call.
     */
    static void resetTimer() {
        lastTick = new Date();
        elapsedMillis = 0L;
    }

    /**
     * Adds the time since the previous call. A gap over 2000 ms, such as a 5-second pause, adds
     * nothing and only moves lastTick forward, while a 40 ms frame adds 40.
     */
    private static void updateTimer() {
        if (lastTick == null)
            lastTick = new Date();

        currentTick = new Date();
        // Un écart de plus de 2 secondes (pause) n'est pas compté
        if (currentTick.getTime() - lastTick.getTime() > 2000) {
            lastTick = currentTick;
            return;
        }
        elapsedMillis += (currentTick.getTime() - lastTick.getTime());
        lastTick = currentTick;
    }

    /**
     * Takes the map width and height used for wrapped distances. While terminalActive, it replaces
     * every sprite list with an empty one. It also sets the viewport size to the GameScreen view,
     * but not the viewport origin, which paintScene sets.
     */
    static void setupGrid(int i, int k) {
        if (terminalActive) {
            activeSprites = new Vector();
            retiredSprites = new Vector();
            hostileTargets = new Vector();
            hostileShots = new Vector();
            friendlyTargets = new Vector();
            friendlyShots = new Vector();
        }

        activationDelta[0] = -gridStepX;
        activationDelta[1] = -gridStepY;
        activationDelta[2] = gridStepX;
        activationDelta[3] = gridStepY;
        GameView.mapWidth = i;
        GameView.mapHeight = k;

        viewport[2] = gridStepX;
        viewport[3] = gridStepY;
    }

    /**
     * Sets world and link to null on every sprite in all six lists before emptying them, so the
     * sprites no longer reference the world. Any exception, such as lists that setupGrid never
     * created, is printed, not thrown.
     */
    static void clearLists() {
        try {
            if (terminalActive) {
                for (int x = 0; x < activeSprites.size(); x++) {
                    ((Sprite) activeSprites.elementAt(x)).world = null;
                    ((Sprite) activeSprites.elementAt(x)).link = null;
                }
                activeSprites.removeAllElements();

                for (int ii = 0; ii < hostileTargets.size(); ii++) {
                    ((Sprite) hostileTargets.elementAt(ii)).world = null;
                    ((Sprite) hostileTargets.elementAt(ii)).link = null;
                }
                hostileTargets.removeAllElements();

                for (int xx = 0; xx < hostileShots.size(); xx++) {
                    ((Sprite) hostileShots.elementAt(xx)).world = null;
                    ((Sprite) hostileShots.elementAt(xx)).link = null;
                }
                hostileShots.removeAllElements();

                for (int iii = 0; iii < friendlyTargets.size(); iii++) {
                    ((Sprite) friendlyTargets.elementAt(iii)).world = null;
                    ((Sprite) friendlyTargets.elementAt(iii)).link = null;
                }
                friendlyTargets.removeAllElements();

                for (int ik = 0; ik < friendlyShots.size(); ik++) {
                    ((Sprite) friendlyShots.elementAt(ik)).world = null;
                    ((Sprite) friendlyShots.elementAt(ik)).link = null;
                }
                friendlyShots.removeAllElements();

                for (int tyy = 0; tyy < retiredSprites.size(); tyy++) {
                    ((Sprite) retiredSprites.elementAt(tyy)).world = null;
                    ((Sprite) retiredSprites.elementAt(tyy)).link = null;
                }
                retiredSprites.removeAllElements();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * a comes first if its state is lower. Otherwise y decides, larger first, then x, smaller
     * first. Equal positions give false.
     */
    private static boolean isBefore(Sprite a, Sprite b) {
        if (a.getState() < b.getState())
            return true;
        if (a.getState() < b.getState())
            return false;
        if (a.getY() > b.getY())
            return true;
        if (a.getY() < b.getY())
            return false;
        if (a.getX() < b.getX())
            return true;
        return false;
    }

    private static Sprite getHostileTarget(int index) {
        return ((Sprite) hostileTargets.elementAt(index));
    }

    private static Sprite getHostileShot(int index) {
        return ((Sprite) hostileShots.elementAt(index));
    }

    private static Sprite getFriendlyTarget(int index) {
        return ((Sprite) friendlyTargets.elementAt(index));
    }

    private static Sprite getFriendlyShot(int index) {
        return ((Sprite) friendlyShots.elementAt(index));
    }

    /**
     * The deltas move only the origin, not the size.
     */
    static void setViewport(int a, int b, int c, int d) {
        viewport[0] = a + viewportDeltaX;
        viewport[1] = b + viewportDeltaY;
        viewport[2] = c;
        viewport[3] = d;
    }

    /**
     * Returns the live array, so writing into the result changes the viewport itself.
     */
    static int[] getViewport() {
        return viewport;
    }

    static int getViewportX() {
        return viewport[0];
    }

    static int getViewportY() {
        return viewport[1];
    }

    static int getViewportWidth() {
        return viewport[2];
    }

    static int getViewportHeight() {
        return viewport[3];
    }

    private static int getMapHeight() {
        return mapHeight;
    }

    private static int getMapWidth() {
        return mapWidth;
    }

    /**
     * Layer 0 is drawn before layer 1, so layer 1 appears on top. A sprite whose bounds[4] is
     * neither 0 nor 1 is never drawn or updated here.
     */
    private static void drawSprites(Graphics g, DirectGraphics dg) {
        // Mise à jour hors caméra une image sur trois
        boolean updateProjectiles = (effectFrame % 3 == 0);
        boolean evenFrame = (effectFrame % 2 == 0);

        // Boucle sur les 2 couches de rendu
        for (int j = 0; j < 2; j++) {

            for (int k = activeSprites.size() - 1; k >= 0; k--) {
                Sprite currentSprite = (Sprite) activeSprites.elementAt(k);

                // Filtre de couche
                if (currentSprite.bounds[4] == j) {

                    // 1. Logique de Rendu et de Mise à Jour
                    if (Sprite.overlapsWith(currentSprite, viewport)) {
                        // Dans la Caméra : on dessine et on met à jour
                        currentSprite.paint(g, dg);
                        // A sprite inside the viewport is updated every frame. One outside it is
                        // updated only when effectFrame is a multiple of 3.
                        currentSprite.update(currentSprite);

                        // These lists are rebuilt from scratch each frame. They rely on
                        // resolveCollisions emptying them afterwards. getType() picks the group,
                        // and the team field picks the list within it.
                        if (currentSprite.getType() != Sprite.TYPE_SHOT) {
                            if (currentSprite.team > 0) {
                                hostileTargets.addElement(currentSprite);
                            }
                        }
                    } else {
                        // Hors Caméra : on ne dessine pas
                        if (updateProjectiles) {
                            currentSprite.update(currentSprite);
                        }
                    }

                    // 2. Répartition pour les collisions
                    if (currentSprite.getType() != Sprite.TYPE_SHOT) {
                        if (currentSprite.team == 0) {
                            friendlyTargets.addElement(currentSprite);
                        }
                    } else {
                        if (currentSprite.team > 0) {
                            hostileShots.addElement(currentSprite);
                        } else {
                            friendlyShots.addElement(currentSprite);
                        }
                    }
                }
            }
        }
    }

    /**
     * The steps run in a fixed order: retire far sprites, draw and update, resolve hits, revive
     * near sprites, then advance the frame counter. The single & evaluates both sides, which gives
     * the same result as && here.
     */
    static void renderFrame(Graphics g, DirectGraphics dg) {
        if (terminalActive & !cullingPaused)
            retireFarSprites();

        if (terminalActive)
            drawSprites(g, dg);

        if (terminalActive)
            resolveCollisions();

        if (terminalActive & !cullingPaused)
            reviveSprites();

        effectFrame++;
    }

    static void idle() {
    }

    // Traite 1/16 de la liste par image : les sprites éloignés passent en liste inactive
    static void retireFarSprites() {
        // Example: with 48 active sprites and slot 3, indices 9 to 11 are checked. i-- after a
        // removal keeps the next sprite, which has moved into slot i, from being skipped, and the
        // size guard stops the loop as the list shrinks.
        int relativeIndex = (int) (effectFrame % 16);
        int start = activeSprites.size() * relativeIndex / 16;
        int end = activeSprites.size() * (relativeIndex + 1) / 16;
        if (relativeIndex == 7)
            end = activeSprites.size();
        int cvX = getViewportCenterX();
        int cvY = getViewportCenterY();
        for (int i = start; i < end && i <= activeSprites.size() - 1; i++) {
            Sprite sp = (Sprite) activeSprites.elementAt(i);
            // A distance of 300 or more from the viewport centre retires a sprite, and
            // reviveSprites uses the opposite test, under 300.
            if (distanceTo(sp, cvX, cvY) >= 300) {
                retiredSprites.addElement(sp);
                activeSprites.removeElementAt(i--);
            }
        }
    }

    // Traite 1/16 de la liste inactive par image : les sprites proches redeviennent actifs
    private static void reviveSprites() {
        int relativeIndex = (int) (effectFrame % 16);
        int start = retiredSprites.size() * relativeIndex / 16;
        int end = retiredSprites.size() * (relativeIndex + 1) / 16;
        // On slot 15 the slice runs to the end of the list.
        if (relativeIndex == 15)
            end = retiredSprites.size();

        int cvX = getViewportCenterX();
        int cvY = getViewportCenterY();
        for (int i = start; i < end && i <= retiredSprites.size() - 1; i++) {
            Sprite sp = (Sprite) retiredSprites.elementAt(i);
            if (distanceTo(sp, cvX, cvY) < 300) {
                activeSprites.addElement(sp);
                retiredSprites.removeElementAt(i--);
            }
        }
    }

    /**
     * Each friendly shot is paired with each hostile target, and each hostile shot with each
     * friendly target, with no distance check first. For example, 3 shots and 4 targets make 12
     * onHit calls, and onHit decides whether a hit occurs.
     */
    private static void resolveCollisions() {
        // Friendly shots are tested against hostile sprites drawn on screen, and hostile shots
        // against friendly targets.
        for (int index = friendlyShots.size() - 1; index >= 0; index--) {
            Sprite shot = getFriendlyShot(index);
            for (int j = hostileTargets.size() - 1; j >= 0; j--) {
                Sprite target = getHostileTarget(j);
                shot.onHit(target);
            }
        }

        for (int index = hostileShots.size() - 1; index >= 0; index--) {
            Sprite shot = getHostileShot(index);
            for (int j = friendlyTargets.size() - 1; j >= 0; j--) {
                Sprite target = getFriendlyTarget(j);
                shot.onHit(target);
            }
        }

        hostileTargets.removeAllElements();
        hostileShots.removeAllElements();
        friendlyTargets.removeAllElements();
        friendlyShots.removeAllElements();
    }

    /**
     * Vector.contains scans the whole active list using equals. A sprite held in the retired list
     * can still be added here.
     */
    static void addSpriteIfAbsent(Sprite sprite) {
        if (!activeSprites.contains(sprite))
            activeSprites.addElement(sprite);
    }

    /**
     * Appends without a duplicate check.
     */
    static void addSprite(Sprite sprite, int i) {
        activeSprites.addElement(sprite);
    }

    /**
     * Removes only the first match, and only from the active list.
     */
    static void removeSprite(Sprite sprite) {
        activeSprites.removeElement(sprite);
    }

    /**
     * Gives the shortest horizontal gap on a map that wraps at mapWidth. Example: width 1000, x 50
     * and 950 give a direct gap of 900 and a wrapped gap of 100, so 100 is returned.
     */
    private static int wrappedDeltaX(Sprite s1, Sprite s2) {
        int x1 = s1.bounds[0];
        int x2 = s2.bounds[0];
        int max = Math.abs(x1 - x2);
        int maxNew = Math.abs(getMapWidth() - Math.abs(x1 - x2));
        if (max > maxNew)
            return maxNew;
        return max;
    }

    private static int wrappedDeltaY(Sprite s1, Sprite s2) {
        int y1 = s1.bounds[1];
        int y2 = s2.bounds[1];
        int max = Math.abs(y1 - y2);
        int maxNew = Math.abs(getMapHeight() - Math.abs(y1 - y2));
        if (max > maxNew)
            return maxNew;
        return max;
    }

    /**
     * The same wrapped gap, measured from bounds[0] to a fixed x instead of to another sprite.
     */
    private static int wrappedOffsetX(Sprite sprite, int targetX) {
        int spriteX = sprite.bounds[0];
        int delta = Math.abs(spriteX - targetX);
        int wrapped = Math.abs(getMapWidth() - delta);
        if (delta > wrapped)
            return wrapped;
        return delta;
    }

    private static int wrappedOffsetY(Sprite sprite, int targetY) {
        int spriteY = sprite.bounds[1];
        int delta = Math.abs(spriteY - targetY);
        int wrapped = Math.abs(getMapHeight() - delta);
        if (delta > wrapped)
            return wrapped;
        return delta;
    }

    static int distance(Sprite s1, Sprite s2) {
        int dx = wrappedDeltaX(s1, s2);
        int dy = wrappedDeltaY(s1, s2);
        // Example: dx 30 and dy 40 give (30 + 40 + 40) / 2 = 55, where the true distance is 50. dx
        // = dy = 100 gives 150 against 141.
        return (dx + dy + Math.max(dx, dy)) / 2; // Octagonal distance approximation
    }

    /**
     * Example: a sprite 300 across and level with the point gives (300 + 0 + 300) / 2 = 300, which
     * retireFarSprites treats as far.
     */
    static int distanceTo(Sprite sprite, int x, int y) {
        int dx = wrappedOffsetX(sprite, x);
        int dy = wrappedOffsetY(sprite, y);
        return (dx + dy + Math.max(dx, dy)) / 2;
    }

    private static int getViewportCenterX() {
        // After paintScene this is the camera x plus viewportDeltaX, give or take a pixel of
        // rounding when the width is odd.
        return viewport[0] + viewport[2] / 2;
    }

    private static int getViewportCenterY() {
        return viewport[1] + viewport[3] / 2;
    }
}
