/*
 * Models the game's units: kinds 0 to 2 move, turn and shoot, while kind 3 draws from a 43-pixel
 * cell of buildsImage and acts only on level 7. Position and velocity are kept in hundredths of a
 * pixel (fixedX, fixedY, velocityFixed), and update derives the pixel bounds from them after each
 * step, wrapping at the map edges and marking the minimap. handleKey is the single entry for
 * control: it turns keys into fire, rotate, accelerate or brake and weapon changes, and aimAt and
 * turnToward steer by calling it. Timing reads GameView.frameDate: a move step needs 10 ms,
 * acceleration 50, ammo regeneration 100, and a shot reloadMs. Rotation alone uses the wall clock,
 * with 200 ms. takeDamage starts the hit flash or explosion that paint plays out, and the
 * explosion ends in die.
 */
import com.nokia.mid.ui.DirectGraphics;

import java.util.Date;

import javax.microedition.lcdui.Graphics;

class Tank extends Sprite {
    /**
     * Kind 0 to 3 fixed at construction; it selects the image, the stats in configure, the firing
     * pattern and the map marker.
     */
    int type2;
    int maxAmmo;
    /**
     * Added to ammoFixed every 100 ms as 10 * rate hundredths; rate 9 gives 0.9 ammo per tick.
     */
    private int ammoRegenRate;
    private int speedBonus;
    int maxSpeed;
    private int speed = 0;
    int ammo;
    /**
     * Heading in degrees; Sprite.frameForAngle turns it into one of 16 frames, 0 to 15.
     */
    private int angle;
    private int rotateCount = 0;
    /**
     * Whole-pixel part of velocityFixed, recomputed as velocityFixed / 100 whenever the velocity
     * changes.
     */
    private int[] velocityCells = new int[2];
    /**
     * Heading vector that is not normalised; velocity divides by |x| + |y|, so only the ratio of
     * the two parts matters.
     */
    int[] direction = new int[2];
    /**
     * Scale of the hundredths used by fixedX, fixedY, ammoFixed and velocityFixed.
     */
    static final int UNIT_SCALE = 100;
    /**
     * Position in hundredths of a pixel; after each step update sets bounds[0] = fixedX / 100.
     */
    int fixedX;
    int fixedY;
    private int ammoCost;
    /**
     * Index into weaponAmmo; configure sets 0 for kind 0, and nextWeapon cycles it.
     */
    int weapon = 2;
    /**
     * Minimum gap between shots in frame-time milliseconds.
     */
    private int reloadMs = 0;
    private Date lastRegenTime;
    private Date regenNow;
    Date lastMoveTime;
    private Date moveNow;
    private Date lastFireTime;
    private Date fireNow;
    /**
     * Ammo in hundredths; regenAmmo rebuilds ammo from it, so fire lowers both together.
     */
    private int ammoFixed;
    private int[] velocityFixed = new int[2];
    /**
     * 0 none, 1 hit flash at effectX/effectY, 2 explosion that ends in die; effectFrames counts
     * the paint calls left.
     */
    private int effectState = 0;
    private int effectX = 0;
    private int effectY = 0;
    private int effectFrames = 0;
    int offsetX = -15;
    int offsetY = -20;
    // Per weapon: shot cost for weapons 0-2, rounds left for weapons 3-5
    int[] weaponAmmo = new int[6];
    /**
     * Stays null until the first rotate, which always goes through.
     */
    Date lastRotateTime;

    Tank() {
    }

