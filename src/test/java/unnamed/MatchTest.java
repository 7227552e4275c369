/*
 * Drives the game through its menus and a quick match with simulated key presses, then checks
 * screen numbers, the midlet's tactics and settings arrays, the saved setup records, and the match
 * canvas's state, period and clock. One midlet, booted once, serves every test, so each test first
 * calls menu(midlet) to get back to the main menu. quickMatchMenu and play chain the presses that
 * reach the Quick Match menu and a running match. Steps done by the game's own loop are awaited
 * with waitFor conditions, and fixed swaps in a Random that pins faceoff outcomes.
 */
package unnamed;

import static VelmeLix.Phone.*;
import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

import VelmeLix.VelmeLix_2;

/** Jobs 7 to 11: the quick match set-up, tactics, rules, the match itself and its pause menu. */
public class MatchTest {
    /**
     * Shared by all tests, so edited tactics, settings and stored records carry over from one test
     * to the next.
     */
    private static VelmeLix_2 midlet;

    @BeforeClass
    public static void start() {
        midlet = boot("memory");
    }

    /**
     * Only the no-argument nextInt is pinned. java.util.Random's nextInt(bound) and its other
     * methods go through next(bits), so they still give real random values.
     */
    static Random fixed(final int value) {
        return new Random() {
            public int nextInt() {
                return value;
            }
        };
    }

    /** Start Game, Quick Match, Canada, the opponent draw and Next Match, up to the Quick Match menu. */
    private VelmeLix_2.GameCanvas quickMatchMenu() {
        VelmeLix_2.GameCanvas canvas = menu(midlet);
        // Three OKs pick Start Game, Quick Match and Canada, which lands on the opponent draw,
        // screen 10.
        press(canvas, OK, OK, OK);
        assertEquals(10, canvas.screen);
        waitFor(() -> canvas.screen == 11, "Next Match");
        sleep(200);
        press(canvas, OK);
        waitFor(() -> canvas.screen == 12, "the Quick Match menu");
        // Two UPs leave the cursor on Play, the first of the three items, so callers count DOWN
        // presses from there: one for Tactics, two for Rules.
        press(canvas, UP, UP);
        return canvas;
    }

    private HockeyCanvas play() {
        press(quickMatchMenu(), OK);
        HockeyCanvas match = VelmeLix_2.getGameEngine(midlet);
        // The match is a separate canvas, so it is only ready once the Display has switched to it.
        waitFor(() -> Display.getDisplay(midlet).getCurrent() == match, "the match");
        return match;
    }

    private int angle(HockeyCanvas match, String name) {
        return (Integer) field(match, name);
    }

    @Test
    public void job07QuickMatchSetUp() {
        VelmeLix_2.GameCanvas canvas = menu(midlet);
        // Two OKs reach screen 5; one DOWN then selects team index 1.
        press(canvas, OK, OK);
        assertEquals(5, canvas.screen);
        press(canvas, DOWN, OK);
        assertEquals(10, canvas.screen);
        waitFor(() -> canvas.screen == 11, "the opponent draw");
        int[] teams = VelmeLix_2.GameCanvas.getSelectedTeams(canvas);
        assertEquals(1, teams[0]);
        // The drawn opponent lies among teams 0 to 4 and never equals the player's team 1.
        assertTrue(teams[1] >= 0 && teams[1] < 5 && teams[1] != 1);
        paint(canvas);
        sleep(200);
        press(canvas, OK);
        waitFor(() -> canvas.screen == 12, "the Quick Match menu");
        assertArrayEquals(new String[] {"Play", "Tactics", "Rules"}, (String[]) field(canvas, "playMenuItems"));
        paint(canvas);
    }

