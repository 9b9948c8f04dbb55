/*
 * Runs a tabbed briefing menu for a game with ten levels numbered 0 to 9, and through its static
 * members builds each level and runs that level's win and loss steps. Choosing a level with the
 * left soft key gives it status 2 and starts a loading sequence. paintLoading then advances one
 * step per frame, passing steps 0 to 9 through loadScene and initLevel to a per-level builder that
 * allocates the sprites table, places the player and units and ends with setupLayout; at step 11
 * initScene fills the briefing text. During play, paintScene runs each frame and asks isPhaseDone
 * which phase is triggered but not finished, and runPhase drives that phase. Win and loss phases
 * rewrite the menu instance reached through MenuScreen.world, put messages into sections[1] and
 * switch back to it. The statics sprites, counters, triggered, visited, sections, scrollPos and
 * level are shared by the menu painting and the phase code, so a scene must be loaded from step 0
 * before any phase reads them.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each instance is a menu screen, while the static members carry the runtime state of one level at
 * a time. Only one scene can therefore be loaded and played at once, and the phase code edits the
 * menu it returns to through MenuScreen.world.
 */
class GameMenu extends BaseScreen {
    /**
     * Screen size is copied once when the class initialises, so later changes to
     * BaseScreen.screenWidth or screenHeight are not seen by this class.
     */
    private static int screenHeight3 = BaseScreen.screenHeight;
    private static int screenWidth3 = BaseScreen.screenWidth;
    /**
     * Slot 0 holds the selected tile index, 0 to 6, which paint uses to choose the panel body.
     * Slot 6 holds the level under the list cursor, 0 to 9. Slot 2 is reset to 0 when a level
     * starts loading and set to 1 by the win and loss phases.
     */
    int[] selection = new int[7];
    /**
     * Current step of the loading sequence, 0 to 11. Steps 0 to 9 each build one slice of the
     * scene, step 10 only draws, and step 11 ends loading.
     */
    private int loadStep = 0;
    /**
     * While true, paint shows only the loading screen and both onCommand and onKeyPressed return
     * at once for every key.
     */
    private boolean loading = false;
    /**
     * Level whose briefing is shown and whose scene is built or played, 0 to 9. The loss phases
     * set it to -1, which sends isPhaseDone to its default cases and runPhase to phaseLose.
     */
    static int level = 0;
    /**
     * Display state of each tile: 0 hidden, 1 drawn from the first icon row, 3 from the second
     * row, 2 (the selected tile) from the third row, and 4 or more blinking between the second and
     * third rows while it counts up once per paint. Left and right navigation only stops on tiles
     * whose state is 2 or more.
     */
    int[] tileStates = new int[7];
    /**
     * When true, onCommand still handles both soft keys but ignores navigation, and onKeyPressed
     * ignores every key.
     */
    private boolean locked;
    /**
     * Status of each level: 0 hides it from the list, 1 lists it, and 2 marks the level whose
     * scene is currently built, which the left soft key resumes without rebuilding. Loaded from
     * Settings; it must hold at least ten entries, since several loops here index 0 to 9.
     */
    int[] levelStatus;
    /**
     * Text colours are paired with icon frames in the sections entries. colorNormal is also used
     * for the level map grid and for the selected row of the level list.
     */
    static final int colorNormal = 0x22ff22;
    private static final int colorDisabled = 0xcccccc;
    static final int colorLocked = 0xaaaaff;
    static final int colorHighlight = 0xff8888;
    /**
     * Vertical scroll of the sections text in 5-pixel units: paintSections shifts the content up
     * by scrollPos * 5. The phases set it to textHeightUpTo(1) / 5 so that the view jumps to
     * section 1.
     */
    static int scrollPos = 0;
    /**
     * Every initScene case sets this to 1, so sections gets two slots: slot 0 holds the level
     * briefing and slot 1 the messages added by the phases.
     */
    private static int sectionCount = 1;
    /**
     * Each Vector holds entries made of three consecutive elements: the wrapped lines as String[],
     * the icon frame Integer or null for no icon, and the colour as an Integer. Readers step
     * through size() / 3 entries, so every addition must append all three elements in that order.
     */
    static Vector[] sections;
    /**
     * Set when level 9 is won. While it is set, the left soft key does nothing, the bottom labels
     * change, and the right soft key resets progress and submits a score.
     */
    static boolean bonusMode = false;
    /**
     * Elapsed milliseconds recorded when each level is won, indexed by level. The array is saved
     * to Settings on a normal exit from the menu and summed for the bonus score.
     */
    static long[] levelTimes = new long[10];
    /**
     * Column indices into iconImage, which is split into three equal columns. drawText shifts the
     * image left by frame * width / 3 to show one column.
     */
    static final Integer iconFrame1 = new Integer(1);
    static final Integer iconFrame2 = new Integer(2);
    static final Integer iconFrame0 = new Integer(0);
    static final Image iconImage;
    /**
     * World being built by loadScene and then played; the phase methods paint it and tick it
     * through this reference.
     */
    static GameView world;
    /**
     * Scratch counters per level; load step 0 clears indices 0 to 9. Slot 0 times the level 0 win
     * and slot 8 is the level 1 spawn budget. Slots 2, 5, 6 and 9 are once-only guards or frame
     * counters for the phases that use them.
     */
    static int[] counters;
    /**
     * Cleared at load step 0 together with counters and triggered.
     */
    static boolean[] doneFlags;
    /**
     * Completion flags read by isPhaseDone. Slot 0 is tested for levels 0 and 2, and slot 5 is set
     * by phaseBoss once the level 4 shake finishes.
     */
    static boolean[] triggered;
    /**
     * Level 3 progress: slot i becomes true once the player comes within 150 of sprites[i], for i
     * from 1 to 7. The level map then draws that tower with marker kind 3 instead of 4.
     */
    static boolean[] visited;
    /**
     * Key sprites of the current level. Slot 0 holds the player after setupLayout; the other slots
     * hold the units that the map markers and phase triggers look at. Load step 0 reallocates the
     * array with a size chosen per level, from 10 to 100.
     */
    static Sprite[] sprites;
    /**
     * World size in pixels, fixed in the static block. The builders place units at fractions of
     * it, and setupGrid receives it.
     */
    private static int worldWidth;
    private static int worldHeight;
    /**
     * Level 9 enemies left. It starts at seven for the key towers and rises by one for each stored
     * tank; phase 11 fires once it is 0 or below.
     */
    static int enemyCount;

    /**
     * Restores the saved times and statuses. Level 0 is forced to status 1 so that at least one
     * level is listed, which the skip loops in onCommand need in order to end. Tile 0 starts
     * selected. frameInterval 0 is the idle value; onCommand raises it to 100 while loading.
     */
    GameMenu() {
        levelTimes = Settings.loadTimers();
        loading = false;
        frameInterval = 0L;
        levelStatus = Settings.loadLevels();
        levelStatus[0] = 1;
        levelStatus[0] = 1;
        tileStates[0] = 2;
    }