    /**
     * type2 picks the kind: 0 and 1 draw from unitImages, 2 and 3 draw from buildsImage. Type 3
     * also gets TYPE_FOLLOWER and stats set after configure.
     */
    Tank(GameView ownerView, int spawnX, int spawnY, int tankType, int ownerId) {
        // Slots 0 to 2 get shot costs 2, 3 and 4.
        for (int slot = 0; slot < 3; slot++) {
            weaponAmmo[slot] = slot + 2;
        }
        for (int slot = 3; slot < 6; slot++) {
            weaponAmmo[slot] = 99;
        }
        team = ownerId;
        type = TYPE_ENEMY;
        if (tankType == 3) {
            type = TYPE_FOLLOWER;
        }
        world = ownerView;
        GameView.addSpriteIfAbsent(this);
        // Timestamps start at the current frame, so the first move and regeneration wait a full
        // interval.
        lastTime = GameView.frameDate;
        lastRegenTime = GameView.frameDate;
        lastMoveTime = GameView.frameDate;
        type2 = tankType;
        // Kinds 0 to 2 get their stats here; kind 3 falls to configure's empty default and is set
        // below instead.
        configure(tankType);
        bounds[0] = spawnX;
        bounds[1] = spawnY;
        // Size comes from the first image frame for kinds 0 and 1, and is fixed for kinds 2 and 3.
        if (tankType < 2) {
            bounds[2] = unitImages[tankType][0].getWidth();
            bounds[3] = unitImages[tankType][0].getHeight();
        } else if (tankType == 2) {
            bounds[2] = 36;
            bounds[3] = 36;
        } else if (tankType == 3) {
            health = 10;
            maxSpeed = 6;
            reloadMs = 1000;
            bounds[2] = 43;
            bounds[3] = 43;
            velocityCells[0] = 0;
            velocityCells[1] = 0;
            speedBonus = 1;
        }
        // Picks the heading again after configure. For example angle 3 gives direction (3, -87).
        angle = InfoScreen.randomInt(4);
        direction[0] = angle;
        direction[1] = -(90 - angle);
        bounds[4] = 1;
        // Spawn (40, 25) becomes (4000, 2500) in hundredths.
        fixedX = spawnX * 100;
        fixedY = spawnY * 100;
    }

    void paint(Graphics graphics, DirectGraphics directGraphics) {
        saveClip(graphics);
        if (type2 == 3) {
            graphics.setClip((screenX() - GameView.getViewportX()), (screenY() - GameView.getViewportY()), bounds[2], bounds[3]);
            // The image is shifted 130 pixels left, so the 43-pixel clip shows the strip from x =
            // 130.
            graphics.drawImage(buildsImage, (screenX() - GameView.getViewportX()) - 130, (screenY() - GameView.getViewportY()), 0);
            restoreClip(graphics);
            if (GameMenu.level != 7) {
                return;
            }
            if (team == 0) {
                // RGB colours: team 0 green, team 1 red; any other team gets no ring.
                graphics.setColor(65280);
            } else if (team == 1) {
                graphics.setColor(16711680);
            } else {
                restoreClip(graphics);
                return;
            }
            // Pulsing ring on level 7. Its diameter cycles 0, 8 ... 56 with effectFrame, centred 21
            // pixels in, which is half the 43-pixel cell.
            int diameter = ((int) GameView.effectFrame % 8) * 8;
            graphics.drawArc((((screenX() - GameView.getViewportX()) + 21) - (diameter / 2)), (((screenY() - GameView.getViewportY()) + 21) - (diameter / 2)), diameter, diameter, 0, 360);
            return;
        }
        // The explosion is centred on the unit and lasts 4 paint calls, set by takeDamage; the
        // unit is then removed through die.
        if (effectState == 2) {
            int boomX = (((screenX() - GameView.getViewportX()) + bounds[2] / 2) - (boomImages[1].getWidth() / 2));
            int boomY = (((screenY() - GameView.getViewportY()) + bounds[3] / 2) - (boomImages[1].getHeight() / 2));
            graphics.setClip(boomX, boomY, boomImages[1].getWidth(), boomImages[1].getHeight());
            graphics.drawImage(boomImages[1], boomX, boomY, 0);
            effectFrames--;
            if (effectFrames <= 0) {
                effectState = 0;
                link = null;
                die();
            }
            restoreClip(graphics);
            return;
        }
        // A dead unit that is not exploding draws nothing.
        if (health <= 0) {
            return;
        }
        // Sixteen frames make four quarter turns of four images; frame 6 gives 6 / 4 = 1, so
        // rotation is 270 and the image is 6 % 4 = 2.
        int frameIndex = frameForAngle(angle);
        int rotation;
        if (frameIndex / 4 == 1) {
            rotation = 270;
        } else if (frameIndex / 4 == 2) {
            rotation = 180;
        } else if (frameIndex / 4 == 3) {
            rotation = 90;
        } else {
            rotation = 0;
        }
        graphics.setClip((screenX() - GameView.getViewportX()), (screenY() - GameView.getViewportY()), bounds[2], bounds[3]);
        if (type2 == 0 || type2 == 1) {
            directGraphics.drawImage(unitImages[type2][frameIndex % 4], (screenX() - GameView.getViewportX()), (screenY() - GameView.getViewportY()), 0, rotation);
        } else if (type2 == 2) {
            // Kind 2 shows buildsImage from x = 206 through the 36-pixel clip.
            graphics.drawImage(buildsImage, (screenX() - GameView.getViewportX()) - 206, (screenY() - GameView.getViewportY()), 0);
        }
        // The hit flash is drawn over the unit for 5 paint calls and does not remove it.
        if (effectState == 1) {
            int flashX = (screenX() - GameView.getViewportX()) + effectX;
            int flashY = (screenY() - GameView.getViewportY()) + effectY;
            graphics.setClip(flashX, flashY, boomImages[0].getWidth(), boomImages[0].getHeight());
            graphics.drawImage(boomImages[0], flashX, flashY, 0);
            effectFrames--;
            if (effectFrames <= 0) {
                effectState = 0;
            }
        }
        restoreClip(graphics);
        if (health > 0) {
            // range is the second argument here; configure sets it to the starting health of kinds
            // 0 to 2.
            drawBar(health, range, team, (screenX() - GameView.getViewportX()), (screenY() - GameView.getViewportY()) - 1, bounds[2] - 1, bounds[3] - 1, graphics);
        }
        if (GameMenu.level == 7 || GameMenu.level == 8) {
            graphics.setColor(16711680);
            // Small red marker on levels 7 and 8, with a diameter cycling 0, 2 ... 14.
            int targetDiameter = ((int) GameView.effectFrame % 8) * 2;
            graphics.drawArc((((screenX() - GameView.getViewportX()) + bounds[2] / 2) - (targetDiameter / 2)), (((screenY() - GameView.getViewportY()) + bounds[3] / 2) - (targetDiameter / 2)), targetDiameter, targetDiameter, 0, 360);
        }
    }