    @Test
    public void job08TacticsSaveOnOkAndDropOnBack() {
        VelmeLix_2.GameCanvas canvas = quickMatchMenu();
        byte[] before = midlet.tactics.clone();
        press(canvas, DOWN, OK);
        assertEquals(14, canvas.screen);
        press(canvas, UP, RIGHT, DOWN);
        // Each tactic cycles through three values, so adding 2 mod 3 is one step back: from {2, 0}
        // the presses must give {0, 2}.
        assertEquals((before[0] + 1) % 3, midlet.tactics[0]);
        assertEquals((before[1] + 2) % 3, midlet.tactics[1]);
        paint(canvas);
        press(canvas, OK);
        assertEquals(12, canvas.screen);
        byte[] saved = midlet.tactics.clone();
        // OK writes the tactics to record 2 of "icehockey_setup". The Rules test finds the
        // settings in record 1.
        assertArrayEquals(saved, record("icehockey_setup", 2));

        // The cursor stays on Tactics, so OK reopens it; the two UPs make an edit that BACK should
        // discard.
        press(canvas, OK, UP, UP);
        assertEquals(14, canvas.screen);
        press(canvas, BACK);
        assertEquals(12, canvas.screen);
        // BACK restores the in-memory array itself, not only the stored record.
        assertArrayEquals(saved, midlet.tactics);
    }

    @Test
    public void job09RulesSaveOnOkAndDropOnBack() {
        VelmeLix_2.GameCanvas canvas = quickMatchMenu();
        byte[] before = midlet.settings.clone();
        press(canvas, DOWN, DOWN, OK);
        assertEquals(13, canvas.screen);
        // Time steps left and wraps; the second row edits Difficulty, setting 6.
        press(canvas, LEFT, DOWN, RIGHT);
        // Adding 2 mod 3 is one step left; a starting 0 gives 2.
        assertEquals((before[0] + 2) % 3, midlet.settings[0]);
        assertEquals((before[6] + 1) % 3, midlet.settings[6]);
        paint(canvas);
        press(canvas, OK);
        assertEquals(12, canvas.screen);
        byte[] saved = midlet.settings.clone();
        assertArrayEquals(saved, record("icehockey_setup", 1));

        press(canvas, OK, RIGHT);
        // Proves the RIGHT press really changed Time, so the equality after BACK shows a revert
        // and not an edit that never happened.
        assertNotEquals(saved[0], midlet.settings[0]);
        press(canvas, BACK);
        assertEquals(12, canvas.screen);
        assertArrayEquals(saved, midlet.settings);
    }

    @Test
    public void job10MatchFromFaceoffToTheEnd() {
        HockeyCanvas match = play();
        // The away dot never starts its countdown, so only the player's fire decides.
        match.random = fixed(1);
        waitFor(() -> match.state == 2, "the faceoff");
        paint(match);
        assertEquals(1200, match.getTimeRemaining());
        waitFor(() -> {
            // FIRE is pressed only while the countdown is 0 and the dot angle is at least 20 below
            // twice faceoffSpin; otherwise the loop keeps polling until play resumes in state 1.
            if ((Integer) field(match, "homeDotCountdown") == 0 && angle(match, "homeDotAngle") + 20 <= angle(match, "faceoffSpin") * 2) {
                press(match, FIRE);
            }
            return match.state == 1;
        }, "a faceoff won with fire in the yellow sector");
        // The puck may already have left the winner's stick, so the last holder counts too.
        Robot winner = match.puck.target != null ? match.puck.target : match.puck.lastTarget;
        assertFalse(winner.isComputer());
        assertTrue(match.running);
        // Real randomness is restored so the rest of the match plays normally.
        match.random = new Random();

        Robot homeGoalie = (Robot) field(match, "homeGoalie");
        Robot awayGoalie = (Robot) field(match, "awayGoalie");
        long end = System.currentTimeMillis() + 1500;
        // For 1.5 seconds of play, control never passes to a goalie, and both goalies stay on
        // their lines at -2500 and 2500.
        while (System.currentTimeMillis() < end) {
            assertNotSame(homeGoalie, match.controlled);
            assertNotSame(awayGoalie, match.controlled);
            assertEquals(-2500, homeGoalie.posY);
            assertEquals(2500, awayGoalie.posY);
            sleep(10);
        }
        assertTrue(match.getTimeRemaining() < 1200);
        paint(match);

        // The clock set by Time ends the period: the stats screen, then period 2 on a key.
        waitFor(() -> {
            if (match.running) {
                set(match, "startTime", System.currentTimeMillis() - 400000L);
            }
            return match.state == 4;
        }, "the stats screen");
        paint(match);
        sleep(1100);
        press(match, FIRE);
        assertEquals(2, match.period);
        assertEquals(1, match.state);

        // OK pauses; four UPs reach the top item, and two DOWNs with FIRE end period 2 at once, so
        // stats show with period 3.
        press(match, OK, UP, UP, UP, UP, DOWN, DOWN, FIRE);
        assertEquals(4, match.state);
        assertEquals(3, match.period);
        sleep(1100);
        press(match, FIRE);
        // FIRE on the last stats screen leaves the match for the main menu, screen 0.
        assertEquals(0, midlet.gameCanvas.screen);
        waitFor(() -> Display.getDisplay(midlet).getCurrent() == midlet.gameCanvas, "the main menu");
    }

