/*
 * Helpers shared by the test classes. They start the MIDlet in MicroEmulator's headless host,
 * bring the menu canvas back to a known place and send key presses. They also play a season day by
 * quick calculation, paint a canvas offscreen, poll for conditions, and read private fields and
 * record store entries. boot must run first, because the other helpers work on the instance or
 * canvas it waits for. menu is the usual reset between steps.
 */
package VelmeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import unnamed.HockeyCanvas;

/**
 * Test helper: boots the MIDlet in MicroEmulator's headless host and presses keys the way the
 * phone sends them.
 */
public final class Phone {
    /**
     * UP to DOWN are the MIDP key codes of the keypad digits 2, 4, 5, 6 and 8; BACK and OK are the
     * negative soft-key codes these tests send.
     */
    public static final int UP = 50, LEFT = 52, FIRE = 53, RIGHT = 54, DOWN = 56, BACK = -6, OK = -7;

    private Phone() {
    }

    /** Starts the MIDlet and waits until the loading screen has handed over to the menu canvas. */
    public static VelmeLix_2 boot(String rms) {
        // The rms argument picks memory or file stores. The app loads through the system class
        // loader, the same one the tests use, so static fields such as the instance are shared
        // with them.
        org.microemu.app.Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "VelmeLix.VelmeLix_2"});
        // Start-up runs on emulator threads, so this polls until the instance exists, has a
        // canvas, and that canvas is what the display shows.
        waitFor(() -> VelmeLix_2.getInstance() != null && VelmeLix_2.getInstance().gameCanvas != null
                && Display.getDisplay(VelmeLix_2.getInstance()).getCurrent() == VelmeLix_2.getInstance().gameCanvas, "the menu canvas");
        return VelmeLix_2.getInstance();
    }

    /** Skips what is left of the splash images and returns to the top of the main menu. */
    public static VelmeLix_2.GameCanvas menu(VelmeLix_2 midlet) {
        VelmeLix_2.GameCanvas canvas = midlet.gameCanvas;
        // FIRE is pressed until the splash flag drops, whatever image was showing.
        while ((Boolean) field(canvas, "splashing")) {
            canvas.keyPressed(FIRE);
        }
        // If a match or another screen is up, the match thread is stopped and the main menu is
        // shown directly, without backing out by keys.
        if (Display.getDisplay(midlet).getCurrent() != canvas || canvas.screen != 0) {
            VelmeLix_2.getGameEngine(midlet).stopThread();
            midlet.showMainMenu();
        }
        // Four UPs land on the first item whatever was selected, assuming the cursor stops at the
        // top instead of wrapping.
        press(canvas, UP, UP, UP, UP);
        return canvas;
    }

    /**
     * Menu canvas keys get press events only.
     */
    public static void press(VelmeLix_2.GameCanvas canvas, int... keys) {
        for (int key : keys) {
            canvas.keyPressed(key);
        }
    }

    /**
     * The match canvas also gets a release for each key, because it acts on releases: FIRE charges
     * a shot on press and shoots on release.
     */
    public static void press(HockeyCanvas canvas, int... keys) {
        for (int key : keys) {
            canvas.keyPressed(key);
            canvas.keyReleased(key);
        }
    }

    /** From the play menu: Play, then Quick Calculation in the pause menu, and a key on the stats screen. */
    public static void quickCalculation(VelmeLix_2 midlet) {
        // From the match day screen, two UPs and OK start the match.
        press(midlet.gameCanvas, UP, UP, OK);
        HockeyCanvas match = VelmeLix_2.getGameEngine(midlet);
        // The match is shown on another thread, so this waits for the display to switch.
        waitFor(() -> Display.getDisplay(midlet).getCurrent() == match, "the match");
        // OK opens the pause menu, the UPs reach its top, two DOWNs reach Quick Calculation and
        // FIRE picks it; state 4 must follow.
        press(match, OK, UP, UP, UP, UP, DOWN, DOWN, FIRE);
        assertEquals(4, match.state);
        // The stats screen is left by a key sent 1.1 s later, not straight away.
        sleep(1100);
        press(match, FIRE);
    }

    /** Draws the canvas into an offscreen image, so a screen that cannot paint fails the test. */
    public static Image paint(Canvas canvas) {
        // getMethod finds only public methods, so this works for canvases that declare paint
        // public. An exception thrown inside paint arrives wrapped, and only its cause is kept.
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        try {
            java.lang.reflect.Method paint = canvas.getClass().getMethod("paint", javax.microedition.lcdui.Graphics.class);
            paint.invoke(canvas, image.getGraphics());
            return image;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError("paint failed on screen", e.getCause());
        }
    }

    public static void waitFor(BooleanSupplier condition, String what) {
        // The wait fails with the description after 15 s and checks again every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is set again rather than lost.
            Thread.currentThread().interrupt();
        }
    }

    public static Object field(Object owner, String name) {
        try {
            return accessible(owner, name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void set(Object owner, String name, Object value) {
        try {
            accessible(owner, name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field accessible(Object owner, String name) throws NoSuchFieldException {
        // getDeclaredField searches only the object's own class, so a field inherited from a
        // superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static byte[] record(String store, int id) {
        try {
            // false means a missing store is not created. Any failure, including a missing store
            // or record, returns null, which the tests use to check that a season record was
            // deleted.
            RecordStore recordStore = RecordStore.openRecordStore(store, false);
            try {
                return recordStore.getRecord(id);
            } finally {
                // Closed even when the read throws.
                recordStore.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