    void update(Sprite sprite) {
        // Kind 3 keeps updating with zero health, but only on level 7; other kinds stop when dead.
        if (type2 == 3 && GameMenu.level != 7) {
            return;
        }
        if (health <= 0 && type2 != 3) {
            return;
        }
        // The checks above read this object and the rest acts on the argument, which must be a
        // Tank or the cast throws.
        Tank target = (Tank) sprite;
        if (type2 != 3) {
            target.regenAmmo();
        }
        target.now = GameView.frameDate;
        // At most one step per 10 ms; lastTime moves only when a step is taken.
        if (target.now.getTime() - target.lastTime.getTime() < 10) {
            return;
        }
        // One step of velocity; (300, -500) moves 3 pixels right and 5 up.
        target.fixedX += target.velocityFixed[0];
        target.fixedY += target.velocityFixed[1];
        // Wrapping tests the pixel position from the previous step. A unit at x <= 0 jumps ahead
        // one map width, and one at x >= mapWidth jumps back one.
        if (target.bounds[0] <= 0) {
            target.fixedX += 100 * GameView.mapWidth;
        }
        if (target.bounds[1] <= 0) {
            target.fixedY += 100 * GameView.mapHeight;
        }
        if (target.bounds[0] >= GameView.mapWidth) {
            target.fixedX -= 100 * GameView.mapWidth;
        }
        if (target.bounds[1] >= GameView.mapHeight) {
            target.fixedY -= 100 * GameView.mapHeight;
        }
        // Integer division truncates, so 4099 hundredths is pixel 40.
        target.bounds[0] = target.fixedX / 100;
        target.bounds[1] = target.fixedY / 100;
        target.lastTime = target.now;
        if (target.health > 0) {
            GameMenu.updateSprite(target);
        }
        // Minimap point: the offset from the view's middle, scaled down 20 times, plus 10. For
        // example, a centre 204 pixels right of the viewport gives (204 - 64) / 20 + 10 = 17.
        if (target.type == TYPE_ENEMY) {
            GameView.bufferGraphics.setColor(0xFFFF00);
            GameView.bufferGraphics.fillRect((target.centerX() - GameView.getViewportX() - 64) / 20 + 10, (target.centerY() - GameView.getViewportY() - 64) / 20 + 10, 2, 2);
        } else if (target.type == TYPE_PLAYER) {
            GameView.bufferGraphics.setColor(0x22FF22);
            int markerX = (target.centerX() - GameView.getViewportX() - 64) / 20 + 10;
            int markerY = (target.centerY() - GameView.getViewportY() - 64) / 20 + 10;
            GameView.bufferGraphics.fillRect(markerX - 2, markerY, 6, 2);
            GameView.bufferGraphics.fillRect(markerX, markerY - 2, 2, 6);
        }
        if (type2 == 3) {
            GameView.bufferGraphics.setColor(16777215);
            GameView.bufferGraphics.fillArc(((target.centerX() - GameView.getViewportX() - 64) / 20) + 10, ((target.centerY() - GameView.getViewportY() - 64) / 20) + 10, 4, 4, 0, 386);
        }
    }