    @Test
    public void faceoffLostWhenFireIsOutsideTheSector() {
        HockeyCanvas match = play();
        match.random = fixed(0);
        waitFor(() -> match.state == 2, "the faceoff");
        // With the pinned value 0, the dot is already past twice faceoffSpin, so this FIRE falls
        // outside the sector.
        assertTrue(angle(match, "homeDotAngle") > angle(match, "faceoffSpin") * 2);
        press(match, FIRE);
        waitFor(() -> match.state == 1, "the away centre's win");
        // The away centre, awayPlayers[0], takes the puck.
        assertTrue(match.puck.target == match.awayPlayers[0] || match.puck.lastTarget == match.awayPlayers[0]);
        menu(midlet);
    }

    @Test
    public void job11PauseMenu() {
        HockeyCanvas match = play();
        // Four UPs put the pause cursor on its first item, which FIRE uses to resume.
        press(match, OK, UP, UP, UP, UP);
        assertEquals(0, match.state);
        paint(match);
        press(match, FIRE);
        assertEquals(1, match.state);

        // Time Out opens the tactics screen once a game.
        press(match, OK, DOWN, FIRE);
        assertEquals(15, midlet.gameCanvas.screen);
        waitFor(() -> Display.getDisplay(midlet).getCurrent() == midlet.gameCanvas, "the Time Out screen");
        paint(midlet.gameCanvas);
        press(midlet.gameCanvas, OK);
        waitFor(match::isShown, "the match again");
        assertEquals(0, match.state);
        // menuSet turns 1 after a Time Out.
        assertEquals(1, ((Byte) field(match, "menuSet")).intValue());

        // Hiding the match canvas pauses it, once its loop has seen it shown.
        sleep(200);
        press(match, FIRE);
        assertEquals(1, match.state);
        Display.getDisplay(midlet).setCurrent(midlet.gameCanvas);
        waitFor(() -> match.state == 0, "the pause on hiding");
        Display.getDisplay(midlet).setCurrent(match);
        waitFor(match::isShown, "the match shown");

        press(match, DOWN, DOWN, FIRE);
        assertEquals(5, match.state);
        paint(match);
        // BACK leaves state 5 for the pause menu; there, the item below gives state 6, and OK from
        // state 6 quits to the main menu.
        press(match, BACK, DOWN, FIRE);
        assertEquals(6, match.state);
        paint(match);
        press(match, OK);
        assertEquals(0, midlet.gameCanvas.screen);
        waitFor(() -> Display.getDisplay(midlet).getCurrent() == midlet.gameCanvas, "the main menu");

        // getGameEngine hands back the same HockeyCanvas for a new match, and starting that match
        // resets menuSet to 0.
        assertSame(match, play());
        assertEquals(0, ((Byte) field(match, "menuSet")).intValue());
        menu(midlet);
    }
}
