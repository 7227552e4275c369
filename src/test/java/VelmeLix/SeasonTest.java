/*
 * Plays a whole ten-day season through the menus of a memory-backed MIDlet. It then checks the
 * parts that season relies on when called directly: sorting the standings, awarding points as a
 * round advances, and saving and loading the season and setup records. The tests share one MIDlet
 * and reach its stats, table and selected team through static accessors. Each direct test resets
 * the standings before setting its own numbers.
 */
package VelmeLix;

import static VelmeLix.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 12, the ten-day season, and the standings and saves it rests on. */
public class SeasonTest {
    private static VelmeLix_2 midlet;

    @BeforeClass
    public static void start() {
        midlet = boot("memory");
    }

    /**
     * Copies one column of the five table rows: column 0 holds matches played, column 5 points and
     * column 6 the team index in rank order.
     */
    private static int[] column(int column) {
        int[] values = new int[5];
        for (int i = 0; i < 5; i++) {
            values[i] = VelmeLix_2.getTable(midlet)[i][column];
        }
        return values;
    }

    @Test
    public void job12NewSeasonOfTenDays() {
        VelmeLix_2.GameCanvas canvas = menu(midlet);
        // Start Game, then the second season item, must end on screen 6, with an extra OK past
        // screen 8 when it shows.
        press(canvas, OK, DOWN, OK);
        if (canvas.screen == 8) {
            press(canvas, OK);
        }
        assertEquals(6, canvas.screen);
        // From the top of the team list, two DOWNs pick team 2; choosing it writes the season
        // record straight away.
        press(canvas, UP, UP, UP, UP, DOWN, DOWN, OK);
        assertEquals(2, VelmeLix_2.GameCanvas.getSelectedTeam(canvas));
        assertEquals(24, canvas.screen);
        assertNotNull(record("icehockey_season", 1));
        // All seven lines of the table help are drawn in white; the last one starts at y 110.
        int[] lastLine = new int[canvas.getWidth() * 11];
        paint(canvas).getRGB(lastLine, 0, canvas.getWidth(), 0, 110, canvas.getWidth(), 11);
        assertTrue(java.util.Arrays.stream(lastLine).anyMatch(pixel -> (pixel & 0xFFFFFF) == 0xFFFFFF));
        press(canvas, OK);
        int played = 0;
        int goalsFor = 0;
        for (int day = 0; day < 10; day++) {
            assertEquals(7, canvas.screen);
            // round counts finished days, so before a day's match it is one less than the day
            // index, -1 on the first day.
            assertEquals(day - 1, midlet.round);
            paint(canvas);
            // A negative first selected team means the human side rests today, and OK moves the
            // day on without a match.
            boolean plays = VelmeLix_2.GameCanvas.getSelectedTeams(canvas)[0] >= 0;
            press(canvas, OK);
            if (plays) {
                assertEquals(17, canvas.screen);
                paint(canvas);
                // fixedScores is indexed home 0, away 1, so side picks the human team's goals.
                int side = midlet.humanIsHome ? 0 : 1;
                quickCalculation(midlet);
                played++;
                goalsFor += midlet.fixedScores[side];
            }
            assertEquals(day, midlet.round);
            // Row 2 column 0 is team 2's played count.
            assertEquals(played, VelmeLix_2.getStats(midlet)[2][0]);
            if (day < 9) {
                // Checks byte 3 of the record for the round and the first byte of team 2's
                // six-byte row for played; the last day is skipped because the record is gone by
                // then.
                assertArrayEquals(new byte[] {(byte) day, (byte) played}, new byte[] {record("icehockey_season", 1)[3], record("icehockey_season", 1)[8 + 6 * 2]});
            }
        }
        // Every team plays 8 of the 10 days, so all five rows end on 8 played.
        assertEquals(8, played);
        assertEquals(goalsFor, VelmeLix_2.getStats(midlet)[2][3]);
        assertArrayEquals(new int[] {8, 8, 8, 8, 8}, column(0));
        // Screen 9 follows the last day with the season record already deleted, and OK returns to
        // the main menu.
        assertEquals(9, canvas.screen);
        assertNull(record("icehockey_season", 1));
        paint(canvas);
        press(canvas, OK);
        assertEquals(0, canvas.screen);
    }