    /**
     * Arrow-style action codes and keypad digits give the same actions, and other keys are
     * ignored. Dead units ignore input, except kind 3.
     */
    static void handleKey(Tank tank, int key) {
        if (tank.health <= 0 && tank.type2 != 3) {
            return;
        }
        switch (key) {
            case GameScreen.ACTION_FIRE:
            case GameScreen.KEY_NUM5:
                tank.fire();
                break;
            case GameScreen.ACTION_RIGHT:
            case GameScreen.KEY_NUM6:
                rotate(tank, 1);
                break;
            case GameScreen.ACTION_LEFT:
            case GameScreen.KEY_NUM4:
                rotate(tank, -1);
                break;
            case GameScreen.ACTION_BACK:
            case GameScreen.KEY_NUM8:
                accelerate(tank, -1);
                break;
            case GameScreen.ACTION_FORWARD:
            case GameScreen.KEY_NUM2:
                accelerate(tank, 1);
                break;
            case GameScreen.KEY_NUM1:
                tank.nextWeapon();
                break;
        }
    }

    void resetVelocity() {
        velocityCells[0] = 0;
        velocityCells[1] = 0;
        velocityFixed[0] = 0;
        velocityFixed[1] = 0;
    }

    /**
     * Forward adds speedBonus * 200 to the current speed, caps it at maxSpeed and lays it along
     * direction. From rest with bonus 1 and direction (0, -90), vy = -90 * 200 / 90 = -200, so the
     * unit moves 2 pixels up per step.
     */
    static void accelerate(Tank tank, int sign) {
        tank.moveNow = GameView.frameDate;
        if (tank.moveNow.getTime() - tank.lastMoveTime.getTime() < 50) {
            return;
        }
        tank.lastMoveTime = tank.moveNow;
        if (sign < 0) {
            tank.brake();
            return;
        }
        int[] previousVelocity = new int[2];
        previousVelocity[0] = tank.velocityFixed[0];
        previousVelocity[1] = tank.velocityFixed[1];
        tank.speed = Math.abs(tank.velocityFixed[0]) + Math.abs(tank.velocityFixed[1]) + tank.speedBonus * 2 * 100;
        if (tank.speed > tank.maxSpeed) {
            tank.speed = tank.maxSpeed;
        }
        tank.velocityFixed[0] = tank.direction[0] * tank.speed / (Math.abs(tank.direction[0]) + Math.abs(tank.direction[1]));
        tank.velocityFixed[1] = tank.direction[1] * tank.speed / (Math.abs(tank.direction[0]) + Math.abs(tank.direction[1]));
        // Speed is recomputed from the truncated parts so it matches the stored velocity.
        tank.speed = Math.abs(tank.velocityFixed[0]) + Math.abs(tank.velocityFixed[1]);
        tank.velocityCells[0] = tank.velocityFixed[0] / 100;
        tank.velocityCells[1] = tank.velocityFixed[1] / 100;
    }

