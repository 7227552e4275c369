/*
 * Presses one memory-backed MIDlet through the splash, the main menu, the text screens and the
 * option screens. It checks screen numbers, private canvas fields read by reflection, and the
 * bytes written to the setup store. Tests run in name order, so job01 still sees the splash before
 * menu skips it; each later job starts from the top of the main menu. The rule tests check helpers
 * on their own: hex decoding, glyph lookup, text wrapping and whole-degree trig.
 */
package VelmeLix;

import static VelmeLix.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.ScreenTexts;
import unnamed.TextRenderer;
import unnamed.Trig;

/** Jobs 1 to 5: the start, the text screens and the options, each pressed through as a player does. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    /**
     * Shared by every test, so state left by one carries into the next.
     */
    private static VelmeLix_2 midlet;
    private static VelmeLix_2.GameCanvas canvas;

    @BeforeClass
    public static void start() {
        midlet = boot("memory");
        canvas = midlet.gameCanvas;
    }

    @Test
    public void job01SplashImagesThenMainMenu() {
        // The splash advances on another thread, so the test polls instead of checking once.
        waitFor(() -> (Integer) field(canvas, "splashIndex") == 0, "the publisher image");
        assertTrue((Boolean) field(canvas, "splashing"));
        assertNotNull(canvas.image);
        // Each image stays 3 s; then /splash.png follows by itself.
        sleep(1500);
        // Halfway through the 3 s display time the first image must still be showing.
        assertEquals(0, ((Integer) field(canvas, "splashIndex")).intValue());
        waitFor(() -> (Integer) field(canvas, "splashIndex") == 1, "the splash image");
        paint(canvas);
        // Any key skips it.
        press(canvas, UP);
        assertFalse((Boolean) field(canvas, "splashing"));
        assertEquals(0, canvas.screen);
        // Reading the item array, not only the screen number, catches a menu built with the wrong
        // entries.
        assertArrayEquals(new String[] {"Start Game", "Options", "Instructions", "Credits", "Exit"}, (String[]) field(canvas, "mainMenuItems"));
        paint(canvas);
    }

    @Test
    public void job02InstructionsWrapAndScroll() {
        menu(midlet);
        // Two DOWNs from the top select Instructions, which opens screen 2.
        press(canvas, DOWN, DOWN, OK);
        assertEquals(2, canvas.screen);
        // Every wrapped line must be narrower than the canvas in this font, the same one the wrap
        // rule test uses.
        Font font = Font.getFont(0, 1, 8);
        for (String line : canvas.controlsLines) {
            assertTrue(line, font.stringWidth(line) < canvas.getWidth());
        }
        // Nine lines fit on screen, so the last scroll position is the line count minus 9; for
        // example 20 lines stop at 11.
        int last = canvas.controlsLines.length - 9;
        assertTrue(last > 0);
        // The three extra DOWNs check that scrolling halts at the last position.
        for (int i = 0; i < last + 3; i++) {
            press(canvas, DOWN);
        }
        assertEquals(last, ((Integer) field(canvas, "scrollIndex")).intValue());
        paint(canvas);
        press(canvas, UP);
        assertEquals(last - 1, ((Integer) field(canvas, "scrollIndex")).intValue());
        // BACK leaves the text screen for the main menu.
        press(canvas, BACK);
        assertEquals(0, canvas.screen);
    }

    @Test
    public void job03CreditsScroll() {
        menu(midlet);
        press(canvas, DOWN, DOWN, DOWN, OK);
        assertEquals(3, canvas.screen);
        // Twenty DOWNs are meant to overshoot, so the index must sit at its limit, the credits
        // line count minus nine.
        for (int i = 0; i < 20; i++) {
            press(canvas, DOWN);
        }
        assertEquals(ScreenTexts.copyrightLines.length - 9, ((Integer) field(canvas, "scrollIndex")).intValue());
        paint(canvas);
        // OK leaves a text screen just as BACK does.
        press(canvas, OK);
        assertEquals(0, canvas.screen);
    }

    @Test
    public void job04GameOptionsSaveOnOkAndDropOnBack() {
        menu(midlet);
        // Options, then its first item, opens the game options on screen 20.
        press(canvas, DOWN, OK, OK);
        assertEquals(20, canvas.screen);
        byte[] before = midlet.settings.clone();
        // Time steps right; down from Penalties skips the hidden row 2 and lands on 2 line pass.
        press(canvas, RIGHT, DOWN, DOWN, RIGHT);
        // Values wrap: RIGHT on a three-valued setting goes 0 to 1 to 2 and back to 0, for example
        // (2 + 1) % 3 = 0.
        assertEquals((before[0] + 1) % 3, midlet.settings[0]);
        assertEquals((before[3] + 1) % 2, midlet.settings[3]);
        // The hidden row must not change.
        assertEquals(before[2], midlet.settings[2]);
        paint(canvas);
        // OK returns to the options list, screen 1, and record 1 of the setup store must match the
        // settings byte for byte.
        press(canvas, OK);
        assertEquals(1, canvas.screen);
        byte[] saved = midlet.settings.clone();
        assertArrayEquals(saved, record("icehockey_setup", 1));

        // In the reopened game options, four DOWNs reach row 5 because row 2 is skipped; RIGHT,
        // LEFT, LEFT leave it one step below the saved value.
        press(canvas, OK, DOWN, DOWN, DOWN, DOWN, RIGHT, LEFT, LEFT);
        assertNotEquals(saved[5], midlet.settings[5]);
        // BACK must drop the edit, both in memory and in the store.
        press(canvas, BACK);
        assertEquals(1, canvas.screen);
        assertArrayEquals(saved, midlet.settings);
        assertArrayEquals(saved, record("icehockey_setup", 1));
    }

    @Test
    public void job05SoundOffSilencesTheGame() {
        menu(midlet);
        // The second options item opens the sound screen, 36.
        press(canvas, DOWN, OK, DOWN, OK);
        assertEquals(36, canvas.screen);
        assertTrue(midlet.isSoundOn());
        press(canvas, RIGHT);
        paint(canvas);
        // After OK, byte 7 of the stored setup is 1. For the Nokia Sound used here a state of 0
        // means playing, so a nonzero state shows that sound 1 did not start.
        press(canvas, OK);
        assertEquals(1, canvas.screen);
        assertEquals(1, record("icehockey_setup", 1)[7]);
        midlet.playSound(1);
        assertNotEquals(0, VelmeLix_2.getSounds(midlet)[0].getState());

        // OK reopens the sound screen, LEFT switches sound back and OK stores it; the same call
        // now starts the sound.
        press(canvas, OK, LEFT, OK);
        assertTrue(midlet.isSoundOn());
        midlet.playSound(1);
        assertEquals(0, VelmeLix_2.getSounds(midlet)[0].getState());
        // Leaving the sound screen must give the display back to the menu canvas.
        assertSame(canvas, Display.getDisplay(midlet).getCurrent());
    }

    @Test
    public void ruleHexToBytes() {
        // Hex pairs become signed bytes: 7F is 127 and FF wraps to -1. The non-hex pair zz still
        // yields 0, and the odd last digit is dropped, so seven characters give three bytes.
        assertArrayEquals(new byte[] {127, -1, 0}, VelmeLix_2.hexToBytes("7FFFzz1"));
        assertEquals(16, VelmeLix_2.hexToBytes(VelmeLix_2.getSoundData()[0]).length);
    }

    @Test
    public void ruleGlyphsAndTheirWidths() {
        TextRenderer text = midlet.textRenderer;
        assertNotNull(text.image);
        // Style 3 indices: A is 0, k is 36, 9 is 76 and : is 77; É is expected at 4, and a space
        // has no glyph, so its index is -1.
        assertEquals(0, text.glyphIndex('A', (byte) 3));
        assertEquals(36, text.glyphIndex('k', (byte) 3));
        assertEquals(76, text.glyphIndex('9', (byte) 3));
        assertEquals(77, text.glyphIndex(':', (byte) 3));
        assertEquals(4, text.glyphIndex('\u00c9', (byte) 3));
        assertEquals(-1, text.glyphIndex(' ', (byte) 3));
        // The space counts toward the 15-pixel width.
        assertEquals(15, text.stringWidth((byte) 3, "Go 1"));
    }

    @Test
    public void ruleWrapTextBreaksAtSpacesHyphensAndNewlines() {
        Font font = Font.getFont(0, 1, 8);
        int wide = 1000;
        // The newline forces a break even though the width could hold the whole text.
        assertArrayEquals(new String[] {"a b", "c"}, canvas.wrapText("a b\nc", font, wide));
        // A width one pixel over "one-" fits exactly that, so the break falls after the hyphen,
        // and a trailing space stays on the line it ends.
        int narrow = font.stringWidth("one-") + 1;
        assertArrayEquals(new String[] {"one-", "two ", "three"}, canvas.wrapText("one-two three", font, narrow));
        // A word wider than the line still gets a line of its own.
        String[] lines = canvas.wrapText("unbreakable", font, 5);
        assertEquals("unbreakable", lines[lines.length - 1]);
    }

    @Test
    public void ruleTrigInWholeDegrees() {
        // Results are scaled by 1000, so sin 210° = -0.5 comes back as -500.
        assertEquals(-500, Trig.sin(210));
        assertEquals(1000, Trig.cos(0));
        assertEquals(-1000, Trig.cos(180));
        // Rotating (1000, 0) by 90 degrees gives (0, 1000).
        assertEquals(0, Trig.rotateX(1000, 0, 90));
        assertEquals(1000, Trig.rotateY(1000, 0, 90));
    }
}
