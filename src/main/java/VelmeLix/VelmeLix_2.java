/*
 * Runs an ice hockey game for phones: it holds the match settings, a five-team season, saved data
 * in record stores, and sound. startApp shows a SplashCanvas. That canvas's first paint starts a
 * loader thread, which builds the HockeyCanvas match engine, the GameCanvas menus, the
 * TextRenderer, the settings, the save flags, the team ids and the sounds. When the loader
 * finishes, the splash thread hands over to showGame. GameCanvas works as a state machine keyed by
 * its screen byte: keyPressed moves between screens through goToScreen, and paint draws whatever
 * the current screen is. A season runs as startSeason, then showFixture, then a match or a rest
 * day, then advanceRound, which updates the stats, sorts the table, saves and shows the next
 * fixture.
 */
package VelmeLix;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.HockeyCanvas;
import unnamed.ScreenTexts;
import unnamed.TextRenderer;

// Ice hockey MIDlet: menus, season play, options and the hand-off to the match canvas.
public class VelmeLix_2
extends MIDlet {
    /**
     * Set by the constructor and cleared by exitApp; inner classes and the match engine reach the
     * MIDlet through getInstance.
     */
    private static VelmeLix_2 instance;
    private HockeyCanvas gameEngine;
    public GameCanvas gameCanvas;
    public byte phase = 0;
    /**
     * Eight bytes, one per entry of settingNames. Each byte is an index into the matching row of
     * settingValues, so settings[0] = 1 means Time "3". Slot 7 is Sound, where 0 means On.
     * loadSetup replaces this array with record 1 of the setup store.
     */
    public byte[] settings;
    /**
     * Parallel to settingValues: row k of settingValues lists the choices that settings[k]
     * indexes.
     */
    private String[] settingNames = new String[]{"Time", "Penalties", "2 min behav.", "2 line pass", "Offside", "Icing", "Difficulty", "Sound"};
    private String[][] settingValues = new String[][]{{"1", "3", "5"}, {"1", "2", "3", "4", "5"}, {"full length", "until goal"}, {"On", "Off"}, {"On", "Off"}, {"On", "Off"}, {"Easy", "Medium", "Hard"}, {"On", "Off"}};
    /**
     * Row k of the Rules screen is named ruleNames[k] and edits settings[ruleIndexes[k]]. For
     * example, row 1 "Difficulty" edits settings[6], and row 2 "2 line pass" edits settings[3].
     */
    private String[] ruleNames = new String[]{"Time", "Difficulty", "2 line pass", "Offside", "Icing"};
    private int[] ruleIndexes = new int[]{0, 6, 3, 4, 5};
    // Two games per day; team slots are 1-based.
    public static final byte[][][] schedule = new byte[][][]{{{1, 2}, {3, 4}}, {{2, 3}, {5, 4}}, {{3, 1}, {2, 5}}, {{1, 4}, {3, 5}}, {{5, 1}, {4, 2}}, {{2, 1}, {4, 3}}, {{3, 2}, {4, 5}}, {{1, 3}, {5, 2}}, {{4, 1}, {5, 3}}, {{1, 5}, {2, 4}}};
    /**
     * Maps schedule slot to team id. The loader fills it with 0..4 in order, so slot index and
     * team id are equal. strengths, sides and ScreenTexts.teamNames are indexed by team id.
     */
    private byte[] teamIds;
    /**
     * One row per schedule slot with six columns: 0 games played, 1 wins, 2 losses, 3 goals for, 4
     * goals against, 5 points. saveSeason writes these rows in this order and loadSeason reads
     * them back the same way.
     */
    private byte[][] stats;
    /**
     * Rebuilt from stats by sortStandings and then sorted. It has the six stats columns plus
     * column 6, which holds the team id so a row can still be identified after rows are swapped.
     */
    private byte[][] table;
    /**
     * Filled only when the last day has been played: the team ids in finishing order, copied from
     * column 6 of the sorted table.
     */
    private byte[] winners;
    /**
     * Index of the last day played. It is -1 at season start, so showFixture looks at day round +
     * 1.
     */
    public int round;
    /**
     * Home and away goals that advanceRound uses for the human team's game. Nothing in this class
     * writes them.
     */
    public byte[] fixedScores = new byte[2];
    /**
     * True when the human team is the home side of today's fixture. It decides which side bytes
     * startGame receives.
     */
    public boolean humanIsHome;
    public boolean inMatch;
    public boolean matchFinished;
    public TextRenderer textRenderer;
    /**
     * Side byte per team id. startGame receives the pair {sides[home], 1 - sides[home]}, which is
     * {0, 1} with these zeros.
     */
    public static final byte[] sides = new byte[]{0, 0, 0, 0, 0};
    /**
     * Indexed by team id. Shown on the pick and matchup screens, and used in advanceRound as
     * strength / 10 to bound random goals: 90 gives 0..8 goals, 72 gives 0..6.
     */
    public static final byte[] strengths = new byte[]{90, 85, 82, 78, 72};
    private boolean seasonExists;
    public byte[] tactics;
    private boolean playoffsExist;
    /**
     * Set by loadSeason so that showFixture opens the intro screen 24. goToScreen(24) clears it
     * again.
     */
    private boolean loaded;
    /**
     * Hex text that hexToBytes turns into the byte data of each Sound built by the loader thread.
     * playSound index n refers to entry n - 1.
     */
    private static final String[] soundData = new String[]{"024A3A51A1BDC9B80400091ACAE54800", "024A3A5DDDA1A5CDD1B19404000B1CCAEB228000", "024A3A51C185CDCC04000B1CCAE6A05A8000", "024A3A55CDA1BDBDD004000B1CCAE5E8660000", "024A3A51BDAD7CC804000D24CAE4E056065000"};
    private Sound[] sounds;
    private Random random;

    /**
     * settings, tactics and the empty sounds array are only placeholders until the loader thread
     * calls loadSetup and setSounds.
     */
    public VelmeLix_2() {
        this.settings = new byte[8];
        this.tactics = new byte[4];
        this.loaded = false;
        this.sounds = new Sound[soundData.length];
        VelmeLix_2.instance = this;
        this.phase = 1;
        this.random = new Random();
    }

    /**
     * Reads the string two characters at a time, one byte per pair, so an odd trailing character
     * is dropped. "0A" gives 10, and "FF" parses to 255, which the byte cast stores as -1. A pair
     * that does not parse as hex becomes 0.
     */
    public static final byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; ++i) {
            String pair = hex.substring(i * 2, i * 2 + 2);
            int value = 0;
            try {
                value = Integer.parseInt(pair, 16);
            }
            catch (Exception exception) {
                value = 0;
            }
            bytes[i] = (byte)value;
        }
        return bytes;
    }

    // Stops any playing sound, then plays the given 1-based sound if it is not below 1.
    public void playSound(int soundId) {
        if (!this.isSoundOn()) {
            return;
        }
        // Turns the 1-based id into an array index. stopSound passes -1, which becomes -2, so only
        // the stop loop below runs.
        --soundId;
        try {
            for (int i = 0; i < this.sounds.length; ++i) {
                // Calls stop on every sound whose getState() returns 0 and leaves the others
                // alone, so a new sound never overlaps one that is still running.
                if (this.sounds[i].getState() != 0) continue;
                this.sounds[i].stop();
            }
            // Any index of 0 or more reaches play. An index past the array, or a slot left null
            // because sound creation failed, throws and is swallowed by the catch below.
            if (soundId >= 0) {
                this.sounds[soundId].play(1);
            }
        }
        catch (Exception exception) {}
    }

    /**
     * Called by advanceSplash when the second splash image appears. It does nothing.
     */
    public void onSplashShown() {
    }

    public void stopSound() {
        this.playSound(-1);
    }

    /**
     * round = -1 makes showFixture look at day 0. Saving right away creates the season record
     * store, so a "Continue" entry can be offered even before any game is played.
     */
    public void startSeason() {
        this.resetStandings();
        this.round = -1;
        this.saveSeason();
        this.showFixture();
    }

    /**
     * New zeroed arrays sized by the team count (five), so all earlier results are dropped.
     * loadSeason relies on these sizes when it reads the record.
     */
    public void resetStandings() {
        this.stats = new byte[strengths.length][6];
        this.table = new byte[strengths.length][7];
        this.winners = new byte[strengths.length];
    }

    // Finds the human team's game on the next day, or ends the season after the last day.
    public void showFixture() {
        // round holds the last played day, so the next fixture is one day later. A fresh season
        // gives day 0.
        int day = this.round + 1;
        // After the tenth day the save is deleted and screen 9 shows the human team's final place.
        if (day >= schedule.length) {
            try {
                RecordStore.deleteRecordStore("icehockey_season");
            }
            catch (Exception exception) {}
            this.seasonExists = false;
            this.gameCanvas.goToScreen((byte)9);
            Display.getDisplay(this).setCurrent(this.gameCanvas);
            return;
        }
        // -1 marks "no human game today". On screen 7 the Ok key then calls advanceRound directly,
        // which simulates the rest day.
        GameCanvas.getSelectedTeams(this.gameCanvas)[0] = -1;
        GameCanvas.getSelectedTeams(this.gameCanvas)[1] = -1;
        if (day < schedule.length) {
            this.gameCanvas.fixtureReady = true;
            for (int i = 0; i < 2; ++i) {
                // Schedule entries are 1-based, so subtracting 1 gives the index into teamIds.
                int home = schedule[day][i][0] - 1;
                int away = schedule[day][i][1] - 1;
                // Skips the game unless one of its teams is the human's season team. At most one
                // of the two games matches, and break stops after it.
                if (this.teamIds[home] != GameCanvas.getSelectedTeam(this.gameCanvas) && this.teamIds[away] != GameCanvas.getSelectedTeam(this.gameCanvas)) continue;
                GameCanvas.getSelectedTeams(this.gameCanvas)[0] = this.teamIds[home];
                GameCanvas.getSelectedTeams(this.gameCanvas)[1] = this.teamIds[away];
                if (this.teamIds[home] == GameCanvas.getSelectedTeam(this.gameCanvas)) {
                    this.humanIsHome = true;
                } else {
                    this.humanIsHome = false;
                }
                this.inMatch = true;
                this.matchFinished = false;
                break;
            }
        }
        // The first day of a season, or the first view after loading a save, goes through intro
        // screen 24, whose Ok key leads to the table screen 7. Other days go straight to 7.
        if (day == 0 || this.loaded) {
            this.gameCanvas.goToScreen((byte)24);
        } else {
            this.gameCanvas.goToScreen((byte)7);
        }
        Display.getDisplay(this).setCurrent(this.gameCanvas);
    }

    // Plays out the current day: the human team's game uses the fixed scores, the others are random.
    public void advanceRound() {
        // Keeps round at no more than the last day index, 9, so calling again after the season
        // ends only re-sorts and saves.
        if (this.round < schedule.length - 1) {
            ++this.round;
            if (this.round < schedule.length) {
                for (int i = 0; i < 2; ++i) {
                    int home = schedule[this.round][i][0] - 1;
                    int away = schedule[this.round][i][1] - 1;
                    // Both teams get a game counted before the result is known.
                    ++this.stats[home][0];
                    ++this.stats[away][0];
                    int homeGoals = 0;
                    int awayGoals = 0;
                    // The human team's game takes its result from fixedScores in home/away order.
                    // All other games are drawn at random.
                    if (this.teamIds[home] == GameCanvas.getSelectedTeam(this.gameCanvas) || this.teamIds[away] == GameCanvas.getSelectedTeam(this.gameCanvas)) {
                        homeGoals = this.fixedScores[0];
                        awayGoals = this.fixedScores[1];
                    } else {
                        // nextInt() % (strength / 10) lies between -(n - 1) and n - 1, and abs
                        // folds it to 0..n - 1. Strength 85 gives n = 8, so 0..7 goals.
                        homeGoals = Math.abs(this.random.nextInt() % (strengths[home] / 10));
                        awayGoals = Math.abs(this.random.nextInt() % (strengths[away] / 10));
                    }
                    // A win gives 3 points and a loss, a tie gives 1 point each. Goals for and
                    // against are added for both teams in every case.
                    if (homeGoals > awayGoals) {
                        ++this.stats[home][1];
                        ++this.stats[away][2];
                        this.stats[home][5] = (byte)(this.stats[home][5] + 3);
                    } else if (homeGoals < awayGoals) {
                        ++this.stats[away][1];
                        ++this.stats[home][2];
                        this.stats[away][5] = (byte)(this.stats[away][5] + 3);
                    } else {
                        this.stats[home][5] = (byte)(this.stats[home][5] + 1);
                        this.stats[away][5] = (byte)(this.stats[away][5] + 1);
                    }
                    this.stats[home][3] = (byte)(this.stats[home][3] + homeGoals);
                    this.stats[away][3] = (byte)(this.stats[away][3] + awayGoals);
                    this.stats[home][4] = (byte)(this.stats[home][4] + awayGoals);
                    this.stats[away][4] = (byte)(this.stats[away][4] + homeGoals);
                }
            }
        }
        // Rebuilds the table from the updated stats. This has to happen before the winners copy
        // below reads column 6.
        this.sortStandings();
        // When the last day has just been played, winners takes the team ids top to bottom, for
        // example {2, 0, 4, 1, 3}.
        if (this.round == schedule.length - 1) {
            for (int i = 0; i < this.winners.length; ++i) {
                this.winners[i] = this.table[i][6];
            }
        }
        // Saves first, so the result of this day survives even if the app is left on the next
        // screen. showFixture then either shows day round + 1 or, after day 9, ends the season.
        this.saveSeason();
        this.showFixture();
    }

    // Copies the stats into the table by team id and sorts it by points, then goal difference.
    public void sortStandings() {
        // Copies each slot's stats into the row of its team id. With the identity teamIds, row i
        // is slot i.
        for (int i = 0; i < this.stats.length; ++i) {
            for (int j = 0; j < this.stats[i].length; ++j) {
                this.table[this.teamIds[i]][j] = this.stats[i][j];
            }
            // Column 6 keeps the team id with its row through the swaps, so screens can find the
            // human team's place later.
            this.table[this.teamIds[i]][6] = this.teamIds[i];
        }
        // Exchange sort with all rows of table: row j is moved above row i when it has more
        // points, or equal points and a strictly larger goal difference. Example: i has 6 points
        // and +2, j has 6 points and +3, so they swap. Rows equal in both stay in their current
        // order.
        for (int i = 0; i < this.table.length - 1; ++i) {
            for (int j = i + 1; j < this.table.length; ++j) {
                if (this.table[i][5] >= this.table[j][5] && (this.table[i][5] != this.table[j][5] || this.table[i][3] - this.table[i][4] >= this.table[j][3] - this.table[j][4])) continue;
                for (int k = 0; k < this.table[i].length; ++k) {
                    byte swap = this.table[i][k];
                    this.table[i][k] = this.table[j][k];
                    this.table[j][k] = swap;
                }
            }
        }
    }

    /**
     * Opens the store without creating it, so a missing store throws and gives false. The same
     * pattern is used for the season store below.
     */
    public boolean hasPlayoffSave() {
        try {
            RecordStore.openRecordStore("icehockey_playoffs", false).closeRecordStore();
            System.gc();
            return true;
        }
        catch (Exception exception) {
            return false;
        }
    }

    public boolean hasSeasonSave() {
        try {
            RecordStore.openRecordStore("icehockey_season", false).closeRecordStore();
            System.gc();
            return true;
        }
        catch (Exception exception) {
            return false;
        }
    }

    /**
     * Deleting and recreating the store leaves a single record with id 1, which is the id
     * loadSeason reads.
     */
    public void saveSeason() {
        this.seasonExists = true;
        try {
            RecordStore.deleteRecordStore("icehockey_season");
        }
        catch (Exception exception) {}
        try {
            RecordStore recordStore = RecordStore.openRecordStore("icehockey_season", true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // Writes go to an in-memory buffer. If one of them throws, the bytes written up to
            // that point are still stored below.
            try {
                // Record layout: int round, int season team, the five six-byte stats rows, then
                // the five winners bytes, 43 bytes in all.
                dataOutputStream.writeInt(this.round);
                dataOutputStream.writeInt(GameCanvas.getSelectedTeam(this.gameCanvas));
                for (int i = 0; i < this.stats.length; ++i) {
                    for (int j = 0; j < this.stats[i].length; ++j) {
                        dataOutputStream.write(this.stats[i][j]);
                    }
                }
                dataOutputStream.write(this.winners);
            }
            catch (Exception exception) {}
            byte[] data = byteArrayOutputStream.toByteArray();
            try {
                dataOutputStream.close();
                byteArrayOutputStream.close();
            }
            catch (Exception exception) {}
            System.gc();
            try {
                recordStore.addRecord(data, 0, data.length);
            }
            finally {
                recordStore.closeRecordStore();
            }
            System.gc();
        }
        catch (RecordStoreException recordStoreException) {
            System.out.println(new StringBuffer().append("RS exception: ").append(recordStoreException).toString());
        }
    }

    public void loadSeason() {
        // Resets first so that stats and winners have the sizes the record was written with. If
        // the store cannot be opened, the season continues with zeroed stats.
        this.resetStandings();
        try {
            RecordStore recordStore = RecordStore.openRecordStore("icehockey_season", false);
            // saveSeason always leaves exactly one record, with id 1.
            byte[] data = recordStore.getRecord(1);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            try {
                this.round = dataInputStream.readInt();
                GameCanvas.setSelectedTeam(this.gameCanvas, dataInputStream.readInt());
                for (int i = 0; i < this.stats.length; ++i) {
                    // Reads one six-byte stats row per slot, in the order saveSeason wrote them.
                    dataInputStream.read(this.stats[i]);
                }
                dataInputStream.read(this.winners);
            }
            catch (Exception exception) {}
            try {
                dataInputStream.close();
                byteArrayInputStream.close();
            }
            catch (Exception exception) {}
            recordStore.closeRecordStore();
            System.gc();
        }
        catch (RecordStoreException recordStoreException) {
            System.out.println(new StringBuffer().append("RS exception: ").append(recordStoreException).toString());
        }
        // The table is not stored, so it is rebuilt from the stats. loaded = true makes
        // showFixture open the intro screen 24.
        this.sortStandings();
        this.loaded = true;
        this.showFixture();
    }

    public void loadSetup() {
        int useDefaults = 0;
        try {
            // Opens with create, so a first run gets an empty store. getRecord(1) then throws, and
            // the defaults below are used.
            RecordStore recordStore = RecordStore.openRecordStore("icehockey_setup", true);
            try {
                this.settings = recordStore.getRecord(1);
                this.tactics = recordStore.getRecord(2);
            }
            catch (Exception exception) {
                useDefaults = 1;
                // Defaults resolved through settingValues: Time "3", Penalties "2", 2 min "until
                // goal", 2 line pass Off, Offside Off, Icing Off, Difficulty Easy, Sound On.
                this.settings = new byte[]{1, 1, 1, 1, 1, 1, 0, 0};
                this.tactics = new byte[]{0, 0, 0, 0};
            }
            recordStore.closeRecordStore();
            System.gc();
        }
        catch (RecordStoreException recordStoreException) {
            System.out.println(new StringBuffer().append("RS exception: ").append(recordStoreException).toString());
        }
        // The defaults are stored at once, so later calls to setRecord(1) and setRecord(2) find
        // both records. The option screens call loadSetup after Back to throw away unsaved edits.
        if (useDefaults != 0) {
            this.saveSetup();
        }
    }

    public void saveSetup() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("icehockey_setup", true);
            try {
                // Record 1 holds the settings and record 2 the four tactic levels, the same ids
                // loadSetup reads.
                recordStore.setRecord(1, this.settings, 0, this.settings.length);
                recordStore.setRecord(2, this.tactics, 0, this.tactics.length);
            }
            catch (InvalidRecordIDException invalidRecordIDException) {
                recordStore.addRecord(this.settings, 0, this.settings.length);
                recordStore.addRecord(this.tactics, 0, this.tactics.length);
            }
            finally {
                recordStore.closeRecordStore();
            }
        }
        catch (RecordStoreException recordStoreException) {
            System.out.println(new StringBuffer().append("RS exception: ").append(recordStoreException).toString());
        }
        System.gc();
    }

    public void startApp() {
        // The splash thread repaints the canvas, and the first paint starts the loader. When the
        // loader finishes, the splash thread calls showGame.
        SplashCanvas splashCanvas = new SplashCanvas();
        Display.getDisplay(this).setCurrent(splashCanvas);
        splashCanvas.startThread();
        System.gc();
    }

    /**
     * Starts the GameCanvas thread. While splashing is still true, that thread steps through the
     * splash images.
     */
    public void showGame() {
        Display.getDisplay(this).setCurrent(this.gameCanvas);
        this.gameCanvas.startThread();
    }

    public void showMainMenu() {
        this.gameCanvas.goToScreen((byte)0);
        Display.getDisplay(this).setCurrent(this.gameCanvas);
        this.gameCanvas.startThread();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Clears the static instance after notifyDestroyed, so getInstance returns null from then on.
     */
    public static void exitApp() {
        VelmeLix_2.getInstance().destroyApp(true);
        VelmeLix_2.getInstance().notifyDestroyed();
        VelmeLix_2.instance = null;
    }

    /**
     * Returns the index into the Time choices, not minutes: the default 1 stands for "3".
     */
    public int getTimeSetting() {
        return this.settings[0];
    }

    /**
     * Sound index 0 is "On" in settingValues, so 0 means sound is enabled.
     */
    public boolean isSoundOn() {
        return this.settings[7] == 0;
    }

    /**
     * fillPolygon takes an ARGB colour, so the alpha in the top byte lets menus lay a see-through
     * colour over the background image.
     */
    public void fillQuad(Graphics graphics, int left, int top, int right, int bottom, int argb) {
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        int[] xPoints = new int[]{left, right, right, left};
        int[] yPoints = new int[]{top, top, bottom, bottom};
        directGraphics.fillPolygon(xPoints, 0, yPoints, 0, 4, argb);
    }

    /**
     * Draws the text four times at the diagonal one-pixel offsets in outlineColor, then once in
     * the caller's colour on top, so the colour set before the call is kept.
     */
    public void drawOutlinedString(Graphics graphics, String text, int x, int y, int anchor, int outlineColor) {
        int color = graphics.getColor();
        graphics.setColor(outlineColor);
        graphics.drawString(text, x - 1, y - 1, anchor);
        graphics.drawString(text, x + 1, y - 1, anchor);
        graphics.drawString(text, x - 1, y + 1, anchor);
        graphics.drawString(text, x + 1, y + 1, anchor);
        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * Screen 15 is the tactics editor reached from the match. Its Ok and Back keys return the
     * display to the match engine, not to a menu.
     */
    public void showTimeOut() {
        this.gameCanvas.goToScreen((byte)15);
        Display.getDisplay(this).setCurrent(this.gameCanvas);
    }

    // Maps keypad keys to game actions; the corner keys (1, 3, 7, 9, 0, *, #) get codes above 100.
    public int toGameAction(int keyCode) {
        // Keys that the switch does not name keep the platform's game action.
        int action = this.gameCanvas.getGameAction(keyCode);
        switch (keyCode) {
            case Canvas.KEY_NUM1: {
                action = 101;
                break;
            }
            case Canvas.KEY_NUM2: {
                action = Canvas.UP;
                break;
            }
            case Canvas.KEY_NUM3: {
                action = 102;
                break;
            }
            case Canvas.KEY_NUM4: {
                action = Canvas.LEFT;
                break;
            }
            case Canvas.KEY_NUM5: {
                action = Canvas.FIRE;
                break;
            }
            case Canvas.KEY_NUM6: {
                action = Canvas.RIGHT;
                break;
            }
            case Canvas.KEY_NUM7: {
                action = 103;
                break;
            }
            case Canvas.KEY_NUM8: {
                action = Canvas.DOWN;
                break;
            }
            case Canvas.KEY_NUM9: {
                action = 104;
                break;
            }
            case Canvas.KEY_NUM0: {
                action = 105;
                break;
            }
            case Canvas.KEY_STAR: {
                action = 107;
                break;
            }
            case Canvas.KEY_POUND: {
                action = 106;
                break;
            }
            // The two soft keys are passed through unchanged, because callers compare them against
            // -6 (left, Back) and -7 (right, Ok).
            case -6: {
                action = -6;
                break;
            }
            case -7: {
                action = -7;
            }
        }
        return action;
    }

    /**
     * Static accessors that let the inner canvases read and set the MIDlet's private fields. Each
     * setter returns the value it stored.
     */
    public static byte[] getTeamIds(VelmeLix_2 midlet) {
        return midlet.teamIds;
    }

    public static byte[][] getStats(VelmeLix_2 midlet) {
        return midlet.stats;
    }

    public static byte[][] getTable(VelmeLix_2 midlet) {
        return midlet.table;
    }

    public static int[] getRuleIndexes(VelmeLix_2 midlet) {
        return midlet.ruleIndexes;
    }

    public static VelmeLix_2 getInstance() {
        return instance;
    }

    public static String[] getRuleNames(VelmeLix_2 midlet) {
        return midlet.ruleNames;
    }

    public static String[][] getSettingValues(VelmeLix_2 midlet) {
        return midlet.settingValues;
    }

    public static String[] getSettingNames(VelmeLix_2 midlet) {
        return midlet.settingNames;
    }

    public static boolean setLoaded(VelmeLix_2 midlet, boolean value) {
        midlet.loaded = value;
        return value;
    }

    public static boolean isSeasonExists(VelmeLix_2 midlet) {
        return midlet.seasonExists;
    }

    public static boolean isPlayoffsExists(VelmeLix_2 midlet) {
        return midlet.playoffsExist;
    }

    public static boolean setSeasonExists(VelmeLix_2 midlet, boolean value) {
        midlet.seasonExists = value;
        return value;
    }

    public static HockeyCanvas getGameEngine(VelmeLix_2 midlet) {
        return midlet.gameEngine;
    }

    public static Random getRandom(VelmeLix_2 midlet) {
        return midlet.random;
    }

    public static HockeyCanvas setGameEngine(VelmeLix_2 midlet, HockeyCanvas hockeyCanvas) {
        midlet.gameEngine = hockeyCanvas;
        return hockeyCanvas;
    }

    public static boolean setPlayoffsExists(VelmeLix_2 midlet, boolean value) {
        midlet.playoffsExist = value;
        return value;
    }

    public static byte[] setTeamIds(VelmeLix_2 midlet, byte[] ids) {
        midlet.teamIds = ids;
        return ids;
    }

    public static Sound[] setSounds(VelmeLix_2 midlet, Sound[] soundArray) {
        midlet.sounds = soundArray;
        return soundArray;
    }

    public static String[] getSoundData() {
        return soundData;
    }

    public static Sound[] getSounds(VelmeLix_2 midlet) {
        return midlet.sounds;
    }

    /**
     * Shows a "Loading" text while a background thread builds the rest of the app. Its own thread
     * repaints every 100 ms until the loader calls requestStop, then switches to the game canvas.
     */
    public class SplashCanvas
    extends FullCanvas
    implements Runnable {
        private int frame;
        private boolean stopped;
        private Thread thread;
        private final VelmeLix_2 owner;

        public SplashCanvas() {
            this.owner = VelmeLix_2.this;
            // -1 marks "never painted". The first paint starts the loader and moves the counter to
            // 0, so the loader is started only once.
            this.frame = -1;
        }

        public void paint(Graphics graphics) {
            try {
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
                graphics.setColor(0);
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
                graphics.drawString("Loading", this.getWidth() / 2, 40, Graphics.TOP | Graphics.HCENTER);
                // After this paint the counter runs 0..23 and wraps, so it never returns to -1.
                if (this.frame == -1) {
                    // Loads everything in the background and ends the loading screen when done.
                    new Thread() {
                        public void run() {
                            // The engine is built first. GameCanvas.showNotify empties the
                            // engine's image arrays, so the engine must exist before the menu
                            // canvas is shown.
                            VelmeLix_2.setGameEngine(SplashCanvas.getOwner(SplashCanvas.this), new HockeyCanvas(VelmeLix_2.getInstance()));
                            SplashCanvas.getOwner(SplashCanvas.this).gameCanvas = SplashCanvas.getOwner(SplashCanvas.this).new GameCanvas();
                            SplashCanvas.getOwner(SplashCanvas.this).textRenderer = new TextRenderer();
                            SplashCanvas.getOwner(SplashCanvas.this).loadSetup();
                            VelmeLix_2.setSeasonExists(SplashCanvas.getOwner(SplashCanvas.this), SplashCanvas.getOwner(SplashCanvas.this).hasSeasonSave());
                            VelmeLix_2.setPlayoffsExists(SplashCanvas.getOwner(SplashCanvas.this), SplashCanvas.getOwner(SplashCanvas.this).hasPlayoffSave());
                            // Identity mapping: slot i is team id i.
                            VelmeLix_2.setTeamIds(SplashCanvas.getOwner(SplashCanvas.this), new byte[5]);
                            for (int i = 0; i < VelmeLix_2.getTeamIds(SplashCanvas.getOwner(SplashCanvas.this)).length; ++i) {
                                VelmeLix_2.getTeamIds(SplashCanvas.getOwner(SplashCanvas.this))[i] = (byte)i;
                            }
                            // If building one Sound throws, the slots after it stay null.
                            // playSound swallows the error raised when such a slot is used.
                            try {
                                VelmeLix_2.setSounds(SplashCanvas.getOwner(SplashCanvas.this), new Sound[VelmeLix_2.getSoundData().length]);
                                for (int i = 0; i < VelmeLix_2.getSounds(SplashCanvas.getOwner(SplashCanvas.this)).length; ++i) {
                                    VelmeLix_2.getSounds(SplashCanvas.getOwner(SplashCanvas.this))[i] = new Sound(VelmeLix_2.hexToBytes(VelmeLix_2.getSoundData()[i]), 1);
                                }
                            }
                            catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            // Ends the splash thread's loop, and that thread then calls showGame.
                            SplashCanvas.this.requestStop();
                        }
                    }.start();
                }
                ++this.frame;
                if (this.frame >= 24) {
                    this.frame = 0;
                }
            }
            catch (Exception exception) {}
        }

        public void startThread() {
            // Only sets the stop flag of the old thread and drops the reference before starting a
            // new one.
            if (this.thread != null) {
                this.requestStop();
                this.thread = null;
            }
            this.thread = new Thread(this);
            this.thread.start();
        }

        public void requestStop() {
            this.stopped = true;
        }

        /**
         * Repaints every 100 ms until stopped, then hands the display to the game canvas on this
         * same thread.
         */
        public void run() {
            this.stopped = false;
            while (!this.stopped) {
                this.repaint();
                this.serviceRepaints();
                try {
                    Thread.sleep(100L);
                }
                catch (Exception exception) {}
            }
            System.gc();
            this.owner.showGame();
        }

        public static VelmeLix_2 getOwner(SplashCanvas splashCanvas) {
            return splashCanvas.owner;
        }
    }

    /**
     * Menu canvas driven by the screen byte. Codes: 0 main, 1 options, 2 instructions, 3 credits,
     * 4 start menu, 5 quick-match pick, 6 season pick, 7 table, 8 new-season warning, 9 season
     * end, 10 opponent draw, 11/16 matchup, 12/17 quick/season play menu, 13 rules, 14 tactics, 15
     * time out, 20 game options, 24 season intro, 28 winner, 36 sound options. Its thread runs the
     * splash show, the opponent draw or the key wait, depending on the screen when it starts.
     */
    public class GameCanvas
    extends FullCanvas
    implements Runnable {
        /**
         * -1 before the first splash image. advanceSplash increments it, and passing the last
         * index ends splash mode.
         */
        private int splashIndex;
        private String[] splashImages;
        /**
         * Drawn centred behind every screen. It holds the current splash image, then "/splash.png"
         * as the menu background.
         */
        public Image image;
        /**
         * Time of the last splash change. The splash loop advances when more than 3 s have passed,
         * and a key press resets it.
         */
        private long lastTime;
        private boolean stopped;
        private Thread thread;
        private boolean splashing;
        private int mainMenuIndex;
        /**
         * First visible line on the Instructions and Credits screens. goToScreen resets it to 0
         * for both.
         */
        private int scrollIndex;
        private int seasonMenuIndex;
        private int pendingIndex;
        private int gameOptionRow;
        public int tableScroll;
        private String[] mainMenuItems;
        private String[] seasonMenuItems;
        /**
         * Parallel to seasonMenuItems: the action of each visible row, 0 quick match, 1 new
         * season, 2 continue.
         */
        private int[] seasonMenuActions;
        private String[] teamLabels;
        private String[] playMenuItems;
        private String[] tacticsNames;
        private String[] optionMenuItems;
        public byte screen;
        /**
         * The play menu (12 or 17) that opened Rules or Tactics, so Ok or Back there goes back to
         * it.
         */
        private byte returnScreen;
        /**
         * Home and away team ids for the coming match. showFixture sets both to -1 on a day when
         * the human team rests.
         */
        private int[] selectedTeams;
        /**
         * The human team's id in the season, chosen on screen 6 and saved with the season.
         */
        private int selectedTeam;
        /**
         * Highlighted row on the team pick screens. It is also the moving row during the random
         * opponent draw.
         */
        private int selectionIndex;
        /**
         * Scratch arrays for sorting the table on screen 7: slot indexes with their points and
         * goal differences.
         */
        private byte[] sortOrder;
        private byte[] sortPoints;
        private byte[] sortGoalDiff;
        /**
         * Last raw key code. The matchup wait loop in run watches it for fire or the right soft
         * key.
         */
        private int lastKey;
        private int playMenuIndex;
        private int ruleIndex;
        private int tacticIndex;
        private int optionIndex;
        private int spareCounter;
        public boolean fixtureReady;
        public String[] controlsLines;
        private final VelmeLix_2 owner;

        public GameCanvas() {
            this.owner = VelmeLix_2.this;
            this.splashImages = new String[]{"/publisher.png", "/splash.png"};
            this.splashing = true;
            this.mainMenuIndex = 0;
            this.scrollIndex = 0;
            this.seasonMenuIndex = 0;
            this.pendingIndex = 0;
            this.gameOptionRow = 0;
            this.tableScroll = 0;
            this.mainMenuItems = new String[]{"Start Game", "Options", "Instructions", "Credits", "Exit"};
            this.teamLabels = new String[]{"Home Team", "Guest Team"};
            this.playMenuItems = new String[3];
            this.tacticsNames = new String[]{"Attack", "Midfield", "Defence", "Power Play"};
            this.optionMenuItems = new String[]{"Game Options", "Sound Options"};
            this.selectedTeams = new int[2];
            this.selectedTeam = 0;
            this.selectionIndex = 0;
            this.sortOrder = new byte[5];
            this.sortPoints = new byte[5];
            this.sortGoalDiff = new byte[5];
            this.playMenuIndex = 0;
            this.tacticIndex = 0;
            this.optionIndex = 0;
            this.spareCounter = 0;
            this.fixtureReady = false;
            this.splashIndex = -1;
            this.selectedTeams[0] = 0;
            this.selectedTeams[1] = 1;
            this.playMenuItems[0] = "Play";
            this.playMenuItems[1] = "Tactics";
            this.playMenuItems[2] = "Rules";
            // Wraps the controls help once, to the canvas width, in the same small bold font the
            // menus use.
            this.controlsLines = this.wrapText("Controls:\nuse [1], [4] and [7] for moving left,\nuse [3], [6] and [9] for moving right,\npress [2] and [8] for moving up and down,\npress [0] to pass,\n[5] to shoot or tackle,\n[#] to do a body check,\n[*] to change the active player or player for pass and the right soft-button for pause and exit.", Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), this.getWidth());
        }

        // Splits text into lines narrower than maxWidth, breaking at spaces, hyphens and newlines.
        public String[] wrapText(String text, Font font, int maxWidth) {
            // Set to 1 when the current piece ends a line (newline or end of text), which forces
            // the line to be pushed.
            int lineEnds = 0;
            String line = "";
            String piece = "";
            Vector lines = new Vector();
            int position = 0;
            int newlineIndex = text.indexOf("\n", position);
            int hyphenIndex = text.indexOf(45, position);
            while (position < text.length()) {
                // The next break is the nearer of the next space and the next hyphen. hyphenIndex
                // moves past a hyphen only when that hyphen is used.
                int breakIndex = text.indexOf(32, position);
                if (hyphenIndex > -1 && (breakIndex == -1 || hyphenIndex < breakIndex)) {
                    breakIndex = hyphenIndex;
                    hyphenIndex = text.indexOf(45, breakIndex + 1);
                }
                int end;
                // A space or hyphen that comes before the next newline ends the piece after
                // itself, so the break character stays at the end of the line. A break at index 0
                // is not used.
                if (breakIndex > 0 && (newlineIndex == -1 || breakIndex < newlineIndex)) {
                    end = breakIndex + 1;
                } else if (newlineIndex > -1 && (breakIndex == -1 || newlineIndex < breakIndex)) {
                    end = newlineIndex;
                    lineEnds = 1;
                } else {
                    end = text.length();
                    lineEnds = 1;
                }
                piece = text.substring(position, end);
                // The piece joins the current line only if the result stays strictly narrower than
                // maxWidth. Otherwise the line is pushed and the piece starts the next one. A
                // single piece wider than maxWidth is never split.
                if (font.stringWidth(new StringBuffer().append(line).append(piece).toString()) < maxWidth) {
                    line = new StringBuffer().append(line).append(piece).toString();
                } else {
                    lines.addElement(new String(line));
                    line = piece;
                }
                position = end;
                // Example "ab cd\nef": "ab " joins the line, "cd" ends at the newline and pushes
                // "ab cd", then "ef" runs to the end and is pushed, giving {"ab cd", "ef"}.
                if (lineEnds == 0) continue;
                position += 1;
                lines.addElement(new String(line));
                newlineIndex = text.indexOf("\n", position);
                line = "";
                lineEnds = 0;
            }
            String[] result = new String[lines.size()];
            lines.copyInto(result);
            return result;
        }

        private void resetTeamPick() {
        }

        private void resetTimer() {
        }

        private void resetSelection() {
        }

        /**
         * align 0 is left, 1 centred and 2 right, all anchored at the top. A copy one pixel down
         * and right in colour 170 is drawn first as a shadow.
         */
        public void drawText(Graphics graphics, byte style, String text, int x, int y, int align) {
            int anchor = Graphics.TOP | Graphics.LEFT;
            switch (align) {
                case 1: {
                    anchor = Graphics.TOP | Graphics.HCENTER;
                    break;
                }
                case 2: {
                    anchor = Graphics.TOP | Graphics.RIGHT;
                }
            }
            int color = graphics.getColor();
            graphics.setColor(170);
            graphics.drawString(text, x + 1, y + 1, anchor);
            graphics.setColor(color);
            graphics.drawString(text, x, y, anchor);
        }

        public void paint(Graphics graphics) {
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            if (this.image != null) {
                graphics.drawImage(this.image, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            // During the splash only the image is shown. All menu drawing comes after this point.
            if (this.splashing) {
                return;
            }
            // A see-through layer over the whole background image, so text stays readable.
            VelmeLix_2.this.fillQuad(graphics, 0, 0, this.getWidth(), this.getHeight(), -2012129827);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
            int[] quadX = new int[]{0, this.getWidth(), this.getWidth(), 0};
            int[] quadY = new int[]{0, 0, this.getHeight(), this.getHeight()};
            // List screens share one layout: a title or header lines, then rows 15 px apart, each
            // row 4 px further left than the one above.
            if (this.screen == 0 || this.screen == 4 || this.screen == 1 || this.screen == 12 || this.screen == 17) {
                this.clipFullScreen(graphics);
                int left = 30;
                int top = 27;
                int rowHeight = 15;
                // Used only if the screen has no list of its own.
                String[] items = new String[]{"EMPTY"};
                int selected = 0;
                String title = "";
                String[] header = null;
                switch (this.screen) {
                    case 0: {
                        items = this.mainMenuItems;
                        selected = this.mainMenuIndex;
                        break;
                    }
                    case 4: {
                        title = "Start Game";
                        items = this.seasonMenuItems;
                        selected = this.seasonMenuIndex;
                        break;
                    }
                    case 1: {
                        title = "Options";
                        items = this.optionMenuItems;
                        selected = this.optionIndex;
                        break;
                    }
                    case 17: {
                        header = ScreenTexts.seasonMatchMenu;
                        items = this.playMenuItems;
                        selected = this.playMenuIndex;
                        break;
                    }
                    case 12: {
                        header = ScreenTexts.quickMatchMenu;
                        items = this.playMenuItems;
                        selected = this.playMenuIndex;
                    }
                }
                graphics.setColor(0xFFFF00);
                if (header != null) {
                    for (int i = 0; i < header.length; ++i) {
                        this.drawText(graphics, (byte)10, header[i], this.getWidth() / 2, 4 + i * 12, 1);
                    }
                    // Header lines take more room than a single title, so the rows move down 4 px.
                    top += 4;
                } else {
                    this.drawText(graphics, (byte)10, title, this.getWidth() / 2, 8, 1);
                }
                for (int i = 0; i < items.length; ++i) {
                    this.clipFullScreen(graphics);
                    if (i == selected) {
                        int barWidth = 90;
                        // Slanted selection bar. For row 0 with left 30 and top 27, x runs 27,
                        // 117, 115, 25 and y runs 24 to 39, so the bar leans left as it goes down,
                        // like the text.
                        quadX = new int[]{left - (i + 1) * 3, left - (i + 1) * 3 + barWidth, left - (i + 2) * 3 + barWidth + 1, left - (i + 2) * 3 + 1};
                        quadY = new int[]{top + i * rowHeight - 3, top + i * rowHeight - 3, top + (i + 1) * rowHeight - 3, top + (i + 1) * rowHeight - 3};
                        directGraphics.fillPolygon(quadX, 0, quadY, 0, 4, -869055369);
                    }
                    graphics.setColor(0xFFFFFF);
                    this.drawText(graphics, (byte)10, items[i], left - i * 4 + 5, top + i * rowHeight, 0);
                }
            } else if (this.screen == 5 || this.screen == 10 || this.screen == 6) {
                graphics.setColor(0xFFFF00);
                if (this.screen == 5 || this.screen == 6) {
                    this.drawText(graphics, (byte)10, "Player", this.getWidth() / 2, 2, 1);
                } else {
                    this.drawText(graphics, (byte)10, "Opponent", this.getWidth() / 2, 2, 1);
                }
                this.clipFullScreen(graphics);
                graphics.setColor(0xFFFFFF);
                int left = 30;
                int top = 27;
                int rowHeight = 15;
                graphics.setColor(0xFFFFFF);
                int rowY = top;
                int rowX = left;
                for (int i = 0; i < 5; ++i) {
                    this.clipFullScreen(graphics);
                    if (i == this.selectionIndex) {
                        int barWidth = 100;
                        quadX = new int[]{left - (i + 1) * 3, left - (i + 1) * 3 + barWidth, left - (i + 2) * 3 + barWidth + 1, left - (i + 2) * 3 + 1};
                        quadY = new int[]{top + i * rowHeight - 3, top + i * rowHeight - 3, top + (i + 1) * rowHeight - 3, top + (i + 1) * rowHeight - 3};
                        directGraphics.fillPolygon(quadX, 0, quadY, 0, 4, -869055369);
                    }
                    // Names and strengths go through teamIds, so row i shows the team in slot i.
                    this.drawText(graphics, (byte)10, ScreenTexts.teamNames[VelmeLix_2.getTeamIds(this.owner)[i]], rowX, rowY, 0);
                    this.drawText(graphics, (byte)10, new StringBuffer().append("").append(VelmeLix_2.strengths[VelmeLix_2.getTeamIds(this.owner)[i]]).toString(), rowX + 76, rowY, 0);
                    rowX -= 3;
                    rowY += rowHeight;
                    this.clipFullScreen(graphics);
                }
            } else if (this.screen != 14 && this.screen != 15) {
                // Matchup screen: strengths and names of the home team on the left quarter and the
                // away team on the right.
                if (this.screen == 11 || this.screen == 16) {
                    graphics.setColor(0xFFFF00);
                    for (int i = 0; i < ScreenTexts.nextMatchLabel.length; ++i) {
                        this.drawText(graphics, (byte)10, ScreenTexts.nextMatchLabel[i], this.getWidth() / 2, 2 + i * 10, 1);
                    }
                    graphics.setColor(0xFFFFFF);
                    this.clipFullScreen(graphics);
                    this.drawText(graphics, (byte)10, "Team Strength", this.getWidth() / 2, 40, 1);
                    this.drawText(graphics, (byte)10, new StringBuffer().append("").append(VelmeLix_2.strengths[this.selectedTeams[0]]).toString(), this.getWidth() / 4, 55, 1);
                    this.drawText(graphics, (byte)10, new StringBuffer().append("").append(VelmeLix_2.strengths[this.selectedTeams[1]]).toString(), this.getWidth() * 3 / 4, 55, 1);
                    this.drawText(graphics, (byte)10, ScreenTexts.teamNames[this.selectedTeams[0]], this.getWidth() / 4, 100, 1);
                    this.drawText(graphics, (byte)10, ScreenTexts.teamNames[this.selectedTeams[1]], this.getWidth() * 3 / 4, 100, 1);
                    this.clipFullScreen(graphics);
                } else if (this.screen != 6) {
                    // Season table before a fixture. It is drawn only while fixtureReady is true,
                    // which showFixture sets.
                    if (this.screen == 7) {
                        if (VelmeLix_2.this.round < schedule.length && this.fixtureReady) {
                            this.clipFullScreen(graphics);
                            graphics.setColor(0xFFFF00);
                            // round is the last played index, so day round + 2 is shown 1-based.
                            // At round -1 the screen shows "Day 1".
                            this.drawText(graphics, (byte)1, new StringBuffer().append("Day ").append(VelmeLix_2.this.round + 2).toString(), 20, 2, 0);
                            this.clipFullScreen(graphics);
                            VelmeLix_2.this.fillQuad(graphics, 0, 38, this.getWidth(), 98, -1728052993);
                            int headerY = 40;
                            VelmeLix_2.this.textRenderer.drawText(graphics, (byte)3, "G", 62, headerY, (byte)1);
                            VelmeLix_2.this.textRenderer.drawText(graphics, (byte)3, "W", 74, headerY, (byte)1);
                            VelmeLix_2.this.textRenderer.drawText(graphics, (byte)3, "L", 86, headerY, (byte)1);
                            VelmeLix_2.this.textRenderer.drawText(graphics, (byte)3, "Goals", 105, headerY, (byte)1);
                            VelmeLix_2.this.textRenderer.drawText(graphics, (byte)3, "Pt", 122, headerY, (byte)1);
                            // Sorts local copies of the stats with the same rule as sortStandings
                            // (points, then goal difference) and keeps slot indexes, so each row
                            // can read stats directly.
                            for (int i = 0; i < this.sortOrder.length; ++i) {
                                this.sortOrder[i] = (byte)i;
                                this.sortPoints[i] = VelmeLix_2.getStats(this.owner)[i][5];
                                this.sortGoalDiff[i] = (byte)(VelmeLix_2.getStats(this.owner)[i][3] - VelmeLix_2.getStats(this.owner)[i][4]);
                            }
                            for (int i = 0; i < this.sortOrder.length - 1; ++i) {
                                for (int j = i + 1; j < this.sortOrder.length; ++j) {
                                    if (this.sortPoints[i] >= this.sortPoints[j] && (this.sortPoints[i] != this.sortPoints[j] || this.sortGoalDiff[i] >= this.sortGoalDiff[j])) continue;
                                    byte order = this.sortOrder[i];
                                    byte points = this.sortPoints[i];
                                    byte goalDiff = this.sortGoalDiff[i];
                                    this.sortOrder[i] = this.sortOrder[j];
                                    this.sortPoints[i] = this.sortPoints[j];
                                    this.sortGoalDiff[i] = this.sortGoalDiff[j];
                                    this.sortOrder[j] = order;
                                    this.sortPoints[j] = points;
                                    this.sortGoalDiff[j] = goalDiff;
                                }
                            }
                            for (int k = 0; k < VelmeLix_2.getTeamIds(this.owner).length; ++k) {
                                int rowY = 50 + k * 10;
                                // Only the two teams of today's human game get a coloured bar: the
                                // human team's row one colour and the opponent's row another.
                                if (VelmeLix_2.getTeamIds(this.owner)[this.sortOrder[k]] == this.selectedTeams[0] || VelmeLix_2.getTeamIds(this.owner)[this.sortOrder[k]] == this.selectedTeams[1]) {
                                    this.clipFullScreen(graphics);
                                    int opponentRow = 0;
                                    if (VelmeLix_2.getTeamIds(this.owner)[this.sortOrder[k]] != this.selectedTeam) {
                                        opponentRow = 1 - opponentRow;
                                    }
                                    if (opponentRow == 0) {
                                        graphics.setColor(255);
                                        VelmeLix_2.this.fillQuad(graphics, 0, rowY - 2, this.getWidth(), rowY + 8, -872415062);
                                    } else {
                                        graphics.setColor(0xFF0000);
                                        VelmeLix_2.this.fillQuad(graphics, 0, rowY - 2, this.getWidth(), rowY + 8, -861274112);
                                    }
                                }
                                VelmeLix_2.this.textRenderer.drawText(graphics, (byte)3, ScreenTexts.teamNames[VelmeLix_2.getTeamIds(this.owner)[this.sortOrder[k]]], 2, rowY, (byte)0);
                                // Columns: games, wins, losses, goals for, goals against, points.
                                // Goals for and against sit under the single "Goals" heading.
                                VelmeLix_2.this.textRenderer.drawText(graphics, (byte)3, new StringBuffer().append("").append(VelmeLix_2.getStats(this.owner)[this.sortOrder[k]][0]).toString(), 62, rowY, (byte)1);
                                VelmeLix_2.this.textRenderer.drawText(graphics, (byte)3, new StringBuffer().append("").append(VelmeLix_2.getStats(this.owner)[this.sortOrder[k]][1]).toString(), 74, rowY, (byte)1);
                                VelmeLix_2.this.textRenderer.drawText(graphics, (byte)3, new StringBuffer().append("").append(VelmeLix_2.getStats(this.owner)[this.sortOrder[k]][2]).toString(), 86, rowY, (byte)1);
                                VelmeLix_2.this.textRenderer.drawText(graphics, (byte)3, new StringBuffer().append("").append(VelmeLix_2.getStats(this.owner)[this.sortOrder[k]][3]).toString(), 98, rowY, (byte)1);
                                VelmeLix_2.this.textRenderer.drawText(graphics, (byte)3, new StringBuffer().append("").append(VelmeLix_2.getStats(this.owner)[this.sortOrder[k]][4]).toString(), 110, rowY, (byte)1);
                                VelmeLix_2.this.textRenderer.drawText(graphics, (byte)3, new StringBuffer().append("").append(VelmeLix_2.getStats(this.owner)[this.sortOrder[k]][5]).toString(), 122, rowY, (byte)1);
                            }
                            this.clipFullScreen(graphics);
                        }
                    } else if (this.screen == 8) {
                        graphics.setColor(0xFFFF00);
                        this.drawText(graphics, (byte)0, "New Season", this.getWidth() / 2, 8, 1);
                        this.clipFullScreen(graphics);
                        graphics.setColor(0xFFFFFF);
                        for (int k = 0; k < ScreenTexts.seasonWarning.length; ++k) {
                            this.drawText(graphics, (byte)1, ScreenTexts.seasonWarning[k], this.getWidth() / 2, 44 + k * 11, 1);
                        }
                    } else if (this.screen == 24) {
                        graphics.setColor(0xFFFF00);
                        for (int k = 0; k < ScreenTexts.firstPhaseText.length; ++k) {
                            this.drawText(graphics, (byte)0, ScreenTexts.firstPhaseText[k], this.getWidth() / 2, 8 + k * 11, 1);
                        }
                        this.clipFullScreen(graphics);
                        graphics.setColor(0xFFFFFF);
                        for (int k = 0; k < ScreenTexts.tableHelp[0].length; ++k) {
                            this.drawText(graphics, (byte)1, ScreenTexts.tableHelp[0][k], this.getWidth() / 2, 44 + k * 11, 1);
                        }
                        this.clipFullScreen(graphics);
                    } else if (this.screen == 9) {
                        // Finds the human team's row in the sorted table and turns it into a
                        // 1-based place. Row 2 gives "3".
                        int place = 0;
                        for (int k = 0; k < VelmeLix_2.getTable(this.owner).length; ++k) {
                            if (VelmeLix_2.getTable(this.owner)[k][6] != this.selectedTeam) continue;
                            place = k + 1;
                        }
                        this.clipFullScreen(graphics);
                        graphics.setColor(0xFFFF00);
                        for (int k = 0; k < ScreenTexts.seasonEndText.length; ++k) {
                            int lineY = 40 + k * 14;
                            String line = ScreenTexts.seasonEndText[k];
                            // The place is appended only to the last line of the season-end text,
                            // for example " 3!".
                            if (k == ScreenTexts.seasonEndText.length - 1) {
                                line = new StringBuffer().append(line).append(" ").append(place).append("!").toString();
                            }
                            this.drawText(graphics, (byte)10, line, this.getWidth() / 2, lineY, 1);
                        }
                        this.clipFullScreen(graphics);
                    } else if (this.screen == 28) {
                        this.clipFullScreen(graphics);
                        graphics.setColor(0xFFFF00);
                        int winnerY = 40;
                        this.drawText(graphics, (byte)1, "Winner", this.getWidth() / 2, winnerY, 1);
                        this.clipFullScreen(graphics);
                    } else if (this.screen == 13) {
                        this.clipFullScreen(graphics);
                        graphics.setColor(0xFFFF00);
                        this.drawText(graphics, (byte)10, "Rules", this.getWidth() / 2, 2, 1);
                        this.clipFullScreen(graphics);
                        // Each row shows the value chosen by the setting that the rule points to,
                        // written as "< value >".
                        for (int k = 0; k < VelmeLix_2.getRuleIndexes(this.owner).length; ++k) {
                            int rowY = 18 + k * 12;
                            if (k == this.ruleIndex) {
                                VelmeLix_2.getInstance().fillQuad(graphics, 0, rowY, this.getWidth(), rowY + 12, -869055369);
                            }
                            graphics.setColor(0xFFFFFF);
                            this.drawText(graphics, (byte)10, VelmeLix_2.getRuleNames(this.owner)[k], 2, rowY + 1, 0);
                            this.drawText(graphics, (byte)10, new StringBuffer().append("< ").append(VelmeLix_2.getSettingValues(this.owner)[VelmeLix_2.getRuleIndexes(this.owner)[k]][VelmeLix_2.this.settings[VelmeLix_2.getRuleIndexes(this.owner)[k]]]).append(" >").toString(), 100, rowY + 1, 1);
                            this.clipFullScreen(graphics);
                        }
                    } else if (this.screen == 20) {
                        this.clipFullScreen(graphics);
                        graphics.setColor(0xFFFF00);
                        this.drawText(graphics, (byte)10, "Game Options", this.getWidth() / 2, 2, 1);
                        graphics.setColor(0xFFFFFF);
                        // Lists settings 0 to 5, leaving out Difficulty and Sound. Row 2 is
                        // skipped, and the rows after it move up 12 px so no gap shows. keyPressed
                        // also skips row 2 when moving.
                        for (int k = 0; k < VelmeLix_2.getSettingNames(this.owner).length - 2; ++k) {
                            if (k == 2) continue;
                            int rowY = 18 + k * 12;
                            if (k > 2) {
                                rowY -= 12;
                            }
                            if (k == this.gameOptionRow) {
                                VelmeLix_2.getInstance().fillQuad(graphics, 0, rowY, this.getWidth(), rowY + 12, -869055369);
                            }
                            graphics.setColor(0xFFFFFF);
                            this.drawText(graphics, (byte)10, VelmeLix_2.getSettingNames(this.owner)[k], 1, rowY + 1, 0);
                            this.drawText(graphics, (byte)10, new StringBuffer().append("< ").append(VelmeLix_2.getSettingValues(this.owner)[k][VelmeLix_2.this.settings[k]]).append(" >").toString(), 96, rowY + 1, 1);
                        }
                    } else if (this.screen == 36) {
                        this.clipFullScreen(graphics);
                        this.drawText(graphics, (byte)10, "Sound Options", this.getWidth() / 2, 2, 1);
                        int rowY = 30;
                        VelmeLix_2.getInstance().fillQuad(graphics, 0, rowY, this.getWidth(), rowY + 12, -869055369);
                        graphics.setColor(0xFFFFFF);
                        this.drawText(graphics, (byte)10, VelmeLix_2.getSettingNames(this.owner)[7], 2, rowY + 1, 0);
                        this.drawText(graphics, (byte)10, "<", 75, rowY + 1, 0);
                        this.drawText(graphics, (byte)10, ">", 125, rowY + 1, 2);
                        this.drawText(graphics, (byte)10, VelmeLix_2.getSettingValues(this.owner)[7][VelmeLix_2.this.settings[7]], 100, rowY + 1, 1);
                        this.clipFullScreen(graphics);
                    } else {
                        graphics.setColor(0xFFFF00);
                        this.drawText(graphics, (byte)10, this.mainMenuItems[this.screen], this.getWidth() / 2, 2, 1);
                        this.clipFullScreen(graphics);
                        int lineHeight = 11;
                        int textTop = 16;
                        graphics.setColor(0xFFFFFF);
                        if (this.screen == 3) {
                            for (int i = this.scrollIndex; i < this.scrollIndex + 9; ++i) {
                                this.drawText(graphics, (byte)10, ScreenTexts.copyrightLines[i], this.getWidth() / 2, textTop + lineHeight * (i - this.scrollIndex), 1);
                            }
                            this.clipFullScreen(graphics);
                        } else if (this.screen == 2) {
                            for (int i = this.scrollIndex; i < this.scrollIndex + 9; ++i) {
                                this.drawText(graphics, (byte)10, this.controlsLines[i], this.getWidth() / 2, textTop + lineHeight * (i - this.scrollIndex), 1);
                            }
                            this.clipFullScreen(graphics);
                        }
                    }
                }
            } else {
                this.clipFullScreen(graphics);
                graphics.setColor(0xFFFF00);
                if (this.screen == 14) {
                    this.drawText(graphics, (byte)0, "Tactics", this.getWidth() / 2, 2, 1);
                } else {
                    this.drawText(graphics, (byte)0, "Time Out", this.getWidth() / 2, 2, 1);
                }
                graphics.setColor(0xFFFFFF);
                // Shows the chosen tactic and its level. Levels are stored 0..2 and shown as 1..3.
                this.drawText(graphics, (byte)1, new StringBuffer().append("< ").append(this.tacticsNames[this.tacticIndex]).append(" ").append(VelmeLix_2.this.tactics[this.tacticIndex] + 1).append(" >").toString(), this.getWidth() / 2, 35, 1);
                this.clipFullScreen(graphics);
            }
            graphics.setColor(0xFFFF00);
            this.clipFullScreen(graphics);
            // No Back label on the main menu, the opponent draw or the matchup screens, whose keys
            // do not go back.
            if (this.screen != 0 && this.screen != 10 && this.screen != 11 && this.screen != 16) {
                this.drawText(graphics, (byte)10, "Back", 24, this.getHeight() - 10, 1);
            }
            if (this.screen != 10 && this.screen != 12 && this.screen != 17 || this.screen == 12 || this.screen == 17) {
                this.drawText(graphics, (byte)10, "Ok", this.getWidth() - 24, this.getHeight() - 10, 1);
            }
        }

        private void clipTo(Graphics graphics, int x, int y, int width, int height) {
            graphics.setClip(x, y, width, height);
            graphics.clipRect(x, y, width, height);
        }

        /**
         * Puts the clip back to the whole canvas before each group of drawing calls.
         */
        private void clipFullScreen(Graphics graphics) {
            this.clipTo(graphics, 0, 0, this.getWidth(), this.getHeight());
        }

        /**
         * Stores the new screen, runs any set-up that screen needs, then repaints.
         */
        public void goToScreen(byte target) {
            this.screen = target;
            if (target == 2) {
                this.scrollIndex = 0;
            }
            if (target == 3) {
                this.scrollIndex = 0;
            }
            // Clears loaded so the intro after a load appears only once. Its Ok key then leads to
            // the table.
            if (target == 24) {
                VelmeLix_2.setLoaded(this.owner, false);
            }
            if (target == 5) {
                this.selectionIndex = 0;
            }
            // Continue is offered only when a season save exists, and its action is 2. The playoff
            // flag does not change the list in any branch.
            if (target == 4) {
                if (VelmeLix_2.isSeasonExists(this.owner) && VelmeLix_2.isPlayoffsExists(this.owner)) {
                    this.seasonMenuItems = new String[]{"Quick Match", "New Season", "Continue"};
                    this.seasonMenuActions = new int[]{0, 1, 2};
                } else if (VelmeLix_2.isSeasonExists(this.owner) && !VelmeLix_2.isPlayoffsExists(this.owner)) {
                    this.seasonMenuItems = new String[]{"Quick Match", "New Season", "Continue"};
                    this.seasonMenuActions = new int[]{0, 1, 2};
                } else if (!VelmeLix_2.isSeasonExists(this.owner) && VelmeLix_2.isPlayoffsExists(this.owner)) {
                    this.seasonMenuItems = new String[]{"Quick Match", "New Season"};
                    this.seasonMenuActions = new int[]{0, 1};
                } else if (!VelmeLix_2.isSeasonExists(this.owner) && !VelmeLix_2.isPlayoffsExists(this.owner)) {
                    this.seasonMenuItems = new String[]{"Quick Match", "New Season"};
                    this.seasonMenuActions = new int[]{0, 1};
                }
            }
            // Starting a new season removes the old save before a team is picked, so backing out
            // now leaves no season to continue.
            if (target == 6) {
                try {
                    RecordStore.deleteRecordStore("icehockey_season");
                }
                catch (Exception exception) {}
                VelmeLix_2.setSeasonExists(this.owner, false);
                this.resetSelection();
            }
            // Puts the human team's row three rows from the top of the table view, then clamps it.
            if (target == 7) {
                this.tableScroll = 0;
                for (int i = 0; i < VelmeLix_2.getTable(this.owner).length; ++i) {
                    if (VelmeLix_2.getTable(this.owner)[i][6] != this.selectedTeam) continue;
                    this.tableScroll = i - 3;
                }
                if (this.tableScroll < 0) {
                    this.tableScroll = 0;
                }
                if (this.tableScroll > VelmeLix_2.getTable(this.owner).length - 8) {
                    this.tableScroll = VelmeLix_2.getTable(this.owner).length - 8;
                }
            }
            // The human's pick becomes the home team, and the thread started here runs the random
            // opponent draw.
            if (target == 10) {
                this.selectedTeams[0] = VelmeLix_2.getTeamIds(this.owner)[this.selectionIndex];
                this.startThread();
            }
            // lastKey is cleared so the key that opened this screen does not end the wait at once.
            // The thread then waits for a new fire or right soft key press.
            if (target == 11 || target == 16) {
                this.resetTeamPick();
                this.resetTimer();
                this.repaint();
                this.lastTime = System.currentTimeMillis();
                this.lastKey = 0;
                this.startThread();
            }
            if (target == 13) {
                this.ruleIndex = 0;
            }
            this.repaint();
        }

        private void advanceSplash() {
            ++this.splashIndex;
            // After the last image, splash mode ends, the thread loop is stopped and "/splash.png"
            // stays as the menu background.
            if (this.splashIndex >= this.splashImages.length) {
                this.requestStop();
                System.gc();
                this.splashing = false;
                try {
                    this.image = Image.createImage("/splash.png");
                }
                catch (Exception exception) {}
            } else {
                try {
                    this.image = Image.createImage(this.splashImages[this.splashIndex]);
                }
                catch (Exception exception) {}
                // Index 1 is the second image, the game's own splash.
                if (this.splashIndex == 1) {
                    VelmeLix_2.this.onSplashShown();
                }
            }
            this.repaint();
        }

        public void keyPressed(int keyCode) {
            int action = VelmeLix_2.this.toGameAction(keyCode);
            // Fire and the right soft key first cut off any playing sound.
            if (action == Canvas.FIRE || keyCode == -7) {
                VelmeLix_2.this.stopSound();
            }
            this.lastKey = keyCode;
            // While splashing, any key skips to the next image and restarts the 3-second timer.
            if (this.splashing) {
                this.lastTime = System.currentTimeMillis();
                this.advanceSplash();
                return;
            }
            if (this.screen == 24 && (action == Canvas.FIRE || keyCode == -7)) {
                this.goToScreen((byte)7);
                return;
            }
            if ((this.screen == 9 || this.screen == 28) && (action == Canvas.FIRE || keyCode == -7)) {
                this.goToScreen((byte)0);
                return;
            }
            if (this.screen == 0) {
                if (action == Canvas.UP) {
                    this.mainMenuIndex = this.mainMenuIndex > 0 ? this.mainMenuIndex - 1 : 0;
                }
                if (action == Canvas.DOWN) {
                    this.mainMenuIndex = this.mainMenuIndex < this.mainMenuItems.length - 1 ? this.mainMenuIndex + 1 : this.mainMenuItems.length - 1;
                }
                if (action == Canvas.FIRE || keyCode == -7) {
                    switch (this.mainMenuIndex) {
                        case 0: {
                            // If a season save exists, the start menu opens with row 2,
                            // "Continue", already selected.
                            if (VelmeLix_2.isSeasonExists(this.owner)) {
                                this.seasonMenuIndex = 2;
                            } else {
                                this.seasonMenuIndex = 0;
                            }
                            this.goToScreen((byte)4);
                            break;
                        }
                        case 1: {
                            this.goToScreen((byte)1);
                            break;
                        }
                        case 2: {
                            this.goToScreen((byte)2);
                            break;
                        }
                        case 3: {
                            this.goToScreen((byte)3);
                            break;
                        }
                        case 4: {
                            // Settings are written before exiting so that changes kept only in
                            // memory are not lost.
                            VelmeLix_2.this.saveSetup();
                            VelmeLix_2.exitApp();
                            return;
                        }
                    }
                }
            } else if (this.screen == 12 || this.screen == 17) {
                if (action == Canvas.UP) {
                    this.playMenuIndex = this.playMenuIndex > 0 ? this.playMenuIndex - 1 : 0;
                }
                if (action == Canvas.DOWN) {
                    this.playMenuIndex = this.playMenuIndex < this.playMenuItems.length - 1 ? this.playMenuIndex + 1 : this.playMenuItems.length - 1;
                }
                if (action == Canvas.FIRE || keyCode == -7) {
                    // Stored before opening Rules or Tactics, so their Ok or Back returns to this
                    // same play menu.
                    this.returnScreen = this.screen;
                    switch (this.playMenuIndex) {
                        case 0: {
                            if (this.screen == 12) {
                                // A quick match always treats the human as the home side, so the
                                // last argument is true.
                                VelmeLix_2.getGameEngine(this.owner).startGame(this.selectedTeams, new byte[]{sides[this.selectedTeams[0]], (byte)(1 - sides[this.selectedTeams[0]])}, true);
                            } else if (VelmeLix_2.this.humanIsHome) {
                                VelmeLix_2.getGameEngine(this.owner).startGame(this.selectedTeams, new byte[]{sides[this.selectedTeams[0]], (byte)(1 - sides[this.selectedTeams[0]])}, VelmeLix_2.this.humanIsHome);
                            } else {
                                // When the human team plays away, the side pair is built around
                                // the away team: {1 - sides[away], sides[away]}, which is {1, 0}
                                // with the zero sides.
                                VelmeLix_2.getGameEngine(this.owner).startGame(this.selectedTeams, new byte[]{(byte)(1 - sides[this.selectedTeams[1]]), sides[this.selectedTeams[1]]}, VelmeLix_2.this.humanIsHome);
                            }
                            Display.getDisplay(VelmeLix_2.getInstance()).setCurrent(VelmeLix_2.getGameEngine(this.owner));
                            break;
                        }
                        case 1: {
                            this.goToScreen((byte)14);
                            break;
                        }
                        case 2: {
                            this.goToScreen((byte)13);
                        }
                    }
                }
                if (keyCode == -6 || action == Canvas.LEFT) {
                    this.goToScreen((byte)0);
                }
            } else if (this.screen == 13) {
                // Ok keeps the edited rules by saving them. Back reloads the saved setup, which
                // throws the edits away.
                if (keyCode == -7 || action == Canvas.FIRE) {
                    VelmeLix_2.this.saveSetup();
                    this.goToScreen(this.returnScreen);
                }
                if (keyCode == -6) {
                    VelmeLix_2.this.loadSetup();
                    this.goToScreen(this.returnScreen);
                }
                if (action == Canvas.UP) {
                    this.ruleIndex = this.ruleIndex > 0 ? this.ruleIndex - 1 : 0;
                }
                if (action == Canvas.DOWN) {
                    this.ruleIndex = this.ruleIndex < VelmeLix_2.getRuleIndexes(this.owner).length - 1 ? this.ruleIndex + 1 : VelmeLix_2.getRuleIndexes(this.owner).length - 1;
                }
                if (action == Canvas.LEFT) {
                    // LEFT steps the rule's value down and wraps: Difficulty at Easy (0) goes to
                    // Hard (2).
                    VelmeLix_2.this.settings[VelmeLix_2.getRuleIndexes(this.owner)[this.ruleIndex]] = VelmeLix_2.this.settings[VelmeLix_2.getRuleIndexes(this.owner)[this.ruleIndex]] > 0 ? (byte)(VelmeLix_2.this.settings[VelmeLix_2.getRuleIndexes(this.owner)[this.ruleIndex]] - 1) : (byte)(VelmeLix_2.getSettingValues(this.owner)[VelmeLix_2.getRuleIndexes(this.owner)[this.ruleIndex]].length - 1);
                }
                if (action == Canvas.RIGHT) {
                    VelmeLix_2.this.settings[VelmeLix_2.getRuleIndexes(this.owner)[this.ruleIndex]] = VelmeLix_2.this.settings[VelmeLix_2.getRuleIndexes(this.owner)[this.ruleIndex]] < VelmeLix_2.getSettingValues(this.owner)[VelmeLix_2.getRuleIndexes(this.owner)[this.ruleIndex]].length - 1 ? (byte)(VelmeLix_2.this.settings[VelmeLix_2.getRuleIndexes(this.owner)[this.ruleIndex]] + 1) : (byte)0;
                }
            } else if (this.screen == 14 || this.screen == 15) {
                // On the time-out screen (15), both Back and Ok return the display to the running
                // match instead of a menu.
                if (keyCode == -6) {
                    VelmeLix_2.this.loadSetup();
                    if (this.screen == 14) {
                        this.goToScreen(this.returnScreen);
                    } else {
                        Display.getDisplay(VelmeLix_2.getInstance()).setCurrent(VelmeLix_2.getGameEngine(this.owner));
                    }
                }
                if (keyCode == -7 || action == Canvas.FIRE) {
                    VelmeLix_2.this.saveSetup();
                    if (this.screen == 14) {
                        this.goToScreen(this.returnScreen);
                    } else {
                        Display.getDisplay(VelmeLix_2.getInstance()).setCurrent(VelmeLix_2.getGameEngine(this.owner));
                    }
                }
                if (action == Canvas.LEFT) {
                    this.tacticIndex = this.tacticIndex > 0 ? this.tacticIndex - 1 : this.tacticsNames.length - 1;
                }
                if (action == Canvas.RIGHT) {
                    this.tacticIndex = this.tacticIndex < this.tacticsNames.length - 1 ? this.tacticIndex + 1 : 0;
                }
                // Each tactic level cycles 0..2: UP from 2 goes to 0, DOWN from 0 goes to 2.
                if (action == Canvas.UP) {
                    VelmeLix_2.this.tactics[this.tacticIndex] = VelmeLix_2.this.tactics[this.tacticIndex] < 2 ? (byte)(VelmeLix_2.this.tactics[this.tacticIndex] + 1) : (byte)0;
                }
                if (action == Canvas.DOWN) {
                    VelmeLix_2.this.tactics[this.tacticIndex] = VelmeLix_2.this.tactics[this.tacticIndex] > 0 ? (byte)(VelmeLix_2.this.tactics[this.tacticIndex] - 1) : (byte)2;
                }
            } else if (this.screen == 4) {
                if (action == Canvas.UP) {
                    this.seasonMenuIndex = this.seasonMenuIndex > 0 ? this.seasonMenuIndex - 1 : 0;
                }
                if (action == Canvas.DOWN) {
                    this.seasonMenuIndex = this.seasonMenuIndex < this.seasonMenuItems.length - 1 ? this.seasonMenuIndex + 1 : this.seasonMenuItems.length - 1;
                }
                if (action == Canvas.FIRE || keyCode == -7) {
                    switch (this.seasonMenuActions[this.seasonMenuIndex]) {
                        case 0: {
                            this.goToScreen((byte)5);
                            break;
                        }
                        case 1: {
                            // If a save exists, the warning screen 8 comes first. Its Ok leads to
                            // screen 6, which deletes the save.
                            if (VelmeLix_2.isSeasonExists(this.owner)) {
                                this.goToScreen((byte)8);
                                break;
                            }
                            this.goToScreen((byte)6);
                            break;
                        }
                        case 2: {
                            VelmeLix_2.this.loadSeason();
                            break;
                        }
                    }
                }
                if (keyCode == -6 || action == Canvas.LEFT) {
                    this.goToScreen((byte)0);
                }
            } else if (this.screen == 8) {
                if (action == Canvas.FIRE || keyCode == -7) {
                    this.goToScreen((byte)6);
                }
                if (keyCode == -6 || action == Canvas.LEFT) {
                    this.goToScreen((byte)4);
                }
            } else if (this.screen == 5 || this.screen == 6) {
                if (action == Canvas.UP) {
                    this.selectionIndex = this.selectionIndex > 0 ? this.selectionIndex - 1 : 0;
                }
                // The pick lists always hold five teams.
                int teamCount = 5;
                if (action == Canvas.DOWN) {
                    this.selectionIndex = this.selectionIndex < teamCount - 1 ? this.selectionIndex + 1 : teamCount - 1;
                }
                if (action == Canvas.FIRE || keyCode == -7) {
                    // A quick match goes to the random opponent draw. A season pick stores the
                    // human team and starts the season at day 0.
                    if (this.screen == 5) {
                        VelmeLix_2.this.inMatch = false;
                        VelmeLix_2.this.matchFinished = false;
                        this.goToScreen((byte)10);
                    } else if (this.screen == 6) {
                        this.selectedTeam = VelmeLix_2.getTeamIds(this.owner)[this.selectionIndex];
                        VelmeLix_2.this.startSeason();
                    }
                }
                if (keyCode == -6) {
                    this.goToScreen((byte)4);
                }
            } else if (this.screen == 7) {
                if (action == Canvas.FIRE || keyCode == -7) {
                    // A team id of 0 or more means the human team plays today, so the season play
                    // menu opens. Otherwise the day is simulated at once.
                    if (this.selectedTeams[0] >= 0) {
                        this.goToScreen((byte)17);
                    } else {
                        VelmeLix_2.this.advanceRound();
                    }
                }
                if (keyCode == -6) {
                    this.goToScreen((byte)4);
                }
            } else {
                if (this.screen != 2 && this.screen != 3) {
                    if (this.screen == 1) {
                        if (keyCode == -7 || action == Canvas.FIRE) {
                            switch (this.optionIndex) {
                                case 0: {
                                    this.goToScreen((byte)20);
                                    break;
                                }
                                case 1: {
                                    this.goToScreen((byte)36);
                                }
                            }
                            // Returns so the same Ok key is not also handled by the screen 20 or
                            // 36 code below, which would save and leave again at once.
                            return;
                        }
                    } else if ((keyCode == -6 || action == Canvas.LEFT) && this.screen != 20 && this.screen != 36 && this.screen != 10 && this.screen != 11 && this.screen != 16) {
                        this.goToScreen((byte)0);
                    }
                } else if (keyCode == -6 || keyCode == -7 || action == Canvas.LEFT || action == Canvas.FIRE) {
                    this.goToScreen((byte)0);
                }
                // Rows 0 to 5 with row 2 skipped. UP from 3 lands on 2 and is moved on to 1, and
                // DOWN from 1 is moved on to 3.
                if (this.screen == 20) {
                    if (action == Canvas.UP) {
                        this.gameOptionRow = this.gameOptionRow > 0 ? this.gameOptionRow - 1 : 0;
                        if (this.gameOptionRow == 2) {
                            --this.gameOptionRow;
                        }
                    }
                    if (action == Canvas.DOWN) {
                        this.gameOptionRow = this.gameOptionRow < VelmeLix_2.getSettingNames(this.owner).length - 3 ? this.gameOptionRow + 1 : VelmeLix_2.getSettingNames(this.owner).length - 3;
                        if (this.gameOptionRow == 2) {
                            ++this.gameOptionRow;
                        }
                    }
                    if (action == Canvas.LEFT) {
                        VelmeLix_2.this.settings[this.gameOptionRow] = VelmeLix_2.this.settings[this.gameOptionRow] > 0 ? (byte)(VelmeLix_2.this.settings[this.gameOptionRow] - 1) : (byte)(VelmeLix_2.getSettingValues(this.owner)[this.gameOptionRow].length - 1);
                    }
                    if (action == Canvas.RIGHT) {
                        VelmeLix_2.this.settings[this.gameOptionRow] = VelmeLix_2.this.settings[this.gameOptionRow] < VelmeLix_2.getSettingValues(this.owner)[this.gameOptionRow].length - 1 ? (byte)(VelmeLix_2.this.settings[this.gameOptionRow] + 1) : (byte)0;
                    }
                    // Ok saves first, so the reload that follows brings back the saved values.
                    // Back only reloads, which drops the edits.
                    if (keyCode == -7 || action == Canvas.FIRE) {
                        VelmeLix_2.this.saveSetup();
                    }
                    if (keyCode == -6 || keyCode == -7 || action == Canvas.FIRE) {
                        VelmeLix_2.this.loadSetup();
                        this.goToScreen((byte)1);
                        return;
                    }
                }
                if (this.screen == 36) {
                    if (action == Canvas.LEFT) {
                        VelmeLix_2.this.settings[7] = VelmeLix_2.this.settings[7] > 0 ? (byte)(VelmeLix_2.this.settings[7] - 1) : (byte)(VelmeLix_2.getSettingValues(this.owner)[7].length - 1);
                    }
                    if (action == Canvas.RIGHT) {
                        VelmeLix_2.this.settings[7] = VelmeLix_2.this.settings[7] < VelmeLix_2.getSettingValues(this.owner)[7].length - 1 ? (byte)(VelmeLix_2.this.settings[7] + 1) : (byte)0;
                    }
                    if (keyCode == -7 || action == Canvas.FIRE) {
                        VelmeLix_2.this.saveSetup();
                    }
                    if (keyCode == -6 || keyCode == -7 || action == Canvas.FIRE) {
                        VelmeLix_2.this.loadSetup();
                        this.goToScreen((byte)1);
                        return;
                    }
                }
                if (this.screen == 1) {
                    if (keyCode == -6 || action == Canvas.LEFT) {
                        this.goToScreen((byte)0);
                    }
                    if (action == Canvas.UP) {
                        this.optionIndex = this.optionIndex > 0 ? this.optionIndex - 1 : 0;
                    }
                    if (action == Canvas.DOWN) {
                        this.optionIndex = this.optionIndex < this.optionMenuItems.length - 1 ? this.optionIndex + 1 : this.optionMenuItems.length - 1;
                    }
                }
            }
            if (this.screen == 2) {
                if (action == Canvas.UP) {
                    this.scrollIndex = this.scrollIndex > 0 ? this.scrollIndex - 1 : 0;
                }
                if (action == Canvas.DOWN) {
                    // The bound of length - 9 keeps nine lines visible, the number paint draws.
                    this.scrollIndex = this.scrollIndex < this.controlsLines.length - 9 ? this.scrollIndex + 1 : this.controlsLines.length - 9;
                }
            }
            if (this.screen == 3) {
                if (action == Canvas.UP) {
                    this.scrollIndex = this.scrollIndex > 0 ? this.scrollIndex - 1 : 0;
                }
                if (action == Canvas.DOWN) {
                    this.scrollIndex = this.scrollIndex < ScreenTexts.copyrightLines.length - 9 ? this.scrollIndex + 1 : ScreenTexts.copyrightLines.length - 9;
                }
            }
            this.repaint();
        }

        /**
         * When the menus come back after a match, the engine's player and goalie images are
         * dropped and the menu background is loaded again.
         */
        public void showNotify() {
            System.gc();
            for (int i = 0; i < VelmeLix_2.getGameEngine(this.owner).playerImages[0].length; ++i) {
                VelmeLix_2.getGameEngine(this.owner).playerImages[0][i] = null;
                VelmeLix_2.getGameEngine(this.owner).playerImages[1][i] = null;
            }
            for (int i = 0; i < VelmeLix_2.getGameEngine(this.owner).goalieImages.length; ++i) {
                VelmeLix_2.getGameEngine(this.owner).goalieImages[i] = null;
            }
            System.gc();
            try {
                this.image = Image.createImage("/splash.png");
            }
            catch (Exception exception) {}
            System.gc();
        }

        /**
         * The background image is released while another screen is shown. showNotify loads it
         * again.
         */
        public void hideNotify() {
            this.image = null;
            System.gc();
        }

        public void startThread() {
            if (this.thread != null) {
                this.requestStop();
                this.thread = null;
            }
            this.thread = new Thread(this);
            this.thread.start();
        }

        public void requestStop() {
            this.stopped = true;
        }

        /**
         * The screen at the time the thread starts picks the mode: the key wait for 11/16, the
         * random draw for 10, otherwise the splash sequence.
         */
        public void run() {
            this.stopped = false;
            if (this.screen == 11 || this.screen == 16) {
                // Waits for the fire key or the right soft key before showing the play menu.
                while (!this.stopped) {
                    if (this.lastKey == -7 || this.lastKey != 0 && this.getGameAction(this.lastKey) == Canvas.FIRE) {
                        this.requestStop();
                    }
                    try {
                        Thread.sleep(100L);
                    }
                    catch (Exception exception) {}
                }
                // A quick-match matchup (11) leads to the quick play menu (12), the season matchup
                // (16) to the season play menu (17).
                if (this.screen == 11) {
                    this.goToScreen((byte)12);
                } else {
                    this.goToScreen((byte)17);
                }
                return;
            }
            if (this.screen == 10) {
                // Short random shuffle before the opponent is fixed.
                for (int i = 0; i < 20; ++i) {
                    do {
                        this.selectionIndex = Math.abs(VelmeLix_2.getRandom(this.owner).nextInt() % 5);
                    } while (VelmeLix_2.getTeamIds(this.owner)[this.selectionIndex] == this.selectedTeams[0]);
                    this.repaint();
                    try {
                        Thread.sleep(25L);
                    }
                    catch (Exception exception) {}
                }
                // The last drawn row stays shown for two seconds before it becomes the away team.
                try {
                    Thread.sleep(2000L);
                }
                catch (Exception exception) {}
                this.selectedTeams[1] = VelmeLix_2.getTeamIds(this.owner)[this.selectionIndex];
                this.goToScreen((byte)11);
                return;
            }
            // Shows the first splash image at once, then moves on every 3 s until advanceSplash
            // stops the loop after the last image.
            this.lastTime = System.currentTimeMillis();
            this.advanceSplash();
            while (!this.stopped) {
                if (System.currentTimeMillis() - this.lastTime > 3000L) {
                    this.lastTime = System.currentTimeMillis();
                    this.advanceSplash();
                }
                try {
                    Thread.sleep(100L);
                }
                catch (Exception exception) {}
            }
        }

        public static int[] getSelectedTeams(GameCanvas gameCanvas) {
            return gameCanvas.selectedTeams;
        }

        public static int getSelectedTeam(GameCanvas gameCanvas) {
            return gameCanvas.selectedTeam;
        }

        public static int setSelectedTeam(GameCanvas gameCanvas, int team) {
            gameCanvas.selectedTeam = team;
            return team;
        }
    }
}
