/*
 * Checks the match rules on a HockeyCanvas that is built and started by hand, with no thread
 * driving it. The random source is fixed, and no home skater starts with a target. Each test moves
 * skaters and the puck by calling their update methods directly, then reads state, score and
 * message. newMatch runs before every test and is called again inside a test to start over; hold
 * fastens the puck to the controlled home skater at a chosen place and heading. Play is state 1,
 * and a stoppage such as a goal or a call is state 3.
 */
package unnamed;

import static VelmeLix.Phone.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import VelmeLix.VelmeLix_2;

/**
 * The rules the match rests on, on a match canvas of its own that is set up by startGame and
 * stepped by hand: no thread runs it.
 */
public class EngineRulesTest {
    private static VelmeLix_2 midlet;
    private HockeyCanvas match;
    private Robot carrier;

    @BeforeClass
    public static void start() {
        midlet = boot("memory");
    }

    @Before
    public void newMatch() {
        // Time 3, Difficulty Easy, Sound On; the rules 2 line pass, offside and icing Off.
        midlet.settings = new byte[] {1, 1, 1, 1, 1, 1, 0, 0};
        // In settings a rule is Off at 1 and On at 0, so the rule tests below set 0 to turn one
        // on.
        match = new HockeyCanvas(midlet);
        match.startGame(new int[] {0, 1}, new byte[] {0, 1}, true);
        // Set by hand, since no thread starts the match.
        match.running = true;
        // Every roll returns the number given to fixed; tests swap in other numbers where a roll
        // matters.
        match.random = MatchTest.fixed(0);
        // The home team attacks +Y in period 1.
        carrier = match.homePlayers[0];
        for (Robot robot : match.homePlayers) {
            robot.hasTarget = 0;
        }
        // The first home skater carries the puck and the second is the pass target.
        match.controlled = carrier;
        match.selected = match.homePlayers[1];
    }

    /**
     * Fastening the puck and updating it once puts it on the carrier at the new place.
     */
    private void hold(int x, int y, int heading) {
        carrier.setPosition(x, y);
        carrier.heading = heading;
        match.puck.setTarget(carrier);
        match.puck.update();
    }

    private int[] score() {
        return (int[]) field(match, "score");
    }

    private void updates(int ticks) {
        // Stops at state 3 so the puck is not moved after a stoppage.
        for (int i = 0; i < ticks && match.state != 3; i++) {
            match.puck.update();
        }
    }

    @Test
    public void turnToAcceleratesStallsAndTurnsTheShortWay() {
        Robot robot = match.homePlayers[2];
        robot.reset(0, 0, 0, 3);
        assertEquals(2, robot.heading);
        // Six calls toward the current heading raise speed to 4.
        for (int i = 0; i < 6; i++) {
            robot.turnTo(2);
        }
        assertEquals(4, robot.speed);
        // Fast enough: slows by half the turn and steps round the shorter way.
        robot.turnTo(1);
        assertEquals(4, robot.speed);
        assertEquals(-1, robot.turnDir);
        robot.heading = 1;
        robot.speed = 4;
        // From 1 to 7 the short way is two steps down through 0, since headings wrap; speed drops
        // by one, half the turn.
        robot.turnTo(7);
        assertEquals(3, robot.speed);
        assertEquals(-1, robot.turnDir);
        // Too slow for the turn: snaps round and stalls.
        robot.speed = 1;
        robot.turnTo(5);
        assertEquals(5, robot.heading);
        assertEquals(0, robot.speed);
        assertTrue(robot.isStunned());
        // From a standstill the first call only gains speed.
        robot.reset(0, 0, 0, 3);
        robot.turnTo(6);
        assertEquals(1, robot.speed);
        assertEquals(2, robot.heading);
    }

