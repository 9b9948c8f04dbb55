/*
 * Represents a damageable building on the game map, with level-dependent size and health. It draws
 * itself from a shared sheet, shows a health bar, and plays a hit flash or a destruction burst.
 * takeDamage sets effectState, effectTimer and the flash position. drawSprite and paint then play
 * and count down those effects. update turns a dead tower into a ruin and plots a live one on the
 * minimap.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

class Tower extends Sprite {
    private long drawnFrame = -1L;
    private int effectState = 0;
    private int effectX = 0;
    private int effectY = 0;
    private int effectTimer = 0;
    /**
     * Four values per level: source x and y in buildsImage, then frame width and height. Level 1
     * uses a 27 by 22 frame taken from (242, 0).
     */
    static final int[] frameOffsets = {
        0, 0, 0, 0, 242, 0, 27, 22, 0, 0, 0, 0, 43, 0, 43, 42, 0, 0, 43, 36,
        87, 0, 43, 43, 242, 23, 26, 22};

    Tower(GameView world, int x, int y, int z, int level, int team) {
        this.team = team;
        type = TYPE_TOWER;
        this.world = world;
        // Levels 0 and 2 have all-zero frame entries and are drawn as level 1.
        if (level == 0 || level == 2) {
            level = 1;
        }
        this.level = level;
        // range keeps the starting health as the health bar's maximum. For example, level 1 gives
        // 24 and level 5 gives 48.
        range = health = (level + 3) * 6;
        this.bounds[0] = x;
        this.bounds[1] = y;
        this.bounds[2] = frameOffsets[level * 4 + 2];
        this.bounds[3] = frameOffsets[level * 4 + 3];
        this.bounds[4] = z;
        GameView.addSpriteIfAbsent(this);
    }

    void paint(Graphics g, DirectGraphics dg) {
        drawSprite(this, g);
        if (team != 3 && health > 0) {
            drawBar(health, range, team, screenX() - GameView.getViewportX(), screenY() - GameView.getViewportY() - 1, 
                    bounds[2] - 1, bounds[3] - 1, g);
        }
        if (effectState == 2) {
            saveClip(g);
            // Centres the destruction burst on the tower. This effect counts down on every paint
            // call, unlike the hit flash.
            int x = screenX() - GameView.getViewportX() + bounds[2] / 2 - Sprite.boomImages[1].getWidth() / 2;
            int y = screenY() - GameView.getViewportY() + bounds[3] / 2 - Sprite.boomImages[1].getHeight() / 2;
            g.setClip(x, y, Sprite.boomImages[1].getWidth(), Sprite.boomImages[1].getHeight());
            g.drawImage(Sprite.boomImages[1], x, y, 0);
            effectTimer--;
            if (effectTimer <= 0) {
                effectState = 0;
            }
            restoreClip(g);
        }
    }

    private static void drawSprite(Tower tower, Graphics g) {
        // Draws at most once per effectFrame, so the hit flash also counts down once per tick.
        if (tower.drawnFrame == GameView.effectFrame) {
            return;
        }
        tower.drawnFrame = GameView.effectFrame;
        saveClip(g);
        g.clipRect(tower.screenX() - GameView.getViewportX(), tower.screenY() - GameView.getViewportY(), 
                tower.bounds[2], tower.bounds[3]);
        if (tower.health > 0) {
            // Shifting the whole sheet by the frame's source offset inside the tower-sized clip
            // shows just that frame. A dead tower draws no building.
            g.drawImage(Sprite.buildsImage, 
                    tower.screenX() - GameView.getViewportX() - frameOffsets[tower.level * 4], 
                    tower.screenY() - GameView.getViewportY() - frameOffsets[tower.level * 4 + 1], 0);
        }
        if (tower.effectState == 1) {
            int x = tower.screenX() - GameView.getViewportX() + tower.effectX;
            int y = tower.screenY() - GameView.getViewportY() + tower.effectY;
            g.setClip(x, y, Sprite.boomImages[0].getWidth(), Sprite.boomImages[0].getHeight());
            g.drawImage(Sprite.boomImages[0], x, y, 0);
            tower.effectTimer--;
            if (tower.effectTimer <= 0) {
                tower.effectState = 0;
            }
        }
        restoreClip(g);
    }

    void update(Sprite sprite) {
        if (health <= 0) {
            type = TYPE_RUIN;
            return;
        }
        GameView.bufferGraphics.setColor(0x99FFBB);
        // Plots a 2 by 2 minimap dot at 1/20 scale. For example, a centre 264 px right of the
        // viewport edge gives (264 - 64) / 20 + 10 = 20.
        GameView.bufferGraphics.fillRect((centerX() - GameView.getViewportX() - 64) / 20 + 10, 
                (centerY() - GameView.getViewportY() - 64) / 20 + 10, 2, 2);
    }

    void takeDamage(int damage) {
        // Damage to an already destroyed tower is ignored, so the destruction branch and the level
        // 9 enemy count decrement run at most once per tower.
        if (health > 0) {
            health -= damage;
            if (health > 0) {
                // The flash's random offset is bounded by the space left after the flash image's
                // size.
                effectX = InfoScreen.randomInt(bounds[2] - Sprite.boomImages[0].getWidth());
                effectY = InfoScreen.randomInt(bounds[3] - Sprite.boomImages[0].getHeight());
                effectTimer = 5;
                effectState = 1;
            } else {
                // Извещаем игровой мир о разрушении башни
                if (GameMenu.level == 9) {
                    GameMenu.enemyCount--;
                }
                GameMidlet.playBoomTrack(1);
                effectX = bounds[2] / 2;
                effectY = bounds[3] / 2;
                effectTimer = 4;
                effectState = 2;
            }
        }
    }
}
