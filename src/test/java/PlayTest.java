/*
 * Plays the first mission with the keys: turning, driving and stopping, firing, and switching
 * weapon. It also checks a turn blocked while the win message holds input, and going back. Shots
 * are counted in GameView's active sprite list.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class PlayTest {

    static int shots() {
        Vector sprites = (Vector) Phone.get(GameView.class, null, "activeSprites");
        int n = 0;
        for (int i = 0; i < sprites.size(); i++) {
            if (sprites.elementAt(i) instanceof Projectile) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void driveTurnFireSwitchWeaponAndGoBack() {
        Phone phone = Phone.start();
        GameMenu menu = phone.newGamePlaying();
        Tank player = GameView.player;
        assertSame(MenuScreen.game, phone.current());
        // HUD: the bottom band, and the full plazma ammo bar.
        assertEquals(0x404040, phone.pixel(2, 109));
        assertEquals(0x98FF98, phone.pixel(48, 120));

        int[] heading = player.direction.clone();
        phone.hold(Phone.RIGHT, 2);
        assertFalse(java.util.Arrays.equals(heading, player.direction));
        int y = player.getY();
        int x = player.getX();
        phone.hold(Phone.UP, 8);
        phone.frames(5);
        assertTrue(player.getX() != x || player.getY() != y);
        // After holding 8 for 20 frames, five more idle frames must leave the position unchanged.
        phone.hold(GameScreen.KEY_NUM8, 20);
        x = player.getX();
        y = player.getY();
        phone.frames(5);
        assertEquals(x, player.getX());
        assertEquals(y, player.getY());

        int ammo = player.ammo;
        phone.tap(Phone.SOFT_LEFT);
        assertTrue(player.ammo < ammo);
        // One tap of the left soft key puts two projectiles in the sprite list.
        assertEquals(2, shots());

        // With ammo in slot 4, key 1 switches from weapon 0 to 4, and a second press switches back
        // to 0.
        player.weaponAmmo[4] = 99;
        phone.tap(GameScreen.KEY_NUM1);
        assertEquals(4, player.weapon);
        phone.tap(GameScreen.KEY_NUM1);
        assertEquals(0, player.weapon);

        // While the won mission's message holds the input, a turn key leaves the tank as it is.
        MissionOutcomesTest.kill(5, 8);
        phone.frame();
        // Clearing lastRotateTime means no time left from earlier turning is what keeps the
        // heading.
        player.lastRotateTime = null;
        heading = player.direction.clone();
        phone.tap(Phone.LEFT);
        assertArrayEquals(heading, player.direction);

        phone.tap(Phone.SOFT_RIGHT);
        assertSame(menu, phone.current());
    }
}