    @Test
    public void skatersStayInsideTheBoards() {
        Robot robot = match.homePlayers[3];
        // A target far outside the rink is still accepted.
        robot.setTarget(5000, -5000);
        assertEquals(1, robot.hasTarget);
        robot.hasTarget = 0;
        // Straight into the side board: clamped and stopped.
        skate(robot, 1370, 0, 2);
        assertEquals(1380, robot.posX);
        assertEquals(0, robot.speed);
        // A diagonal at the side board is straightened along Y.
        skate(robot, 1370, 0, 1);
        assertEquals(1380, robot.posX);
        assertEquals(0, robot.heading);
        assertEquals(3, robot.speed);
        // Into the end board.
        skate(robot, 800, 2940, 0);
        assertEquals(2950, robot.posY);
        assertEquals(0, robot.speed);
    }

    private static void skate(Robot robot, int x, int y, int heading) {
        robot.setPosition(x, y);
        robot.heading = heading;
        robot.speed = 4;
        robot.updateBase();
    }

    @Test
    public void onTargetShotScoresAndAMissBouncesOffTheNet() {
        // A shot from y 2000 toward +Y goes in within 10 updates: home 1, state 3 and the goal
        // message.
        hold(0, 2000, 0);
        match.puck.shoot();
        updates(10);
        assertArrayEquals(new int[] {1, 0}, score());
        assertEquals(3, match.state);
        assertEquals("GOAL!!!", field(match, "message"));

        newMatch();
        // Short of the zone a shot has no power, so it slides along the heading and misses.
        hold(0, 1000, 0);
        match.puck.shoot();
        int top = 0;
        for (int i = 0; i < 30; i++) {
            match.puck.update();
            top = Math.max(top, match.puck.y);
        }
        assertArrayEquals(new int[] {0, 0}, score());
        // The puck stays below 2775 and ends lower than its peak, so it turned back without
        // scoring.
        assertTrue(top < 2775);
        assertTrue(match.puck.y < top);
    }

    @Test
    public void puckBouncesOffTheSideWall() {
        // Shot along heading 2 from x 1000: it reaches x 1440 within 8 updates, comes back, and y
        // never changes.
        hold(1000, 0, 2);
        match.puck.shoot();
        int right = 0;
        for (int i = 0; i < 8; i++) {
            match.puck.update();
            right = Math.max(right, match.puck.x);
        }
        assertEquals(1440, right);
        assertTrue(match.puck.x < 1440);
        assertEquals(0, match.puck.y);
    }

    @Test
    public void twoLinePassIsCalledOnlyWhenTheRuleIsOn() {
        // Runs Off first and ends On, so the message checked after the loop comes from the On
        // case.
        for (byte rule = 1; rule >= 0; rule--) {
            newMatch();
            midlet.settings[3] = rule;
            // Pass from y -1500 to the team mate at y 500: the puck is free after one update,
            // moved until it crosses y 0, then handed to him.
            hold(0, -1500, 0);
            match.homePlayers[1].setPosition(0, 500);
            match.puck.pass();
            match.puck.update();
            assertNull(match.puck.target);
            while (match.puck.y <= 0) {
                match.puck.update();
            }
            match.puck.setTarget(match.homePlayers[1]);
            match.puck.update();
            assertEquals(rule == 0 ? 3 : 1, match.state);
        }
        assertEquals("2 Line Pass", field(match, "message"));
    }

    @Test
    public void icingIsCalledOnlyWhenTheRuleIsOn() {
        for (byte rule = 1; rule >= 0; rule--) {
            newMatch();
            midlet.settings[5] = rule;
            // Shot from x 800, y -500 toward +Y; within 40 updates play stops only when icing is
            // on.
            hold(800, -500, 0);
            match.puck.shoot();
            updates(40);
            assertEquals(rule == 0 ? 3 : 1, match.state);
        }
        assertEquals("Icing", field(match, "message"));
    }

    @Test
    public void offsideWhenATeamMateIsOverTheLineFirst() {
        for (byte rule = 1; rule >= 0; rule--) {
            newMatch();
            midlet.settings[4] = rule;
            match.homePlayers[1].setPosition(0, 1500);
            hold(0, 900, 0);
            // The carrier jumps to 1100 while the team mate already stands at 1500, and the puck
            // updates bring the puck along.
            carrier.posY = 1100;
            updates(3);
            assertEquals(rule == 0 ? 3 : 1, match.state);
        }
        assertEquals("Offside", field(match, "message"));
        assertEquals(3, match.restartSpot);
    }

