/*
 * Checks that leaving the game through Exit stores the setup and the season in file-backed record
 * stores, and that a fresh boot reads both back. Each test reuses a running MIDlet or boots one
 * and drives the menus with the Phone helpers. It then exits through the main menu and boots again
 * over the same home folder. Finally it compares the state from before the exit with the state
 * after the new boot.
 */
package VelmeLix;

import static VelmeLix.Phone.*;
import static org.junit.Assert.*;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 6 and 13: Exit, and a season continued after the game was closed and started again. The
 * record stores live in files, as in the player's window, under a home folder of the test's own.
 */
public class ContinueTest {

    /**
     * Runs once before any boot, so the file stores go into a new temporary folder that every boot
     * in this class shares; that shared folder is what lets data outlive an exit.
     */
    @BeforeClass
    public static void home() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("icehockey-home").toString());
    }

    /**
     * getInstance stays non-null until an exit clears it, so a MIDlet left running by another test
     * is reused instead of booting a second one.
     */
    private static VelmeLix_2 running() {
        return VelmeLix_2.getInstance() != null ? VelmeLix_2.getInstance() : boot("file");
    }

    private static void exit(VelmeLix_2 midlet) {
        VelmeLix_2.GameCanvas canvas = menu(midlet);
        // Four DOWNs from the top reach the fifth main menu item, Exit, and the cleared instance
        // proves the MIDlet ended.
        press(canvas, DOWN, DOWN, DOWN, DOWN, OK);
        assertNull(VelmeLix_2.getInstance());
    }

    @Test
    public void job06ExitSavesTheSetupAndEndsTheMidlet() {
        VelmeLix_2 midlet = running();
        // Written straight into the arrays, not through option screens, so only Exit itself can
        // have stored them.
        midlet.settings[1] = 4;
        midlet.tactics[2] = 2;
        exit(midlet);
        // The new boot must read these values back from the stores.
        midlet = boot("file");
        assertEquals(4, midlet.settings[1]);
        assertEquals(2, midlet.tactics[2]);
    }

    @Test
    public void job13ContinueReloadsTheSeasonAfterARestart() {
        VelmeLix_2 midlet = running();
        VelmeLix_2.GameCanvas canvas = menu(midlet);
        press(canvas, OK, DOWN, OK);
        // Screen 8 appears on some runs only, depending on what the stores already hold; one extra
        // OK passes it so both paths go on from the same place.
        if (canvas.screen == 8) {
            press(canvas, OK);
        }
        // The team chosen here must come back as selected team 1 after the restart.
        press(canvas, UP, UP, UP, UP, DOWN, OK, OK);
        // Sweden plays on day 1.
        assertEquals(7, canvas.screen);
        press(canvas, OK);
        assertEquals(17, canvas.screen);
        // Playing day 1 by quick calculation leaves round at 0.
        quickCalculation(midlet);
        assertEquals(0, midlet.round);
        // Kept to compare with the stats that the restart loads.
        byte[][] stats = VelmeLix_2.getStats(midlet);
        exit(midlet);

        midlet = boot("file");
        canvas = menu(midlet);
        press(canvas, OK);
        assertEquals(4, canvas.screen);
        // Continue is offered as a third item now that a saved season exists.
        assertArrayEquals(new String[] {"Quick Match", "New Season", "Continue"}, (String[]) field(canvas, "seasonMenuItems"));
        paint(canvas);
        // With no cursor key pressed, this single OK must already load the saved round, team and
        // stats and show screen 24.
        press(canvas, OK);
        assertEquals(24, canvas.screen);
        assertEquals(0, midlet.round);
        assertEquals(1, VelmeLix_2.GameCanvas.getSelectedTeam(canvas));
        assertArrayEquals(stats, VelmeLix_2.getStats(midlet));
        // Screen 24 leads on to screen 7, the same day screen that was shown before the exit.
        press(canvas, OK);
        assertEquals(7, canvas.screen);
        paint(canvas);
    }
}
