/*
 * Runs the main menu. One label strip under the logo shows one of seven entries. Left and right
 * keys slide between entries over scrollSteps paint calls, and fire-type keys act on the entry
 * shown. Key handling sets fromIndex, toIndex and scrollOffset. paint reads them, draws both
 * labels shifted by the animation and steps scrollOffset toward zero, and keys are ignored until
 * it gets there. Entry 0 continues with the shared GameMenu world, entry 1 wipes level progress
 * and starts afresh, entries 2 to 5 open other screens, and entry 6 saves and exits.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MenuScreen extends BaseScreen {
    static final int LABEL_X = 20;
    static final int LABEL_Y = 108;
    private static Image logoImage;
    static final Image iconsImage = InfoScreen.loadImage("/icons.png");
    static final Image groundImage = InfoScreen.loadImage("/ground1.png");
    static final Image arrowsImage = InfoScreen.loadImage("/strelki.png");
    static final Image mapImage = InfoScreen.loadImage("/map.png");
    /**
     * Left-hand and right-hand labels of a slide. A right move puts the old entry here and the new
     * one in toIndex. A left move swaps these roles, so the strip always scrolls from fromIndex
     * toward toIndex.
     */
    private int fromIndex;
    private int toIndex;
    private int selectedIndex = 0;
    /**
     * This is negative while sliding left after a right key and positive while sliding right after
     * a left key. It is zero when idle.
     */
    private int scrollOffset = 0;
    /**
     * This is the number of paint calls a slide takes. Each call moves the labels by 90 /
     * scrollSteps px, which is 9 px with the value 10.
     */
    private int scrollSteps = 10;
    static GameView game;
    static GameMenu world;
    private static int screenHeight4 = BaseScreen.screenHeight;
    private static int screenWidth4 = BaseScreen.screenWidth;
    static boolean hasSavedGame = false;
    static final int DIM_COLOR = 0x3E3E3E;
    static final int HIGHLIGHT_COLOR = 0x994E00;

    boolean needsRedraw = true;

    MenuScreen() {
        // The second saved level being non-zero counts as a saved game. That makes entry 0
        // (continue) selectable and preselected.
        if (Settings.loadLevels()[1] > 0) {
            hasSavedGame = true;
        }
        frameInterval = 0L;
        selectedIndex = 1;
        if (hasSavedGame) {
            selectedIndex = 0;
        } else {
            selectedIndex = 1;
        }
        needsRedraw = true;
    }

    static void loadLogo() {
        logoImage = InfoScreen.loadImage("/logo2.png");
    }

    private static void releaseLogo() {
        logoImage = null;
        System.gc();
    }

    protected void onKeyPressed(int keyCode) {
        // Ignores input until the current slide animation finishes.
        if (scrollOffset != 0) {
            return;
        }
        if (keyCode == KEY_FIRE || keyCode == KEY_5 || keyCode == KEY_SOFT_LEFT || keyCode == KEY_1) {
            GameMidlet.playClickTrack(1);
            switch (selectedIndex) {
                case 0:
                    releaseLogo();
                    // The world is built once and then reused, so continuing resumes its current
                    // state.
                    if (world == null) {
                        world = new GameMenu();
                        int[] levels = {0, 1, 1, 1, 1, 1, 2};
                        world.initScene(levels, false, 0, 0);
                    }
                    BaseScreen.setScreen(world);
                    Sprite.loadBaseImages();
                    return;
                case 1:
                    releaseLogo();
                    // Saves progress with only the first level unlocked. It then clears the same
                    // flags in a world that may already be loaded, so both agree.
                    byte[] progress = new byte[10];
                    for (int i = 0; i < 10; i++) {
                        progress[i] = 0;
                    }
                    progress[0] = 1; // Уровень 1 всегда открыт
                    Settings.saveLevels(progress);
                    if (world == null) {
                        world = new GameMenu();
                    }
                    for (int i = 1; i < 10; i++) {
                        world.levelStatus[i] = 0;
                    }
                    world.levelStatus[0] = 1;
                    int[] levels = {0, 1, 1, 1, 1, 1, 2};
                    world.initScene(levels, false, 0, 0);
                    BaseScreen.setScreen(world);
                    Sprite.loadBaseImages();
                    // After a new game is started, the continue entry becomes reachable from the
                    // menu.
                    hasSavedGame = true;
                    return;
                case 2:
                    BaseScreen.setScreen(new Settings(this));
                    return;
                case 3:
                    BaseScreen.setScreen(new InfoScreen(this, 2));
                    return;
                case 4:
                    BaseScreen.setScreen(new InfoScreen(this, 0));
                    needsRedraw = true;
                    return;
                case 5:
                    BaseScreen.setScreen(new InfoScreen(this, 1));
                    needsRedraw = true;
                    return;
                case 6:
                    try {
                        // Each shutdown step has its own try, so a failure in one step still lets
                        // the later steps run. If no world was ever created, saveProgress throws
                        // and the exception is swallowed.
                        GameView.unloadCurrent();
                        world.saveProgress();
                    } catch (Exception e) {
                    }
                    try {
                        BaseScreen.stopRepaint();
                    } catch (Exception e) {
                    }
                    try {
                        BaseScreen.midlet.notifyDestroyed();
                        BaseScreen.midlet.display.setCurrent(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
            }
        } else if (keyCode == KEY_RIGHT || keyCode == KEY_6) {
            GameMidlet.playMoveTrack(1);
            fromIndex = selectedIndex;
            if (selectedIndex == 6) {
                // Wraps past the last entry to continue, or to new game when there is no save.
                selectedIndex = hasSavedGame ? 0 : 1;
            } else {
                selectedIndex += selectedIndex == 6 ? 0 : 1;
            }
            toIndex = selectedIndex;
            scrollOffset = -scrollSteps;
        } else if (keyCode == KEY_LEFT || keyCode == KEY_4) {
            GameMidlet.playMoveTrack(1);
            toIndex = selectedIndex;
            // Wrapping left skips entry 0 when there is no save, so the lowest reachable entry is
            // then 1.
            if (selectedIndex == 1) {
                selectedIndex = hasSavedGame ? 0 : 6;
            } else if (selectedIndex == 0) {
                selectedIndex = 6;
            } else {
                selectedIndex -= selectedIndex == (hasSavedGame ? 0 : 1) ? 0 : 1;
            }
            fromIndex = selectedIndex;
            scrollOffset = scrollSteps;
        }
    }

    protected void paint(Graphics graphics) {
        // The logo is released when a game starts, so nothing is drawn until loadLogo runs again.
        if (logoImage == null) {
            return;
        }
        graphics.setClip(0, 0, screenWidth4, screenHeight4);
        graphics.drawImage(logoImage, 0, 0, 0);
        needsRedraw = false;
        if (scrollOffset != 0) {
            // Redrawing the logo inside the label strip's clip erases the previous frame's text
            // before the new labels are drawn.
            graphics.setClip(19, 108, 90, 12);
            graphics.drawImage(logoImage, 0, 0, 0);
            int offset = scrollOffset;
            // Worked example after a right key: scrollOffset starts at -10, so offset is 0 and
            // fromIndex is centred. At -9, offset is 1 and both labels shift left by 9 px. At -1,
            // they have shifted 81 px, and the next call draws the idle strip.
            if (scrollOffset < 0) {
                offset += scrollSteps;
            }
            // The black copy 2 px lower right is the shadow.
            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
            graphics.setColor(0);
            graphics.drawString(InfoScreen.mainLines[fromIndex], screenWidth4 / 2 - offset * 90 / scrollSteps + 2, 112, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString(InfoScreen.mainLines[toIndex], screenWidth4 / 2 - offset * 90 / scrollSteps + 90 + 2, 112, Graphics.HCENTER | Graphics.TOP);
            graphics.setColor(0xFFFFFF);
            graphics.drawString(InfoScreen.mainLines[fromIndex], screenWidth4 / 2 - offset * 90 / scrollSteps, 110, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString(InfoScreen.mainLines[toIndex], screenWidth4 / 2 - offset * 90 / scrollSteps + 90, 110, Graphics.HCENTER | Graphics.TOP);
            if (scrollOffset > 0) {
                scrollOffset--;
            } else {
                scrollOffset++;
            }
        } else {
            graphics.setClip(19, 108, 90, 12);
            graphics.drawImage(logoImage, 0, 0, 0);
            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
            graphics.setColor(0);
            graphics.drawString(InfoScreen.mainLines[selectedIndex], screenWidth4 / 2 + 2, 112, Graphics.HCENTER | Graphics.TOP);
            graphics.setColor(0xFFFFFF);
            graphics.drawString(InfoScreen.mainLines[selectedIndex], screenWidth4 / 2, 110, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