    @Test
    public void standingsOrderByPointsThenGoalDifference() {
        midlet.resetStandings();
        byte[][] stats = VelmeLix_2.getStats(midlet);
        // Each row is played, won, lost, goals for, goals against, points.
        stats[0] = new byte[] {2, 1, 1, 2, 1, 3};
        stats[1] = new byte[] {2, 1, 0, 1, 3, 4};
        stats[2] = new byte[] {2, 1, 1, 5, 1, 3};
        stats[3] = new byte[] {2, 0, 1, 0, 0, 1};
        stats[4] = new byte[] {2, 0, 2, 0, 0, 0};
        midlet.sortStandings();
        // Points come first, so team 1 leads on 4 despite a -2 difference. Teams 2 and 0 tie on 3,
        // and team 2's 5 - 1 = +4 beats team 0's 2 - 1 = +1. Team 3 with 1 point beats team 4 with
        // none.
        assertArrayEquals(new int[] {1, 2, 0, 3, 4}, column(6));
        assertArrayEquals(new int[] {4, 3, 3, 1, 0}, column(5));
    }

    @Test
    public void advanceRoundGivesThreeForAWinAndOneForADraw() {
        // Team 0 becomes the human side, so fixedScores decide its matches; round -1 is the state
        // before the first day.
        VelmeLix_2.GameCanvas.setSelectedTeam(midlet.gameCanvas, 0);
        midlet.resetStandings();
        midlet.round = -1;
        // Day 1: Canada at home to Sweden.
        midlet.fixedScores[0] = 3;
        midlet.fixedScores[1] = 1;
        midlet.advanceRound();
        // A 3-1 home win gives played 1, won 1, lost 0, for 3, against 1, points 3, and Sweden the
        // mirror with no points.
        assertArrayEquals(new byte[] {1, 1, 0, 3, 1, 3}, VelmeLix_2.getStats(midlet)[0]);
        assertArrayEquals(new byte[] {1, 0, 1, 1, 3, 0}, VelmeLix_2.getStats(midlet)[1]);
        // Day 2 Canada rests; day 3 they draw away at Czech Rep.
        midlet.fixedScores[0] = 2;
        midlet.fixedScores[1] = 2;
        midlet.advanceRound();
        assertArrayEquals(new byte[] {1, 1, 0, 3, 1, 3}, VelmeLix_2.getStats(midlet)[0]);
        midlet.advanceRound();
        // The 2-2 draw adds a match and a point: played 2, for 5, against 3, points 3 + 1 = 4.
        assertArrayEquals(new byte[] {2, 1, 0, 5, 3, 4}, VelmeLix_2.getStats(midlet)[0]);
        for (byte[] row : VelmeLix_2.getStats(midlet)) {
            // Points must equal three per win plus one per draw, with draws as played minus wins
            // minus losses; for the row 2, 1, 0 that is 3 + 1 = 4.
            assertEquals(3 * row[1] + row[0] - row[1] - row[2], row[5]);
        }
        assertEquals(2, midlet.round);
        // Advancing a round also puts the canvas on the day screen, 7.
        assertEquals(7, midlet.gameCanvas.screen);
    }

    @Test
    public void seasonAndSetupReloadFromTheRecordStores() throws Exception {
        midlet.resetStandings();
        midlet.round = 4;
        VelmeLix_2.GameCanvas.setSelectedTeam(midlet.gameCanvas, 3);
        for (int i = 0; i < 5; i++) {
            VelmeLix_2.getStats(midlet)[i] = new byte[] {5, (byte) i, 1, (byte) (10 + i), 7, (byte) (3 * i)};
        }
        // saveSeason writes 43 bytes for this state.
        midlet.saveSeason();
        assertEquals(43, record("icehockey_season", 1).length);
        byte[][] saved = VelmeLix_2.getStats(midlet).clone();
        // Round and team are changed after the save so that loadSeason has to restore them.
        VelmeLix_2.GameCanvas.setSelectedTeam(midlet.gameCanvas, 0);
        midlet.round = 0;
        midlet.loadSeason();
        assertEquals(4, midlet.round);
        assertEquals(3, VelmeLix_2.GameCanvas.getSelectedTeam(midlet.gameCanvas));
        assertArrayEquals(saved, VelmeLix_2.getStats(midlet));
        // Loading also moves the canvas to screen 24.
        assertEquals(24, midlet.gameCanvas.screen);

        // A missing setup record falls back to the defaults and stores them.
        RecordStore.deleteRecordStore("icehockey_setup");
        // Set away from the default so the load has to overwrite it.
        midlet.settings[0] = 2;
        midlet.loadSetup();
        assertArrayEquals(new byte[] {1, 1, 1, 1, 1, 1, 0, 0}, midlet.settings);
        // Record 2 holds the four tactics bytes, stored as zeros along with the default settings.
        assertArrayEquals(new byte[] {0, 0, 0, 0}, record("icehockey_setup", 2));
        midlet.tactics[3] = 2;
        // A tactics change must survive a save and a load.
        midlet.saveSetup();
        midlet.tactics[3] = 0;
        midlet.loadSetup();
        assertEquals(2, midlet.tactics[3]);
    }
}