    void brake() {
        // Below 200 hundredths (2 pixels per step) the unit stops. Otherwise a third is removed
        // from each part per call: (600, -300) becomes (400, -200).
        if (Math.abs(velocityFixed[0]) + Math.abs(velocityFixed[1]) < 200) {
            resetVelocity();
        }
        velocityFixed[0] -= velocityFixed[0] / 3;
        velocityFixed[1] -= velocityFixed[1] / 3;
        velocityCells[0] = velocityFixed[0] / 100;
        velocityCells[1] = velocityFixed[1] / 100;
        speed = Math.abs(velocityFixed[0]) + Math.abs(velocityFixed[1]);
    }

    static void rotate(Tank tank, int sign) {
        // Throttled to one turn per 200 ms by wall clock, not frame time.
        if (tank.lastRotateTime == null) {
            tank.lastRotateTime = new Date();
        } else if (new Date().getTime() - tank.lastRotateTime.getTime() < 200) {
            return;
        }
        tank.lastRotateTime = new Date();
        tank.rotateCount++;
        if (tank.type2 == 0) {
            tank.rotateCount++;
        }
        // Kind 0 steps two frames per turn and the others one. The index wraps into 0 to 15: 15 +
        // 1 becomes 0, and 1 - 2 becomes 15.
        int frameIndex = Sprite.frameForAngle(tank.angle) + sign;
        if (tank.type2 == 0) {
            frameIndex += sign;
        }
        if (tank.rotateCount > 1) {
            tank.rotateCount = 0;
        }
        if (frameIndex > 15) {
            frameIndex -= 16;
        }
        if (frameIndex < 0) {
            frameIndex += 16;
        }
        tank.angle = Sprite.angleForFrame(frameIndex);
        if (tank.angle > 360) {
            tank.angle -= 360;
        } else if (tank.angle < 0) {
            tank.angle += 360;
        }
        // direction comes from the frame index, not from the angle.
        tank.direction = offsetsForAngle(frameIndex);
        // The current speed, capped at maxSpeed, is laid along the new heading, so turning keeps
        // speed and changes course.
        tank.speed = Math.abs(tank.velocityFixed[0]) + Math.abs(tank.velocityFixed[1]);
        if (tank.speed > tank.maxSpeed) {
            tank.speed = tank.maxSpeed;
        }
        tank.velocityFixed[0] = tank.direction[0] * tank.speed / (Math.abs(tank.direction[0]) + Math.abs(tank.direction[1]));
        tank.velocityFixed[1] = tank.direction[1] * tank.speed / (Math.abs(tank.direction[0]) + Math.abs(tank.direction[1]));
        tank.speed = Math.abs(tank.velocityFixed[0]) + Math.abs(tank.velocityFixed[1]);
        tank.velocityCells[0] = tank.velocityFixed[0] / 100;
        tank.velocityCells[1] = tank.velocityFixed[1] / 100;
    }

    private void regenAmmo() {
        regenNow = GameView.frameDate;
        // One tick per 100 frame-time ms. At rate 9, ammo refills from 0 to the 30 cap (3000
        // hundredths) in 34 ticks.
        if (regenNow.getTime() - lastRegenTime.getTime() < 100) {
            return;
        }
        lastRegenTime = regenNow;
        ammoFixed += 10 * ammoRegenRate;
        if (ammoFixed > 100 * maxAmmo) {
            ammoFixed = maxAmmo * 100;
        }
        ammo = ammoFixed / 100;
    }

    void takeDamage(int amount) {
        // Hits on a unit that is already dead are ignored. Health is clamped at 0, so the zero
        // branch below runs once.
        if (health > 0) {
            health -= amount;
            if (health < 0) {
                health = 0;
            }
            if (health > 0) {
                // The flash is placed at a random offset that keeps the flash image inside the
                // unit's box.
                effectX = InfoScreen.randomInt(bounds[2] - boomImages[0].getWidth());
                effectY = InfoScreen.randomInt(bounds[3] - boomImages[0].getHeight());
                effectFrames = 5;
                effectState = 1;
            } else {
                // On level 9, kinds above 0 lower GameMenu.enemyCount when destroyed.
                if (type2 > 0 && GameMenu.level == 9) {
                    GameMenu.enemyCount--;
                }
                GameMidlet.playBoomTrack(1);
                effectX = bounds[2] / 2;
                effectY = bounds[3] / 2;
                effectFrames = 4;
                effectState = 2;
            }
        }
    }

