/*
 * Starts one shared game and tests the unit rules by calling Tank, Tower, Turret and Projectile
 * methods directly on the player's tank and on sprites placed beside it. Time is stepped by hand:
 * tick moves GameView.frameDate forward, and the timed rules tested here follow it, so cooldowns,
 * arming and lifetimes are checked to the millisecond. Private fields such as velocity, angle and
 * the last fire time are read and set through Phone.get and Phone.set. Sprites from earlier tests
 * can still be listed, so the tests compare list sizes before and after a step rather than
 * absolute counts.
 */
import static org.junit.Assert.*;

import java.util.Date;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Rules of the tanks, turrets, towers and shots, on the first mission's map. */
public class UnitRulesTest {
    static Phone phone;
    Tank player;

    @BeforeClass
    public static void play() {
        phone = Phone.start();
        phone.newGamePlaying();
    }

    @Before
    public void now() {
        // One test switches to the last mission's level, so each test is put back on the first.
        GameMenu.level = 0;
        player = GameView.player;
        tick(0);
    }

    /** Paint time moves on by ms. */
    static void tick(long ms) {
        GameView.frameDate = new Date(GameView.frameDate.getTime() + ms);
    }

    static int[] velocity(Tank tank) {
        // Speed is the sum of the absolute x and y parts, so a velocity of {-30, 40} gives 70, the
        // figure compared with maxSpeed.
        return (int[]) Phone.get(Tank.class, tank, "velocityFixed");
    }

    static int speed(Tank tank) {
        return Math.abs(velocity(tank)[0]) + Math.abs(velocity(tank)[1]);
    }

    static Vector sprites() {
        return (Vector) Phone.get(GameView.class, null, "activeSprites");
    }

    static Tank enemyBeside(Sprite target, int dx) {
        // The new tank's bounds start dx to the right of the target's, and it sits on the side
        // that player shots hurt.
        return new Tank(GameView.instance, target.bounds[0] + dx, target.bounds[1], 1, 1);
    }

    @Test
    public void speedIsCappedAndBrakingTakesAThirdThenStops() {
        player.resetVelocity();
        for (int i = 0; i < 8; i++) {
            tick(50);
            Tank.accelerate(player, 1);
        }
        assertEquals(player.maxSpeed, speed(player), 2);
        // Only 10 ms after the last step, neither a forward nor a backward accelerate changes the
        // speed.
        tick(10);
        Tank.accelerate(player, 1);
        Tank.accelerate(player, -1);
        assertEquals(player.maxSpeed, speed(player), 2);
        tick(50);
        Tank.accelerate(player, -1);
        // Fifty ms later, one backward step takes off a third, so a cap of 300 drops to 200.
        assertEquals(player.maxSpeed * 2 / 3, speed(player), 2);
        // Brake needs no tick, and eight calls bring the speed to exactly 0 rather than a small
        // remainder.
        for (int i = 0; i < 8; i++) {
            player.brake();
        }
        assertEquals(0, speed(player));
    }

    @Test
    public void theTankTurnsTwoFramesAStepAtMostEvery200MsAndWraps() {
        // Clearing the last rotation time lets the first rotate through without the 200 ms wait.
        player.lastRotateTime = null;
        int start = Sprite.frameForAngle((Integer) Phone.get(Tank.class, player, "angle"));
        Tank.rotate(player, -1);
        // This second call comes with no time passed and is refused, so only one step of two
        // frames is taken, and frame 1 wraps to (1 + 14) % 16 = 15.
        Tank.rotate(player, -1);
        int frame = Sprite.frameForAngle((Integer) Phone.get(Tank.class, player, "angle"));
        assertEquals((start + 14) % 16, frame);
        // The direction offsets are derived again from the new frame.
        assertArrayEquals(Sprite.offsetsForAngle(frame), player.direction);
    }

    @Test
    public void plazmaCostsAmmoAndRoundWeaponsCountRounds() {
        // Clearing lastFireTime lets the shot skip the fire cooldown.
        Phone.set(Tank.class, player, "lastFireTime", null);
        player.weapon = 0;
        int ammo = player.ammo;
        int shots = sprites().size();
        player.fire();
        // Weapon 0 takes weaponAmmo[0] + 2 from ammo, so 50 with a cost of 5 leaves 43, and it
        // adds two sprites.
        assertEquals(ammo - player.weaponAmmo[0] - 2, player.ammo);
        assertEquals(shots + 2, sprites().size());

        Phone.set(Tank.class, player, "lastFireTime", null);
        player.weapon = 3;
        player.weaponAmmo[3] = 1;
        // Weapon 3 spends from its own round count instead, one round for one sprite.
        player.fire();
        assertEquals(0, player.weaponAmmo[3]);
        assertEquals(shots + 3, sprites().size());

        // With ammo at the shot's cost, nothing is fired and nothing is spent.
        Phone.set(Tank.class, player, "lastFireTime", null);
        player.weapon = 0;
        player.ammo = player.weaponAmmo[0];
        player.fire();
        assertEquals(player.weaponAmmo[0], player.ammo);
        assertEquals(shots + 3, sprites().size());
    }

    @Test
    public void nextWeaponSkipsEmptySlotsAndWraps() {
        // Slots 1, 3 and 4 are empty, so KEY_NUM1 steps 0 to 2, then to 5, then wraps back to 0.
        player.weaponAmmo = new int[] {1, 0, 1, 0, 0, 99};
        player.weapon = 0;
        Tank.handleKey(player, GameScreen.KEY_NUM1);
        assertEquals(2, player.weapon);
        Tank.handleKey(player, GameScreen.KEY_NUM1);
        assertEquals(5, player.weapon);
        Tank.handleKey(player, GameScreen.KEY_NUM1);
        assertEquals(0, player.weapon);
    }