    @Test
    public void goalieFollowsCatchesPassesOutAndHolds() {
        // The goalie is private and read by reflection.
        Robot goalie = (Robot) field(match, "homeGoalie");
        // With the puck out at x 1400 the goalie follows sideways only as far as x 200 and stays
        // on y -2500.
        match.puck.reset(1400, 0);
        goalie.updateGoalie();
        assertEquals(200, goalie.posX);
        assertEquals(-2500, goalie.posY);

        // A puck just in front is taken; within ten updates it is passed out, the goalie stays
        // lastTarget, and control does not move to him.
        match.puck.reset(100, -2350);
        goalie.updateGoalie();
        assertSame(goalie, match.puck.target);
        for (int i = 0; i < 10 && match.puck.target == goalie; i++) {
            goalie.updateGoalie();
            match.puck.update();
        }
        assertNull(match.puck.target);
        assertSame(goalie, match.puck.lastTarget);
        assertNotSame(goalie, match.controlled);

        // An opponent in front blocks the pass; past 2500 ms the hold is called.
        match.awayPlayers[0].setPosition(goalie.posX, -2450);
        match.puck.reset(goalie.posX, -2400);
        // Up to 12 updates to pick the puck up, then 10 more in which the blocked pass keeps it
        // with the goalie while play goes on.
        for (int i = 0; i < 12 && match.puck.target != goalie; i++) {
            goalie.updateGoalie();
        }
        assertSame(goalie, match.puck.target);
        for (int i = 0; i < 10; i++) {
            goalie.updateGoalie();
        }
        assertSame(goalie, match.puck.target);
        assertEquals(1, match.state);
        set(goalie, "pickupMs", System.currentTimeMillis() - 3000);
        goalie.updateGoalie();
        assertEquals(3, match.state);
        assertEquals("Goalie holding puck!", field(match, "message"));
    }

    @Test
    public void keysSkatePassShootAndSwitch() {
        set(match, "inputEnabled", true);
        match.state = 1;
        hold(0, 0, 2);
        carrier.speed = 0;
        // Two RIGHT presses along heading 2 take the carrier from speed 0 to 2.
        match.keyPressed(RIGHT);
        match.keyPressed(RIGHT);
        assertEquals(2, carrier.speed);

        // * with the puck cycles the pass target past the carrier.
        match.selected = match.homePlayers[4];
        // Cycling from the fifth skater wraps to the second, skipping the carrier.
        match.keyPressed(42);
        assertSame(match.homePlayers[1], match.selected);

        // 0 passes.
        match.keyPressed(48);
        // The pass is queued and made at the carrier's next updateBase; the puck then runs free
        // with the carrier as lastTarget.
        carrier.updateBase();
        match.puck.update();
        assertNull(match.puck.target);
        assertSame(carrier, match.puck.lastTarget);

        // 5 held past 750 ms and released shoots with a bonus.
        hold(0, 0, 2);
        match.keyPressed(FIRE);
        assertTrue(carrier.charging);
        // Moving the start back a second makes the hold longer than 750 ms, giving shot power 15.
        carrier.chargeStartMs -= 1000;
        match.keyReleased(FIRE);
        assertEquals(15, match.puck.shotPower);
        carrier.updateBase();
        match.puck.update();
        assertNull(match.puck.target);
    }

