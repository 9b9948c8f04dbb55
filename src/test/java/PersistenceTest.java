/*
 * Plays part of a game against a file record store in a temporary home folder, then exits. A
 * second JVM started on the same folder prints one line. That line must match the Continue
 * selection, sound, progress, first time and best score saved.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class PersistenceTest {

    @Test
    public void progressTimesSoundAndScoresSurviveARestart() throws Exception {
        String home = Files.createTempDirectory("phone").toString();
        System.setProperty("user.home", home);
        // The file store lets data outlive this JVM, and user.home was pointed at the temporary
        // folder first.
        Phone phone = Phone.start("file");
        GameMenu menu = phone.newGamePlaying();
        MissionOutcomesTest.kill(5, 8);
        MissionOutcomesTest.playOut(phone);
        long time = GameMenu.levelTimes[0];
        phone.tap(Phone.SOFT_RIGHT);
        MainMenuTest.slide(phone, Phone.RIGHT);
        MainMenuTest.slide(phone, Phone.RIGHT);
        phone.tap(Phone.SELECT);
        Settings table = (Settings) phone.current();
        phone.tap(Phone.SOFT_RIGHT);
        // A name entered after a final score, as the table saves it.
        table.addScore(777);
        table.saveScoreName("Zed", 0);
        MainMenuTest.slide(phone, Phone.RIGHT);
        // On the options screen, the left soft key turns sound off and the right soft key leaves
        // and saves it.
        phone.taps(Phone.SELECT, Phone.SOFT_LEFT, Phone.SOFT_RIGHT);
        for (int i = 0; i < 4; i++) {
            // Four lefts from Options at 3 pass 2, 1 and Continue at 0, then wrap to Exit at 6.
            MainMenuTest.slide(phone, Phone.LEFT);
        }
        phone.tap(Phone.SELECT);
        assertFalse(Phone.midletRunning());

        // A new start of the phone, in a new JVM.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Runs this class's main in a fresh headless JVM with the same class path and home,
        // logging its errors to a file in the home folder.
        Process restart = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Djava.awt.headless=true", "-Duser.home=" + home, "PersistenceTest")
                .redirectError(new File(home, "restart.log")).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(restart.getInputStream()));
        String seen = "";
        // Keeps only the last line that starts with "seen ", and ignores any other output.
        for (String line; (line = out.readLine()) != null;) {
            if (line.startsWith("seen ")) {
                seen = line;
            }
        }
        restart.waitFor();
        assertEquals("seen continue=0 sound=false levels=[1, 1, 0, 0, 0, 0, 0, 0, 0, 0] time="
                + time + " best=Zed:777", seen);
    }

    /** The restarted phone: what a player finds there. */
    public static void main(String[] args) {
        // Reports what a player finds after the restart: the first menu selection, stored mission
        // status, loaded time and top table row. It then exits so the parent's read loop ends.
        Phone phone = Phone.start("file");
        phone.frame();
        int selected = MainMenuTest.selected(phone);
        phone.tap(Phone.SELECT);
        GameMenu menu = MenuScreen.world;
        String levels = Arrays.toString(menu.levelStatus);
        phone.tap(Phone.SOFT_RIGHT);
        MainMenuTest.slide(phone, Phone.RIGHT);
        MainMenuTest.slide(phone, Phone.RIGHT);
        phone.tap(Phone.SELECT);
        Settings table = (Settings) phone.current();
        System.out.println("seen continue=" + selected + " sound=" + GameMidlet.soundOn + " levels="
                + levels + " time=" + GameMenu.levelTimes[0] + " best=" + table.names[0] + ":"
                + (Settings.toUnsigned(table.scores[0]) * 256 + Settings.toUnsigned(table.scores[1])));
        System.exit(0);
    }
}