    /**
     * Reacts only to shots whose boxes overlap this one, and passes the hit back to that
     * sprite's onHit.
     */
    void onHit(Sprite sprite) {
        if (health <= 0) {
            return;
        }
        int[] selfBounds = {screenX(), screenY(), getWidth(), getHeight()};
        int[] otherBounds = {sprite.screenX(), sprite.screenY(), sprite.getWidth(), sprite.getHeight()};
        if (sprite.getType() != TYPE_SHOT) {
            return;
        }
        if (!Sprite.boxesOverlap(selfBounds, otherBounds)) {
            return;
        }
        // The tank itself is not changed here; any effect of the hit is left to the other sprite's
        // onHit.
        sprite.onHit(this);
    }

    void fire() {
        // Kinds other than 0 hold fire while free memory is under 4000 bytes.
        if (type2 != 0 && Runtime.getRuntime().freeMemory() < 4000L) {
            return;
        }
        fireNow = GameView.frameDate;
        // The first call only records the time and then fires at once.
        if (lastFireTime == null) {
            lastFireTime = GameView.frameDate;
        } else {
            // For kinds other than 0 the gap must also reach reloadMs * 5 / fps, with fps 0
            // counted as 4. At reloadMs 3000 and fps 10 that is 1500, so the reloadMs test below
            // decides.
            if ((type2 != 0) & (fireNow.getTime() - lastFireTime.getTime() < reloadMs * 5 / (GameView.fps == 0 ? 4 : GameView.fps))) {
                return;
            }
            if (fireNow.getTime() - lastFireTime.getTime() < reloadMs) {
                return;
            }
        }
        // Kind 0 fires from two barrels. Weapons 3 to 5 use one round per barrel. Weapons 0 to 2
        // need ammo above weaponAmmo[weapon]; the first barrel pays that cost and the second pays
        // ammoCost. With weapon 1 and ammo 10 the first barrel leaves 7 and the second leaves 5.
        if (type2 == 0) {
            int spawnX = muzzleOffsets(Sprite.frameForAngle(angle))[0][0] + bounds[0];
            int spawnY = muzzleOffsets(Sprite.frameForAngle(angle))[0][1] + bounds[1];
            if (weapon > 2) {
                if (weaponAmmo[weapon] > 0) {
                    new Projectile(world, spawnX, spawnY, Sprite.frameForAngle(angle), weapon, team);
                    weaponAmmo[weapon]--;
                }
            } else {
                if (weaponAmmo[weapon] < ammo) {
                    new Projectile(world, spawnX, spawnY, Sprite.frameForAngle(angle), weapon, team);
                    ammo -= weaponAmmo[weapon];
                    ammoFixed -= 100 * weaponAmmo[weapon];
                }
            }
            spawnX = muzzleOffsets(Sprite.frameForAngle(angle))[1][0] + bounds[0];
            spawnY = muzzleOffsets(Sprite.frameForAngle(angle))[1][1] + bounds[1];
            if (weapon > 2) {
                if (weaponAmmo[weapon] > 0) {
                    new Projectile(world, spawnX, spawnY, Sprite.frameForAngle(angle), weapon, team);
                    weaponAmmo[weapon]--;
                }
            } else {
                if (weaponAmmo[weapon] < ammo) {
                    new Projectile(world, spawnX, spawnY, Sprite.frameForAngle(angle), weapon, team);
                    ammo -= ammoCost;
                    ammoFixed -= 100 * ammoCost;
                }
            }
        } else if (type2 == 1) {
            int spawnX = muzzleOffsets(Sprite.frameForAngle(angle))[0][0] + bounds[0];
            int spawnY = muzzleOffsets(Sprite.frameForAngle(angle))[0][1] + bounds[1];
            new Projectile(world, spawnX, spawnY, Sprite.frameForAngle(angle), 0, team);
            spawnX = muzzleOffsets(Sprite.frameForAngle(angle))[1][0] + bounds[0];
            spawnY = muzzleOffsets(Sprite.frameForAngle(angle))[1][1] + bounds[1];
            new Projectile(world, spawnX, spawnY, Sprite.frameForAngle(angle), 0, team);
        } else if (type2 == 2) {
            // Kind 2 fires one shot from the first point of its table, with weapon randomInt(2) +
            // 1.
            int spawnX = Sprite.hitBoxes[2][0][0][0] + bounds[0];
            int spawnY = Sprite.hitBoxes[2][0][0][1] + bounds[1];
            new Projectile(world, spawnX, spawnY, Sprite.frameForAngle(angle),
                InfoScreen.randomInt(2) + 1, team);
        }
        // The time is recorded even when no projectile was made, so an empty trigger still waits
        // out the reload.
        lastFireTime = fireNow;
    }