    @Test
    public void aShotOrPassLeftQueuedWhenThePuckIsLostDoesNotStopIt() {
        // 48 is the pass key and FIRE the shot key; both are checked the same way.
        for (int key : new int[] {48, FIRE}) {
            newMatch();
            set(match, "inputEnabled", true);
            match.state = 1;
            hold(0, 0, 2);
            match.keyPressed(key);
            match.keyReleased(key);
            // The puck is knocked loose and away before the carrier acts on the key.
            match.puck.target = null;
            match.puck.x = 1000;
            set(match.puck, "velX", 60);
            carrier.updateBase();
            match.puck.update();
            // With velX 60 the loose puck goes from 1000 to 1060 in one update, so the queued key
            // did not stop it.
            assertEquals(1060, match.puck.x);
            // Picked up again, it stays with the carrier.
            match.puck.setTarget(carrier);
            match.puck.update();
            assertSame(carrier, match.puck.target);
        }
    }

    @Test
    public void aComputerSkaterFacingTheLoosePuckPicksItUp() {
        // Every roll is 50.
        match.random = MatchTest.fixed(50);
        Robot skater = match.awayPlayers[2];
        // The skater sits at the origin facing +Y; a puck 100 ahead is picked up, one 100 behind
        // is not.
        for (int puckY : new int[] {100, -100}) {
            skater.setPosition(0, 0);
            skater.heading = 0;
            skater.setTarget(0, 2000);
            match.puck.reset(0, puckY);
            skater.updateOpponent();
            // Facing away, a roll of 50 misses the 10 percent chance.
            assertEquals(puckY > 0 ? skater : null, match.puck.target);
        }
    }

    /** The carrier, without the puck, goes at an away player who has it, with every roll 10. */
    private Robot challenge(int key) {
        set(match, "inputEnabled", true);
        match.state = 1;
        Robot opponent = match.awayPlayers[1];
        opponent.setPosition(0, 100);
        match.puck.setTarget(opponent);
        carrier.setPosition(0, 0);
        carrier.speed = 0;
        match.random = MatchTest.fixed(10);
        match.keyPressed(key);
        carrier.updateBase();
        return opponent;
    }

    @Test
    public void sameRollStealsOnATackleButFoulsOnABodyCheck() {
        // FIRE is the tackle: a roll of 10 steals the puck and knocks the opponent down while play
        // goes on.
        Robot opponent = challenge(FIRE);
        assertSame(carrier, match.puck.target);
        assertTrue(opponent.isHit());
        assertEquals(1, match.state);

        newMatch();
        // Key 35, the # key, is the body check: the same roll is a foul, the opponent keeps the
        // puck and play stops.
        opponent = challenge(35);
        assertSame(opponent, match.puck.target);
        assertEquals(3, match.state);
        assertEquals("FOUL!!!", field(match, "message"));
    }

    @Test
    public void timeSettingSetsThePeriodLength() {
        set(match, "gameClock", 30000);
        midlet.settings[0] = 0;
        assertEquals(600, match.getTimeRemaining());
        midlet.settings[0] = 2;
        assertEquals(1080, match.getTimeRemaining());
    }

    @Test
    public void job14SoundsPlayThroughNokiaSound() {
        // A Nokia Sound state of 0 means playing. Each action starts its own sound: shot 2, pass 3
        // (which stops 2), goal 0 and foul 1.
        com.nokia.mid.sound.Sound[] sounds = VelmeLix_2.getSounds(midlet);
        hold(0, 0, 0);
        match.puck.shoot();
        assertEquals(0, sounds[2].getState());
        match.puck.pass();
        assertEquals(0, sounds[3].getState());
        assertNotEquals(0, sounds[2].getState());
        match.scoreGoal(true);
        assertEquals(0, sounds[0].getState());
        match.callFoul(carrier);
        assertEquals(0, sounds[1].getState());
        // A tackle that neither fouls nor steals.
        match.random = MatchTest.fixed(99);
        Robot opponent = match.awayPlayers[1];
        opponent.setPosition(0, 100);
        match.puck.setTarget(opponent);
        carrier.setPosition(0, 0);
        // With a roll of 99 the queued tackle neither fouls nor steals, yet sound 4 still plays
        // and the opponent keeps the puck.
        carrier.queueTackle(50, 2);
        carrier.updateBase();
        assertEquals(0, sounds[4].getState());
        assertSame(opponent, match.puck.target);
    }
}