    /**
     * Rebuilds the menu for a level. It copies the seven tile states and selects the last tile
     * whose state is 2, because the loop keeps overwriting selection[0]. It then saves which
     * levels are listed, allocates a fresh sections array and adds that level's briefing messages
     * to section 0. A level outside 0 to 9 falls to the default case and leaves sections
     * unchanged. paintLoading passes {0,3,2,3,3,3,3}, so tile 2 ends up selected.
     */
    void initScene(final int[] tileStates, final boolean b, final int level, final int currentLevel) {
        System.out.println("initScene GMenu");
        for (int i = 0; i < 7; ++i) {
            this.tileStates[i] = tileStates[i];
            if (this.tileStates[i] == 2) {
                this.selection[0] = i;
            }
        }
        GameMenu.level = level;
        this.selection[6] = level;
        this.locked = b;
        this.selection[6] = level;
        // Progress is saved before the text is built, so a level that was just marked status 2 is
        // stored as listed.
        this.saveProgress();
        System.gc();
        System.gc();
        System.gc();
        // Each case pairs its message keys with a style: iconFrame1 with colorNormal, iconFrame0
        // with colorLocked, and in level 3 one entry with no icon and colorDisabled.
        switch (GameMenu.level) {
            case 0: {
                GameMenu.sectionCount = 1;
                // The array has two slots because sectionCount is 1. Slot 1 stays null until a
                // phase creates it or addText is called for it.
                GameMenu.sections = new Vector[GameMenu.sectionCount + 1];
                this.addText(0, InfoScreen.loadMessage("01"), GameMenu.iconFrame1, GameMenu.colorNormal);
                this.addText(0, InfoScreen.loadMessage("02"), GameMenu.iconFrame1, GameMenu.colorNormal);
                this.addText(0, InfoScreen.loadMessage("03"), GameMenu.iconFrame1, GameMenu.colorNormal);
                break;
            }
            case 1: {
                GameMenu.sectionCount = 1;
                GameMenu.sections = new Vector[GameMenu.sectionCount + 1];
                this.addText(0, InfoScreen.loadMessage("11"), GameMenu.iconFrame1, GameMenu.colorNormal);
                this.addText(0, InfoScreen.loadMessage("12"), GameMenu.iconFrame1, GameMenu.colorNormal);
                break;
            }
            case 2: {
                GameMenu.sectionCount = 1;
                GameMenu.sections = new Vector[GameMenu.sectionCount + 1];
                this.addText(0, InfoScreen.loadMessage("21"), GameMenu.iconFrame1, GameMenu.colorNormal);
                this.addText(0, InfoScreen.loadMessage("22"), GameMenu.iconFrame0, GameMenu.colorLocked);
                this.addText(0, InfoScreen.loadMessage("23"), GameMenu.iconFrame1, GameMenu.colorNormal);
                break;
            }
            case 3: {
                GameMenu.sectionCount = 1;
                GameMenu.sections = new Vector[GameMenu.sectionCount + 1];
                this.addText(0, InfoScreen.loadMessage("31"), null, GameMenu.colorDisabled);
                this.addText(0, InfoScreen.loadMessage("32"), GameMenu.iconFrame1, GameMenu.colorNormal);
                this.addText(0, InfoScreen.loadMessage("33"), GameMenu.iconFrame1, GameMenu.colorNormal);
                break;
            }
            case 4: {
                GameMenu.sectionCount = 1;
                GameMenu.sections = new Vector[GameMenu.sectionCount + 1];
                this.addText(0, InfoScreen.loadMessage("41"), GameMenu.iconFrame1, GameMenu.colorNormal);
                break;
            }
            case 5: {
                GameMenu.sectionCount = 1;
                GameMenu.sections = new Vector[GameMenu.sectionCount + 1];
                this.addText(0, InfoScreen.loadMessage("51"), GameMenu.iconFrame1, GameMenu.colorNormal);
                this.addText(0, InfoScreen.loadMessage("52"), GameMenu.iconFrame1, GameMenu.colorNormal);
                break;
            }
            case 6: {
                GameMenu.sectionCount = 1;
                GameMenu.sections = new Vector[GameMenu.sectionCount + 1];
                this.addText(0, InfoScreen.loadMessage("61"), GameMenu.iconFrame1, GameMenu.colorNormal);
                break;
            }
            case 7: {
                GameMenu.sectionCount = 1;
                GameMenu.sections = new Vector[GameMenu.sectionCount + 1];
                this.addText(0, InfoScreen.loadMessage("71"), GameMenu.iconFrame0, GameMenu.colorLocked);
                this.addText(0, InfoScreen.loadMessage("72"), GameMenu.iconFrame1, GameMenu.colorNormal);
                break;
            }
            case 8: {
                GameMenu.sectionCount = 1;
                GameMenu.sections = new Vector[GameMenu.sectionCount + 1];
                this.addText(0, InfoScreen.loadMessage("81"), GameMenu.iconFrame1, GameMenu.colorNormal);
                this.addText(0, InfoScreen.loadMessage("82"), GameMenu.iconFrame0, GameMenu.colorLocked);
                break;
            }
            case 9: {
                GameMenu.sectionCount = 1;
                GameMenu.sections = new Vector[GameMenu.sectionCount + 1];
                this.addText(0, InfoScreen.loadMessage("91"), GameMenu.iconFrame1, GameMenu.colorNormal);
                this.addText(0, InfoScreen.loadMessage("92"), GameMenu.iconFrame1, GameMenu.colorNormal);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Wraps one message and appends it to section n as a lines/icon/colour triple, creating the
     * Vector if needed. It works in two passes that must call wrapText with identical offsets and
     * widths. The first pass counts lines by adding each returned line's length to the offset
     * until a call returns nothing new, for at most 40 rounds; the second pass collects the same
     * lines. When there is an icon, the first three lines are wrapped to 100 minus one icon
     * column, leaving room beside the icon that drawText fills.
     */
    void addText(final int n, final String[] array, final Integer n2, final int n3) {
        System.gc();
        Sprite.freeBaseImages();
        if (GameMenu.sections[n] == null) {
            GameMenu.sections[n] = new Vector();
        }
        int i = 0;
        int n4 = 0;
        int n5 = 0;
        String[] array2 = null;
        for (int j = 0; j < 40; ++j) {
            final int n6 = i;
            if (n2 != null && j <= 2) {
                i += wrapText(array, i, 100 - GameMenu.iconImage.getWidth() / 3, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL)).length();
            } else {
                i += wrapText(array, i, 100, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL)).length();
            }
            // A call that leaves the offset unchanged returned an empty line, so n5 records how
            // many non-empty lines came before it.
            if (n6 == i) {
                n5 = j;
                break;
            }
        }
        // The second pass restarts at offset 0 and repeats the same width choice for each line, so
        // it reproduces the line breaks of the counting pass.
        array2 = new String[n5];
        for (int k = 0; k < n5; ++k) {
            if (n2 != null && k <= 2) {
                array2[k] = wrapText(array, n4, 100 - GameMenu.iconImage.getWidth() / 3, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            } else {
                array2[k] = wrapText(array, n4, 100, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            }
            n4 += array2[k].length();
        }
        // These three adds keep the triple layout that paintSections, totalTextHeight and
        // textHeightUpTo read at indices 3 * j, 3 * j + 1 and 3 * j + 2.
        GameMenu.sections[n].addElement(array2);
        GameMenu.sections[n].addElement(n2);
        GameMenu.sections[n].addElement(new Integer(n3));
    }

    /**
     * Reduces each status to listed or not: both 1 and 2 are stored as 1. After a reload, no level
     * is therefore marked as the loaded one.
     */
    void saveProgress() {
        final byte[] array = new byte[10];
        for (int i = 0; i < 10; ++i) {
            if (this.levelStatus[i] > 0) {
                array[i] = 1;
            }
            else {
                array[i] = 0;
            }
        }
        Settings.saveLevels(array);
    }

    /**
     * Handles the soft keys and discrete navigation. The left soft key either resumes the loaded
     * level or starts loading the selected one; the right soft key returns to MenuScreen or, in
     * bonus mode, resets progress and submits a score. Unless the menu is locked, the arrows and
     * 2/4/6/8 then move within the current tile or between tiles, and the final line marks the
     * selected tile as state 2.
     */
    void onCommand(final int n) {
        if (this.loading) {
            return;
        }
        // In bonusMode, the left soft key skips this branch, and no case below matches it either.
        if (n == KEY_SOFT_LEFT && !GameMenu.bonusMode) {
            GameMidlet.playClickTrack(1);
            if (MenuScreen.game == null) {
                MenuScreen.game = new GameView();
            }
            // A level with status 2 is already built in MenuScreen.game, so play resumes without
            // reloading. flashCounter is cleared and the base images are reloaded before the
            // screen switches.
            if (this.levelStatus[this.selection[6]] == 2) {
                GameMenu.level = this.selection[6];
                final GameView game = MenuScreen.game;
                MenuScreen.game.flashCounter = 0;
                Sprite.loadBaseImages();
                BaseScreen.setScreen(game);
                return;
            }
            // Only one level may hold status 2, so the previous one drops back to listed before
            // the selected level takes the status.
            for (int i = 0; i < 10; ++i) {
                if (this.levelStatus[i] == 2) {
                    this.levelStatus[i] = 1;
                }
            }
            this.selection[2] = 0;
            GameMenu.scrollPos = 0;
            // The old world is discarded before paintLoading builds the new one step by step into
            // the same game view.
            GameView.unloadCurrent();
            this.levelStatus[this.selection[6]] = 2;
            GameMenu.level = this.selection[6];
            // frameInterval is raised to 100 for the loading screen; paintLoading puts it back to
            // 0 at step 11.
            this.loading = true;
            this.loadStep = 0;
            this.frameInterval = 100L;
            return;
        }
        else if (n == KEY_SOFT_RIGHT) {
            // Timers are saved only on the normal exit; the bonus path below submits a score
            // instead and does not save them.
            Sprite.freeBaseImages();
            GameMidlet.playClickTrack(1);
            MenuScreen.loadLogo();
            if (!GameMenu.bonusMode) {
                Settings.saveTimers(GameMenu.levelTimes);
                BaseScreen.setScreen(new MenuScreen());
                return;
            }
            // Bonus exit resets progress so that only level 0 is listed and the level-list tile is
            // selected. The score is then handed to the new Settings screen. Afterwards control
            // reaches the switch below, where no case matches it.
            this.selection[6] = 0;
            for (int j = 1; j < 10; ++j) {
                this.levelStatus[j] = 0;
            }
            for (int k = 0; k < 7; ++k) {
                this.tileStates[k] = 0;
                this.selection[k] = 0;
            }
            this.levelStatus[0] = 1;
            this.selection[0] = 6;
            this.tileStates[0] = 0;
            this.tileStates[1] = 0;
            this.tileStates[2] = 0;
            this.tileStates[3] = 0;
            this.tileStates[4] = 0;
            this.tileStates[5] = 0;
            this.tileStates[6] = 2;
            GameMenu.bonusMode = false;
            final Settings settings = new Settings(new MenuScreen());
            BaseScreen.setScreen(settings);
            // The score is 60000 minus the total recorded time in seconds, capped so it cannot
            // fall below 0. For example, times summing to 125000 ms give 125 s and a score of
            // 59875. Above 60000 s, n2 becomes 60000000 ms and the score is 0.
            long n2 = 0L;
            for (int l = 0; l < 10; ++l) {
                n2 += GameMenu.levelTimes[l];
            }
            if (n2 / 1000L > 60000L) {
                n2 = 60000000L;
            }
            System.out.println("S0 " + n2 + " " + (int)(60000L - n2 / 1000L));
            settings.addScore((int)(60000L - n2 / 1000L));
        }
        // A locked menu accepts only the soft keys handled above.
        if (this.locked) {
            return;
        }
        switch (n) {
            case KEY_2:
            case KEY_UP: {
                GameMidlet.playMoveTrack(1);
                // On the text tile, one press scrolls 5 pixels and never goes below 0.
                if (this.selection[0] == 2) {
                    GameMenu.scrollPos -= ((GameMenu.scrollPos == 0) ? 0 : 1);
                    break;
                }
                if (this.selection[0] == 6) {
                    // Moves the list cursor up, wrapping from 0 to 9, then keeps stepping past
                    // hidden levels with status 0. The loop ends because level 0 keeps a nonzero
                    // status everywhere statuses are reset here.
                    this.selection[6] -= ((this.selection[6] == 0) ? -9 : 1);
                    while (this.levelStatus[this.selection[6]] == 0) {
                        this.selection[6] -= ((this.selection[6] == 0) ? -9 : 1);
                    }
                    break;
                }
                break;
            }
            case KEY_8:
            case KEY_DOWN: {
                GameMidlet.playMoveTrack(1);
                if (this.selection[0] == 2) {
                    // Capped at 500 units, which is 2500 pixels; onKeyPressed uses the real text
                    // height as its limit instead.
                    GameMenu.scrollPos += ((GameMenu.scrollPos == 500) ? 0 : 1);
                    break;
                }
                if (this.selection[0] == 6) {
                    // Moves the cursor down, wrapping from 9 to 0, and skips hidden levels the
                    // same way.
                    this.selection[6] += ((this.selection[6] == 9) ? -9 : 1);
                    while (this.levelStatus[this.selection[6]] == 0) {
                        this.selection[6] += ((this.selection[6] == 9) ? -9 : 1);
                    }
                    break;
                }
                break;
            }
            case KEY_4:
            case KEY_LEFT: {
                GameMidlet.playMoveTrack(1);
                // The tile being left is marked 3 before the move. The step wraps over all seven
                // tiles, from 0 to 6 and back, and the skip loop stops on the first state of 2 or
                // more. Because the tile just left now holds 3, the loop ends at the latest back
                // on that tile. paint zeroes tiles 3 to 5, so after any paint those tiles are
                // skipped.
                this.tileStates[this.selection[0]] = 3;
                this.selection[0] -= ((this.selection[0] == 0) ? -(this.selection.length - 1) : 1);
                while (this.tileStates[this.selection[0]] < 2) {
                    this.selection[0] -= ((this.selection[0] == 0) ? -(this.selection.length - 1) : 1);
                }
                break;
            }
            case KEY_6:
            case KEY_RIGHT: {
                GameMidlet.playMoveTrack(1);
                this.tileStates[this.selection[0]] = 3;
                // Moving right mirrors moving left, wrapping from 6 to 0.
                this.selection[0] += ((this.selection[0] == this.selection.length - 1) ? -(this.selection.length - 1) : 1);
                while (this.tileStates[this.selection[0]] < 2) {
                    this.selection[0] += ((this.selection[0] == this.selection.length - 1) ? -(this.selection.length - 1) : 1);
                }
                break;
            }
        }
        // Runs after every key that passes the checks above, even a key that matched no case, so
        // the selected tile always ends with state 2.
        this.tileStates[this.selection[0]] = 2;
    }

    /**
     * Handles keys reported as pressed, separately from onCommand, and scrolls the text tile two
     * units (10 pixels) per event. On other tiles, up and down only play the move sound, and other
     * keys do nothing.
     */
    void onKeyPressed(final int n) {
        // While a level is loading sections is null, and totalTextHeight below would throw.
        if (this.locked || this.loading) {
            return;
        }
        switch (n) {
            case KEY_2:
            case KEY_UP: {
                GameMidlet.playMoveTrack(1);
                if (this.selection[0] == 2) {
                    // Steps up by 2 but stops exactly at 0: from 1 it subtracts 1, and from 0 it
                    // subtracts nothing.
                    GameMenu.scrollPos -= ((GameMenu.scrollPos == 1) ? 1 : ((GameMenu.scrollPos == 0) ? 0 : 2));
                    break;
                }
                break;
            }
            case KEY_8:
            case KEY_DOWN: {
                GameMidlet.playMoveTrack(1);
                if (this.selection[0] == 2) {
                    // Scrolling stops once the offset comes within 10 pixels of the summed entry
                    // heights. For example, with totalTextHeight 200 it stops once scrollPos * 5
                    // >= 190, that is at scrollPos 38 or 39.
                    GameMenu.scrollPos += ((GameMenu.scrollPos * 5 >= this.totalTextHeight() - 10) ? 0 : 2);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Draws the whole menu each frame unless loading: the background, the 109 x 101 content panel
     * at (9, 13), the tile bar, the body of the selected tile and the soft key labels. Blinking
     * tiles animate here, because their counter in tileStates advances once per paint.
     */
    void paint(final Graphics graphics) {
        if (this.loading) {
            this.paintLoading(graphics);
            return;
        }
        // Tiles 3 to 5 are reset every frame, so they are never drawn, and left/right navigation
        // skips them.
        this.tileStates[3] = 0;
        this.tileStates[4] = 0;
        this.tileStates[5] = 0;
        graphics.setClip(0, 0, GameMenu.screenWidth3, GameMenu.screenHeight3);
        graphics.setColor(4079166);
        graphics.fillRect(0, 0, GameMenu.screenWidth3, GameMenu.screenHeight3);
        graphics.setColor(10046976);
        graphics.fillRect(9, 13, 109, 101);
        graphics.drawImage(MenuScreen.groundImage, 3, 1, 0);
        graphics.setColor(16777215);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString("<", 50, 3, 0);
        graphics.drawString(">", 100, 3, 0);
        // iconsImage is a 3 x 3 grid of cells; n and n2 are the width and height of one cell.
        final int n = MenuScreen.iconsImage.getWidth() / 3;
        final int n2 = MenuScreen.iconsImage.getHeight() / 3;
        // Only tiles 1, 2 and 6 are drawn. Tiles 1 and 2 sit side by side from x 57, and tile 6
        // sits at x 57 + 3n. The clip isolates one cell, and the image offset selects the column
        // and row shown in it.
        for (int i = 1; i < 7; ++i) {
            if (i != 3 && i != 4) {
                if (i != 5) {
                    if (i < 3) {
                        graphics.setClip(57 + (i - 1) * n, 2, n, n2);
                    }
                    else {
                        graphics.setClip(57 + 3 * n, 2, n, n2);
                    }
                    // The state picks the image row by shifting the image up: state 1 shows row 0,
                    // state 3 row 1 and state 2 row 2.
                    if (this.tileStates[i] > 0) {
                        if (this.tileStates[i] == 1) {
                            if (i < 3) {
                                graphics.drawImage(MenuScreen.iconsImage, 57, 2, 0);
                            }
                            else {
                                graphics.drawImage(MenuScreen.iconsImage, 57 + n * 3, 2, 0);
                            }
                        }
                        else if (this.tileStates[i] == 3) {
                            if (i < 3) {
                                graphics.drawImage(MenuScreen.iconsImage, 57, 2 - n2, 0);
                            }
                            else {
                                graphics.drawImage(MenuScreen.iconsImage, 57 + n * 3, 2 - n2, 0);
                            }
                        }
                        else if (this.tileStates[i] == 2) {
                            if (i < 3) {
                                graphics.drawImage(MenuScreen.iconsImage, 57, 2 - 2 * n2, 0);
                            }
                            else {
                                graphics.drawImage(MenuScreen.iconsImage, 57 + n * 3, 2 - 2 * n2, 0);
                            }
                        }
                        else if (this.tileStates[i] >= 4) {
                            // States of 4 and more blink: row (state / 8 % 2 + 1) alternates
                            // between rows 1 and 2 every 8 paints, so states 4 to 7 show row 1 and
                            // 8 to 15 show row 2. The counter wraps from 105 back to 5, which
                            // keeps it at 4 or more, so blinking continues until another state is
                            // written.
                            if (i < 3) {
                                graphics.drawImage(MenuScreen.iconsImage, 57, 2 - (this.tileStates[i] / 8 % 2 + 1) * n2, 0);
                            }
                            else {
                                graphics.drawImage(MenuScreen.iconsImage, 57 + n * 3, 2 - (this.tileStates[i] / 8 % 2 + 1) * n2, 0);
                            }
                            ++this.tileStates[i];
                            if (this.tileStates[i] > 104) {
                                this.tileStates[i] -= 100;
                            }
                        }
                    }
                }
            }
        }
        graphics.setClip(0, 0, GameMenu.screenWidth3, GameMenu.screenHeight3);
        // The body depends on the selected tile: tile 1 shows the level map, tile 2 the message
        // sections and tile 6 the level list. Any other tile leaves the panel empty.
        switch (this.selection[0]) {
            case 1: {
                this.paintLevelMap(graphics);
                break;
            }
            case 2: {
                this.paintSections(graphics);
                break;
            }
            case 6: {
                this.paintLevelList(graphics);
                break;
            }
        }
        graphics.setClip(0, 0, GameMenu.screenWidth3, GameMenu.screenHeight3);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // In bonus mode, the right label uses interLines[7] instead of interLines[0].
        if (!GameMenu.bonusMode) {
            graphics.setColor(0);
            // Labels are drawn twice, black 2 px right and 1 px lower, then white, giving a shadow.
            graphics.drawString(InfoScreen.interLines[0], 110, GameMenu.screenHeight3, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.setColor(16777215);
            graphics.drawString(InfoScreen.interLines[0], 108, GameMenu.screenHeight3 - 1, Graphics.HCENTER | Graphics.BOTTOM);
        }
        else {
            graphics.setColor(0);
            graphics.drawString(InfoScreen.interLines[7], 110, GameMenu.screenHeight3, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.setColor(16777215);
            graphics.drawString(InfoScreen.interLines[7], 108, GameMenu.screenHeight3 - 1, Graphics.HCENTER | Graphics.BOTTOM);
        }
        // The left label is hidden in bonus mode, where the left soft key has no effect. Otherwise
        // it shows interLines[4] when the selected level is the loaded one (status 2), which the
        // left soft key resumes, and interLines[3] when pressing the key would start loading.
        if (!GameMenu.bonusMode) {
            graphics.setColor(0);
            if (this.levelStatus[this.selection[6]] != 2) {
                graphics.drawString(InfoScreen.interLines[3], 22, GameMenu.screenHeight3, Graphics.HCENTER | Graphics.BOTTOM);
            }
            else {
                graphics.drawString(InfoScreen.interLines[4], 22, GameMenu.screenHeight3, Graphics.HCENTER | Graphics.BOTTOM);
            }
            graphics.setColor(16777215);
            if (this.levelStatus[this.selection[6]] != 2) {
                graphics.drawString(InfoScreen.interLines[3], 20, GameMenu.screenHeight3 - 1, Graphics.HCENTER | Graphics.BOTTOM);
            }
            else {
                graphics.drawString(InfoScreen.interLines[4], 20, GameMenu.screenHeight3 - 1, Graphics.HCENTER | Graphics.BOTTOM);
            }
        }
    }

    /**
     * Draws a 100 x 100 grid of 10-pixel cells from (14, 14) and places markers scaled from world
     * coordinates. It marks the player and, for each level, the sprites that level's phases watch,
     * skipping dead ones where health is checked. The player marker is drawn last so it stays on
     * top; levels 0 and 1 also draw it first, underneath.
     */
    private void paintLevelMap(final Graphics graphics) {
        graphics.setColor(GameMenu.colorNormal);
        for (int i = 0; i < 11; ++i) {
            graphics.drawLine(14 + i * 10, 14, 14 + i * 10, 114);
            graphics.drawLine(14, 14 + i * 10, 114, 14 + i * 10);
        }
        final int mapWidth = GameView.mapWidth;
        final int mapHeight = GameView.mapHeight;
        final int n = GameView.player.getX();
        final int n2 = GameView.player.getY();
        // The fifth argument of drawMarker selects a frame of mapImage. Each level uses its own
        // kinds; for example, level 3 shows visited towers as kind 3 and unvisited ones as kind 4.
        switch (GameMenu.level) {
            case 0: {
                drawMarker(n, n2, mapWidth, mapHeight, 0, graphics);
                for (int j = 0; j < 4; ++j) {
                    // Level 0 marks the four target towers in slots 5 to 8 while they still have
                    // health.
                    if (GameMenu.sprites[5 + j].health > 0) {
                        drawMarker(GameMenu.sprites[5 + j].bounds[0], GameMenu.sprites[5 + j].bounds[1], mapWidth, mapHeight, 3, graphics);
                    }
                }
                break;
            }
            case 1: {
                drawMarker(n, n2, mapWidth, mapHeight, 0, graphics);
                // Level 1 marks the defended tower in slot 1 as kind 5 and the live spawned tanks
                // in slots 2 to 19, any of which may be null.
                drawMarker(GameMenu.sprites[1].bounds[0], GameMenu.sprites[1].bounds[1], mapWidth, mapHeight, 5, graphics);
                for (int k = 2; k < 20; ++k) {
                    if (GameMenu.sprites[k] != null) {
                        if (GameMenu.sprites[k].health > 0) {
                            drawMarker(GameMenu.sprites[k].bounds[0], GameMenu.sprites[k].bounds[1], mapWidth, mapHeight, 2, graphics);
                        }
                    }
                }
                break;
            }
            case 2: {
                for (int l = 0; l < 4; ++l) {
                    if (GameMenu.sprites[2 + l].health > 0) {
                        drawMarker(GameMenu.sprites[2 + l].bounds[0], GameMenu.sprites[2 + l].bounds[1], mapWidth, mapHeight, 3, graphics);
                    }
                }
                break;
            }
            case 3: {
                for (int n3 = 0; n3 < 7; ++n3) {
                    if (GameMenu.sprites[1 + n3].health > 0) {
                        if (GameMenu.visited[1 + n3]) {
                            drawMarker(GameMenu.sprites[1 + n3].bounds[0], GameMenu.sprites[1 + n3].bounds[1], mapWidth, mapHeight, 3, graphics);
                        }
                        else {
                            drawMarker(GameMenu.sprites[1 + n3].bounds[0], GameMenu.sprites[1 + n3].bounds[1], mapWidth, mapHeight, 4, graphics);
                        }
                    }
                }
                break;
            }
            case 4: {
                for (int n4 = 0; n4 < 7; ++n4) {
                    if (GameMenu.sprites[1 + n4].health > 0) {
                        drawMarker(GameMenu.sprites[1 + n4].bounds[0], GameMenu.sprites[1 + n4].bounds[1], mapWidth, mapHeight, 3, graphics);
                    }
                }
                // In level 4, slot 10 holds the first goal until phaseBoss clears it, and slot 11
                // then holds the second goal; the null checks cover the times before and after
                // each.
                if (GameMenu.sprites[10] != null) {
                    drawMarker(GameMenu.sprites[10].bounds[0], GameMenu.sprites[10].bounds[1], mapWidth, mapHeight, 1, graphics);
                }
                if (GameMenu.sprites[11] != null) {
                    drawMarker(GameMenu.sprites[11].bounds[0], GameMenu.sprites[11].bounds[1], mapWidth, mapHeight, 1, graphics);
                }
                break;
            }
            case 5: {
                for (int n5 = 1; n5 < 30; ++n5) {
                    if (GameMenu.sprites[n5].health > 0) {
                        drawMarker(GameMenu.sprites[n5].bounds[0], GameMenu.sprites[n5].bounds[1], mapWidth, mapHeight, 3, graphics);
                    }
                }
                break;
            }
            case 6: {
                drawMarker(GameMenu.sprites[1].bounds[0], GameMenu.sprites[1].bounds[1], mapWidth, mapHeight, 1, graphics);
                break;
            }
            case 7: {
                drawMarker(GameMenu.sprites[2].bounds[0], GameMenu.sprites[2].bounds[1], mapWidth, mapHeight, 5, graphics);
                drawMarker(GameMenu.sprites[1].bounds[0], GameMenu.sprites[1].bounds[1], mapWidth, mapHeight, 1, graphics);
                break;
            }
            case 8: {
                drawMarker(GameMenu.sprites[1].bounds[0], GameMenu.sprites[1].bounds[1], mapWidth, mapHeight, 5, graphics);
                break;
            }
            case 9: {
                // The level 9 array has 100 slots, but only the towers in slots 1 to 7 and the
                // tanks from slot 10 upwards are filled, so null slots are skipped.
                for (int n6 = 1; n6 < 100; ++n6) {
                    if (GameMenu.sprites[n6] != null) {
                        if (GameMenu.sprites[n6].health > 0) {
                            drawMarker(GameMenu.sprites[n6].bounds[0], GameMenu.sprites[n6].bounds[1], mapWidth, mapHeight, 3, graphics);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        drawMarker(n, n2, mapWidth, mapHeight, 0, graphics);
    }

    /**
     * Scales a world position into the 90-pixel map area that starts at (14, 14): x becomes 14 + x
     * * 90 / n3. For example, x 1584 with a map width of 3168 lands at 59. The clip is a square as
     * tall as mapImage, and shifting the image left by n5 * 15 exposes frame n5.
     */
    private static void drawMarker(final int n, final int n2, final int n3, final int n4, final int n5, final Graphics graphics) {
        graphics.setClip(14 + n * 90 / n3, 14 + n2 * 90 / n4, MenuScreen.mapImage.getHeight(), MenuScreen.mapImage.getHeight());
        graphics.drawImage(MenuScreen.mapImage, 14 + n * 90 / n3 - n5 * 15, 14 + n2 * 90 / n4, 0);
    }

    /**
     * Draws both sections as one scrolling column. n accumulates each entry's height as returned
     * by drawText, each entry is drawn at n - scrollPos * 5, and each section is followed by 20
     * pixels and a 2-pixel separator bar; clipping in drawText hides whatever falls outside the
     * panel. The scroll thumb goes at 18 + 80 * scrollPos * 5 / n using the final total, so a
     * total of 300 with scrollPos 30 puts it at 18 + 40 = 58.
     */
    private void paintSections(final Graphics graphics) {
        int n = 0;
        // The top and bottom scroll arrows are 6-pixel slices of arrowsImage drawn at y 12 and y
        // 108.
        graphics.setClip(1, 12, MenuScreen.arrowsImage.getWidth(), 6);
        graphics.drawImage(MenuScreen.arrowsImage, 1, 12, 0);
        graphics.setClip(1, 108, MenuScreen.arrowsImage.getWidth(), 6);
        graphics.drawImage(MenuScreen.arrowsImage, 1, 114 - MenuScreen.arrowsImage.getHeight(), 0);
        boolean b = false;
        for (int i = 0; i < GameMenu.sections.length; ++i) {
            if (GameMenu.sections[i] != null) {
                for (int j = 0; j < GameMenu.sections[i].size() / 3; ++j) {
                    if (!b && n - GameMenu.scrollPos * 5 >= 0) {
                        n += this.drawText((String[])GameMenu.sections[i].elementAt(3 * j), (Integer)GameMenu.sections[i].elementAt(3 * j + 1), graphics, ((Integer)GameMenu.sections[i].elementAt(3 * j + 2)).intValue(), n - GameMenu.scrollPos * 5);
                        b = true;
                    }
                    else {
                        n += this.drawText((String[])GameMenu.sections[i].elementAt(3 * j), (Integer)GameMenu.sections[i].elementAt(3 * j + 1), graphics, ((Integer)GameMenu.sections[i].elementAt(3 * j + 2)).intValue(), n - GameMenu.scrollPos * 5);
                    }
                }
                n += 20;
                graphics.setColor(16737860);
                graphics.fillRect(30, n - GameMenu.scrollPos * 5 + 5, GameMenu.screenWidth3 - 60, 2);
            }
        }
        graphics.setClip(1, 18 + 80 * GameMenu.scrollPos * 5 / n, MenuScreen.arrowsImage.getWidth(), 13);
        graphics.drawImage(MenuScreen.arrowsImage, 1, 18 + 80 * GameMenu.scrollPos * 5 / n - 6, 0);
        graphics.setClip(0, 0, GameMenu.screenWidth3, GameMenu.screenHeight3);
    }

    private int drawText(final String[] array, final Integer n, final Graphics graphics, final int n2, final int n3) {
        graphics.setClip(10, 13, 104, 100);
        graphics.setColor(n2);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        if (n != null) {
            graphics.clipRect(10, 14 + n3, GameMenu.iconImage.getWidth() / 3, GameMenu.iconImage.getHeight());
            graphics.drawImage(GameMenu.iconImage, 10 - GameMenu.iconImage.getWidth() / 3 * n.intValue(), 14 + n3, 0);
        }
        graphics.setClip(12, 13, 104, 100);
        for (int i = 0; i < array.length; ++i) {
            if (n != null) {
                if (GameMenu.iconImage.getHeight() + 1 < i * 12) {
                    graphics.drawString(array[i], 12, i * 10 + 14 + n3, 0);
                }
                else {
                    graphics.drawString(array[i], GameMenu.iconImage.getWidth() / 3 + 12, i * 10 + 14 + n3, 0);
                }
            }
            else {
                graphics.drawString(array[i], 12, i * 10 + 14 + n3, 0);
            }
        }
        return measureText(array, n);
    }

    /**
     * Returns the next wrapped line of array[0], starting at character offset n and no wider than
     * n2 pixels in the given font. It grows the line a word at a time: index2 marks the character
     * after the last accepted space, and index marks the next space, or the last character when no
     * space follows. When a space follows n, the first word is taken without measuring. For
     * example, for "ab cd ef" from 0, where "ab cd" fits but "ab cd e" does not, it returns "ab cd
     * " with its trailing space, and addText adds that length to the offset.
     */
    private static String wrapText(final String[] array, final int n, final int n2, final Font font) {
        int i = 0;
        int lineIndex = 0;
        for (int j = 0; j < array.length; ++j) {
            i += array[j].length();
            if (i >= n) {
                lineIndex = j;
                i -= array[j].length();
            }
        }
        int k = 0;
        int lineStart = 0;
        int index = 0;
        int index2 = array[k].indexOf(32, n - lineStart) + 1;
        for (int m = n - lineStart; m < array[k].length(); ++m) {
            index = array[k].indexOf(32, index2);
            if (index < 0 || index < n - lineStart) {
                index = array[k].length() - 1;
            }
            if (font.substringWidth(array[k], n - lineStart, index - (n - lineStart)) > n2) {
                break;
            }
            index2 = index + 1;
            if (index == array[k].length() - 1) {
                --index2;
                break;
            }
        }
        return array[k].substring(n - lineStart, index2);
    }

    /**
     * Height an entry takes: 10 pixels per line, at least the icon height when there is an icon,
     * plus a 10-pixel gap. For example, four lines beside a 30-pixel icon give max(40, 30) + 10 =
     * 50.
     */
    private static int measureText(final String[] array, final Integer n) {
        int n2 = array.length * 10;
        if (n != null) {
            n2 = Math.max(array.length * 10, GameMenu.iconImage.getHeight());
        }
        return n2 + 10;
    }

    /**
     * Sum of the entry heights across all sections, without the 20 pixels paintSections adds after
     * each section. onKeyPressed uses it as the scroll limit.
     */
    private int totalTextHeight() {
        int n = 0;
        for (int i = 0; i < GameMenu.sections.length; ++i) {
            if (GameMenu.sections[i] != null) {
                for (int j = 0; j < GameMenu.sections[i].size() / 3; ++j) {
                    n += measureText((String[])GameMenu.sections[i].elementAt(3 * j), (Integer)GameMenu.sections[i].elementAt(3 * j + 1));
                }
            }
        }
        return n;
    }

    /**
     * Height of the entries in sections 0 to n - 1, plus 10. The phases call it with 1 and divide
     * by 5 to scroll to section 1; two briefing entries of 50 and 40 pixels give 100, so scrollPos
     * becomes 20. It returns 0 when n exceeds the number of sections.
     */
    int textHeightUpTo(final int n) {
        int n2 = 0;
        if (n > GameMenu.sections.length) {
            return 0;
        }
        for (int i = 0; i < n; ++i) {
            if (GameMenu.sections[i] != null) {
                for (int j = 0; j < GameMenu.sections[i].size() / 3; ++j) {
                    n2 += measureText((String[])GameMenu.sections[i].elementAt(3 * j), (Integer)GameMenu.sections[i].elementAt(3 * j + 1));
                }
            }
        }
        return n2 + 10;
    }

    /**
     * Lists every level with nonzero status, centred on the screen, with the selected row in
     * highlight colours. The scroll thumb beside the arrows sits at 18 + 800 * selection[6] / 93,
     * so level 9 puts it at 18 + 77 = 95.
     */
    private void paintLevelList(final Graphics graphics) {
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setColor(16777215);
        int n = 0;
        final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        for (int i = 0; i < 10; ++i) {
            if (this.levelStatus[i] != 0) {
                graphics.setColor(0);
                final int stringWidth = font.stringWidth(InfoScreen.missionLines[i]);
                if (this.selection[6] == i) {
                    graphics.setColor(26112);
                }
                // Each listed level is drawn twice: first in black, or a darker shade when
                // selected, 2 px to the right; then in white, or colorNormal when
                // selected, giving a shadow. Rows are 10 px apart from y 14 in level order, so
                // unlisted levels leave gaps.
                graphics.drawString(InfoScreen.missionLines[i], GameMenu.screenWidth3 / 2 + 2 - stringWidth / 2, i * 10 + 14, 0);
                graphics.setColor(16777215);
                if (this.selection[6] == i) {
                    graphics.setColor(GameMenu.colorNormal);
                }
                graphics.drawString(InfoScreen.missionLines[i], GameMenu.screenWidth3 / 2 - stringWidth / 2, i * 10 + 14, 0);
            }
        }
        graphics.setClip(1, 12, MenuScreen.arrowsImage.getWidth(), 6);
        graphics.drawImage(MenuScreen.arrowsImage, 1, 12, 0);
        graphics.setClip(1, 108, MenuScreen.arrowsImage.getWidth(), 6);
        graphics.drawImage(MenuScreen.arrowsImage, 1, 114 - MenuScreen.arrowsImage.getHeight(), 0);
        graphics.setClip(1, 18 + 80 * this.selection[6] * 10 / 93, MenuScreen.arrowsImage.getWidth(), 13);
        graphics.drawImage(MenuScreen.arrowsImage, 1, 18 + 80 * this.selection[6] * 10 / 93 - 6, 0);
    }

    /**
     * Advances the loading sequence by one step per paint. Every step up to 10 redraws the
     * background and a progress bar whose clip width is loadStep * 13, which is 65 pixels at step
     * 5. Steps 0 to 9 pass the step to loadScene and step 10 only draws. On the following paint,
     * step 11 rebuilds the menu text with initScene, ends loading and restores frameInterval to 0
     * without drawing.
     */
    private void paintLoading(final Graphics graphics) {
        if (this.loadStep == 11) {
            this.frameInterval = 0L;
            this.initScene(new int[] { 0, 3, 2, 3, 3, 3, 3 }, false, GameMenu.level, GameMenu.level);
            this.loading = false;
            this.loadStep = 0;
            return;
        }
        if (this.loadStep == 0) {
            // Only step 0 clears the text; later steps leave sections null until initScene
            // rebuilds it at step 11.
            if (GameMenu.sections != null) {
                for (int i = 0; i < GameMenu.sections.length; ++i) {
                    if (GameMenu.sections[i] != null) {
                        GameMenu.sections[i].removeAllElements();
                    }
                }
            }
            GameMenu.sections = null;
        }
        graphics.setClip(0, 0, GameMenu.screenWidth3, GameMenu.screenHeight3);
        graphics.setColor(4079166);
        graphics.fillRect(0, 0, GameMenu.screenWidth3, GameMenu.screenHeight3);
        graphics.setColor(10046976);
        graphics.fillRect(9, 13, 109, 101);
        graphics.drawImage(MenuScreen.groundImage, 3, 1, 0);
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setClip(0, GameMenu.screenHeight3 - 25, this.loadStep * 13, 25);
        graphics.setColor(2105376);
        graphics.fillRect(0, GameMenu.screenHeight3 - 12, GameMenu.screenWidth3, 12);
        graphics.setClip(0, 0, GameMenu.screenWidth3, GameMenu.screenHeight3);
        graphics.setColor(GameMenu.colorNormal);
        graphics.drawString("Loading... Please wait", 10, GameMenu.screenHeight3 - 15 - 10, 0);
        System.gc();
        if (this.loadStep != 10) {
            loadScene(MenuScreen.game, GameMenu.level, this.loadStep);
        }
        ++this.loadStep;
    }

    /**
     * Dispatches by sprite type. TYPE_ENEMY and TYPE_FOLLOWER must be Tank instances and
     * TYPE_TURRET a Turret, or the cast throws.
     */
    static void updateSprite(final Sprite sprite) {
        if (sprite.type == Sprite.TYPE_ENEMY) {
            updateChaser((Tank)sprite);
        }
        else if (sprite.type == Sprite.TYPE_TURRET) {
            updateShooter((Turret)sprite);
        }
        else if (sprite.type == Sprite.TYPE_FOLLOWER) {
            updateMover((Tank)sprite);
        }
    }

    /**
     * Steers a chasing tank. A missing or dead link is replaced by the player, or in levels 1 and
     * 8 by the defended tower in sprites[1]; if that replacement is also dead, the tank does
     * nothing this frame, and neutral teams are ignored. The 80-pixel test always measures to the
     * player in sprites[0], even when the link is the tower. Beyond 80 the tank calls Tank.aimAt
     * at the link's centre; within 80 it clears its velocity, calls turnToward and fires.
     */
    static void updateChaser(final Tank tank) {
        if (tank.link == null || tank.link.health <= 0) {
            if (GameMenu.level != 1 && GameMenu.level != 8) {
                if (GameMenu.sprites[0].health <= 0) {
                    return;
                }
                tank.link = GameMenu.sprites[0];
            }
            else {
                if (GameMenu.sprites[1].health <= 0) {
                    return;
                }
                tank.link = GameMenu.sprites[1];
            }
        }
        if (Sprite.isNeutral(tank.team, tank.link.team)) {
            return;
        }
        final int centerX = tank.link.centerX();
        final int centerY = tank.link.centerY();
        if (GameView.distance(GameMenu.sprites[0], tank) > 80) {
            Tank.aimAt(tank, centerX, centerY);
        }
        else {
            tank.resetVelocity();
            Tank.turnToward(tank, centerX, centerY);
            tank.fire();
        }
    }

    /**
     * Turret logic with the player as the fallback target, and distance again measured to the
     * player. Under 100 the turret aims and fires once isAimedAt reports the target centre lined
     * up. From 100 to 199 it only aims, and at 200 or more it does nothing.
     */
    static void updateShooter(final Turret turret) {
        if (turret.target == null || turret.target.health <= 0) {
            if (GameMenu.sprites[0].health <= 0) {
                return;
            }
            turret.target = GameMenu.sprites[0];
        }
        if (Sprite.isNeutral(turret.team, turret.target.team)) {
            return;
        }
        final int centerX = turret.target.centerX();
        final int centerY = turret.target.centerY();
        if (GameView.distance(GameMenu.sprites[0], turret) < 100) {
            Turret.aimAt(turret, centerX, centerY);
            if (turret.isAimedAt(centerX, centerY)) {
                turret.fire();
            }
        }
        else if (GameView.distance(GameMenu.sprites[0], turret) < 200) {
            Turret.aimAt(turret, centerX, centerY);
        }
    }

    /**
     * A follower's team depends on its distance to the player: team 0 within 120, team 2
     * otherwise. Team 2 followers have their velocity reset. Team 0 followers farther than 40 turn
     * and aim at the player; within 40 they get no new command and keep whatever velocity they
     * have.
     */
    static void updateMover(final Tank tank) {
        if (GameView.distance(GameMenu.sprites[0], tank) < 120) {
            tank.team = 0;
        }
        else {
            tank.team = 2;
        }
        if (tank.team != 0) {
            tank.resetVelocity();
            return;
        }
        final int centerX = GameMenu.sprites[0].centerX();
        final int centerY = GameMenu.sprites[0].centerY();
        if (GameView.distance(GameMenu.sprites[0], tank) > 40) {
            Tank.turnToward(tank, centerX, centerY);
            Tank.aimAt(tank, centerX, centerY);
        }
    }

    /**
     * Runs loading step n for a level. It makes sure the sprite images are loaded, binds world,
     * calls its resetTimer and forwards to initLevel; resetTimer runs on every step, so the last
     * call comes at step 9. Step 0 also clears slots 0 to 9 of counters, doneFlags and triggered
     * and blacks out a 60 x 60 corner of the world's buffer. An exception during a step is printed
     * and swallowed, so loading carries on with the next step.
     */
    static void loadScene(final GameView world, final int level, final int n) {
        System.out.println("zz " + n);
        Sprite.ensureUnitImages();
        Sprite.loadBaseImages();
        GameMenu.world = world;
        GameMenu.world.resetTimer();
        GameMenu.level = level;
        if (n == 0) {
            for (int i = 0; i < 10; ++i) {
                GameMenu.counters[i] = 0;
                GameMenu.doneFlags[i] = false;
                GameMenu.triggered[i] = false;
            }
            GameMenu.world.bufferGraphics.setColor(0);
            GameMenu.world.bufferGraphics.fillRect(0, 0, 60, 60);
        }
        try {
            initLevel(level, n);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Performs step n2 of level n. The shared work comes first: step 0 clears cullingPaused and
     * sets a 128-pixel grid over the world size, and every step loads the stage images for n / 3,
     * giving stage 0 for levels 0 to 2, stage 1 for 3 to 5, stage 2 for 6 to 8 and stage 1 for
     * level 9. Levels 1 and 8 set cullingPaused again in their own step 0, which runs after this.
     * Step 9 writes to the player before the builder's setupLayout, so every builder must create
     * the player by step 3.
     */
    private static void initLevel(final int n, final int n2) {
        System.gc();
        GameMenu.level = n;
        if (n2 == 0) {
            GameView.cullingPaused = false;
        }
        if (n != 9) {
            Sprite.loadStage(n / 3);
        }
        else {
            Sprite.loadStage(1);
        }
        if (n2 == 9) {
            if (n != 9) {
                // Health and range grow by 60 per level from 700: level 0 gets 700, level 5 gets
                // 1000 and level 8 gets 1180. Level 9 gets 40000 instead.
                GameMenu.world.player.health = n * 60 + 700;
                GameMenu.world.player.range = n * 60 + 700;
            }
            else {
                GameMenu.world.player.health = 40000;
                GameMenu.world.player.range = 40000;
            }
        }
        if (n2 == 0) {
            GameView.gridStepX = 128;
            GameView.gridStepY = 128;
            GameView.terminalActive = true;
            GameView.setupGrid(GameMenu.worldWidth, GameMenu.worldHeight);
        }
        switch (n) {
            case 0: {
                buildPlainScene(n2);
                break;
            }
            case 1: {
                buildLineScene(n2);
                break;
            }
            case 2: {
                buildSquadScene(n2);
                break;
            }
            case 3: {
                buildRingScene(n2);
                break;
            }
            case 4: {
                buildChaseScene(n2);
                break;
            }
            case 5: {
                buildSwarmScene(n2);
                break;
            }
            case 6: {
                buildCrowdScene(n2);
                break;
            }
            case 7: {
                buildDuoScene(n2);
                break;
            }
            case 8: {
                buildPairScene(n2);
                break;
            }
            case 9: {
                buildHordeScene(n2);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Places a defensive pattern around (n, n2) with horizontal spacing n3 and vertical spacing
     * n4. Five towers take randomInt(2) and n5 as their last two arguments: at the two upper
     * corners, at both sides of the middle row and below the centre. Three towers take 6 and 3:
     * above the centre and at the two lower corners. Eight turrets on n5 stand twice as far out,
     * three along the top row, three along the bottom row and one at each side; with spacing 80
     * they sit 160 from the centre on each axis.
     */
    static void spawnRing(final int n, final int n2, final int n3, final int n4, final int n5) {
        new Tower(GameView.instance, n - n3, n2 - n4, 0, InfoScreen.randomInt(2), n5);
        new Tower(GameView.instance, n + n3, n2 - n4, 0, InfoScreen.randomInt(2), n5);
        new Tower(GameView.instance, n - n3, n2, 0, InfoScreen.randomInt(2), n5);
        new Tower(GameView.instance, n + n3, n2, 0, InfoScreen.randomInt(2), n5);
        new Tower(GameView.instance, n, n2 + n4, 0, InfoScreen.randomInt(2), n5);
        new Tower(GameView.instance, n, n2 - n4, 0, 6, 3);
        new Tower(GameView.instance, n - n3, n2 + n4, 0, 6, 3);
        new Tower(GameView.instance, n + n3, n2 + n4, 0, 6, 3);
        for (int i = 0; i < 3; ++i) {
            new Turret(GameView.instance, n + 2 * n3 * (i - 1), n2 - 2 * n4, 0, n5);
            new Turret(GameView.instance, n + 2 * n3 * (i - 1), n2 + 2 * n4, 0, n5);
        }
        new Turret(GameView.instance, n - 2 * n3, n2, 0, n5);
        new Turret(GameView.instance, n + 2 * n3, n2, 0, n5);
    }

    /**
     * Final step of every level. It stores the player in sprites[0] and gives it a weapon ammo
     * array that fills in as the level number rises. For example, level 5 gets {1, 1, 1, 99, 0, 0}
     * and level 9 gets {1, 1, 1, 99, 99, 99}.
     */
    static void setupLayout() {
        GameMenu.sprites[0] = GameMenu.world.player;
        final int[] array = { 1, 0, 0, 0, 0, 0 };
        if (GameMenu.level > 1) {
            array[3] = 99;
        }
        if (GameMenu.level > 2) {
            array[1] = 1;
        }
        if (GameMenu.level > 4) {
            array[2] = 1;
        }
        if (GameMenu.level > 6) {
            array[4] = 99;
        }
        if (GameMenu.level > 8) {
            array[5] = 99;
        }
        GameMenu.world.player.weaponAmmo = array;
        // The viewport top is shifted down by 15 so that the player stays centred in a viewport 30
        // pixels shorter than the screen.
        final int n = GameMenu.world.player.centerX() - GameMenu.world.screenWidth / 2;
        final int n2 = GameMenu.world.player.centerY() + 15 - GameMenu.world.screenHeight / 2;
        GameView.setViewport(n, n2, GameMenu.world.screenWidth, GameMenu.world.screenHeight - 30);
        // Let the world settle for a few ticks before the level starts
        for (int i = 0; i < 16; ++i) {
            GameView.retireFarSprites();
            GameView.effectFrame += 1L;
        }
    }

    /**
     * Level 0, step by step: step 0 allocates ten sprite slots; step 3 places the player at the
     * world centre and 32 tanks in four groups of eight; step 5 places the four target towers in
     * slots 5 to 8; step 9 finishes with setupLayout. Group and tower positions are fractions of
     * the world plus randomInt(100) - 50 on each axis; with the world 3168 wide, one fifth is 633
     * pixels.
     */
    private static void buildPlainScene(final int n) {
        switch (n) {
            case 0: {
                GameMenu.sprites = new Sprite[10];
                break;
            }
            case 5: {
                GameMenu.sprites[5] = new Tower(GameView.instance, GameMenu.worldWidth * 1 / 4 + InfoScreen.randomInt(100) - 50, GameMenu.worldHeight * 1 / 4 + InfoScreen.randomInt(100) - 50, 0, 1, 1);
                GameMenu.sprites[6] = new Tower(GameView.instance, GameMenu.worldWidth * 2 / 5 + InfoScreen.randomInt(100) - 50, GameMenu.worldHeight * 4 / 5 + InfoScreen.randomInt(100) - 50, 0, 1, 1);
                GameMenu.sprites[7] = new Tower(GameView.instance, GameMenu.worldWidth * 3 / 5 + InfoScreen.randomInt(100) - 50, GameMenu.worldHeight * 2 / 5 + InfoScreen.randomInt(100) - 50, 0, 1, 1);
                GameMenu.sprites[8] = new Tower(GameView.instance, GameMenu.worldWidth * 4 / 5 + InfoScreen.randomInt(100) - 50, GameMenu.worldHeight * 4 / 5 + InfoScreen.randomInt(100) - 50, 0, 1, 1);
                break;
            }
            case 3: {
                GameMenu.world.player = new Tank(GameView.instance, GameMenu.worldWidth / 2, GameMenu.worldHeight / 2, 0, 0);
                GameMenu.world.player.type = Sprite.TYPE_PLAYER;
                for (int i = 0; i < 8; ++i) {
                    new Tank(GameView.instance, GameMenu.worldWidth * 1 / 5 + InfoScreen.randomInt(100) - 50, GameMenu.worldHeight * 1 / 5 + InfoScreen.randomInt(100) - 50, 1, 1);
                }
                for (int j = 0; j < 8; ++j) {
                    new Tank(GameView.instance, GameMenu.worldWidth * 2 / 5 + InfoScreen.randomInt(100) - 50, GameMenu.worldHeight * 4 / 5 + InfoScreen.randomInt(100) - 50, 1, 1);
                }
                for (int k = 0; k < 8; ++k) {
                    new Tank(GameView.instance, GameMenu.worldWidth * 3 / 5 + InfoScreen.randomInt(100) - 50, GameMenu.worldHeight * 2 / 5 + InfoScreen.randomInt(100) - 50, 1, 1);
                }
                for (int l = 0; l < 8; ++l) {
                    new Tank(GameView.instance, GameMenu.worldWidth * 4 / 5 + InfoScreen.randomInt(100) - 50, GameMenu.worldHeight * 4 / 5 + InfoScreen.randomInt(100) - 50, 1, 1);
                }
                break;
            }
            case 9: {
                setupLayout();
                break;
            }
            default:
                break;
        }
        System.gc();
    }

    /**
     * Level 1: step 0 allocates 20 slots and pauses culling. The player (step 3) and the defended
     * tower in sprites[1] (step 5, health and range 200) both start at the world centre, and step
     * 6 surrounds the centre with a spawnRing pattern on team argument 3.
     */
    private static void buildLineScene(final int n) {
        switch (n) {
            case 0: {
                GameMenu.sprites = new Sprite[20];
                GameView.cullingPaused = true;
                break;
            }
            case 5: {
                GameMenu.sprites[1] = new Tower(GameView.instance, GameMenu.worldWidth / 2, GameMenu.worldHeight / 2, 0, 3, 0);
                GameMenu.sprites[1].health = 200;
                GameMenu.sprites[1].range = 200;
                break;
            }
            case 3: {
                GameMenu.world.player = new Tank(GameView.instance, GameMenu.worldWidth / 2, GameMenu.worldHeight / 2, 0, 0);
                GameMenu.world.player.type = Sprite.TYPE_PLAYER;
                break;
            }
            case 6: {
                spawnRing(GameMenu.worldWidth / 2, GameMenu.worldHeight / 2, 80, 80, 3);
                break;
            }
            case 9: {
                setupLayout();
                // Sets a budget of 20 tanks for phaseSpawnEnemies; level 1 is won once it reaches
                // 0.
                GameMenu.counters[8] = 20;
                break;
            }
            default:
                break;
        }
        System.gc();
    }

    /**
     * Level 2: step 2 places the player at the centre, and step 4 places a centre tower in
     * sprites[1], whose loss ends the level, ringed by spawnRing with last argument 0. Step 5
     * builds four outposts. Each has its key tower in sprites[2] to sprites[5], the same eight
     * towers spawnRing places but no turrets, and 2 plus randomInt(6) tanks offset by
     * randomInt(400) - 200 on each axis.
     */
    private static void buildSquadScene(final int i) {
        final int j = 80;
        final int k = 80;
        final int l = 150;
        final int m = 150;
        final int n = InfoScreen.randomInt(6) + 2;
        switch (i) {
            case 0: {
                GameMenu.sprites = new Sprite[20];
                break;
            }
            case 2: {
                GameMenu.world.player = new Tank(GameView.instance, GameMenu.worldWidth / 2, GameMenu.worldHeight / 2, 0, 0);
                GameMenu.world.player.type = Sprite.TYPE_PLAYER;
                break;
            }
            case 4: {
                GameMenu.sprites[1] = new Tower(GameView.instance, GameMenu.worldWidth / 2, GameMenu.worldHeight / 2, 0, 3, 0);
                spawnRing(GameMenu.worldWidth / 2, GameMenu.worldHeight / 2, j, k, 0);
                break;
            }
            case 5: {
                // Outpost centres are (W/6, H/7), (4W/7, H/7), (W/6, 5H/6) and (5W/7, 5H/7); in
                // the fixed world the first one is (528, 534).
                final int[] array = { GameMenu.worldWidth * 1 / 6, GameMenu.worldHeight * 1 / 7, GameMenu.worldWidth * 4 / 7, GameMenu.worldHeight * 1 / 7, GameMenu.worldWidth * 1 / 6, GameMenu.worldHeight * 5 / 6, GameMenu.worldWidth * 5 / 7, GameMenu.worldHeight * 5 / 7 };
                for (int n2 = 0; n2 < 4; ++n2) {
                    final int n3 = array[2 * n2];
                    final int n4 = array[2 * n2 + 1];
                    GameMenu.sprites[n2 + 2] = new Tower(GameView.instance, n3, n4, 0, 3, 1);
                    new Tower(GameView.instance, n3 - j, n4 - k, 0, InfoScreen.randomInt(2), 1);
                    new Tower(GameView.instance, n3 + j, n4 - k, 0, InfoScreen.randomInt(2), 1);
                    new Tower(GameView.instance, n3 - j, n4, 0, InfoScreen.randomInt(2), 1);
                    new Tower(GameView.instance, n3 + j, n4, 0, InfoScreen.randomInt(2), 1);
                    new Tower(GameView.instance, n3, n4 + k, 0, InfoScreen.randomInt(2), 1);
                    new Tower(GameView.instance, n3, n4 - k, 0, 6, 3);
                    new Tower(GameView.instance, n3 - j, n4 + k, 0, 6, 3);
                    new Tower(GameView.instance, n3 + j, n4 + k, 0, 6, 3);
                    for (int n5 = InfoScreen.randomInt(6) + 2, n6 = 0; n6 < n5; ++n6) {
                        new Tank(GameView.instance, n3 + InfoScreen.randomInt(400) - 200, n4 + InfoScreen.randomInt(400) - 200, 1, 1);
                    }
                }
                break;
            }
            case 9: {
                setupLayout();
                break;
            }
            default:
                break;
        }
        System.gc();
    }

    /**
     * Level 3: clears visited, places the player at the centre at step 2 and, at step 4, seven key
     * towers in sprites[1] to sprites[7]. Each tower gets a spawnRing pattern and the same number
     * n of tanks, where n is 2 plus randomInt(4), drawn once per call. The level is won once all
     * seven are visited.
     */
    private static void buildRingScene(final int i) {
        final int j = 80;
        final int k = 80;
        final int l = 150;
        final int m = 150;
        final int n = InfoScreen.randomInt(4) + 2;
        switch (i) {
            case 0: {
                GameMenu.sprites = new Sprite[20];
                for (int n2 = 0; n2 < 10; ++n2) {
                    GameMenu.visited[n2] = false;
                }
                break;
            }
            case 2: {
                GameMenu.world.player = new Tank(GameView.instance, GameMenu.worldWidth / 2, GameMenu.worldHeight / 2, 0, 0);
                GameMenu.world.player.type = Sprite.TYPE_PLAYER;
                break;
            }
            case 4: {
                // Anchor points are given in eighths of the width and ninths of the height, so {1,
                // 2} is (396, 832) in the 3168 by 3744 world. Levels 4, 5 and 9 use the same
                // table.
                final int[][] array = { { 1, 2 }, { 2, 8 }, { 4, 3 }, { 4, 6 }, { 5, 1 }, { 6, 7 }, { 7, 6 } };
                for (int j2 = 0; j2 < 7; ++j2) {
                    final int n3 = array[j2][0] * GameMenu.worldWidth / 8;
                    final int n4 = array[j2][1] * GameMenu.worldHeight / 9;
                    GameMenu.sprites[j2 + 1] = new Tower(GameView.instance, n3, n4, 0, 3, 1);
                    spawnRing(n3, n4, j, k, 1);
                    for (int k2 = 0; k2 < n; ++k2) {
                        new Tank(GameView.instance, n3 + InfoScreen.randomInt(200) - 100, n4 + InfoScreen.randomInt(200) - 100, 1, 1);
                    }
                }
                break;
            }
            case 9: {
                setupLayout();
                break;
            }
            default:
                break;
        }
        System.gc();
    }

    /**
     * Level 4 repeats level 3's layout with the player at one fifth of the world. At the sixth
     * anchor, index 5 with {6, 7} or (2376, 2912), an extra tower goes into sprites[10] 40 pixels
     * right and 40 down, at (2416, 2952). Reaching it starts phaseBoss, which later replaces it
     * with the final goal in sprites[11].
     */
    private static void buildChaseScene(final int i) {
        final int j = 80;
        final int k = 80;
        final int l = 150;
        final int m = 150;
        final int n = InfoScreen.randomInt(6) + 2;
        switch (i) {
            case 0: {
                GameMenu.sprites = new Sprite[20];
                for (int n2 = 0; n2 < 10; ++n2) {
                    GameMenu.visited[n2] = false;
                }
                break;
            }
            case 2: {
                GameMenu.world.player = new Tank(GameView.instance, GameMenu.worldWidth / 5, GameMenu.worldHeight / 5, 0, 0);
                GameMenu.world.player.type = Sprite.TYPE_PLAYER;
                break;
            }
            case 4: {
                final int[][] array = { { 1, 2 }, { 2, 8 }, { 4, 3 }, { 4, 6 }, { 5, 1 }, { 6, 7 }, { 7, 6 } };
                for (int j2 = 0; j2 < 7; ++j2) {
                    final int n3 = array[j2][0] * GameMenu.worldWidth / 8;
                    final int n4 = array[j2][1] * GameMenu.worldHeight / 9;
                    GameMenu.sprites[j2 + 1] = new Tower(GameView.instance, n3, n4, 0, 3, 1);
                    if (j2 == 5) {
                        GameMenu.sprites[10] = new Tower(GameView.instance, n3 + j / 2, n4 + k / 2, 0, 4, 3);
                    }
                    spawnRing(n3, n4, j, k, 1);
                    for (int k2 = 0; k2 < n; ++k2) {
                        new Tank(GameView.instance, n3 + InfoScreen.randomInt(200) - 100, n4 + InfoScreen.randomInt(200) - 100, 1, 1);
                    }
                }
                break;
            }
            case 9: {
                setupLayout();
                break;
            }
            default:
                break;
        }
        System.gc();
    }

    /**
     * Level 5: the anchor towers and rings are placed without being stored. The 29 tanks in
     * sprites[1] to sprites[29] are the targets, spawned anywhere in the middle three fifths of
     * the world; all of them must die to win, and the level map marks them.
     */
    private static void buildSwarmScene(final int n) {
        final int i = 80;
        final int j = 80;
        final int k = 150;
        final int l = 150;
        switch (n) {
            case 0: {
                GameMenu.sprites = new Sprite[50];
                for (int m = 0; m < 10; ++m) {
                    GameMenu.visited[m] = false;
                }
                break;
            }
            case 2: {
                GameMenu.world.player = new Tank(GameView.instance, GameMenu.worldWidth / 6, GameMenu.worldHeight / 6, 0, 0);
                GameMenu.world.player.type = Sprite.TYPE_PLAYER;
                break;
            }
            case 4: {
                final int[][] array = { { 1, 2 }, { 2, 8 }, { 4, 3 }, { 4, 6 }, { 5, 1 }, { 6, 7 }, { 7, 6 } };
                for (int n2 = 0; n2 < 7; ++n2) {
                    final int n3 = array[n2][0] * GameMenu.worldWidth / 8;
                    final int n4 = array[n2][1] * GameMenu.worldHeight / 9;
                    new Tower(GameView.instance, n3, n4, 0, 3, 1);
                    spawnRing(n3, n4, i, j, 1);
                }
                for (int n5 = 1; n5 < 30; ++n5) {
                    GameMenu.sprites[n5] = new Tank(GameView.instance, InfoScreen.randomInt(GameMenu.worldWidth * 3 / 5) + GameMenu.worldWidth * 1 / 5, InfoScreen.randomInt(GameMenu.worldHeight * 3 / 5) + GameMenu.worldHeight * 1 / 5, 1, 1);
                }
                break;
            }
            case 9: {
                setupLayout();
                break;
            }
            default:
                break;
        }
        System.gc();
    }

    /**
     * Level 6: 58 tanks (j from 2 to 59) spawn in the middle three fifths of the world with 1 plus
     * randomInt(2) as their third argument, and none of them is stored. The goal tank goes into
     * sprites[1] at the centre with arguments 3 and 0; coming within 40 of it wins.
     */
    private static void buildCrowdScene(final int n) {
        switch (n) {
            case 0: {
                GameMenu.sprites = new Sprite[50];
                for (int i = 0; i < 10; ++i) {
                    GameMenu.visited[i] = false;
                }
                break;
            }
            case 2: {
                GameMenu.world.player = new Tank(GameView.instance, GameMenu.worldWidth / 6, GameMenu.worldHeight / 6, 0, 0);
                GameMenu.world.player.type = Sprite.TYPE_PLAYER;
                break;
            }
            case 4: {
                for (int j = 2; j < 60; ++j) {
                    new Tank(GameView.instance, InfoScreen.randomInt(GameMenu.worldWidth * 3 / 5) + GameMenu.worldWidth * 1 / 5, InfoScreen.randomInt(GameMenu.worldHeight * 3 / 5) + GameMenu.worldHeight * 1 / 5, 1 + InfoScreen.randomInt(2), 1);
                }
                // The goal tank is created after the crowd and is the only tank this level tracks.
                GameMenu.sprites[1] = new Tank(GameView.instance, GameMenu.worldWidth / 2, GameMenu.worldHeight / 2, 3, 0);
                break;
            }
            case 9: {
                setupLayout();
                break;
            }
            default:
                break;
        }
        System.gc();
    }

    /**
     * Level 7: at step 2 the player and a companion tank in sprites[1] start at the same point,
     * one sixth of the way into the world, and the destination tower sprites[2] sits at four
     * sixths. The level is won once sprites[1] comes within 40 of sprites[2]. Step 3 adds 98 tanks
     * that are not stored.
     */
    private static void buildDuoScene(final int n) {
        switch (n) {
            case 0: {
                GameMenu.sprites = new Sprite[50];
                for (int i = 0; i < 10; ++i) {
                    GameMenu.visited[i] = false;
                }
                break;
            }
            case 2: {
                GameMenu.world.player = new Tank(GameView.instance, GameMenu.worldWidth / 6, GameMenu.worldHeight / 6, 0, 0);
                GameMenu.world.player.type = Sprite.TYPE_PLAYER;
                GameMenu.sprites[1] = new Tank(GameView.instance, GameMenu.worldWidth / 6, GameMenu.worldHeight / 6, 3, 0);
                GameMenu.sprites[2] = new Tower(GameView.instance, GameMenu.worldWidth * 4 / 6, GameMenu.worldHeight * 4 / 6, 0, 5, 3);
                break;
            }
            case 3: {
                for (int j = 2; j < 100; ++j) {
                    new Tank(GameView.instance, InfoScreen.randomInt(GameMenu.worldWidth * 3 / 5) + GameMenu.worldWidth * 1 / 5, InfoScreen.randomInt(GameMenu.worldHeight * 3 / 5) + GameMenu.worldHeight * 1 / 5, 1 + InfoScreen.randomInt(2), 1);
                }
                break;
            }
            case 9: {
                setupLayout();
                break;
            }
            default:
                break;
        }
        System.gc();
    }

    /**
     * Level 8: culling is paused. The player starts 40 pixels right of and below the centre, a
     * tank in sprites[2] starts 40 left and above, and the defended tower sprites[1] stands at the
     * centre with health and range 200. Losing the player or sprites[1] ends the level, and
     * surviving to phaseSwarm's five-minute mark wins it.
     */
    private static void buildPairScene(final int n) {
        switch (n) {
            case 0: {
                GameMenu.sprites = new Sprite[50];
                for (int i = 0; i < 10; ++i) {
                    GameMenu.visited[i] = false;
                }
                GameView.cullingPaused = true;
                break;
            }
            case 2: {
                GameMenu.world.player = new Tank(GameView.instance, GameMenu.worldWidth / 2 + 40, GameMenu.worldHeight / 2 + 40, 0, 0);
                GameMenu.world.player.type = Sprite.TYPE_PLAYER;
                GameMenu.sprites[2] = new Tank(GameView.instance, GameMenu.worldWidth / 2 - 40, GameMenu.worldHeight / 2 - 40, 3, 3);
                GameMenu.sprites[1] = new Tower(GameView.instance, GameMenu.worldWidth / 2, GameMenu.worldHeight / 2, 0, 3, 0);
                GameMenu.sprites[1].health = 200;
                GameMenu.sprites[1].range = 200;
                break;
            }
            case 9: {
                setupLayout();
                break;
            }
            default:
                break;
        }
        System.gc();
    }

    /**
     * Level 9: at step 4 the seven anchors get key towers in sprites[1] to sprites[7] and
     * spawnRing patterns, plus 4 plus randomInt(4) tanks each, stored from slot 10 + 10 * anchor;
     * anchor 6 with seven tanks fills slots 70 to 76. enemyCount starts at 7 for the towers and
     * rises by one for each stored tank.
     */
    private static void buildHordeScene(final int n) {
        final int i = 80;
        final int j = 80;
        final int k = 150;
        final int l = 150;
        final int m = InfoScreen.randomInt(6) + 2;
        switch (n) {
            case 0: {
                GameMenu.sprites = new Sprite[100];
                GameMenu.enemyCount = 0;
                for (int n2 = 0; n2 < 10; ++n2) {
                    GameMenu.visited[n2] = false;
                }
                break;
            }
            case 2: {
                GameMenu.world.player = new Tank(GameView.instance, GameMenu.worldWidth / 5, GameMenu.worldHeight / 5, 0, 0);
                GameMenu.world.player.type = Sprite.TYPE_PLAYER;
                break;
            }
            case 4: {
                final int[][] array = { { 1, 2 }, { 2, 8 }, { 4, 3 }, { 4, 6 }, { 5, 1 }, { 6, 7 }, { 7, 6 } };
                GameMenu.enemyCount = 7;
                for (int j2 = 0; j2 < 7; ++j2) {
                    final int n3 = array[j2][0] * GameMenu.worldWidth / 8;
                    final int n4 = array[j2][1] * GameMenu.worldHeight / 9;
                    GameMenu.sprites[j2 + 1] = new Tower(GameView.instance, n3, n4, 0, 3, 1);
                    spawnRing(n3, n4, i, j, 1);
                    for (int k2 = InfoScreen.randomInt(4) + 4, l2 = 0; l2 < k2; ++l2) {
                        GameMenu.sprites[l2 + j2 * 10 + 10] = new Tank(GameView.instance, n3 + InfoScreen.randomInt(200) - 100, n4 + InfoScreen.randomInt(200) - 100, InfoScreen.randomInt(2) + 1, 1);
                        ++GameMenu.enemyCount;
                    }
                }
                break;
            }
            case 9: {
                setupLayout();
                break;
            }
            default:
                break;
        }
        System.gc();
    }

    /**
     * Entry point for each frame of play. Level 3 marks towers visited within 150 pixels, and
     * level 9 refills weapon slot 5. Scanning phases upwards from -1 gives the loss phase priority
     * over every goal phase. A running phase replaces the normal frame and keeps input locked at
     * 10; with no phase running, input is unlocked and drawHud plays a normal frame. Most
     * completion tests return false, so a triggered phase runs on every frame and guards its
     * one-time work with counters.
     */
    static void paintScene(final Graphics graphics) {
        int n = 0;
        if (GameMenu.level == 3) {
            for (int i = 1; i < 8; ++i) {
                if (!GameMenu.visited[i]) {
                    // Every tower uses the same 150-pixel radius. A flag stays true until the
                    // level 3 builder clears visited at load step 0.
                    if (GameView.distance(GameMenu.sprites[i], GameMenu.sprites[0]) < 150) {
                        GameMenu.visited[i] = true;
                    }
                }
            }
        }
        if (GameMenu.level == 9) {
            // Refilled to 99 on every frame of level 9.
            GameMenu.world.player.weaponAmmo[5] = 99;
        }
        // Run the first phase whose trigger is met but which is not yet finished
        int j = -1;
        while (j < 12) {
            if (isPhaseDone(GameMenu.level, j, true)) {
                if (!isPhaseDone(GameMenu.level, j, false)) {
                    runPhase(j, graphics);
                    ++n;
                    GameView.inputLocked = 10;
                    break;
                }
            }
            ++j;
        }
        if (n == 0) {
            GameView.inputLocked = 0;
            drawHud(graphics);
        }
    }

    /**
     * Maps a phase number to its handler. Phase -1 is the loss: levels 3 and up use phaseTimeout,
     * and lower levels, including -1, use phaseLose.
     */
    private static boolean runPhase(final int n, final Graphics graphics) {
        boolean b = false;
        switch (n) {
            case -1: {
                if (GameMenu.level >= 3) {
                    return phaseTimeout(graphics);
                }
                return phaseLose(graphics);
            }
            case 0: {
                b = phaseIntro(graphics);
                break;
            }
            case 1: {
                b = phaseSpawnEnemies(graphics);
                break;
            }
            case 2: {
                b = phaseCharge(graphics);
                break;
            }
            case 3: {
                b = phaseEscort(graphics);
                break;
            }
            case 4: {
                b = phaseRest(graphics);
                break;
            }
            case 5: {
                b = phaseBoss(graphics);
                break;
            }
            case 6: {
                b = phaseRush(graphics);
                break;
            }
            case 7: {
                b = phaseSiege(graphics);
                break;
            }
            case 8: {
                b = phaseDefend(graphics);
                break;
            }
            case 9: {
                b = phaseRaid(graphics);
                break;
            }
            case 10: {
                b = phaseSwarm(graphics);
                break;
            }
            case 11: {
                b = phaseFinale(graphics);
                break;
            }
        }
        return b;
    }

    /**
     * A normal play frame. The held turn key is fed to the world as a key press on every frame,
     * then the scene is painted, level 8 overlays its timer, and the world advances one tick.
     */
    private static void drawHud(final Graphics graphics) {
        GameMenu.world.onKeyPressed(GameMenu.world.heldTurnKey);
        GameMenu.world.paintScene(graphics);
        if (GameMenu.level == 8) {
            GameMenu.world.drawTimer(graphics);
        }
        GameMenu.world.tick();
    }

    /**
     * Paints without ticking, so the world stays frozen; renderPause, renderWorldView and
     * renderMap all do only this.
     */
    private static void renderPause(final Graphics graphics) {
        GameMenu.world.paintScene(graphics);
    }

    private static void renderWorldView(final Graphics graphics) {
        GameMenu.world.paintScene(graphics);
    }

    private static void renderMap(final Graphics graphics) {
        GameMenu.world.paintScene(graphics);
    }

    /**
     * The only helper that both paints and ticks. Phases call it on the frame their one-time work
     * runs, so the world advances once more.
     */
    private static void renderAndTick(final Graphics graphics) {
        GameMenu.world.paintScene(graphics);
        GameMenu.world.tick();
    }

    /**
     * Answers two questions about phase n2 of level n: with b true, whether its trigger holds;
     * with b false, whether it is already finished. Each goal phase belongs to one level: 0 to
     * level 0, 1 and 2 to level 1, 3 to 2, 4 to 3, 5 and 6 to 4, 7 to 5, 8 to 6, 9 to 7, 10 to 8
     * and 11 to 9. For any other level it returns false. Phase -1, the loss, applies to every
     * level.
     */
    private static boolean isPhaseDone(final int n, final int n2, final boolean b) {
        switch (n2) {
            case -1: {
                // Levels 1, 2 and 8 are lost when either the player or sprites[1] has no health
                // left; every other level is lost only through the player.
                switch (n) {
                    case 1: {
                        if (b) {
                            return GameMenu.sprites[0].health <= 0 | GameMenu.sprites[1].health <= 0;
                        }
                        return false;
                    }
                    case 2:
                    case 8: {
                        if (b) {
                            return GameMenu.sprites[0].health <= 0 || GameMenu.sprites[1].health <= 0;
                        }
                        return false;
                    }
                    default: {
                        if (b) {
                            return GameMenu.sprites[0].health <= 0;
                        }
                        return false;
                    }
                }
            }
            case 0: {
                // Level 0 triggers when the four towers in slots 5 to 8 have a combined health of
                // 0 or less. Completion reads triggered[0], while phaseIntro keeps its own
                // one-time work behind counters[0].
                if (n == 0) {
                    if (b) {
                        return GameMenu.sprites[5].health + GameMenu.sprites[6].health + GameMenu.sprites[7].health + GameMenu.sprites[8].health <= 0;
                    }
                    return GameMenu.triggered[0];
                }
                break;
            }
            case 1: {
                if (n == 1) {
                    if (b) {
                        // Level 1 spawns during the first 200 ms of every 10-second period while
                        // budget remains. The completion test is the exact negation, so the phase
                        // runs only inside that window: at 20150 ms the remainder is 150 and a
                        // spawn frame runs, while at 20250 ms normal play resumes.
                        return GameMenu.world.getElapsedMillis() % 10000L >= 0L && GameMenu.world.getElapsedMillis() % 10000L <= 200L && GameMenu.counters[8] > 0;
                    }
                    return GameMenu.world.getElapsedMillis() % 10000L < 0L || GameMenu.world.getElapsedMillis() % 10000L > 200L || GameMenu.counters[8] <= 0;
                }
                break;
            }
            case 2: {
                if (n == 1) {
                    if (b) {
                        // Once counters[8] reaches 0, phase 2 ends level 1 with a win.
                        return GameMenu.counters[8] <= 0;
                    }
                    return false;
                }
                break;
            }
            case 3: {
                if (n == 2) {
                    if (b) {
                        // Level 2 is won when the four outpost towers in slots 2 to 5 have a
                        // combined health of 0 or less.
                        return GameMenu.sprites[2].health + GameMenu.sprites[3].health + GameMenu.sprites[4].health + GameMenu.sprites[5].health <= 0;
                    }
                    return GameMenu.triggered[0];
                }
                break;
            }
            case 4: {
                if (n == 3) {
                    if (b) {
                        // Level 3 is won once paintScene has marked all seven towers visited.
                        return GameMenu.visited[1] && GameMenu.visited[2] && GameMenu.visited[3] && GameMenu.visited[4] && GameMenu.visited[5] && GameMenu.visited[6] && GameMenu.visited[7];
                    }
                    return false;
                }
                break;
            }
            case 5: {
                if (n == 4) {
                    if (b) {
                        // Level 4's shake starts within 40 pixels of sprites[10]. Through
                        // counters[5] > 0 it keeps running even if the player moves away, until
                        // phaseBoss sets triggered[5] at frame 20.
                        return GameMenu.sprites[10] != null && (GameView.distance(GameMenu.sprites[10], GameMenu.sprites[0]) < 40 || GameMenu.counters[5] > 0);
                    }
                    return GameMenu.triggered[5];
                }
                break;
            }
            case 6: {
                if (n == 4) {
                    if (b) {
                        // After the shake, coming within 40 of the replacement goal in sprites[11]
                        // wins level 4.
                        return GameMenu.sprites[11] != null && GameView.distance(GameMenu.sprites[11], GameMenu.sprites[0]) < 40;
                    }
                    return false;
                }
                break;
            }
            case 7: {
                if (n == 5) {
                    if (b) {
                        // Level 5 is won only when none of the 29 tanks in slots 1 to 29 has
                        // health left.
                        for (int i = 1; i < 30; ++i) {
                            if (GameMenu.sprites[i].health > 0) {
                                return false;
                            }
                        }
                        return true;
                    }
                    return false;
                }
                break;
            }
            case 8: {
                if (n == 6) {
                    if (b) {
                        // Level 6 is won when the player comes within 40 of the goal tank in
                        // sprites[1].
                        return GameView.distance(GameMenu.sprites[0], GameMenu.sprites[1]) < 40;
                    }
                    return false;
                }
                break;
            }
            case 9: {
                if (n == 7) {
                    if (b) {
                        // Level 7 is won when the companion in sprites[1] comes within 40 of the
                        // tower in sprites[2].
                        return GameMenu.sprites[2] != null && GameView.distance(GameMenu.sprites[1], GameMenu.sprites[2]) < 40;
                    }
                    return false;
                }
                break;
            }
            case 10: {
                if (n == 8) {
                    if (b) {
                        // Level 8 fires in the same 0 to 200 ms window every 10 seconds. There is
                        // no completion test, so the phase runs through each window and normal
                        // play resumes between windows.
                        return GameMenu.world.getElapsedMillis() % 10000L >= 0L && GameMenu.world.getElapsedMillis() % 10000L <= 200L;
                    }
                    return false;
                }
                break;
            }
            case 11: {
                if (n == 9) {
                    if (b) {
                        // Level 9 is won once enemyCount reaches 0 or below.
                        return GameMenu.enemyCount <= 0;
                    }
                    return false;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Level 0 win. The first call only counts to 1 and returns without painting; the count then
     * climbs to 40 and stays there. The win work therefore runs exactly once, on the fifth call,
     * and every call after the first paints the frozen world.
     */
    private static boolean phaseIntro(final Graphics graphics) {
        if (GameMenu.counters[0] == 0) {
            ++GameMenu.counters[0];
            return false;
        }
        if (GameMenu.counters[0] < 40) {
            ++GameMenu.counters[0];
        }
        if (GameMenu.counters[0] == 5) {
            // recordWin records the time and switches screen. sections[1] is then replaced so
            // only the new messages show.
            recordWin();
            GameMenu.sections[1] = new Vector();
            MenuScreen.world.addText(1, InfoScreen.loadMessage("04"), GameMenu.iconFrame0, GameMenu.colorLocked);
            MenuScreen.world.addText(1, InfoScreen.loadMessage("05"), GameMenu.iconFrame1, GameMenu.colorNormal);
            GameMenu.scrollPos = MenuScreen.world.textHeightUpTo(1) / 5;
            GameMenu.triggered[0] = false;
            renderWorldView(graphics);
            return false;
        }
        renderWorldView(graphics);
        return false;
    }

    /**
     * Spawn frame for level 1. Within a second whose count is a multiple of 10, it walks slots 2
     * to 19, setting dead tanks to null as it passes. The first null slot gets a new tank placed
     * around the tower in sprites[1], and counters[8] drops by one. At most one tank spawns per
     * frame; a slot cleared after that point is filled on a later frame. The frame then plays
     * normally.
     */
    private static boolean phaseSpawnEnemies(final Graphics graphics) {
        if (GameMenu.world.getElapsedMillis() / 1000L % 10L == 0L) {
            for (int i = 2; i < 20; ++i) {
                if (GameMenu.sprites[i] == null) {
                    GameMenu.sprites[i] = new Tank(GameView.instance, GameMenu.sprites[1].bounds[0] + InfoScreen.randomInt(10000) - 5000, GameMenu.sprites[1].bounds[1] + InfoScreen.randomInt(10000) - 5000, 1, 1);
                    --GameMenu.counters[8];
                    break;
                }
                if (GameMenu.sprites[i].health <= 0) {
                    GameMenu.sprites[i] = null;
                }
            }
        }
        drawHud(graphics);
        return false;
    }

    /**
     * Level 1 win, done once behind counters[2]. Every live spawned tank takes damage equal to its
     * health, the win is recorded, and section 1 gets messages 13 and 14. Setting scrollPos
     * between the two additions gives the same result as setting it after them, because
     * textHeightUpTo(1) reads only section 0. The world ticks once and then stays frozen.
     */
    private static boolean phaseCharge(final Graphics graphics) {
        if (GameMenu.counters[2] == 0) {
            ++GameMenu.counters[2];
            for (int i = 2; i < 20; ++i) {
                if (GameMenu.sprites[i] != null) {
                    if (GameMenu.sprites[i].health > 0) {
                        ((Tank)GameMenu.sprites[i]).takeDamage(GameMenu.sprites[i].health);
                    }
                }
            }
            recordWin();
            GameMenu.sections[1] = new Vector();
            MenuScreen.world.addText(1, InfoScreen.loadMessage("13"), GameMenu.iconFrame1, GameMenu.colorNormal);
            GameMenu.scrollPos = MenuScreen.world.textHeightUpTo(1) / 5;
            MenuScreen.world.addText(1, InfoScreen.loadMessage("14"), GameMenu.iconFrame0, GameMenu.colorLocked);
            renderAndTick(graphics);
            return false;
        }
        else {
            renderWorldView(graphics);
            return false;
        }
    }

    /**
     * Level 2 win, done once behind counters[2]: records the win and shows message 24 alone in
     * section 1.
     */
    private static boolean phaseEscort(final Graphics graphics) {
        if (GameMenu.counters[2] == 0) {
            ++GameMenu.counters[2];
            recordWin();
            GameMenu.sections[1] = new Vector();
            MenuScreen.world.addText(1, InfoScreen.loadMessage("24"), GameMenu.iconFrame2, GameMenu.colorHighlight);
            GameMenu.scrollPos = MenuScreen.world.textHeightUpTo(1) / 5;
            renderAndTick(graphics);
            return false;
        }
        renderWorldView(graphics);
        return false;
    }

    /**
     * Level 3 win, following the same pattern with message 34.
     */
    private static boolean phaseRest(final Graphics graphics) {
        if (GameMenu.counters[2] == 0) {
            ++GameMenu.counters[2];
            recordWin();
            GameMenu.sections[1] = new Vector();
            MenuScreen.world.addText(1, InfoScreen.loadMessage("34"), GameMenu.iconFrame0, GameMenu.colorLocked);
            GameMenu.scrollPos = MenuScreen.world.textHeightUpTo(1) / 5;
            renderAndTick(graphics);
            return false;
        }
        renderWorldView(graphics);
        return false;
    }

    /**
     * Level 4 midpoint, run every frame while triggered, with counters[5] counting frames. Frames
     * 1 to 19 run the shake with input locked and velocity cleared. On frame 20, the first goal
     * dies, triggered[5] ends the phase, message 42 replaces section 1, tiles 1 and 2 are shown,
     * and the second goal appears in sprites[11] at (W/2, 8H/9), which is (1584, 3328) in the
     * fixed world. The screen then switches to the menu without recordWin, so the level stays
     * open.
     */
    private static boolean phaseBoss(final Graphics graphics) {
        ++GameMenu.counters[5];
        if (GameMenu.counters[5] == 20) {
            System.gc();
            GameMenu.triggered[5] = true;
            GameMenu.sprites[10].die();
            GameView.inputLocked = 0;
            GameMenu.world.flashCounter = 2;
            GameMenu.sections[1] = new Vector();
            MenuScreen.world.addText(1, InfoScreen.loadMessage("42"), GameMenu.iconFrame1, GameMenu.colorNormal);
            GameMenu.scrollPos = MenuScreen.world.textHeightUpTo(1) / 5;
            MenuScreen.world.tileStates[1] = 2;
            MenuScreen.world.tileStates[2] = 2;
            MenuScreen.world.selection[0] = 2;
            GameMenu.sprites[11] = new Tower(GameView.instance, 4 * GameMenu.worldWidth / 8, 8 * GameMenu.worldHeight / 9, 0, 5, 3);
            // With slot 10 cleared, the null check in phase 5's trigger now fails.
            GameMenu.sprites[10] = null;
            MenuScreen.world.selection[0] = 2;
            BaseScreen.setScreen(MenuScreen.world);
            return true;
        }
        // The player's tank shakes: first drifting one way, then back
        final Tank tank = (Tank)GameMenu.sprites[0];
        if (GameMenu.counters[5] < 10) {
            // Counts 1–9 move the tank one pixel up and left per frame, and counts 10–19 one pixel
            // back. The fixed fields move UNIT_SCALE per pixel, keeping them in step with bounds.
            ++tank.offsetX;
            ++tank.offsetY;
            --tank.bounds[0];
            tank.fixedX -= Tank.UNIT_SCALE;
            --tank.bounds[1];
            tank.fixedY -= Tank.UNIT_SCALE;
        }
        else {
            --tank.offsetX;
            --tank.offsetY;
            ++tank.bounds[0];
            tank.fixedX += Tank.UNIT_SCALE;
            ++tank.bounds[1];
            tank.fixedY += Tank.UNIT_SCALE;
        }
        GameView.inputLocked = 10;
        tank.resetVelocity();
        renderAndTick(graphics);
        return false;
    }

    /**
     * Level 4 win, done once behind counters[6]. Unlike the other wins, it appends message 43 to
     * the existing section 1, after the message phaseBoss put there.
     */
    private static boolean phaseRush(final Graphics graphics) {
        if (GameMenu.counters[6] == 0) {
            ++GameMenu.counters[6];
            recordWin();
            MenuScreen.world.addText(1, InfoScreen.loadMessage("43"), GameMenu.iconFrame0, GameMenu.colorLocked);
            GameMenu.scrollPos = MenuScreen.world.textHeightUpTo(1) / 5;
            renderPause(graphics);
            return false;
        }
        renderWorldView(graphics);
        return false;
    }

    /**
     * Level 5 win, done once behind counters[6], with messages 53 and 54 in a fresh section 1.
     */
    private static boolean phaseSiege(final Graphics graphics) {
        if (GameMenu.counters[6] == 0) {
            ++GameMenu.counters[6];
            recordWin();
            GameMenu.sections[1] = new Vector();
            MenuScreen.world.addText(1, InfoScreen.loadMessage("53"), GameMenu.iconFrame0, GameMenu.colorLocked);
            MenuScreen.world.addText(1, InfoScreen.loadMessage("54"), GameMenu.iconFrame1, GameMenu.colorNormal);
            GameMenu.scrollPos = MenuScreen.world.textHeightUpTo(1) / 5;
            renderPause(graphics);
            return false;
        }
        renderWorldView(graphics);
        return false;
    }

    /**
     * Level 6 win, done once behind counters[6], with message 62 in a fresh section 1.
     */
    private static boolean phaseDefend(final Graphics graphics) {
        if (GameMenu.counters[6] == 0) {
            ++GameMenu.counters[6];
            recordWin();
            GameMenu.sections[1] = new Vector();
            MenuScreen.world.addText(1, InfoScreen.loadMessage("62"), GameMenu.iconFrame0, GameMenu.colorLocked);
            GameMenu.scrollPos = MenuScreen.world.textHeightUpTo(1) / 5;
            renderPause(graphics);
            return false;
        }
        renderWorldView(graphics);
        return false;
    }

    /**
     * Level 7 win, done once behind counters[6], with messages 73 and 74 in a fresh section 1.
     */
    private static boolean phaseRaid(final Graphics graphics) {
        if (GameMenu.counters[6] == 0) {
            ++GameMenu.counters[6];
            recordWin();
            GameMenu.sections[1] = new Vector();
            MenuScreen.world.addText(1, InfoScreen.loadMessage("73"), GameMenu.iconFrame0, GameMenu.colorLocked);
            MenuScreen.world.addText(1, InfoScreen.loadMessage("74"), GameMenu.iconFrame1, GameMenu.colorNormal);
            GameMenu.scrollPos = MenuScreen.world.textHeightUpTo(1) / 5;
            renderPause(graphics);
            return false;
        }
        renderWorldView(graphics);
        return false;
    }

    /**
     * Window frame for level 8. Before 300000 ms, or five minutes, it recycles slots 2 to 9: a
     * dead tank has its link cleared and its slot emptied, and the first empty slot gets a new
     * tank around sprites[1], at most one per frame, followed by a normal play frame. From five
     * minutes on, the win runs once behind counters[9], and later windows just paint the frozen
     * world. The five-minute mark falls inside a window, since 300000 % 10000 is 0.
     */
    private static boolean phaseSwarm(final Graphics graphics) {
        if (GameMenu.world.getElapsedMillis() >= 300000L) {
            if (GameMenu.counters[9] > 0) {
                renderWorldView(graphics);
                return false;
            }
            recordWin();
            GameMenu.sections[1] = new Vector();
            MenuScreen.world.addText(1, InfoScreen.loadMessage("83"), GameMenu.iconFrame1, GameMenu.colorNormal);
            MenuScreen.world.addText(1, InfoScreen.loadMessage("84"), GameMenu.iconFrame1, GameMenu.colorNormal);
            GameMenu.scrollPos = MenuScreen.world.textHeightUpTo(1) / 5;
            ++GameMenu.counters[9];
            renderWorldView(graphics);
            return false;
        }
        else {
            for (int i = 2; i < 10; ++i) {
                if (GameMenu.sprites[i] != null) {
                    if (GameMenu.sprites[i].health <= 0) {
                        GameMenu.sprites[i].link = null;
                        GameMenu.sprites[i] = null;
                    }
                }
                else {
                    GameMenu.sprites[i] = new Tank(GameView.instance, GameMenu.sprites[1].bounds[0] + InfoScreen.randomInt(10000) - 5000, GameMenu.sprites[1].bounds[1] + InfoScreen.randomInt(10000) - 5000, InfoScreen.randomInt(2) + 1, 1);
                    --GameMenu.counters[8];
                    break;
                }
            }
            drawHud(graphics);
            return false;
        }
    }

    /**
     * Level 9 win, done once behind counters[6]. Unlike recordWin, it leaves tile 6 at state 1
     * rather than blinking, puts the list cursor on 9, stores the time directly, and then shows
     * messages 93 and 94.
     */
    private static boolean phaseFinale(final Graphics graphics) {
        if (GameMenu.counters[6] == 0) {
            ++GameMenu.counters[6];
            // Level 9 win: every level becomes status 2 and bonusMode is set. This changes the
            // bottom label, makes the left soft key do nothing and makes the right soft key submit a
            // score.
            MenuScreen.world.levelStatus[0] = 2;
            MenuScreen.world.levelStatus[1] = 2;
            MenuScreen.world.levelStatus[2] = 2;
            MenuScreen.world.levelStatus[3] = 2;
            MenuScreen.world.levelStatus[4] = 2;
            MenuScreen.world.levelStatus[5] = 2;
            MenuScreen.world.levelStatus[6] = 2;
            MenuScreen.world.levelStatus[7] = 2;
            MenuScreen.world.levelStatus[8] = 2;
            MenuScreen.world.levelStatus[9] = 2;
            MenuScreen.world.tileStates[0] = 0;
            MenuScreen.world.tileStates[1] = 1;
            MenuScreen.world.tileStates[2] = 2;
            MenuScreen.world.tileStates[3] = 1;
            MenuScreen.world.tileStates[4] = 1;
            MenuScreen.world.tileStates[5] = 1;
            MenuScreen.world.tileStates[6] = 1;
            MenuScreen.world.selection[0] = 2;
            MenuScreen.world.selection[2] = 1;
            MenuScreen.world.selection[6] = 9;
            GameMenu.world.flashCounter = 2;
            GameMenu.bonusMode = true;
            GameMenu.levelTimes[GameMenu.level] = GameView.getElapsedMillis();
            GameMenu.sections[1] = new Vector();
            MenuScreen.world.addText(1, InfoScreen.loadMessage("93"), GameMenu.iconFrame1, GameMenu.colorNormal);
            MenuScreen.world.addText(1, InfoScreen.loadMessage("94"), GameMenu.iconFrame0, GameMenu.colorLocked);
            GameMenu.scrollPos = MenuScreen.world.textHeightUpTo(1) / 5;
            BaseScreen.setScreen(MenuScreen.world);
            return false;
        }
        renderWorldView(graphics);
        return false;
    }

    /**
     * Loss for levels below 3, done once behind counters[9]. Progress falls back to level 0 only,
     * tile 6 blinks, the list cursor returns to 0, section 1 shows message 09 alone, and the menu
     * takes over. Every call, including later ones, paints the frozen world.
     */
    private static boolean phaseLose(final Graphics graphics) {
        if (GameMenu.counters[9] == 0) {
            MenuScreen.world.tileStates[0] = 0;
            MenuScreen.world.tileStates[1] = 1;
            MenuScreen.world.tileStates[2] = 2;
            MenuScreen.world.tileStates[3] = 1;
            MenuScreen.world.tileStates[4] = 1;
            MenuScreen.world.tileStates[5] = 1;
            MenuScreen.world.tileStates[6] = 4;
            MenuScreen.world.levelStatus[0] = 1;
            MenuScreen.world.levelStatus[1] = 0;
            MenuScreen.world.levelStatus[2] = 0;
            MenuScreen.world.levelStatus[3] = 0;
            MenuScreen.world.levelStatus[4] = 0;
            MenuScreen.world.levelStatus[5] = 0;
            MenuScreen.world.levelStatus[6] = 0;
            MenuScreen.world.levelStatus[7] = 0;
            MenuScreen.world.levelStatus[8] = 0;
            MenuScreen.world.levelStatus[9] = 0;
            MenuScreen.world.selection[0] = 2;
            MenuScreen.world.selection[2] = 1;
            MenuScreen.world.selection[6] = 0;
            GameMenu.world.flashCounter = 2;
            GameMenu.level = -1;
            GameMenu.sections[1] = new Vector();
            MenuScreen.world.addText(1, InfoScreen.loadMessage("09"), GameMenu.iconFrame2, GameMenu.colorHighlight);
            // The scrollPos update is wrapped so that an exception from it cannot stop the counter
            // update and screen switch below.
            try {
                GameMenu.scrollPos = MenuScreen.world.textHeightUpTo(1) / 5;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            ++GameMenu.counters[9];
            BaseScreen.setScreen(MenuScreen.world);
        }
        renderMap(graphics);
        return false;
    }

    /**
     * Loss for levels 3 and up, the same as phaseLose apart from message 35. It sets level to -1,
     * so from the next frame on phase -1 is routed to phaseLose, whose counters[9] guard is
     * already spent, and only the frozen world is drawn.
     */
    private static boolean phaseTimeout(final Graphics graphics) {
        if (GameMenu.counters[9] == 0) {
            MenuScreen.world.tileStates[0] = 0;
            MenuScreen.world.tileStates[1] = 1;
            MenuScreen.world.tileStates[2] = 2;
            MenuScreen.world.tileStates[3] = 1;
            MenuScreen.world.tileStates[4] = 1;
            MenuScreen.world.tileStates[5] = 1;
            MenuScreen.world.tileStates[6] = 4;
            MenuScreen.world.levelStatus[0] = 1;
            MenuScreen.world.levelStatus[1] = 0;
            MenuScreen.world.levelStatus[2] = 0;
            MenuScreen.world.levelStatus[3] = 0;
            MenuScreen.world.levelStatus[4] = 0;
            MenuScreen.world.levelStatus[5] = 0;
            MenuScreen.world.levelStatus[6] = 0;
            MenuScreen.world.levelStatus[7] = 0;
            MenuScreen.world.levelStatus[8] = 0;
            MenuScreen.world.levelStatus[9] = 0;
            MenuScreen.world.selection[0] = 2;
            MenuScreen.world.selection[2] = 1;
            MenuScreen.world.selection[6] = 0;
            GameMenu.world.flashCounter = 2;
            GameMenu.level = -1;
            GameMenu.sections[1] = new Vector();
            MenuScreen.world.addText(1, InfoScreen.loadMessage("35"), GameMenu.iconFrame2, GameMenu.colorHighlight);
            try {
                GameMenu.scrollPos = MenuScreen.world.textHeightUpTo(1) / 5;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            ++GameMenu.counters[9];
            BaseScreen.setScreen(MenuScreen.world);
        }
        renderMap(graphics);
        return false;
    }

    /**
     * Win bookkeeping shared by most wins. It lists levels 0 to level + 1, which also turns the
     * finished level's status 2 back into 1, so choosing that level again rebuilds it. It then
     * selects tile 2 with tile 6 blinking, moves the list cursor to the next level, stores this
     * level's elapsed time and switches to the menu. For example, winning level 3 lists levels 0
     * to 4 and puts the cursor on 4.
     */
    private static void recordWin() {
        for (int i = 0; i < GameMenu.level + 2; ++i) {
            MenuScreen.world.levelStatus[i] = 1;
        }
        MenuScreen.world.tileStates[0] = 0;
        MenuScreen.world.tileStates[1] = 1;
        MenuScreen.world.tileStates[2] = 2;
        MenuScreen.world.tileStates[3] = 1;
        MenuScreen.world.tileStates[4] = 1;
        MenuScreen.world.tileStates[5] = 1;
        MenuScreen.world.tileStates[6] = 4;
        MenuScreen.world.selection[0] = 2;
        MenuScreen.world.selection[2] = 1;
        MenuScreen.world.selection[6] = GameMenu.level + 1;
        GameMenu.world.flashCounter = 2;
        GameMenu.levelTimes[GameMenu.level] = GameView.getElapsedMillis();
        BaseScreen.setScreen(MenuScreen.world);
    }

    static {
        // Loads the icon sheet and sizes the shared tables. counters, doneFlags and triggered have
        // 20 slots, although loading clears only the first 10. The world is fixed at 3168 by 3744
        // pixels.
        iconImage = InfoScreen.loadImage("/av.png");
        GameMenu.counters = new int[20];
        GameMenu.doneFlags = new boolean[20];
        GameMenu.triggered = new boolean[20];
        GameMenu.visited = new boolean[10];
        GameMenu.worldWidth = 3168;
        GameMenu.worldHeight = 3744;
        GameMenu.enemyCount = 0;
    }
}