    private void nextWeapon() {
        // Cycles 0 to 5 and wraps from 5 to 0, skipping slots at zero or below. Fire never lowers
        // the cost slots 0 to 2, so the loop stops by slot 0 at the latest.
        weapon += weapon == 5 ? -5 : 1;
        while (weaponAmmo[weapon] <= 0) {
            weapon += weapon == 5 ? -5 : 1;
        }
    }

    private void configure(int tankType) {
        switch (tankType) {
            case 0:
                range = 800;
                health = 800;
                maxAmmo = 30;
                ammo = 30;
                ammoRegenRate = 9;
                speedBonus = 1;
                maxSpeed = 1000;
                velocityCells[0] = 0;
                velocityCells[1] = 0;
                ammoCost = 2;
                reloadMs = 1000;
                weapon = 0;
                angle = InfoScreen.randomInt(4);
                direction[0] = angle;
                direction[1] = -(90 - angle);
                break;
            case 1:
                // Kind 1 gets tougher with the level: level 9 gives 4 + 9 / 4 = 6.
                range = 4 + GameMenu.level / 4;
                health = 4 + GameMenu.level / 4;
                maxAmmo = 30;
                ammo = 30;
                ammoRegenRate = 5;
                speedBonus = 1;
                maxSpeed = 1500;
                velocityCells[0] = 0;
                velocityCells[1] = 0;
                ammoCost = 2;
                reloadMs = 3000;
                angle = InfoScreen.randomInt(4);
                direction[0] = angle;
                direction[1] = -(90 - angle);
                break;
            case 2:
                range = 30;
                health = 30;
                maxAmmo = 30;
                ammo = 30;
                ammoRegenRate = 5;
                speedBonus = 1;
                maxSpeed = 1800;
                velocityCells[0] = 0;
                velocityCells[1] = 0;
                ammoCost = 2;
                reloadMs = 2000;
                angle = InfoScreen.randomInt(4);
                direction[0] = angle;
                direction[1] = -(90 - angle);
                break;
            default:
                break;
        }
        // Runs for every kind. Kinds 0 to 2 start with 3000 hundredths of ammo, and kind 3 starts
        // with none.
        ammoFixed = maxAmmo * 100;
        velocityFixed[0] = velocityCells[0] * 100;
        velocityFixed[1] = velocityCells[1] * 100;
    }

