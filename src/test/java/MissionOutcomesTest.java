/*
 * Wins each of the ten missions in turn by forcing its goal directly on the game state. It checks
 * the win message, the recorded time and the unlock of the next mission; the helpers are shared
 * with other tests.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MissionOutcomesTest {

    /**
     * Every third element of section 1, starting at 0, is a String[] of one message's lines, and
     * each message goes on its own line.
     */
    static String messages() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < GameMenu.sections[1].size(); i += 3) {
            String[] lines = (String[]) GameMenu.sections[1].elementAt(i);
            for (int j = 0; j < lines.length; j++) {
                text.append(lines[j]);
            }
            text.append('\n');
        }
        return text.toString();
    }

    static void moveTo(Tank tank, Sprite place) {
        // Sets the fixed-point position, 100 units per pixel, as well as the bounds: bounds x 37
        // gives fixedX 3700.
        tank.fixedX = place.bounds[0] * 100;
        tank.fixedY = place.bounds[1] * 100;
        tank.bounds[0] = place.bounds[0];
        tank.bounds[1] = place.bounds[1];
    }

    static void kill(int from, int to) {
        for (int i = from; i <= to; i++) {
            // Sprites in the range are either tanks or towers, each with its own takeDamage, so
            // the cast follows the type.
            if (GameMenu.sprites[i] instanceof Tank) {
                ((Tank) GameMenu.sprites[i]).takeDamage(100000);
            } else {
                ((Tower) GameMenu.sprites[i]).takeDamage(100000);
            }
        }
    }

    /** Plays frames until the game leaves the play screen. */
    static void playOut(Phone phone) {
        // Stops after 40 frames at most, so a goal that never triggers fails the assertions
        // instead of looping.
        for (int i = 0; i < 40 && phone.current() == MenuScreen.game; i++) {
            phone.frame();
        }
    }

    /** Brings about mission n's goal the way play reaches it. */
    static void reachGoal(Phone phone, int mission) {
        Tank player = GameView.player;
        switch (mission) {
            case 0: kill(5, 8); break;
            case 1: GameMenu.counters[8] = 0; break;
            case 2: kill(2, 5); break;
            case 3: for (int i = 1; i < 8; i++) GameMenu.visited[i] = true; break;
            // Mission five wins in two stages: reaching sprite 10 shows "The data is ours" and
            // sets status 2, then the tank is moved to sprite 11.
            case 4:
                moveTo(player, GameMenu.sprites[10]);
                playOut(phone);
                assertTrue(messages().startsWith("The data is ours"));
                assertEquals(2, MenuScreen.world.levelStatus[4]);
                phone.tap(Phone.SOFT_LEFT);
                moveTo(player, GameMenu.sprites[11]);
                break;
            case 5: kill(1, 29); break;
            case 6: moveTo(player, GameMenu.sprites[1]); break;
            case 7: moveTo((Tank) GameMenu.sprites[1], GameMenu.sprites[2]); break;
            // Sets the play clock to 300000 ms, five minutes, by reflection.
            case 8: Phone.set(GameView.class, null, "elapsedMillis", new Long(300000)); break;
            case 9: GameMenu.enemyCount = 0; break;
        }
        playOut(phone);
    }

    @Test
    public void eachMissionsGoalWinsItUnlocksTheNextAndRecordsItsTime() {
        Phone phone = Phone.start();
        GameMenu menu = phone.newGamePlaying();
        String[] wins = {"All four towers", "The last attacker", "All four strongholds",
            "All seven outposts", "The data is ours", "All enemy tanks", "You reached the vehicle",
            "The vehicle reached", "Five minutes are over", "Every enemy is destroyed"};
        for (int mission = 0; mission < 10; mission++) {
            if (mission > 0) {
                phone.loadAndPlay(mission);
            }
            assertEquals(mission, GameMenu.level);
            reachGoal(phone, mission);
            assertSame(menu, phone.current());
            assertTrue(messages(), messages().startsWith(wins[mission]));
            assertTrue(GameMenu.levelTimes[mission] > 0);
            if (mission < 9) {
                assertEquals(1, menu.levelStatus[mission + 1]);
                // After each win the list cursor moves to the newly unlocked mission.
                assertEquals(mission + 1, menu.selection[6]);
            }
        }
        assertTrue(GameMenu.bonusMode);
        assertArrayEquals(new int[] {2, 2, 2, 2, 2, 2, 2, 2, 2, 2}, menu.levelStatus);
    }
}
