/*
 * Runs one hockey match on a full-screen canvas with its own game thread. run repeats tick, a
 * repaint it waits for, and a period-end check about every 25 ms. Outside messages, tick moves
 * both teams' skaters, the goalies and the puck, then updates the camera and the camera-shifted
 * screen positions that paint reads. The byte state decides what keys do and which overlay paint
 * draws: 0 pause menu, 1 play, 2 faceoff, 3 timed message, 4 period statistics, 5 instructions, 6
 * end-game confirmation. Goals, fouls and infractions stop the clock and show a message, and when
 * it expires tick repositions players for a faceoff before the clock runs again. startGame must
 * run before the canvas is shown, because paint and tick read the sides and statTable it sets up.
 */
package unnamed;

import VelmeLix.VelmeLix_2;

import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HockeyCanvas extends FullCanvas implements Runnable {

	/**
	 * The host MIDlet, used for settings, tactics, sounds, shared drawing helpers and the way back
	 * to the menus.
	 */
	public VelmeLix_2 midlet;
	/**
	 * run loops until stopped is set. stopThread also drops this reference, so the next
	 * startThread creates a fresh thread instead of relying on a finished one.
	 */
	private Thread gameThread;
	private boolean stopped;
	/**
	 * While paused, run keeps repainting but skips tick, so nothing on the ice moves.
	 */
	private boolean paused;
	/**
	 * gameClock is the milliseconds since startTime, refreshed each tick while running.
	 * lastTickTime records when the clock stopped, and resumeClock moves startTime forward by the
	 * stopped span so the pause is not counted.
	 */
	private long startTime;
	private long lastTickTime;
	private int gameClock;
	public Random random;
	private static final int[][] frameOffsets = { { 0, 6, 10, 16, 16, 10, 6, 0 }, { 3, 0, 0, 3, 5, 8, 8, 5 } };
	/**
	 * Suffixes of the sprite sheets loaded in showNotify, in the order of the sheet index
	 * drawPlayer takes. animFrameCounts gives frames per sheet, and drawPlayer repeats these
	 * counts in its own switch, so the two must change together.
	 */
	private String[] animSuffixes;
	private int[] animFrameCounts;
	private String[] goalieSuffixes;
	/**
	 * Indexed [sides value][sheet]. Both teams' sheets stay loaded, and sides decides which one
	 * each team uses.
	 */
	public Image[][] playerImages;
	public Image[] goalieImages;
	/**
	 * Only the first image is read, to derive reflectionStep.
	 */
	public Image[] reflectionImages;
	private int idleCounterA;
	private int idleCounterB;
	/**
	 * The home player the keys steer. Every 5 frames while the clock runs and it does not hold the
	 * puck, tick hands control to the home player nearest the puck.
	 */
	public Robot controlled;
	/**
	 * The teammate marked as pass receiver. tick resets it to controlled whenever controlled does
	 * not hold the puck.
	 */
	public Robot selected;
	public Robot[] homePlayers;
	/**
	 * Screen positions [player][x, y] including the camera offset, written by tick and read by
	 * paint. y leaves out the 12-pixel score bar, which paint adds.
	 */
	private int[][] homePositions;
	private Robot homeGoalie;
	private int[] homeGoaliePos;
	public Robot[] awayPlayers;
	private int[][] awayPositions;
	private Robot awayGoalie;
	private int[] awayGoaliePos;
	/**
	 * Camera offset added to every rink coordinate. tick clamps it between 0 and minus the field
	 * size less the visible size, and moves it at most 8 pixels per axis each frame.
	 */
	private int cameraX;
	private int cameraY;
	/**
	 * Where the puck carrier is kept on screen for each heading 0 to 7, as [x or y][numerator or
	 * denominator][heading]. Heading 0 (up) gives x = W/2 and y = 3(H-12)/4, leaving more room
	 * ahead of the carrier. Heading 2 (right) gives x = W/4 and y = (H-12)/2.
	 */
	private static final byte[][][] fieldScale = new byte[][][] { { { 1, 1, 1, 1, 1, 3, 3, 3 }, { 2, 4, 4, 4, 2, 4, 4, 4 } }, { { 3, 3, 1, 1, 1, 1, 1, 3 }, { 4, 4, 2, 4, 4, 4, 2, 4 } } };
	public Shooter puck;
	private Image puckImage;
	/**
	 * [x or y][heading] pixels worked out from fieldScale once, in the constructor, from the
	 * canvas size.
	 */
	private int[][] fieldPixelPos;
	/**
	 * Rink spots [x row, y row] for the five skaters of either team. Column 0, (-120, -200), is
	 * the spot getHomeCenter and getAwayCenter match to find the center.
	 */
	private static final int[][] homeStartPos = new int[][] { { -120, -750, 750, -1200, 1200 }, { -200, -500, -500, -1500, -1500 } };
	/**
	 * [x row, y row] per player index. tick sends players here when the other team carries the
	 * puck, with y negated for side 1.
	 */
	private static final int[][] defenceSpots = new int[][] { { 800, 300, -300, 800, -200 }, { 2000, 1400, 1400, 2500, 2200 } };
	/**
	 * passTargets and shotTargets are [tactic][x row, y row][player]. tick picks the tactic from
	 * midlet.tactics and flips y to match the attacking direction.
	 */
	private static final int[][][] passTargets = new int[][][] { { { -1300, -400, 400, -700, 700 }, { 1800, 2200, 2200, 1200, 1200 } }, { { -1300, -500, 500, 0, 1300 }, { 1500, 2200, 2200, 1200, 1500 } },
			{ { -1300, -1000, -400, -1000, 700 }, { 1950, 2600, 2200, 1200, 1200 } } };
	private static final int[][][] shotTargets = new int[][][] { { { 0, -800, 800, -1000, 700 }, { 1700, 2200, 2200, 1200, 1200 } }, { { -1000, -1300, 200, -1000, 700 }, { 2600, 1800, 2000, 1200, 1200 } },
			{ { 600, -700, 700, -1000, 900 }, { 2800, 1900, 2000, 1200, 1200 } } };
	/**
	 * resetPositions puts a goalie at this spot or at its mirror, y +2500, swapping ends every
	 * period.
	 */
	private static final int[] goalieStart = new int[] { 0, -2500 };
	/**
	 * Event flags set by scoreGoal, callFoul and callGoalieHolding. tick acts on them, then clears
	 * them when the message timer runs out.
	 */
	private boolean goalScored;
	public boolean foulCalled;
	private boolean switchRequested;
	private boolean goalieHoldCalled;
	private Image goalUpImage;
	private Image goalDownImage;
	private Image starImage;
	/**
	 * Starts at 1, and keyPressed ends the game once it passes 3. Value 4 is handled on its own:
	 * paint shows 00:00, a goal goes straight to the statistics screen, and run skips its
	 * period-end check.
	 */
	public int period;
	/**
	 * [numerator, denominator per time setting]. Game seconds are gameClock * 20 / (1000 * f), so
	 * with f at 1, 3 or 5 a 1200-second period lasts 60, 180 or 300 real seconds.
	 */
	private static final int[][] timeFactors = new int[][] { { 20, 20, 20 }, { 1, 3, 5 } };
	/**
	 * True while the game clock counts. Stat recording, statTicks and the AI steps scheduled on
	 * frameCounter in tick all need it.
	 */
	public boolean running;
	/**
	 * Goals per team slot in teamIndices order, not home and away. scoreGoal picks the slot from
	 * the period's parity.
	 */
	private int[] score;
	/**
	 * Each marker array maps a sides value, 0 or 1, to a row of the star sheet drawn under a
	 * player.
	 */
	public static final byte[] homeCarrierMarker = new byte[] { 0, 2 };
	public static final byte[] homeMarker = new byte[] { 1, 3 };
	public static final byte[] awayCarrierMarker = new byte[] { 0, 2 };
	public static final byte[] awayMarker = new byte[] { 1, 3 };
	public static final byte[] selectorMarker = new byte[] { 4, 4 };
	private int keyHeld;
	/**
	 * 0 pause menu, 1 play, 2 faceoff, 3 message, 4 period statistics, 5 instructions, 6 end-game
	 * confirm. previousState holds what the menu or a message returns to.
	 */
	public byte state;
	private byte previousState;
	private String message;
	private byte messageSide;
	private int messageColor;
	/**
	 * Frames left for the current message. tick counts it down and restores previousState at zero.
	 */
	private int messageTimer;
	private byte menuSelection;
	private String[][] menuItems;
	private String[] helpMenuItems;
	/**
	 * 0 or 1, choosing the menu with or without Time Out. Once Time Out is chosen it stays 1 until
	 * startGame.
	 */
	private byte menuSet;
	/**
	 * Index of the first of the nine instruction lines shown.
	 */
	private int scrollOffset;
	/**
	 * Faceoff dot angles in degrees, kept in 0 to 359. The home dot turns up by 20 a frame and the
	 * away dot down by 20, each only while its countdown is 0.
	 */
	private int homeDotAngle;
	private int awayDotAngle;
	private int homeDotCountdown;
	private int awayDotCountdown;
	/**
	 * Half the width of the faceoff sector in degrees. A dot whose countdown ends at an angle of
	 * at most twice this value wins.
	 */
	private int faceoffSpin;
	private boolean penaltyPending;
	/**
	 * [team slot][stat column]. Column 0 mirrors the score, column 1 is averaged over statTicks
	 * when a period ends, and paint lists columns 0 to 3.
	 */
	private int[][] statTable;
	/**
	 * Frames counted while the clock runs in this period. setState(4) divides by it.
	 */
	private int statTicks;
	/**
	 * Infraction index into ScreenTexts.infractionNames, or -1 for none.
	 */
	private int foulType;
	/**
	 * Frames since creation. tick schedules its AI steps on frameCounter modulo 4, 5, 6, 20 or 25.
	 */
	public long frameCounter;
	private String[] teamNames;
	private boolean sideFlag;
	/**
	 * Per team slot, 0 or 1. It picks the sprite sheet, the marker row and the faceoff dot color.
	 */
	private byte[] sides;
	/**
	 * True when the home, key-controlled team is slot 0 of teamIndices and sides.
	 */
	private boolean homeFirst;
	/**
	 * 0 for none, or 1 to 4 for the restart spot set by a foul or infraction; see setupRestart.
	 */
	public int restartSpot;
	/**
	 * Set when players are sent to their positions. tick clears it when it starts the faceoff.
	 */
	private boolean kickoffPending;
	private boolean unusedFlag;
	/**
	 * False from a reset until the faceoff starts. keyPressed ignores play keys meanwhile.
	 */
	private boolean inputEnabled;
	public int homeTeam;
	public int awayTeam;
	public int[] teamIndices;
	/**
	 * Difficulty tables indexed by getDifficulty, 0 to 2. They hold the chances handed to
	 * queueTackle, shot handicaps and the starting angle of the home faceoff dot.
	 */
	public int[] checkFoulChances;
	public int[] checkStealChances;
	public int[] tackleStealChances;
	public int[] shotHandicaps;
	public int[] resetAngles;
	/**
	 * passPhase is reset to 0 on setup-zone frames and set to 1 after each deep-zone frame, so the
	 * first-deep-frame choices run once per entry. wideShot marks that the wide play of shot
	 * tactic 2 has begun.
	 */
	public int passPhase;
	public boolean wideShot;
	/**
	 * When the statistics screen opened. Keys within one second of it are ignored.
	 */
	private long periodEndTime;
	/**
	 * Row heights of the star and reflection sheets, set in the constructor from the image
	 * heights.
	 */
	public static int starStep;
	public static int reflectionStep;
	/**
	 * Rink size in pixels. The camera clamp keeps the view inside it.
	 */
	public int fieldWidth;
	public int fieldHeight;

	/**
	 * Allocates the players, the puck and the layout tables once. The one-time images load here,
	 * while the sprite sheets load in showNotify each time the canvas is shown.
	 */
	public HockeyCanvas(VelmeLix_2 midlet) {
		this.animSuffixes = new String[] { "_stand", "_skate", "_pbreak", "_shoot", "_foul" };
		this.animFrameCounts = new int[] { 8, 16, 8, 8, 8 };
		this.goalieSuffixes = new String[] { "_stand" };
		this.playerImages = new Image[2][this.animSuffixes.length];
		this.goalieImages = new Image[this.goalieSuffixes.length];
		this.menuSelection = 0;
		this.menuItems = new String[][] { { "Continue Game", "Time Out", "Quick Calculation", "Help", "End Game" }, { "Continue Game", "Quick Calculation", "Help", "End Game" } };
		this.helpMenuItems = new String[] { "Continue Game", "Help", "End Game" };
		this.menuSet = 0;
		this.scrollOffset = 0;
		this.frameCounter = 0L;
		this.teamNames = new String[2];
		this.checkFoulChances = new int[] { 25, 45, 65 };
		this.checkStealChances = new int[] { 95, 85, 75 };
		this.tackleStealChances = new int[] { 50, 40, 30 };
		this.shotHandicaps = new int[] { 0, 30, 60 };
		this.resetAngles = new int[] { 270, 180, 90 };
		this.fieldWidth = 163;
		this.fieldHeight = 290;
		this.score = new int[2];
		this.idleCounterA = 0;
		this.idleCounterB = 0;
		this.midlet = midlet;
		try {
			this.reflectionImages = new Image[2];
			this.reflectionImages[0] = Image.createImage("/images/players/team1_stand_reflection.png");
			this.reflectionImages[1] = Image.createImage("/images/players/team2_stand_reflection.png");
			this.puckImage = Image.createImage("/images/playfield/puck.png");
			this.goalUpImage = Image.createImage("/images/playfield/goal_up.png");
			this.goalDownImage = Image.createImage("/images/playfield/goal_down.png");
			this.starImage = Image.createImage("/images/players/star.png");
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// starStep is a twelfth of the star sheet, half of one marker row. The reflection sheet is
		// split into 8 frames.
		HockeyCanvas.starStep = this.starImage.getHeight() / 12;
		HockeyCanvas.reflectionStep = this.reflectionImages[0].getHeight() / 8;
		this.homePlayers = new Robot[5];
		for (int i = 0; i < this.homePlayers.length; ++i) {
			this.homePlayers[i] = new Robot(this, true);
		}
		// Player 0 is controlled until resetPositions picks the center.
		this.controlled = this.homePlayers[0];
		this.homePositions = new int[5][2];
		this.homeGoalie = new Robot(this, true);
		this.homeGoaliePos = new int[2];
		this.awayPlayers = new Robot[5];
		for (int i = 0; i < this.awayPlayers.length; ++i) {
			this.awayPlayers[i] = new Robot(this, false);
		}
		this.awayPositions = new int[5][2];
		this.awayGoalie = new Robot(this, false);
		this.awayGoaliePos = new int[2];
		this.fieldPixelPos = new int[2][HockeyCanvas.fieldScale[0][0].length];
		// On a 128 by 160 screen, heading 0 gives (1 * 128 / 2, 3 * 148 / 4) = (64, 111).
		for (int i = 0; i < this.fieldPixelPos[0].length; ++i) {
			this.fieldPixelPos[0][i] = HockeyCanvas.fieldScale[0][0][i] * this.getWidth() / HockeyCanvas.fieldScale[0][1][i];
			this.fieldPixelPos[1][i] = HockeyCanvas.fieldScale[1][0][i] * (this.getHeight() - 12) / HockeyCanvas.fieldScale[1][1][i];
		}
		// Shooter is the puck. It keeps a reference back to this canvas.
		this.puck = new Shooter(this);
		this.random = new Random();
	}

	/**
	 * Draws layers back to front: rink, markers, puck, sprites with the goals on top, the score
	 * bar, then the overlay for the current state. Everything on the rink adds the camera offset,
	 * plus 12 for the score bar.
	 */
	public void paint(final Graphics g) {
		this.resetClip(g);
		g.setColor(14745599);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.setColor(16711680);
		// Rink outline 127 by 276 pixels at rink x 18, y 10. The lines below cross it at rink y
		// 25, 147 to 148 (a double line), 271, 100 and 199.
		g.drawRoundRect(this.cameraX + 18, this.cameraY + 12 + 10, 127, 276, 28, 28);
		g.drawLine(this.cameraX + 18, this.cameraY + 12 + 25, this.cameraX + 18 + 127, this.cameraY + 12 + 25);
		g.drawLine(this.cameraX + 18, this.cameraY + 12 + 150 - 3, this.cameraX + 18 + 127, this.cameraY + 12 + 150 - 3);
		g.drawLine(this.cameraX + 18, this.cameraY + 12 + 151 - 3, this.cameraX + 18 + 127, this.cameraY + 12 + 151 - 3);
		g.drawLine(this.cameraX + 18, this.cameraY + 12 + 271, this.cameraX + 18 + 127, this.cameraY + 12 + 271);
		// Four faceoff circles, two near each end, and one more at center ice below.
		g.drawArc(this.cameraX + 27, this.cameraY + 12 + 39, 44, 34, 0, 360);
		g.drawArc(this.cameraX + 93, this.cameraY + 12 + 39, 44, 34, 0, 360);
		g.drawArc(this.cameraX + 27, this.cameraY + 12 + 223, 44, 34, 0, 360);
		g.drawArc(this.cameraX + 93, this.cameraY + 12 + 223, 44, 34, 0, 360);
		g.setColor(255);
		g.drawLine(this.cameraX + 18, this.cameraY + 12 + 100, this.cameraX + 18 + 127, this.cameraY + 12 + 100);
		g.drawLine(this.cameraX + 18, this.cameraY + 12 + 199, this.cameraX + 18 + 127, this.cameraY + 12 + 199);
		g.drawArc(this.cameraX + 58, this.cameraY + 12 + 130 - 2, 48, 40, 0, 360);
		// homeIndex is the home team's index into sides and 1 - homeIndex the away team's. They
		// pick both the sprite sheets and the marker colors.
		final int homeIndex = this.homeFirst ? 0 : 1;
		// Markers are drawn first so sprites cover them. One loop serves both teams because each
		// has five players.
		for (int i = 0; i < this.homePlayers.length; ++i) {
			if (this.homePlayers[i].onIce) {
				final int pX = this.homePositions[i][0];
				final int pY = this.homePositions[i][1] + 12;
				this.drawStarMarker(g, HockeyCanvas.homeMarker[this.sides[homeIndex]], pX, pY);
				// selected gets the selector star. controlled gets the carrier row while it holds
				// the puck and the selector row otherwise.
				if (this.selected == this.homePlayers[i]) {
					this.drawStarMarker(g, HockeyCanvas.selectorMarker[this.sides[homeIndex]], pX, pY);
				}
				if (this.controlled == this.homePlayers[i]) {
					if (this.puck.target == this.controlled) {
						this.drawStarMarker(g, HockeyCanvas.homeCarrierMarker[this.sides[homeIndex]], pX, pY);
					} else {
						this.drawStarMarker(g, HockeyCanvas.selectorMarker[this.sides[homeIndex]], pX, pY);
					}
				}
			}
			if (this.awayPlayers[i].onIce) {
				final int pX = this.awayPositions[i][0];
				final int pY = this.awayPositions[i][1] + 12;
				// An away carrier gets the carrier row and the others the plain row.
				if (this.puck.target == this.awayPlayers[i]) {
					this.drawStarMarker(g, HockeyCanvas.awayCarrierMarker[this.sides[1 - homeIndex]], pX, pY);
				} else {
					this.drawStarMarker(g, HockeyCanvas.awayMarker[this.sides[1 - homeIndex]], pX, pY);
				}
			}
		}
		final int homeGoalieX = this.homeGoaliePos[0];
		final int homeGoalieY = this.homeGoaliePos[1] + 12;
		this.drawStarMarker(g, HockeyCanvas.homeMarker[this.sides[homeIndex]], homeGoalieX, homeGoalieY);
		final int awayGoalieX = this.awayGoaliePos[0];
		final int awayGoalieY = this.awayGoaliePos[1] + 12;
		this.drawStarMarker(g, HockeyCanvas.awayMarker[this.sides[1 - homeIndex]], awayGoalieX, awayGoalieY);
		this.resetClip(g);
		// The puck's top-left is its screen position plus the camera. y is shifted down 16 pixels
		// in all, 12 of them for the score bar.
		final int pX2 = this.puck.screenX() + this.cameraX - 2 + 2;
		final int pY2 = this.puck.screenY() + this.cameraY - 2 + 12 + 5 + 1;
		g.drawImage(this.puckImage, pX2, pY2, Graphics.LEFT | Graphics.TOP);
		for (int i = 0; i < this.homePlayers.length; ++i) {
			if (this.homePlayers[i].onIce) {
				final int pX = this.homePositions[i][0];
				final int pY = this.homePositions[i][1] + 12;
				// The last matching test wins, so the sheet priority is hit (4), busy (3), stunned
				// (2), moving (1), standing (0).
				int drawStep = 0;
				int frameNum = this.homePlayers[i].getFrame();
				if (this.homePlayers[i].speed > 0) {
					drawStep = 1;
				}
				if (this.homePlayers[i].isStunned()) {
					drawStep = 2;
				}
				if (this.homePlayers[i].isBusy()) {
					drawStep = 3;
				}
				if (this.homePlayers[i].isHit()) {
					drawStep = 4;
				}
				// A standing player shows the frame for its heading, through mirrorDirection,
				// instead of getFrame.
				if (drawStep == 0) {
					frameNum = Robot.mirrorDirection[this.homePlayers[i].heading];
				}
				if (this.isOnScreen(pX, pY, 10)) {
					this.drawPlayer(this.playerImages[this.sides[homeIndex]], g, frameNum, pX, pY, drawStep);
				}
			}
		}
		// The home goalie is drawn between the two teams' sprites, the away goalie after the away
		// team.
		final int homeGoalieX2 = this.homeGoaliePos[0];
		final int homeGoalieY2 = this.homeGoaliePos[1] + 12;
		if (this.isOnScreen(homeGoalieX2, homeGoalieY2, 10)) {
			this.drawGoalie(this.goalieImages, g, this.homeGoalie.getGoalieFrame(), homeGoalieX2, homeGoalieY2, this.homeGoalie.getGoalieImageIndex());
		}
		for (int i = 0; i < this.homePlayers.length; ++i) {
			if (this.awayPlayers[i].onIce) {
				final int pX = this.awayPositions[i][0];
				final int pY = this.awayPositions[i][1] + 12;
				int drawStep = 0;
				int frameNum = this.awayPlayers[i].getFrame();
				if (this.awayPlayers[i].speed > 0) {
					drawStep = 1;
				}
				if (this.awayPlayers[i].isStunned()) {
					drawStep = 2;
				}
				if (this.awayPlayers[i].isBusy()) {
					drawStep = 3;
				}
				if (this.awayPlayers[i].isHit()) {
					drawStep = 4;
				}
				if (drawStep == 0) {
					frameNum = Robot.mirrorDirection[this.awayPlayers[i].heading];
				}
				if (this.isOnScreen(pX, pY, 10)) {
					this.drawPlayer(this.playerImages[this.sides[1 - homeIndex]], g, frameNum, pX, pY, drawStep);
				}
			}
		}
		this.resetClip(g);
		final int awayGoalieX2 = this.awayGoaliePos[0];
		final int awayGoalieY2 = this.awayGoaliePos[1] + 12;
		if (this.isOnScreen(awayGoalieX2, awayGoalieY2, 10)) {
			this.drawGoalie(this.goalieImages, g, this.awayGoalie.getGoalieFrame(), awayGoalieX2, awayGoalieY2, this.awayGoalie.getGoalieImageIndex());
		}
		// Goal frames come after all players, so a player at the net is drawn behind it. The upper
		// goal sits at rink (71, 18) and the lower at (71, 268).
		if (this.isOnScreen(this.cameraX + 71, this.cameraY + 18 + 12, 15)) {
			g.drawImage(this.goalUpImage, this.cameraX + 71, this.cameraY + 18 + 12, Graphics.LEFT | Graphics.TOP);
		}
		if (this.isOnScreen(this.cameraX + 71, this.cameraY + 268 + 12, 15)) {
			g.drawImage(this.goalDownImage, this.cameraX + 71, this.cameraY + 268 + 12, Graphics.LEFT | Graphics.TOP);
		}
		this.resetClip(g);
		// Score bar 12 pixels tall with a two-tone frame, showing the score, the clock and the
		// period.
		g.setColor(255);
		g.fillRect(0, 0, this.getWidth(), 12);
		g.setColor(51);
		g.drawLine(0, 11, this.getWidth(), 11);
		g.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, 11);
		g.setColor(26367);
		g.drawLine(0, 0, this.getWidth(), 0);
		g.drawLine(0, 0, 0, 11);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.setColor(16777215);
		g.drawString(new StringBuffer().append(this.score[0]).append(":").append(this.score[1]).toString(), 3, 1, Graphics.LEFT | Graphics.TOP);
		// Remaining game seconds as mm:ss with zero padding, so 75 gives "01:15". Period 4 always
		// shows 00:00.
		int remaining = this.getTimeRemaining();
		if (this.period == 4) {
			remaining = 0;
		}
		String mins = new StringBuffer().append("").append(remaining / 60).toString();
		if (mins.length() == 1) {
			mins = new StringBuffer().append("0").append(mins).toString();
		}
		String secs = new StringBuffer().append("").append(remaining % 60).toString();
		if (secs.length() == 1) {
			secs = new StringBuffer().append("0").append(secs).toString();
		}
		g.drawString(new StringBuffer().append(mins).append(":").append(secs).toString(), this.getWidth() / 2, 1, Graphics.TOP | Graphics.HCENTER);
		g.drawString(new StringBuffer().append("P:").append(this.period).toString(), this.getWidth() - 3, 1, Graphics.TOP | Graphics.RIGHT);
		// Shot power from the puck's percent, rounded to the nearest ten for the bar: 67 gives 7.
		// Power is zeroed while a computer player holds the puck, or while the puck is loose after
		// a computer player last held it.
		int power = this.puck.calcPercent();
		if ((this.puck.target == null || this.puck.target.isComputer()) && (this.puck.target != null && this.puck.target.isComputer() || this.puck.lastTarget != null && this.puck.lastTarget.isComputer())) {
			power = 0;
		}
		int bar = 0;
		if (power > 0) {
			bar = (power + 5) / 10;
		}
		this.resetClip(g);
		g.setColor(16777215);
		// Pause menu with 15 pixels per row from y 28. The shorter menu set 1 is moved down 10.
		if (this.state == 0) {
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
			this.midlet.fillQuad(g, 4, 20, this.getWidth() - 4, 110, -1728052993);
			for (int i = 0; i < this.menuItems[this.menuSet].length; ++i) {
				g.setColor(16777215);
				if (i == this.menuSelection) {
					g.setColor(16776960);
					this.midlet.drawOutlinedString(g, this.menuItems[this.menuSet][i], this.getWidth() / 2, 28 + 15 * i + 10 * this.menuSet, Graphics.TOP | Graphics.HCENTER, 255);
				} else {
					g.drawString(this.menuItems[this.menuSet][i], this.getWidth() / 2, 28 + 15 * i + 10 * this.menuSet, Graphics.TOP | Graphics.HCENTER);
				}
			}
		}
		// Faceoff overlay: a 48-pixel disc with a sector from 90 - 2 * faceoffSpin up to 90
		// degrees, plus one 8-pixel dot per team placed by rotating a point by its angle.
		if (this.state == 2) {
			g.setColor(0);
			final int aSize = 48;
			final int aX = this.getWidth() / 2 - aSize / 2;
			final int aY = this.getHeight() / 2 - aSize / 2;
			g.setColor(187);
			g.fillArc(aX, aY, aSize, aSize, 0, 360);
			final int pSize = 48;
			final int pX = this.getWidth() / 2 - pSize / 2;
			final int pY = this.getHeight() / 2 - pSize / 2;
			g.setColor(16776960);
			// The sector's width, faceoffSpin * 2 degrees, is the bound that tick compares
			// homeDotAngle and awayDotAngle against.
			g.fillArc(pX, pY, pSize, pSize, 90 - this.faceoffSpin * 2, this.faceoffSpin * 2);
			// The dot position is shifted by 4 because fillArc takes the top-left of the dot's
			// 8-pixel box.
			final int cX = -Trig.rotateX(0, this.getWidth() / 2 - 32, this.homeDotAngle) + this.getWidth() / 2 - 4;
			final int cY = -Trig.rotateY(0, this.getWidth() / 2 - 32, this.homeDotAngle) + this.getHeight() / 2 - 4;
			g.setColor((this.sides[homeIndex] == 0) ? 255 : 16711680);
			g.fillArc(cX, cY, 8, 8, 0, 360);
			final int cX2 = -Trig.rotateX(0, this.getWidth() / 2 - 32, this.awayDotAngle) + this.getWidth() / 2 - 4;
			final int cY2 = -Trig.rotateY(0, this.getWidth() / 2 - 32, this.awayDotAngle) + this.getHeight() / 2 - 4;
			g.setColor((this.sides[1 - homeIndex] == 0) ? 255 : 16711680);
			g.fillArc(cX2, cY2, 8, 8, 0, 360);
			this.resetClip(g);
		}
		// Message box 10 pixels plus 10 per wrapped line tall. messageSide picks the box and
		// outline colors.
		if (this.state == 3) {
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
			final String[] lines = this.midlet.gameCanvas.wrapText(this.message, g.getFont(), this.getWidth() - 8);
			final int yStart = 40;
			if (this.messageSide == 0) {
				this.midlet.fillQuad(g, 4, yStart, this.getWidth() - 4, yStart + 10 + lines.length * 10, -1728052993);
				this.messageColor = 255;
			} else {
				this.midlet.fillQuad(g, 4, yStart, this.getWidth() - 4, yStart + 10 + lines.length * 10, -1711341568);
				this.messageColor = 16711680;
			}
			g.setColor(16776960);
			for (int i = 0; i < lines.length; ++i) {
				this.midlet.drawOutlinedString(g, lines[i], this.getWidth() / 2, yStart + 5 + i * 10, Graphics.TOP | Graphics.HCENTER, this.messageColor);
			}
		}
		// Statistics: a period title, then one row per column with team slot 0 on the left, the
		// header in the middle and slot 1 on the right.
		if (this.state == 4) {
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
			this.midlet.fillQuad(g, 4, 20, this.getWidth() - 4, 110, -1728052993);
			g.setColor(16776960);
			this.midlet.drawOutlinedString(g, new StringBuffer().append("Period ").append(this.period).toString(), this.getWidth() / 2, 25, Graphics.TOP | Graphics.HCENTER, 255);
			for (int i = 0; i < this.statTable[0].length - 1; ++i) {
				this.midlet.drawOutlinedString(g, new StringBuffer().append("").append(this.statTable[0][i]).toString(), 15, 50 + i * (g.getFont().getHeight() + 1), Graphics.TOP | Graphics.HCENTER, 255);
				this.midlet.drawOutlinedString(g, ScreenTexts.statHeaders[i], this.getWidth() / 2, 50 + i * (g.getFont().getHeight() + 1), Graphics.TOP | Graphics.HCENTER, 255);
				this.midlet.drawOutlinedString(g, new StringBuffer().append("").append(this.statTable[1][i]).toString(), this.getWidth() - 15, 50 + i * (g.getFont().getHeight() + 1), Graphics.TOP | Graphics.HCENTER, 255);
			}
		}
		// Instructions page showing nine lines from scrollOffset.
		if (this.state == 5) {
			this.resetClip(g);
			this.midlet.fillQuad(g, 0, 0, this.getWidth(), this.getHeight(), -2012129827);
			g.setColor(16776960);
			this.midlet.gameCanvas.drawText(g, (byte) 0, "Instructions", this.getWidth() / 2, 2, 1);
			this.resetClip(g);
			final int ySkip = 11;
			final int yPos = 16;
			g.setColor(16777215);
			// Shows 9 lines from scrollOffset, so controlsLines needs at least 9 entries.
			for (int i = this.scrollOffset; i < this.scrollOffset + 9; ++i) {
				this.midlet.gameCanvas.drawText(g, (byte) 10, this.midlet.gameCanvas.controlsLines[i], this.getWidth() / 2, yPos + ySkip * (i - this.scrollOffset), 1);
			}
			g.setColor(16776960);
			this.midlet.gameCanvas.drawText(g, (byte) 10, "Back", 24, this.getHeight() - 10, 1);
			this.resetClip(g);
		}
		// End-game confirmation: the first warning line at y 25, the rest at 35 + 15 per index.
		if (this.state == 6) {
			this.resetClip(g);
			this.midlet.fillQuad(g, 0, 0, this.getWidth(), this.getHeight(), -2012129827);
			g.setColor(16776960);
			this.midlet.gameCanvas.drawText(g, (byte) 0, "End Game", this.getWidth() / 2, 2, 1);
			g.setColor(16777215);
			this.resetClip(g);
			this.midlet.gameCanvas.drawText(g, (byte) 1, ScreenTexts.quitWarning[0], this.getWidth() / 2, 25, 1);
			for (int i = 1; i < ScreenTexts.quitWarning.length; ++i) {
				this.midlet.gameCanvas.drawText(g, (byte) 1, ScreenTexts.quitWarning[i], this.getWidth() / 2, 35 + i * 15, 1);
			}
			this.resetClip(g);
			g.setColor(16776960);
			this.midlet.gameCanvas.drawText(g, (byte) 10, "Back", 24, this.getHeight() - 10, 1);
			this.midlet.gameCanvas.drawText(g, (byte) 10, "Ok", this.getWidth() - 24, this.getHeight() - 10, 1);
			this.resetClip(g);
		}
	}

	/**
	 * Box test with a margin of margin pixels on every side.
	 */
	private boolean isOnScreen(final int x, final int y, final int margin) {
		// With margin 10, a point passes for x from -9 up to width + 9.
		return x + margin > 0 && y + margin > 0 && x < this.getWidth() + margin && y < this.getHeight() + margin;
	}

	/**
	 * Shifting the sheet up by row * 2 * starStep brings that row into the clip: row 2 with
	 * starStep 5 draws the sheet from y - 25.
	 */
	private void drawStarMarker(final Graphics g, final int row, final int x, final int y) {
		if (this.isOnScreen(x, y, 10)) {
			// The star sheet holds 6 marker rows, each 2 * starStep tall. The clip shows only
			// that row.
			this.setClipRect(g, x - this.starImage.getWidth() / 2, y - HockeyCanvas.starStep, this.starImage.getWidth(), HockeyCanvas.starStep * 2);
			g.drawImage(this.starImage, x - this.starImage.getWidth() / 2, y - HockeyCanvas.starStep - HockeyCanvas.starStep * 2 * row, Graphics.LEFT | Graphics.TOP);
			this.resetClip(g);
		}
	}

	/**
	 * sheet picks the sheet and frame the frame. Frame height is the sheet height over its frame count
	 * (16 for skating, 8 for the rest, as in animFrameCounts). The clip shows one frame whose
	 * bottom sits at y. A 320-pixel skating sheet has 20-pixel frames, so frame 3 is drawn from
	 * y - 80.
	 */
	private void drawPlayer(final Image[] sheets, final Graphics g, final int frame, final int x, final int y, final int sheet) {
		final Image image = sheets[sheet];
		// The counts match animFrameCounts, and any other sheet index falls back to 8.
		int frameCount = 8;
		switch (sheet) {
			case 0: {
				frameCount = 8;
				break;
			}
			case 1: {
				frameCount = 16;
				break;
			}
			case 2: {
				frameCount = 8;
				break;
			}
			case 3: {
				frameCount = 8;
				break;
			}
			case 4: {
				frameCount = 8;
				break;
			}
			default: {
				frameCount = 8;
				break;
			}
		}
		final int frameHeight = image.getHeight() / frameCount;
		final int left = x - image.getWidth() / 2;
		final int top = y - frameHeight;
		int clipWidth = image.getWidth();
		int clipHeight = frameHeight;
		int clipX = left;
		int clipY = top;
		// A sprite past the left or top edge gets its clip moved to 0 and shortened by the
		// overhang: x 5 with a 20-pixel sheet gives left -5 and a clip 15 wide at 0. Nothing is
		// drawn when no width or height is left.
		if (left < 0) {
			clipWidth += left;
			clipX = 0;
		}
		if (top < 0) {
			clipHeight += top;
			clipY = 0;
		}
		if (clipWidth > 0 && clipHeight > 0) {
			this.setClipRect(g, clipX, clipY, clipWidth, clipHeight);
			g.drawImage(image, x - image.getWidth() / 2, y - frameHeight * (frame + 1), Graphics.LEFT | Graphics.TOP);
		}
		this.resetClip(g);
	}

	/**
	 * Goalie sheets hold 6 frames, and the frame's bottom sits at y as in drawPlayer, but the clip
	 * is not trimmed at the edges.
	 */
	private void drawGoalie(final Image[] sheets, final Graphics g, final int frame, final int x, final int y, final int sheet) {
		final Image image = sheets[sheet];
		final int frameHeight = image.getHeight() / 6;
		this.setClipRect(g, x - image.getWidth() / 2, y - frameHeight, image.getWidth(), frameHeight);
		g.drawImage(image, x - image.getWidth() / 2, y - frameHeight * (frame + 1), Graphics.LEFT | Graphics.TOP);
		this.resetClip(g);
	}

	/**
	 * Setting the clip and then intersecting with the same rectangle leaves exactly this
	 * rectangle. The draw helpers call resetClip afterwards so later drawing is not cut off.
	 */
	private void setClipRect(final Graphics g, final int x, final int y, final int width, final int height) {
		g.setClip(x, y, width, height);
		g.clipRect(x, y, width, height);
	}

	/**
	 * Clip back to the whole canvas.
	 */
	private void resetClip(final Graphics g) {
		this.setClipRect(g, 0, 0, this.getWidth(), this.getHeight());
	}

	/**
	 * Handles keys by state. States 4, 6, 0 and 5 return early, so only play and faceoff reach the
	 * steering code. The raw codes -6 and -7 are tested alongside the mapped game actions.
	 */
	public void keyPressed(final int keyCode) {
		final int action = this.midlet.toGameAction(keyCode);
		// On the statistics screen, any key after the first second moves on. The 1-second sleep
		// holds up the key handler, then the next period starts through resetPositions, or after
		// period 3 the game ends.
		if (this.state == 4) {
			if (System.currentTimeMillis() - this.periodEndTime < 1000L) {
				return;
			}
			try {
				Thread.sleep(1000L);
			} catch (Exception ex) {
			}
			this.setState((byte) 1);
			++this.period;
			if (this.period > 3) {
				this.stopThread();
				// In a match the final scores are stored as bytes before the next round. Otherwise
				// the game returns to the main menu.
				if (this.midlet.inMatch) {
					this.midlet.fixedScores[0] = (byte) this.score[0];
					this.midlet.fixedScores[1] = (byte) this.score[1];
					this.midlet.advanceRound();
				} else {
					this.midlet.showMainMenu();
				}
			} else {
				this.resetPositions();
				this.statTicks = 0;
			}
			// running is cleared after setState(1) so the clock waits for the faceoff. In the
			// next-period branch resetPositions has set kickoffPending, which tick uses to start
			// it.
			this.running = false;
			this.penaltyPending = false;
			return;
		}
		// -6 or left goes back to the pause menu. -7 or fire quits to the main menu.
		if (this.state == 6) {
			if (keyCode == -6 || action == Canvas.LEFT) {
				this.setState((byte) 0);
			}
			if (keyCode == -7 || action == Canvas.FIRE) {
				this.stopThread();
				this.midlet.showMainMenu();
			}
			return;
		}
		if (this.state == 0) {
			if (keyCode == -6 || action == Canvas.FIRE) {
				if (this.menuSet == 0) {
					// Set 0 indices: continue, time out, quick calculation, help, end game. Set 1
					// drops time out, so every later index shifts down by one.
					switch (this.menuSelection) {
						case 0: {
							this.setState(this.previousState);
							this.startThread();
							break;
						}
						case 1: {
							// Time out switches to menu set 1, so it can be chosen once per game.
							// startGame resets menuSet.
							this.menuSet = 1;
							this.midlet.showTimeOut();
							this.menuSelection = 0;
							break;
						}
						case 2: {
							this.simulateRemainingPeriods();
							break;
						}
						case 3: {
							this.setState((byte) 5);
							break;
						}
						case 4: {
							this.setState((byte) 6);
							break;
						}
					}
				} else {
					switch (this.menuSelection) {
						case 0: {
							this.setState(this.previousState);
							this.startThread();
							break;
						}
						case 1: {
							this.simulateRemainingPeriods();
							break;
						}
						case 2: {
							this.setState((byte) 5);
							break;
						}
						case 3: {
							this.setState((byte) 6);
							break;
						}
					}
				}
				return;
			}
			// Up and down move the highlight and stop at the ends.
			if (action == Canvas.UP) {
				this.menuSelection = (byte) ((this.menuSelection > 0) ? (this.menuSelection - 1) : 0);
				return;
			}
			if (action == Canvas.DOWN) {
				this.menuSelection = (byte) ((this.menuSelection < this.menuItems[this.menuSet].length - 1) ? (this.menuSelection + 1) : (this.menuItems[this.menuSet].length - 1));
				return;
			}
			return;
		} else if (this.state == 5) {
			if (action == Canvas.UP) {
				this.scrollOffset = ((this.scrollOffset > 0) ? (this.scrollOffset - 1) : 0);
			}
			if (action == Canvas.DOWN) {
				// Scrolling stops when the last nine lines are shown: with 12 lines the offset
				// tops out at 3.
				this.scrollOffset = ((this.scrollOffset < this.midlet.gameCanvas.controlsLines.length - 9) ? (this.scrollOffset + 1) : (this.midlet.gameCanvas.controlsLines.length - 9));
			}
			if (keyCode == -6 || keyCode == -7 || action == Canvas.LEFT || action == Canvas.FIRE) {
				// state is assigned directly, so setState's side effects don't run. The game stays
				// paused from when the menu opened.
				this.state = 0;
			}
			return;
		}
		// -7 during play opens the pause menu and remembers the state to resume.
		if (keyCode == -7) {
			this.previousState = this.state;
			this.setState((byte) 0);
		}
		if (!this.inputEnabled) {
			return;
		}
		if (this.state == 2) {
			if (action == Canvas.FIRE) {
				this.homeDotCountdown = 4;
			}
			return;
		}
		// While hasTarget is nonzero the controlled player is skating to a set target, and
		// steering and actions are ignored.
		if (this.controlled.hasTarget != 0) {
			return;
		}
		// Headings run clockwise from 0 for up. Actions 102, 104, 103 and 101 give the diagonals
		// 1, 3, 5 and 7 between the four arrows.
		if (action == Canvas.UP) {
			this.controlled.turnTo(0);
		} else if (action == 102) {
			this.controlled.turnTo(1);
		} else if (action == Canvas.RIGHT) {
			this.controlled.turnTo(2);
		} else if (action == 104) {
			this.controlled.turnTo(3);
		} else if (action == Canvas.DOWN) {
			this.controlled.turnTo(4);
		} else if (action == 103) {
			this.controlled.turnTo(5);
		} else if (action == Canvas.LEFT) {
			this.controlled.turnTo(6);
		} else if (action == 101) {
			this.controlled.turnTo(7);
		} else if (action == Canvas.FIRE) {
			// Fire with the puck starts a charge that keyReleased lets go. Without the puck, it
			// queues a tackle using the difficulty's entry of tackleStealChances.
			if (this.puck.target == this.controlled) {
				this.controlled.press();
			} else {
				this.controlled.queueTackle(this.tackleStealChances[this.getDifficulty()], 2);
				this.controlled.speedMultiplier = 2;
			}
		} else if (action == 107) {
			if (this.puck.target != this.controlled) {
				this.requestSwitch();
			} else {
				this.selectNextPlayer();
			}
		} else if (keyCode == -6 || action == 105) {
			if (this.puck.target == this.controlled) {
				this.controlled.queuePass();
			}
		} else if (action == 106) {
			if (this.puck.target == this.controlled) {
				this.controlled.queuePass();
			} else {
				this.controlled.queueTackle(this.checkStealChances[this.getDifficulty()], this.checkFoulChances[this.getDifficulty()]);
				this.controlled.speedMultiplier = 3;
			}
		}
	}

	/**
	 * Holding a direction keeps re-sending it, but only during play and while the player is not
	 * skating to a target.
	 */
	public void keyRepeated(final int keyCode) {
		final int action = this.midlet.toGameAction(keyCode);
		if (this.state == 1 && this.controlled.hasTarget == 0) {
			if (action == Canvas.UP) {
				this.controlled.turnTo(0);
			} else if (action == 102) {
				this.controlled.turnTo(1);
			} else if (action == Canvas.RIGHT) {
				this.controlled.turnTo(2);
			} else if (action == 104) {
				this.controlled.turnTo(3);
			} else if (action == Canvas.DOWN) {
				this.controlled.turnTo(4);
			} else if (action == 103) {
				this.controlled.turnTo(5);
			} else if (action == Canvas.LEFT) {
				this.controlled.turnTo(6);
			} else if (action == 101) {
				this.controlled.turnTo(7);
			}
		}
	}

	/**
	 * Releasing fire lets go of a charge started by press, as long as the controlled player still
	 * holds the puck.
	 */
	public void keyReleased(final int keyCode) {
		final int action = this.midlet.toGameAction(keyCode);
		this.keyHeld = 0;
		if (action == Canvas.FIRE && this.puck.target == this.controlled && this.controlled.charging) {
			this.controlled.release();
		}
	}

	/**
	 * Quick calculation finishes the game with random results and then shows the statistics
	 * screen. Each remaining period adds 0 to strength / 25 - 1 goals per team, so strength 100
	 * gives 0 to 3 goals; from period 1 that happens three times.
	 */
	public void simulateRemainingPeriods() {
		for (int i = 0; i < 4 - this.period; ++i) {
			for (int j = 0; j < 2; ++j) {
				this.score[j] += Math.abs(this.random.nextInt() % (VelmeLix_2.strengths[this.teamIndices[j]] / 25));
				this.statTable[j][0] = this.score[j];
				// Columns 2 and 3 gain 1 to 10 and column 4 gains 0, 2 or 4 per period. Math.abs
				// turns negative remainders positive.
				this.statTable[j][2] += Math.abs(this.random.nextInt() % 10) + 1;
				this.statTable[j][3] += Math.abs(this.random.nextInt() % 10) + 1;
				this.statTable[j][4] += Math.abs(this.random.nextInt() % 3) * 2;
			}
			// Column 1 is overwritten with 500 to 999 each period and statTicks is set to 2000, so
			// setState(4) turns 700 into 700 * 20 / 2000 = 7.
			this.statTable[0][1] = Math.abs(this.random.nextInt() % 500) + 500;
			this.statTable[1][1] = Math.abs(this.random.nextInt() % 500) + 500;
			this.statTicks = 2000;
		}
		// In period 4 the loop above runs zero times and only these smaller additions apply.
		if (this.period == 4) {
			for (int i = 0; i < 2; ++i) {
				this.statTable[i][2] += Math.abs(this.random.nextInt() % 5) + 1;
				this.statTable[i][3] += Math.abs(this.random.nextInt() % 5) + 1;
			}
		}
		// Forcing period 3 makes the next key on the statistics screen push it past 3 and end the
		// game.
		if (this.period != 4) {
			this.period = 3;
		}
		this.gameClock = 0;
		this.pauseClock();
		this.setState((byte) 4);
	}

	/**
	 * Only sets a flag. tick makes the switch after the positions are updated.
	 */
	public void requestSwitch() {
		this.switchRequested = true;
	}

	/**
	 * Clears any pending target and moves the receiver selection to the next teammate who can act.
	 * selectNextPlayer recurses until it finds one, so at least one other home player must be able
	 * to act.
	 */
	public void setControlled(final Robot controlled) {
		this.controlled = controlled;
		this.controlled.hasTarget = 0;
		this.selected = controlled;
		this.selectNextPlayer();
	}

	/**
	 * Strict box test on each axis: points exactly rangeX apart are not near.
	 */
	public boolean isNear(final int x1, final int y1, final int x2, final int y2, final int rangeX, final int rangeY) {
		return Math.abs(x1 - x2) < rangeX && Math.abs(y1 - y2) < rangeY;
	}

	/**
	 * Elapsed game seconds, as in getTimeRemaining, multiplied by period * 1200, with the division
	 * done first. Time setting 0 and gameClock 5000 give 100, and in period 2 that is 100 * 2400 =
	 * 240000.
	 */
	public int getElapsedTicks() {
		return this.gameClock * HockeyCanvas.timeFactors[0][this.midlet.getTimeSetting()] / (1000 * HockeyCanvas.timeFactors[1][this.midlet.getTimeSetting()]) * (this.period * 20 * 60);
	}

	/**
	 * 1200 game seconds minus the elapsed ones. It can go below zero, and run ends the period at
	 * zero or less. Time setting 1 with gameClock 30000 gives 1200 - 200 = 1000.
	 */
	public int getTimeRemaining() {
		return 1200 - this.gameClock * HockeyCanvas.timeFactors[0][this.midlet.getTimeSetting()] / (1000 * HockeyCanvas.timeFactors[1][this.midlet.getTimeSetting()]);
	}

	/**
	 * Prepares a fresh match without starting the thread. state is set to 1 directly, so no clock
	 * starts until the first faceoff. The teamIndices and sides arrays are kept by reference.
	 */
	public void startGame(final int[] teamIndices, final byte[] sides, final boolean homeFirst) {
		this.sides = sides;
		this.homeFirst = homeFirst;
		this.teamIndices = teamIndices;
		this.restartSpot = 0;
		this.menuSet = 0;
		this.messageTimer = 0;
		if (this.gameThread != null) {
			this.stopThread();
		}
		// The home team is the one listed first when homeFirst is set.
		if (homeFirst) {
			this.homeTeam = teamIndices[0];
			this.awayTeam = teamIndices[1];
		} else {
			this.homeTeam = teamIndices[1];
			this.awayTeam = teamIndices[0];
		}
		for (int i = 0; i < this.teamNames.length; ++i) {
			// Names are uppercased and cut to eight characters.
			this.teamNames[i] = (ScreenTexts.teamNames[teamIndices[i]]).toUpperCase();
			if (this.teamNames[i].length() > 8) {
				this.teamNames[i] = this.teamNames[i].substring(0, 8);
			}
		}
		this.score[0] = 0;
		this.score[1] = 0;
		this.period = 1;
		this.goalScored = false;
		this.foulCalled = false;
		this.running = false;
		this.switchRequested = false;
		this.goalieHoldCalled = false;
		// teamIdx, handed to reset, is the team slot of the home players. The away players get the
		// other slot.
		final int teamIdx = homeFirst ? 0 : 1;
		for (int i = 0; i < this.homePlayers.length; ++i) {
			// reset gives each player its homeStartPos spot, which getHomeCenter later matches.
			// setPosition then lines the team up at x -1400, 100 apart, with the slot-0 team on
			// the negative y side.
			this.homePlayers[i].reset(HockeyCanvas.homeStartPos[0][i], HockeyCanvas.homeStartPos[1][i], teamIdx, 3);
			if (homeFirst) {
				this.homePlayers[i].setPosition(-1400, -200 - i * 100);
			} else {
				this.homePlayers[i].setPosition(-1400, 200 + i * 100);
			}
		}
		this.homeGoalie.reset(HockeyCanvas.goalieStart[0], HockeyCanvas.goalieStart[1], teamIdx, 0);
		for (int i = 0; i < this.awayPlayers.length; ++i) {
			this.awayPlayers[i].reset(HockeyCanvas.homeStartPos[0][i], HockeyCanvas.homeStartPos[1][i], 1 - teamIdx, 3);
			if (homeFirst) {
				this.awayPlayers[i].setPosition(-1400, 200 + i * 100);
			} else {
				this.awayPlayers[i].setPosition(-1400, -200 - i * 100);
			}
		}
		this.awayGoalie.reset(HockeyCanvas.goalieStart[0], HockeyCanvas.goalieStart[1], 1 - teamIdx, 0);
		// resetPositions sends players toward their spots and sets kickoffPending. faceoffSpin is
		// set to 8 again by resetFaceoffTimers when the faceoff opens.
		this.resetPositions();
		this.gameClock = 0;
		this.statTable = new int[2][5];
		this.statTicks = 0;
		this.state = 1;
		this.faceoffSpin = 16;
		this.penaltyPending = false;
		this.foulType = -1;
	}

	/**
	 * Finds the center by its home spot, column 0 of homeStartPos. Player 0 is the fallback.
	 */
	public Robot getHomeCenter() {
		for (int i = 0; i < this.homePlayers.length; ++i) {
			if (this.homePlayers[i].homeX == HockeyCanvas.homeStartPos[0][0] && this.homePlayers[i].homeY == HockeyCanvas.homeStartPos[1][0]) {
				return this.homePlayers[i];
			}
		}
		return this.homePlayers[0];
	}

	public Robot getAwayCenter() {
		for (int i = 0; i < this.awayPlayers.length; ++i) {
			if (this.awayPlayers[i].homeX == HockeyCanvas.homeStartPos[0][0] && this.awayPlayers[i].homeY == HockeyCanvas.homeStartPos[1][0]) {
				return this.awayPlayers[i];
			}
		}
		return this.awayPlayers[0];
	}

	/**
	 * Sends the puck to center ice and every skater that can act back to its spot, then places the
	 * goalies. Input stays off until tick starts the faceoff.
	 */
	public void resetPositions() {
		this.inputEnabled = false;
		this.kickoffPending = true;
		this.puck.reset(0, 0);
		for (int i = 0; i < this.homePlayers.length; ++i) {
			if (this.homePlayers[i].canAct()) {
				this.homePlayers[i].returnHome();
				// Only home skaters get speed 4 here.
				this.homePlayers[i].speed = 4;
			}
		}
		this.controlled = this.getHomeCenter();
		// Goalies switch ends every period. With homeFirst, the home goalie is at y -2500 in odd
		// periods and +2500 in even ones, with the away goalie opposite. Without homeFirst both
		// are flipped.
		if (this.homeFirst) {
			if (this.period % 2 == 1) {
				this.homeGoalie.setPosition(HockeyCanvas.goalieStart[0], HockeyCanvas.goalieStart[1]);
			} else {
				this.homeGoalie.setPosition(HockeyCanvas.goalieStart[0], -HockeyCanvas.goalieStart[1]);
			}
		} else if (this.period % 2 == 1) {
			this.homeGoalie.setPosition(HockeyCanvas.goalieStart[0], -HockeyCanvas.goalieStart[1]);
		} else {
			this.homeGoalie.setPosition(HockeyCanvas.goalieStart[0], HockeyCanvas.goalieStart[1]);
		}
		for (int i = 0; i < this.awayPlayers.length; ++i) {
			if (this.awayPlayers[i].canAct()) {
				this.awayPlayers[i].returnHome();
			}
		}
		if (this.homeFirst) {
			if (this.period % 2 == 1) {
				this.awayGoalie.setPosition(HockeyCanvas.goalieStart[0], -HockeyCanvas.goalieStart[1]);
			} else {
				this.awayGoalie.setPosition(HockeyCanvas.goalieStart[0], HockeyCanvas.goalieStart[1]);
			}
		} else if (this.period % 2 == 1) {
			this.awayGoalie.setPosition(HockeyCanvas.goalieStart[0], HockeyCanvas.goalieStart[1]);
		} else {
			this.awayGoalie.setPosition(HockeyCanvas.goalieStart[0], -HockeyCanvas.goalieStart[1]);
		}
	}

	/**
	 * Lines players up for a faceoff at the spot in restartSpot. With restartSpot 0 neither block
	 * runs. The home center goes to (750 * dir, yRef - 150 * hDir) and the away center to (850 *
	 * dir, yRef + 150 * hDir), either side of the puck at 800 * dir.
	 */
	public void setupRestart() {
		this.inputEnabled = false;
		this.kickoffPending = true;
		// Odd spots restart on the negative x side and even spots on the positive one. Spots 1 and
		// 2 use y 2010; spots 3 and 4 use y -2000.
		if (this.restartSpot == 1 || this.restartSpot == 2) {
			int dir = 1;
			if (this.restartSpot == 1) {
				dir = -1;
			}
			final int yRef = 2010;
			int hDir = 1;
			// hDir flips the y offsets for a home center on side 0, so the two centers still stand
			// on opposite sides of the puck.
			if (this.getHomeCenter().getSide() == 0) {
				hDir = -1;
			}
			this.puck.reset(800 * dir, yRef);
			this.getHomeCenter().setDisplayTarget(750 * dir, yRef - 150 * hDir);
			this.getHomeCenter().speed = 4;
			for (int i = 0; i < this.homePlayers.length; ++i) {
				if (this.homePlayers[i] != this.getHomeCenter() && this.homePlayers[i].canAct()) {
					// Only players 1 and 4 get spots, at x 200 and 1400 times dir. Example:
					// restartSpot 2 with the home center on side 1 gives dir 1 and hDir 1, so the
					// puck goes to (800, 2010), the home center to (750, 1860), the away center to
					// (850, 2160), and home players 1 and 4 to (200, 1760) and (1400, 1760).
					if (i == 1 || i == 4) {
						this.homePlayers[i].setDisplayTarget((200 + (i - 1) * 400) * dir, yRef - 250 * hDir);
					}
					this.homePlayers[i].speed = 4;
				}
			}
			this.getAwayCenter().setDisplayTarget(850 * dir, yRef + 150 * hDir);
			this.getAwayCenter().speed = 4;
			for (int i = 0; i < this.awayPlayers.length; ++i) {
				if (this.awayPlayers[i] != this.getAwayCenter() && this.awayPlayers[i].canAct()) {
					if (i == 1 || i == 4) {
						this.awayPlayers[i].setDisplayTarget((200 + (i - 1) * 400) * dir, yRef + 250 * hDir);
					}
					this.awayPlayers[i].speed = 4;
				}
			}
		}
		// The same layout at the other end, y -2000, with spot 3 on the negative x side.
		if (this.restartSpot == 3 || this.restartSpot == 4) {
			int dir = 1;
			if (this.restartSpot == 3) {
				dir = -1;
			}
			final int yRef = -2000;
			int hDir = 1;
			if (this.getHomeCenter().getSide() == 0) {
				hDir = -1;
			}
			this.puck.reset(800 * dir, yRef);
			this.getHomeCenter().setDisplayTarget(750 * dir, yRef - 150 * hDir);
			this.getHomeCenter().speed = 4;
			for (int i = 0; i < this.homePlayers.length; ++i) {
				if (this.homePlayers[i] != this.getHomeCenter() && this.homePlayers[i].canAct()) {
					if (i == 1 || i == 4) {
						this.homePlayers[i].setDisplayTarget((200 + (i - 1) * 400) * dir, yRef - 250 * hDir);
					}
					this.homePlayers[i].speed = 4;
				}
			}
			this.getAwayCenter().setDisplayTarget(850 * dir, yRef + 150 * hDir);
			this.getAwayCenter().speed = 4;
			for (int i = 0; i < this.awayPlayers.length; ++i) {
				if (this.awayPlayers[i] != this.getAwayCenter() && this.awayPlayers[i].canAct()) {
					if (i == 1 || i == 4) {
						this.awayPlayers[i].setDisplayTarget((200 + (i - 1) * 400) * dir, yRef + 250 * hDir);
					}
					this.awayPlayers[i].speed = 4;
				}
			}
		}
		// The home center ends up controlled, as after a goal.
		this.controlled = this.getHomeCenter();
	}

	/**
	 * Always clears paused. A thread is created only when none exists, so a repeated call just
	 * unpauses.
	 */
	public void startThread() {
		this.paused = false;
		if (this.gameThread == null) {
			this.stopped = false;
			(this.gameThread = new Thread(this)).start();
		}
	}

	/**
	 * run sees stopped at its next loop check and exits after the current frame.
	 */
	public void stopThread() {
		this.stopped = true;
		this.gameThread = null;
	}

	/**
	 * tick stops, but run keeps repainting, so the menu stays visible.
	 */
	public void pauseGame() {
		this.paused = true;
		this.pauseClock();
	}

	public void showPauseMenu() {
		this.previousState = this.state;
		this.setState((byte) 0);
	}

	/**
	 * Left empty. run detects the canvas being hidden through isShown and opens the pause menu.
	 */
	public void hideNotify() {
	}

	/**
	 * Frees the other canvas's image, then reloads every sprite sheet each time the canvas is
	 * shown, for example /images/players/team2_skate.png. Both goalies share the goalie1 sheet.
	 * The thread restarts unless the pause menu is open.
	 */
	public void showNotify() {
		System.gc();
		this.midlet.gameCanvas.image = null;
		System.gc();
		try {
			for (int i = 0; i < this.animSuffixes.length; ++i) {
				this.playerImages[0][i] = Image.createImage(new StringBuffer().append("/images/players/team1").append(this.animSuffixes[i]).append(".png").toString());
				this.playerImages[1][i] = Image.createImage(new StringBuffer().append("/images/players/team2").append(this.animSuffixes[i]).append(".png").toString());
			}
			for (int i = 0; i < this.goalieSuffixes.length; ++i) {
				this.goalieImages[i] = Image.createImage(new StringBuffer().append("/images/players/goalie1").append(this.goalieSuffixes[i]).append(".png").toString());
			}
		} catch (Exception e) {
		}
		if (this.state != 0) {
			this.startThread();
		}
		// Only a clock still flagged as running is resumed here. A paused one waits for
		// setState(1).
		if (this.running) {
			this.resumeClock();
		}
	}

	/**
	 * Skipped while gameClock is 0, so a clock that never started stays stopped. Stopped at
	 * lastTickTime 50,000 and resumed at 54,000, startTime moves 4000 later and gameClock goes on
	 * from where it stopped.
	 */
	public void resumeClock() {
		if (this.gameClock != 0) {
			this.startTime += System.currentTimeMillis() - this.lastTickTime;
			this.lastTickTime = System.currentTimeMillis();
			this.running = true;
		}
	}

	/**
	 * Stamps the stop time only once the clock has counted. running goes false in every case.
	 */
	public void pauseClock() {
		if (this.gameClock != 0) {
			this.lastTickTime = System.currentTimeMillis();
		}
		this.running = false;
	}

	/**
	 * Column 0 is goals, and it also sets the message color side. With homeFirst, slot 0 gives
	 * sides[0] and slot 1 gives 1 - sides[0]. Without it, slot 0 gives 1 - sides[1] and slot 1
	 * gives sides[1].
	 */
	public void recordStat(int slot, int column) {
		if (column == 0) {
			this.messageSide = this.sides[this.homeFirst ? 0 : 1];
			if (slot == 1) {
				this.messageSide = (byte) (1 - this.messageSide);
			}
			if (!this.homeFirst) {
				this.messageSide = (byte) (1 - this.messageSide);
			}
		}
		// Stats count only while the clock runs, so events during a stop are dropped. slot is the
		// team slot and column the stat column.
		if (this.running) {
			++this.statTable[slot][column];
		}
	}

	/**
	 * Teams change ends every period, so firstTeam credits slot 0 in odd periods and slot 1 in
	 * even ones. sideFlag is true when the credited slot is the home team's. The goal message
	 * shows for 15 frames, and then tick sends everyone back to center.
	 */
	public void scoreGoal(boolean firstTeam) {
		this.midlet.playSound(1);
		if (this.period % 2 == 1) {
			if (firstTeam) {
				++this.score[0];
				if (this.homeFirst) {
					this.sideFlag = true;
				} else {
					this.sideFlag = false;
				}
				this.recordStat(0, 0);
				// With penalties lasting until a goal, players of the conceding team that cannot act
				// are marked as hit.
				if (this.isPenaltyUntilGoal()) {
					for (int i = 0; i < this.awayPlayers.length; ++i) {
						if (!this.awayPlayers[i].canAct()) {
							this.awayPlayers[i].markHit();
						}
					}
				}
			} else {
				++this.score[1];
				if (this.homeFirst) {
					this.sideFlag = false;
				} else {
					this.sideFlag = true;
				}
				this.recordStat(1, 0);
				if (this.isPenaltyUntilGoal()) {
					for (int i = 0; i < this.homePlayers.length; ++i) {
						if (!this.homePlayers[i].canAct()) {
							this.homePlayers[i].markHit();
						}
					}
				}
			}
		} else if (firstTeam) {
			++this.score[1];
			if (this.homeFirst) {
				this.sideFlag = false;
			} else {
				this.sideFlag = true;
			}
			this.recordStat(1, 0);
			if (this.isPenaltyUntilGoal()) {
				for (int i = 0; i < this.homePlayers.length; ++i) {
					if (!this.homePlayers[i].canAct()) {
						this.homePlayers[i].markHit();
					}
				}
			}
		} else {
			++this.score[0];
			if (this.homeFirst) {
				this.sideFlag = true;
			} else {
				this.sideFlag = false;
			}
			this.recordStat(0, 0);
			if (this.isPenaltyUntilGoal()) {
				for (int i = 0; i < this.awayPlayers.length; ++i) {
					if (!this.awayPlayers[i].canAct()) {
						this.awayPlayers[i].markHit();
					}
				}
			}
		}
		// Stops the clock, saves the state to return to and shows the message. tick clears
		// goalScored when the message expires.
		this.pauseClock();
		this.goalScored = true;
		this.previousState = this.state;
		this.setState((byte) 3);
		this.messageTimer = 15;
		this.message = "GOAL!!!";
	}

	/**
	 * Needs the puck to have a holder. The message side flips when that holder is
	 * computer-controlled, and restartSpot is left as it was.
	 */
	public void callGoalieHolding() {
		this.pauseClock();
		this.messageSide = this.sides[this.homeFirst ? 0 : 1];
		if (this.puck.target.isComputer()) {
			this.messageSide = (byte) (1 - this.messageSide);
		}
		this.goalieHoldCalled = true;
		this.previousState = this.state;
		this.setState((byte) 3);
		this.messageTimer = 15;
		this.message = "Goalie holding puck!";
	}

	/**
	 * Plays a sound, stops the clock and shows the foul message. restartSpot decides where
	 * setupRestart places the faceoff once the message ends.
	 */
	public void callFoul(final Robot robot) {
		this.midlet.playSound(2);
		this.messageSide = this.sides[this.homeFirst ? 0 : 1];
		if (robot.isComputer()) {
			this.messageSide = (byte) (1 - this.messageSide);
		}
		// restartSpot is 1 or 2 for a side-0 player, 3 or 4 for side 1, plus one when posX > 0. A
		// side-1 player at posX 300 gives 4, so setupRestart puts the puck at (800, -2000).
		if (robot.getSide() == 0) {
			this.restartSpot = 1;
		} else {
			this.restartSpot = 3;
		}
		if (robot.posX > 0) {
			++this.restartSpot;
		}
		this.pauseClock();
		this.foulCalled = true;
		this.previousState = this.state;
		this.setState((byte) 3);
		this.messageTimer = 15;
		this.message = "FOUL!!!";
	}

	/**
	 * Chooses the restart spot as callFoul does, without the sound. foulType stays set until the
	 * message ends, and then setupRestart runs.
	 */
	public void callInfraction(final int foulType, final Robot robot) {
		this.messageSide = this.sides[this.homeFirst ? 0 : 1];
		if (robot.isComputer()) {
			this.messageSide = (byte) (1 - this.messageSide);
		}
		if (robot.getSide() == 0) {
			this.restartSpot = 1;
		} else {
			this.restartSpot = 3;
		}
		if (robot.posX > 0) {
			++this.restartSpot;
		}
		this.pauseClock();
		this.foulType = foulType;
		this.previousState = this.state;
		this.setState((byte) 3);
		this.messageTimer = 15;
		this.message = ScreenTexts.infractionNames[foulType];
	}

	/**
	 * Moves selected to the next home player after it, wrapping around and skipping the controlled
	 * player and any that cannot act. A null selected starts the search at index 0.
	 */
	public void selectNextPlayer() {
		int index = -1;
		for (int i = 0; i < this.homePlayers.length; ++i) {
			if (this.homePlayers[i] == this.selected) {
				index = i;
			}
		}
		++index;
		if (index >= this.homePlayers.length) {
			index = 0;
		}
		this.selected = this.homePlayers[index];
		if (this.selected == this.controlled || !this.selected.canAct()) {
			this.selectNextPlayer();
		}
	}

	/**
	 * Rule switches in midlet.settings: value 0 turns two-line pass, icing and offside on, and
	 * value 1 at index 2 makes penalties last until a goal. Index 6 is the difficulty, used as 0
	 * to 2 for the difficulty tables.
	 */
	public boolean isTwoLinePassOn() {
		return this.midlet.settings[3] == 0;
	}

	public boolean isIcingOn() {
		return this.midlet.settings[5] == 0;
	}

	public boolean isOffsideOn() {
		return this.midlet.settings[4] == 0;
	}

	public boolean isPenaltyUntilGoal() {
		return this.midlet.settings[2] == 1;
	}

	public int getDifficulty() {
		return this.midlet.settings[6];
	}

	/**
	 * One frame of game logic, called by run about every 25 ms unless paused. A running message
	 * timer short-circuits everything else. Otherwise it runs the faceoff, the clock, movement,
	 * the camera and then the team AI.
	 */
	private void tick() {
		++this.frameCounter;
		if (this.state == 4) {
			return;
		}
		// While a message shows, skaters keep moving but goalies, puck and camera stay frozen.
		// Positions are recomputed with the unchanged camera offset.
		if (this.messageTimer > 0) {
			--this.messageTimer;
			if (this.messageTimer == 0) {
				// Restoring previousState goes through setState, which can restart the clock.
				// running is cleared again once an event is handled, so play resumes only after a
				// faceoff.
				this.setState(this.previousState);
				if (this.goalScored || this.foulCalled || this.foulType > -1 || this.goalieHoldCalled) {
					// A goal in period 4 ends play at once with the statistics screen.
					if (this.goalScored && this.period == 4) {
						this.gameClock = 0;
						this.pauseClock();
						try {
							Thread.sleep(25L);
						} catch (Exception ex) {
						}
						this.setState((byte) 4);
					}
					// A goal sends everyone back to the center. Fouls, infractions and goalie
					// holding restart from the spot chosen by restartSpot.
					if (this.goalScored) {
						this.resetPositions();
					}
					if (this.foulCalled) {
						this.setupRestart();
					}
					if (this.foulType > -1) {
						this.setupRestart();
					}
					// Goalie holding does not set restartSpot, so its restart uses the spot left by
					// the last foul. With restartSpot 0, only the controlled player changes.
					if (this.goalieHoldCalled) {
						this.setupRestart();
					}
					this.goalScored = false;
					this.foulCalled = false;
					this.foulType = -1;
					this.goalieHoldCalled = false;
					this.running = false;
					this.penaltyPending = false;
				}
			}
			for (int i = 0; i < this.homePlayers.length; ++i) {
				this.homePlayers[i].updateBase();
			}
			for (int i = 0; i < this.awayPlayers.length; ++i) {
				this.awayPlayers[i].updateOpponent();
			}
			for (int i = 0; i < this.homePlayers.length; ++i) {
				this.homePositions[i][0] = this.homePlayers[i].getScreenX() + this.cameraX;
				this.homePositions[i][1] = this.homePlayers[i].getScreenY() + this.cameraY;
			}
			for (int i = 0; i < this.awayPlayers.length; ++i) {
				this.awayPositions[i][0] = this.awayPlayers[i].getScreenX() + this.cameraX;
				this.awayPositions[i][1] = this.awayPlayers[i].getScreenY() + this.cameraY;
			}
			return;
		}
		// Starts the faceoff once the clock is stopped and both the controlled player and the away
		// center have no pending target. The test runs only when frameCounter % 25 is 1, so the
		// wait can last up to 24 more frames.
		if (this.kickoffPending && !this.running && this.state != 2 && this.controlled.hasTarget == 0 && this.getAwayCenter().hasTarget == 0 && this.frameCounter % 25L == 1L) {
			this.setState((byte) 2);
			this.kickoffPending = false;
			this.inputEnabled = true;
			this.midlet.playSound(2);
		}
		if (this.state == 2) {
			final int rotStep = 20;
			// faceoffSpin grows by one every 6 frames up to 50. From 8 it takes 252 frames,
			// widening the sector from 16 to 100 degrees, so a later press is easier to win.
			if (this.frameCounter % 6L == 0L && this.faceoffSpin < 50) {
				++this.faceoffSpin;
			}
			// Every 5 frames, wingers without a target drift to a random point within 79 units of
			// their display spot at speed 1.
			if (this.frameCounter % 5L == 0L) {
				for (int i = 0; i < this.homePlayers.length; ++i) {
					if (this.homePlayers[i] != this.getHomeCenter() && this.homePlayers[i].canAct() && this.homePlayers[i].hasTarget == 0) {
						this.homePlayers[i].setTarget(this.homePlayers[i].displayX + this.random.nextInt() % 80, this.homePlayers[i].displayY + this.random.nextInt() % 80);
						this.homePlayers[i].speed = 1;
					}
				}
				for (int i = 0; i < this.awayPlayers.length; ++i) {
					if (this.awayPlayers[i] != this.getAwayCenter() && this.awayPlayers[i].canAct() && this.awayPlayers[i].hasTarget == 0) {
						this.awayPlayers[i].setTarget(this.awayPlayers[i].displayX + this.random.nextInt() % 80, this.awayPlayers[i].displayY + this.random.nextInt() % 80);
						this.awayPlayers[i].speed = 1;
					}
				}
			}
			if (this.homeDotCountdown > 0) {
				--this.homeDotCountdown;
				// The home center wins the faceoff only if homeDotAngle is at most twice faceoffSpin
				// when its countdown ends.
				if (this.homeDotCountdown == 0 && this.homeDotAngle <= this.faceoffSpin * 2) {
					// Home win: the puck goes to the controlled player, the nearest able teammate
					// by squared distance becomes the receiver, a pass is queued and play resumes
					// through setState(1).
					this.puck.setTarget(this.controlled);
					int bestDist = 0;
					this.selected = null;
					for (int i = 0; i < this.homePlayers.length; ++i) {
						if (this.homePlayers[i] != this.controlled && this.homePlayers[i].canAct()) {
							final int dist = (this.controlled.posX - this.homePlayers[i].posX) * (this.controlled.posX - this.homePlayers[i].posX) + (this.controlled.posY - this.homePlayers[i].posY) * (this.controlled.posY - this.homePlayers[i].posY);
							if (this.selected == null || dist < bestDist) {
								this.selected = this.homePlayers[i];
								bestDist = dist;
							}
						}
					}
					this.controlled.queuePass();
					this.setState((byte) 1);
				}
			} else {
				this.homeDotAngle += rotStep;
			}
			if (this.awayDotCountdown > 0) {
				--this.awayDotCountdown;
				if (this.awayDotCountdown == 0 && this.awayDotAngle <= this.faceoffSpin * 2) {
					// Away win: away player 0 gets the puck and queues a pass, and the controlled
					// player is frozen.
					this.puck.setTarget(this.awayPlayers[0]);
					this.awayPlayers[0].queuePass();
					this.controlled.freeze();
					this.setState((byte) 1);
				}
			} else {
				this.awayDotAngle -= rotStep;
				// The away dot starts its 4-frame countdown only while it is within 70 degrees of
				// zero, with about one chance in six per frame. The dot stops turning during the
				// countdown. At awayDotAngle 60, for example, the away team wins once faceoffSpin is 30
				// or more.
				if ((this.awayDotAngle < 70 || this.awayDotAngle > 290) && this.random.nextInt() % 6 == 0) {
					this.awayDotCountdown = 4;
				}
			}
			// homeDotAngle only rises and awayDotAngle only falls, by 20 a frame, so one wrap step keeps both
			// in 0..359.
			this.homeDotAngle = ((this.homeDotAngle >= 360) ? (this.homeDotAngle - 360) : this.homeDotAngle);
			this.awayDotAngle = ((this.awayDotAngle < 0) ? (this.awayDotAngle + 360) : this.awayDotAngle);
		}
		// gameClock and statTicks advance only while the clock runs.
		if (this.running) {
			this.gameClock = (int) (System.currentTimeMillis() - this.startTime);
			++this.statTicks;
		}
		// Update order: home skaters, home goalie, away skaters, away goalie, then the puck.
		for (int i = 0; i < this.homePlayers.length; ++i) {
			this.homePlayers[i].updateBase();
		}
		this.homeGoalie.updateGoalie();
		for (int i = 0; i < this.awayPlayers.length; ++i) {
			this.awayPlayers[i].updateOpponent();
		}
		this.awayGoalie.updateGoalie();
		this.puck.update();
		final int oldCamX = this.cameraX;
		final int oldCamY = this.cameraY;
		// A controlled player holding the puck is kept at its heading's fieldPixelPos point.
		// Otherwise the camera centers the puck in the area below the score bar.
		if (this.puck.target == this.controlled) {
			this.cameraX = this.fieldPixelPos[0][this.controlled.heading] - this.controlled.getScreenX();
			this.cameraY = this.fieldPixelPos[1][this.controlled.heading] - this.controlled.getScreenY();
		} else {
			this.cameraX = this.getWidth() / 2 - this.puck.screenX();
			this.cameraY = (this.getHeight() - 12) / 2 - this.puck.screenY();
		}
		// On a 128 by 160 screen, cameraX stays within -35 to 0 and cameraY within -142 to 0,
		// since 163 - 128 = 35 and 290 - 148 = 142.
		if (this.cameraX > 0) {
			this.cameraX = 0;
		}
		if (this.cameraY > 0) {
			this.cameraY = 0;
		}
		if (this.cameraX < -(this.fieldWidth - this.getWidth())) {
			this.cameraX = -(this.fieldWidth - this.getWidth());
		}
		if (this.cameraY < -(this.fieldHeight - (this.getHeight() - 12))) {
			this.cameraY = -(this.fieldHeight - (this.getHeight() - 12));
		}
		// the camera moves at most 8 pixels per frame
		if (Math.abs(oldCamX - this.cameraX) > 8) {
			if (oldCamX < this.cameraX) {
				this.cameraX = oldCamX + 8;
			} else {
				this.cameraX = oldCamX - 8;
			}
		}
		if (Math.abs(oldCamY - this.cameraY) > 8) {
			if (oldCamY < this.cameraY) {
				this.cameraY = oldCamY + 8;
			} else {
				this.cameraY = oldCamY - 8;
			}
		}
		// Positions are recomputed after the camera settles, so paint draws this frame's camera.
		for (int i = 0; i < this.homePlayers.length; ++i) {
			this.homePositions[i][0] = this.homePlayers[i].getScreenX() + this.cameraX;
			this.homePositions[i][1] = this.homePlayers[i].getScreenY() + this.cameraY;
		}
		this.homeGoaliePos[0] = this.homeGoalie.getScreenX() + this.cameraX;
		this.homeGoaliePos[1] = this.homeGoalie.getScreenY() + this.cameraY;
		for (int i = 0; i < this.awayPlayers.length; ++i) {
			this.awayPositions[i][0] = this.awayPlayers[i].getScreenX() + this.cameraX;
			this.awayPositions[i][1] = this.awayPlayers[i].getScreenY() + this.cameraY;
		}
		this.awayGoaliePos[0] = this.awayGoalie.getScreenX() + this.cameraX;
		this.awayGoaliePos[1] = this.awayGoalie.getScreenY() + this.cameraY;
		// Without the puck, the receiver marker falls back onto the controlled player.
		if (this.puck.target != this.controlled) {
			this.selected = this.controlled;
		}
		// Looks forward from the controlled player for the first able teammate whose screen
		// position is on the canvas, with 16 pixels of slack at the left and top, then wraps to
		// lower indices. The res == from test keeps the first match. If none qualifies, the same
		// player is set again, which still clears its target.
		if (this.switchRequested) {
			this.switchRequested = false;
			int from = -1;
			for (int i = 0; i < this.homePlayers.length; ++i) {
				if (this.homePlayers[i] == this.controlled) {
					from = i;
				}
			}
			if (from >= 0) {
				int res = from;
				for (int i = from + 1; i < this.homePlayers.length; ++i) {
					if (this.homePlayers[i].canAct() && this.homePositions[i][0] + 16 > 0 && this.homePositions[i][0] < this.getWidth() && this.homePositions[i][1] + 16 > 0 && this.homePositions[i][1] < this.getHeight() && res == from) {
						res = i;
					}
				}
				if (res == from) {
					for (int i = 0; i < res; ++i) {
						if (this.homePlayers[i].canAct() && this.homePositions[i][0] + 16 > 0 && this.homePositions[i][0] < this.getWidth() && this.homePositions[i][1] + 16 > 0 && this.homePositions[i][1] < this.getHeight() && res == from) {
							res = i;
						}
					}
				}
				this.setControlled(this.homePlayers[res]);
			}
		}
		// Every 5 frames, while a computer player carries the puck with |posY| under 1100, the
		// other away skaters head straight to y -1000 for side 0 or +1000 for side 1, keeping
		// their x.
		if (this.frameCounter % 5L == 0L && this.running && this.puck.target != null && this.puck.target.isComputer() && Math.abs(this.puck.target.posY) < 1100) {
			for (int i = 0; i < this.awayPlayers.length; ++i) {
				if (this.awayPlayers[i].canAct() && this.awayPlayers[i] != this.puck.target) {
					int dir = 1000;
					if (this.awayPlayers[i].getSide() == 0) {
						dir = -dir;
					}
					this.awayPlayers[i].setTarget(this.awayPlayers[i].posX, dir);
				}
			}
		}
		if (this.frameCounter % 5L == 0L && this.running && this.puck.target == this.controlled && Math.abs(this.puck.y) < 1100) {
			// The defenceSpots rows are used as target x and y. Only away players 3 and 4 move to
			// them here, with y flipped for side 1.
			for (int i = 3; i < this.awayPlayers.length; ++i) {
				if (this.awayPlayers[i].canAct()) {
					int dir = 1;
					if (this.awayPlayers[i].getSide() == 1) {
						dir = -1;
					}
					this.awayPlayers[i].setTarget(HockeyCanvas.defenceSpots[0][i], HockeyCanvas.defenceSpots[1][i] * dir);
				}
			}
		}
		// If the controlled carrier is overshooting and the receiver is not, the receiver becomes
		// the last other teammate, by index, that is overshooting.
		if (this.controlled.isOvershooting() && this.puck.target == this.controlled && this.selected != null && !this.selected.isOvershooting()) {
			for (int i = 0; i < this.homePlayers.length; ++i) {
				if (this.homePlayers[i] != this.selected && this.homePlayers[i] != this.controlled && this.homePlayers[i].isOvershooting()) {
					this.selected = this.homePlayers[i];
				}
			}
		}
		// Every 5 frames, while the controlled player carries in the same middle band, its
		// teammates head to y -1000 or +1000 the same way.
		if (this.frameCounter % 5L == 0L && this.running && this.puck.target == this.controlled && Math.abs(this.controlled.posY) < 1100) {
			for (int i = 0; i < this.homePlayers.length; ++i) {
				if (this.homePlayers[i].canAct() && this.homePlayers[i] != this.controlled) {
					int dir = 1000;
					if (this.homePlayers[i].getSide() == 0) {
						dir = -dir;
					}
					this.homePlayers[i].setTarget(this.homePlayers[i].posX, dir);
				}
			}
		}
		// While a computer player carries, home teammates fall back to defenceSpots.
		if (this.frameCounter % 5L == 0L && this.running && this.puck.target != null && this.puck.target.isComputer()) {
			for (int i = 0; i < this.homePlayers.length; ++i) {
				if (this.homePlayers[i].canAct() && this.homePlayers[i] != this.controlled) {
					int dir = 1;
					if (this.homePlayers[i].getSide() == 1) {
						dir = -1;
					}
					this.homePlayers[i].setTarget(HockeyCanvas.defenceSpots[0][i], HockeyCanvas.defenceSpots[1][i] * dir);
				}
			}
		}
		// Every 4 frames, while the home carrier is past y 1100 toward the end it attacks
		// (positive for side 1, negative for side 0), teammates set up a play from the tactic
		// tables.
		if (this.frameCounter % 4L == 0L && this.running && this.puck.target == this.controlled && (this.puck.y > 1100 && this.controlled.getSide() == 1 || this.puck.y < -1100 && this.controlled.getSide() == 0)) {
			// Setup zone, |y| under 1550, uses passTargets for tactics[1]. A pivot player, index 0
			// for tactic 2 and index 3 otherwise, takes the carrier's column while the others keep
			// their own. Tactic 0 with the carrier at index 2 on side 0 gives dir -1, so player 3
			// goes to (400, -2200).
			if (Math.abs(this.puck.y) < 1550) {
				this.passPhase = 0;
				this.wideShot = false;
				if (this.midlet.tactics[1] == 2) {
					int cIndex = 0;
					for (int i = 0; i < this.homePlayers.length; ++i) {
						if (this.homePlayers[i] == this.controlled) {
							cIndex = i;
						}
					}
					for (int i = 0; i < this.homePlayers.length; ++i) {
						if (this.homePlayers[i].canAct() && this.homePlayers[i] != this.controlled) {
							int dir = 1;
							if (this.homePlayers[i].getSide() == 0) {
								dir = -1;
							}
							if (cIndex == 0) {
								this.homePlayers[i].setTarget(HockeyCanvas.passTargets[this.midlet.tactics[1]][0][i], HockeyCanvas.passTargets[this.midlet.tactics[1]][1][i] * dir);
							} else if (i == 0) {
								this.homePlayers[i].setTarget(HockeyCanvas.passTargets[this.midlet.tactics[1]][0][cIndex], HockeyCanvas.passTargets[this.midlet.tactics[1]][1][cIndex] * dir);
							} else if (i == cIndex) {
								this.homePlayers[i].setTarget(HockeyCanvas.passTargets[this.midlet.tactics[1]][0][0], HockeyCanvas.passTargets[this.midlet.tactics[1]][1][0] * dir);
							} else {
								this.homePlayers[i].setTarget(HockeyCanvas.passTargets[this.midlet.tactics[1]][0][i], HockeyCanvas.passTargets[this.midlet.tactics[1]][1][i] * dir);
							}
						}
					}
				} else {
					int cIndex = 3;
					for (int i = 0; i < this.homePlayers.length; ++i) {
						if (this.homePlayers[i] == this.controlled) {
							cIndex = i;
						}
					}
					for (int i = 0; i < this.homePlayers.length; ++i) {
						if (this.homePlayers[i].canAct() && this.homePlayers[i] != this.controlled) {
							int dir = 1;
							if (this.homePlayers[i].getSide() == 0) {
								dir = -1;
							}
							if (cIndex == 3) {
								this.homePlayers[i].setTarget(HockeyCanvas.passTargets[this.midlet.tactics[1]][0][i], HockeyCanvas.passTargets[this.midlet.tactics[1]][1][i] * dir);
							} else if (i == 3) {
								this.homePlayers[i].setTarget(HockeyCanvas.passTargets[this.midlet.tactics[1]][0][cIndex], HockeyCanvas.passTargets[this.midlet.tactics[1]][1][cIndex] * dir);
							} else if (i == cIndex) {
								this.homePlayers[i].setTarget(HockeyCanvas.passTargets[this.midlet.tactics[1]][0][3], HockeyCanvas.passTargets[this.midlet.tactics[1]][1][3] * dir);
							} else {
								this.homePlayers[i].setTarget(HockeyCanvas.passTargets[this.midlet.tactics[1]][0][i], HockeyCanvas.passTargets[this.midlet.tactics[1]][1][i] * dir);
							}
						}
					}
				}
			} else {
				// Deep zone uses shotTargets for tactics[0], with player 0 as the pivot. On the
				// first deep frame passPhase is 0, so the receiver becomes player 2, or player 1
				// when 2 is the carrier or cannot act.
				int cIndex = 0;
				for (int i = 0; i < this.homePlayers.length; ++i) {
					if (this.homePlayers[i] == this.controlled) {
						cIndex = i;
					}
				}
				if (this.passPhase == 0) {
					if (cIndex != 1 && this.homePlayers[1].canAct()) {
						this.selected = this.homePlayers[1];
					}
					if (cIndex != 2 && this.homePlayers[2].canAct()) {
						this.selected = this.homePlayers[2];
					}
				}
				int dir = 1;
				if (this.controlled.getSide() == 0) {
					dir = -1;
				}
				if (this.midlet.tactics[0] < 3 || this.passPhase == 0) {
					for (int i = 0; i < this.homePlayers.length; ++i) {
						if (this.homePlayers[i].canAct() && this.homePlayers[i] != this.controlled) {
							if (cIndex == 0) {
								this.homePlayers[i].setTarget(HockeyCanvas.shotTargets[this.midlet.tactics[0]][0][i], HockeyCanvas.shotTargets[this.midlet.tactics[0]][1][i] * dir);
							} else if (i == 0) {
								this.homePlayers[i].setTarget(HockeyCanvas.shotTargets[this.midlet.tactics[0]][0][cIndex], HockeyCanvas.shotTargets[this.midlet.tactics[0]][1][cIndex] * dir);
							} else if (i == cIndex) {
								this.homePlayers[i].setTarget(HockeyCanvas.shotTargets[this.midlet.tactics[0]][0][0], HockeyCanvas.shotTargets[this.midlet.tactics[0]][1][0] * dir);
							} else {
								this.homePlayers[i].setTarget(HockeyCanvas.shotTargets[this.midlet.tactics[0]][0][i], HockeyCanvas.shotTargets[this.midlet.tactics[0]][1][i] * dir);
							}
						}
					}
				}
				// Shot tactic 2 picks the receiver by which x side the carrier is on, mirrored
				// once wideShot is set. Player 0 stands in when the carrier is the chosen index.
				if (this.midlet.tactics[0] == 2) {
					if (this.wideShot) {
						if (this.controlled.posX > 0) {
							int shIndex = 1;
							if (this.controlled == this.homePlayers[shIndex]) {
								shIndex = 0;
							}
							if (this.homePlayers[shIndex].canAct()) {
								this.selected = this.homePlayers[shIndex];
							}
						} else {
							int shIndex = 2;
							if (this.controlled == this.homePlayers[shIndex]) {
								shIndex = 0;
							}
							if (this.homePlayers[shIndex].canAct()) {
								this.selected = this.homePlayers[shIndex];
							}
						}
					} else if (this.controlled.posX > 0) {
						int shIndex = 2;
						if (this.controlled == this.homePlayers[shIndex]) {
							shIndex = 0;
						}
						if (this.homePlayers[shIndex].canAct()) {
							this.selected = this.homePlayers[shIndex];
						}
					} else {
						int shIndex = 1;
						if (this.controlled == this.homePlayers[shIndex]) {
							shIndex = 0;
						}
						if (this.homePlayers[shIndex].canAct()) {
							this.selected = this.homePlayers[shIndex];
						}
					}
					// Wide play: a carrier moving outward on the positive x side past |y| 2600
					// sends player 2 to its column shifted 300 on both axes, player 1 to column 3
					// and player 3 to its column shifted 800, and player 3 becomes the receiver.
					// With tactic 2 and dir 1, player 3 goes to (-1000 + 800, 1200 + 800) = (-200,
					// 2000).
					if (this.controlled.getStepX() > 0 && Math.abs(this.controlled.posY) > 2600 && this.controlled.posX > 0) {
						this.wideShot = true;
						int shIndex = 2;
						if (this.controlled == this.homePlayers[shIndex]) {
							shIndex = 0;
						}
						if (this.homePlayers[shIndex].canAct()) {
							this.homePlayers[shIndex].setTarget(HockeyCanvas.shotTargets[this.midlet.tactics[0]][0][shIndex] + 300, (HockeyCanvas.shotTargets[this.midlet.tactics[0]][1][shIndex] + 300) * dir);
						}
						int shIndex2 = 1;
						if (this.controlled == this.homePlayers[shIndex2]) {
							shIndex2 = 0;
						}
						if (this.homePlayers[shIndex2].canAct()) {
							this.homePlayers[shIndex2].setTarget(HockeyCanvas.shotTargets[this.midlet.tactics[0]][0][3], HockeyCanvas.shotTargets[this.midlet.tactics[0]][1][3] * dir);
						}
						int shIndex3 = 3;
						if (this.controlled == this.homePlayers[shIndex3]) {
							shIndex3 = 0;
						}
						if (this.homePlayers[shIndex3].canAct()) {
							this.homePlayers[shIndex3].setTarget(HockeyCanvas.shotTargets[this.midlet.tactics[0]][0][shIndex3] + 800, (HockeyCanvas.shotTargets[this.midlet.tactics[0]][1][shIndex3] + 800) * dir);
							this.selected = this.homePlayers[shIndex3];
						}
					}
					// The mirror case on the negative x side uses players 1, 2 and 4, with x
					// shifted negatively.
					if (this.controlled.getStepX() < 0 && Math.abs(this.controlled.posY) > 2600 && this.controlled.posX < 0) {
						this.wideShot = true;
						int shIndex = 1;
						if (this.controlled == this.homePlayers[shIndex]) {
							shIndex = 0;
						}
						if (this.homePlayers[shIndex].canAct()) {
							this.homePlayers[shIndex].setTarget(HockeyCanvas.shotTargets[this.midlet.tactics[0]][0][shIndex] - 300, (HockeyCanvas.shotTargets[this.midlet.tactics[0]][1][shIndex] + 300) * dir);
						}
						int shIndex2 = 2;
						if (this.controlled == this.homePlayers[shIndex2]) {
							shIndex2 = 0;
						}
						if (this.homePlayers[shIndex2].canAct()) {
							this.homePlayers[shIndex2].setTarget(HockeyCanvas.shotTargets[this.midlet.tactics[0]][0][4], HockeyCanvas.shotTargets[this.midlet.tactics[0]][1][4] * dir);
						}
						int shIndex3 = 4;
						if (this.controlled == this.homePlayers[shIndex3]) {
							shIndex3 = 0;
						}
						if (this.homePlayers[shIndex3].canAct()) {
							this.homePlayers[shIndex3].setTarget(HockeyCanvas.shotTargets[this.midlet.tactics[0]][0][shIndex3] - 800, (HockeyCanvas.shotTargets[this.midlet.tactics[0]][1][shIndex3] + 800) * dir);
							this.selected = this.homePlayers[shIndex3];
						}
					}
				}
				this.passPhase = 1;
			}
		}
		// Every 5 frames without home possession, control jumps to the able home player nearest
		// the puck by squared distance, which then chases it at speed 4.
		if (this.frameCounter % 5L == 0L && this.running && this.puck.target != this.controlled) {
			int close = -1;
			int closeDist = 0;
			for (int i = 0; i < this.homePlayers.length; ++i) {
				final int dist = (this.homePlayers[i].posX - this.puck.x) * (this.homePlayers[i].posX - this.puck.x) + (this.homePlayers[i].posY - this.puck.y) * (this.homePlayers[i].posY - this.puck.y);
				if (this.homePlayers[i].canAct() && (close == -1 || closeDist > dist)) {
					close = i;
					closeDist = dist;
				}
			}
			if (this.homePlayers[close] != this.controlled) {
				this.setControlled(this.homePlayers[close]);
				this.controlled.speed = 4;
				this.controlled.setTargetAndTurn(this.puck.x, this.puck.y);
			}
		}
		// Every 20 frames, unless a computer player holds the puck, the nearest able away player
		// chases it at speed 4.
		if (this.frameCounter % 20L == 0L && this.running && (this.puck.target == null || !this.puck.target.isComputer())) {
			int close = -1;
			int closeDist = 0;
			for (int i = 0; i < this.awayPlayers.length; ++i) {
				final int dist = (this.awayPlayers[i].posX - this.puck.x) * (this.awayPlayers[i].posX - this.puck.x) + (this.awayPlayers[i].posY - this.puck.y) * (this.awayPlayers[i].posY - this.puck.y);
				if (this.awayPlayers[i].canAct() && (close == -1 || closeDist > dist)) {
					close = i;
					closeDist = dist;
				}
			}
			if (close >= 0) {
				this.awayPlayers[close].speed = 4;
				this.awayPlayers[close].setTarget(this.puck.x, this.puck.y);
			}
		}
	}

	/**
	 * Stores the new state, then applies its side effects. States 3 and 6 have none.
	 */
	public void setState(final byte state) {
		switch ((this.state = state)) {
			case 0: {
				this.pauseGame();
				break;
			}
			// Entering play with the clock stopped at zero and no kickoff pending, as right after
			// a faceoff, starts the clock from now. In every other case the thread and the clock
			// resume.
			case 1: {
				if (!this.running) {
					if (this.gameClock == 0 && !this.kickoffPending) {
						this.startTime = System.currentTimeMillis();
						this.running = true;
					} else {
						this.startThread();
						this.resumeClock();
					}
					break;
				}
				this.startThread();
				this.resumeClock();
				break;
			}
			case 2: {
				this.resetFaceoffTimers();
				this.startThread();
				break;
			}
			// Column 1 becomes an average per 20 running frames: 300 over 1200 ticks gives 5.
			case 4: {
				this.periodEndTime = System.currentTimeMillis();
				this.statTable[0][1] = this.statTable[0][1] * 20 / this.statTicks;
				this.statTable[1][1] = this.statTable[1][1] * 20 / this.statTicks;
				break;
			}
			// Instructions always open at the top.
			case 5: {
				this.scrollOffset = 0;
				break;
			}
		}
	}

	public void resetFaceoffTimers() {
		// The home dot starts at 270, 180 or 90 depending on the difficulty. The away dot always starts
		// at 180.
		this.homeDotAngle = this.resetAngles[this.getDifficulty()];
		this.awayDotAngle = 180;
		this.homeDotCountdown = 0;
		this.awayDotCountdown = 0;
		// faceoffSpin 8 starts a 16-degree sector, which tick then widens.
		this.faceoffSpin = 8;
	}

	/**
	 * Game loop: tick unless paused, repaint and wait for it, end the period when time runs out,
	 * then sleep 25 ms. Each new thread sets the clock base to its start time.
	 */
	public void run() {
		this.startTime = System.currentTimeMillis();
		boolean prevShown = false;
		while (!this.stopped) {
			// open the pause menu when the canvas gets hidden
			if (prevShown != this.isShown() && !this.isShown() && this.state != 0) {
				// Stamping lastTickTime lets resumeClock later skip the hidden span.
				this.lastTickTime = System.currentTimeMillis();
				this.showPauseMenu();
			}
			prevShown = this.isShown();
			if (!this.paused) {
				this.tick();
			}
			this.repaint();
			this.serviceRepaints();
			// The period ends when the running clock reaches zero or less, except in period 4. The
			// clock is zeroed so the next period counts from its faceoff.
			if (this.running && this.getTimeRemaining() <= 0 && this.period < 4) {
				this.midlet.playSound(1);
				this.gameClock = 0;
				this.pauseClock();
				try {
					Thread.sleep(25L);
				} catch (Exception ex) {
				}
				this.setState((byte) 4);
			}
			// The 25 ms sleep caps the loop at about 40 frames per second.
			try {
				Thread.sleep(25L);
			} catch (Exception ex2) {
			}
		}
	}
}