    // Muzzle points for a frame, derived from the first-quarter table by rotating per quarter turn
    private int[][] muzzleOffsets(int frameIndex) {
        int[][] offsets = new int[2][2];
        for (int barrel = 0; barrel < 2; barrel++) {
            for (int axis = 0; axis < 2; axis++) {
                if (frameIndex < 4) {
                    offsets[barrel][axis] = Sprite.hitBoxes[type2][frameIndex][barrel][axis];
                } else if (frameIndex < 8) {
                    // Second quarter: for a table point (10, 3) and width 40, the muzzle is at (40
                    // - 3, 10) = (37, 10).
                    offsets[barrel][0] = bounds[2] - Sprite.hitBoxes[type2][frameIndex - 4][barrel][1];
                    offsets[barrel][1] = Sprite.hitBoxes[type2][frameIndex - 4][barrel][0];
                } else if (frameIndex < 12) {
                    offsets[barrel][0] = bounds[2] - Sprite.hitBoxes[type2][frameIndex - 8][barrel][0];
                    offsets[barrel][1] = bounds[3] - Sprite.hitBoxes[type2][frameIndex - 8][barrel][1];
                } else {
                    offsets[barrel][0] = Sprite.hitBoxes[type2][frameIndex - 12][barrel][1];
                    offsets[barrel][1] = bounds[3] - Sprite.hitBoxes[type2][frameIndex - 12][barrel][0];
                }
            }
        }
        return offsets;
    }

    static void aimAt(Tank tank, int targetX, int targetY) {
        if (tank.health <= 0 && tank.type2 != 3) {
            return;
        }
        // The result is compared directly with the current frame index.
        int desiredAngle = Sprite.angleOf(new int[] {targetX - tank.centerX(), targetY - tank.centerY()});
        int currentFrame = Sprite.frameForAngle(tank.angle);
        // When more than 2 frames off, the unit stops and turns in place. A difference of up to 8
        // of the 16 frames takes the shorter way, unless randomInt(5) returns 0.
        if (Math.abs(desiredAngle - currentFrame) > 2) {
            tank.resetVelocity();
            if (desiredAngle - currentFrame < 0) {
                if (currentFrame - desiredAngle <= 8) {
                    if (InfoScreen.randomInt(5) > 0) {
                        handleKey(tank, GameScreen.ACTION_LEFT);
                    } else {
                        handleKey(tank, GameScreen.ACTION_RIGHT);
                    }
                } else if (InfoScreen.randomInt(5) > 0) {
                    handleKey(tank, GameScreen.ACTION_RIGHT);
                } else {
                    handleKey(tank, GameScreen.ACTION_LEFT);
                }
            } else if (desiredAngle - currentFrame <= 8) {
                if (InfoScreen.randomInt(5) > 0) {
                    handleKey(tank, GameScreen.ACTION_RIGHT);
                } else {
                    handleKey(tank, GameScreen.ACTION_LEFT);
                }
            } else if (InfoScreen.randomInt(5) > 0) {
                handleKey(tank, GameScreen.ACTION_LEFT);
            } else {
                handleKey(tank, GameScreen.ACTION_RIGHT);
            }
        } else if (GameView.distanceTo(tank, targetX, targetY) < 50
            && tank.currentSpeed() > tank.maxSpeed * 1 / 8) {
            tank.resetVelocity();
        } else if (GameView.distanceTo(tank, targetX, targetY) < 100
            && tank.currentSpeed() > tank.maxSpeed * 4 / 5) {
            handleKey(tank, GameScreen.ACTION_BACK);
        } else {
            handleKey(tank, GameScreen.ACTION_FORWARD);
        }
    }

    static void turnToward(Tank tank, int targetX, int targetY) {
        if (tank.health <= 0 && tank.type2 != 3) {
            return;
        }
        int desiredAngle = Sprite.angleOf(new int[] {targetX - tank.centerX(), targetY - tank.centerY()});
        int currentFrame = Sprite.frameForAngle(tank.angle);
        // Same turning choice as aimAt, without randomness or tolerance, and it never changes
        // speed.
        if (desiredAngle == currentFrame) {
            return;
        }
        if (desiredAngle - currentFrame < 0) {
            if (currentFrame - desiredAngle <= 8) {
                handleKey(tank, GameScreen.ACTION_LEFT);
            } else {
                handleKey(tank, GameScreen.ACTION_RIGHT);
            }
        } else if (desiredAngle - currentFrame <= 8) {
            handleKey(tank, GameScreen.ACTION_RIGHT);
        } else {
            handleKey(tank, GameScreen.ACTION_LEFT);
        }
    }

    /**
     * Measured in hundredths, as maxSpeed is.
     */
    private int currentSpeed() {
        return Math.abs(velocityFixed[0]) + Math.abs(velocityFixed[1]);
    }
}