    @Test
    public void shotsArmAfter100MsAndHurtOnlyHostileTeams() {
        Tank enemy = enemyBeside(player, 60);
        Tank friend = new Tank(GameView.instance, enemy.bounds[0], enemy.bounds[1], 1, 0);
        Tower neutral = new Tower(GameView.instance, enemy.bounds[0], enemy.bounds[1], 0, 6, 3);
        Projectile shot = new Projectile(GameView.instance, enemy.bounds[0] + 2, enemy.bounds[1] + 2, 0, 0, 0);
        int health = enemy.health;
        // Before 100 ms have passed, the shot is not armed and does no damage.
        shot.onHit(enemy);
        assertEquals(health, enemy.health);
        tick(100);
        shot.onHit(friend);
        shot.onHit(neutral);
        // Neither the same-team tank nor the tower loses health to a player shot.
        assertEquals(enemy.range, friend.health);
        assertEquals(neutral.range, neutral.health);
        shot.onHit(enemy);
        assertEquals(health - 1, enemy.health);
        // The hit takes one health and removes the shot from the active sprites.
        assertFalse(sprites().contains(shot));

        // An enemy shot hurts the player's team.
        Projectile back = new Projectile(GameView.instance, friend.bounds[0] + 2, friend.bounds[1] + 2, 0, 0, 1);
        tick(100);
        back.onHit(friend);
        assertEquals(friend.range - 1, friend.health);
    }

    @Test
    public void aShotLivesFiveSeconds() {
        Projectile shot = new Projectile(GameView.instance, player.bounds[0], player.bounds[1], 0, 0, 0);
        // The lifetime boundary is checked on both sides: the shot is still alive at 4000 ms and
        // gone by 5001 ms.
        tick(4000);
        shot.update(shot);
        assertTrue(sprites().contains(shot));
        tick(1001);
        shot.update(shot);
        assertFalse(sprites().contains(shot));
    }

    @Test
    public void aKilledTankExplodesThenLeavesAndCountsDownTheLastMissionsEnemies() {
        // On level 9 each kill lowers enemyCount. Extra damage to a tank or tower that is already
        // dead must not count again, so two kills take the count from 2 to exactly 0.
        GameMenu.level = 9;
        GameMenu.enemyCount = 2;
        Tank enemy = enemyBeside(player, 40);
        enemy.takeDamage(enemy.health);
        enemy.takeDamage(5);
        Tower tower = new Tower(GameView.instance, player.bounds[0], player.bounds[1] + 60, 0, 1, 1);
        tower.takeDamage(1000);
        tower.takeDamage(1000);
        assertEquals(0, GameMenu.enemyCount);
        // The player's own tank is not an enemy.
        Tank other = new Tank(GameView.instance, 0, 0, 0, 0);
        other.takeDamage(other.health);
        assertEquals(0, GameMenu.enemyCount);

        // Four paints play out the explosion, after which the tank is gone from the active list.
        for (int i = 0; i < 4; i++) {
            enemy.paint(phone.g, null);
        }
        assertFalse(sprites().contains(enemy));
    }

    @Test
    public void enemiesCloseInTurnAndShoot() {
        // The player is placed in GameMenu.sprites[0] for the enemy rules, with enough health to
        // last through the shots.
        GameMenu.sprites[0] = player;
        player.health = 1000;
        Tank enemy = enemyBeside(player, 50);
        int shots = sprites().size();
        // The loop runs until a shot appears, at most 40 steps of 100 ms. Clearing lastRotateTime
        // each step lets the enemy turn every time.
        for (int i = 0; i < 40 && sprites().size() == shots; i++) {
            enemy.lastRotateTime = null;
            tick(100);
            GameMenu.updateChaser(enemy);
        }
        assertTrue(sprites().size() > shots);
        Projectile shot = (Projectile) sprites().lastElement();
        // The new shot is on team 1, the team whose shots hurt the player.
        assertEquals(1, shot.team);

        Turret turret = new Turret(GameView.instance, player.bounds[0] - 60, player.bounds[1], 0, 1);
        shots = sprites().size();
        // Steps of 2 s let the turret turn and pass any fire delay. Once it fires, it has added
        // two shots and must be aimed at the player.
        for (int i = 0; i < 200 && sprites().size() == shots; i++) {
            tick(2000);
            GameMenu.updateShooter(turret);
        }
        assertTrue(turret.isAimedAt(player.centerX(), player.centerY()));
        assertEquals(shots + 2, sprites().size());
    }

    @Test
    public void aFastEnemyStopsNearItsTarget() {
        // The enemy starts at full speed moving up, with velocityCells set to velocityFixed
        // divided by 100 so the two agree, and aiming at a point only 30 ahead stops it outright.
        Tank enemy = enemyBeside(player, 0);
        Phone.set(Tank.class, enemy, "velocityFixed", new int[] {0, -enemy.maxSpeed});
        Phone.set(Tank.class, enemy, "velocityCells", new int[] {0, -enemy.maxSpeed / 100});
        Tank.aimAt(enemy, enemy.centerX(), enemy.centerY() - 30);
        assertEquals(0, speed(enemy));
    }
}
