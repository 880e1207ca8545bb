/*
 * Tests the 19-step tutorial only through what its screen shows: labels are found with
 * Launch.find, grid cells are reached through the view tree around the "1" word number, and colors
 * are read from cell backgrounds. open builds the menu, taps "Tutorial" and builds the activity
 * that tap started. Each acting helper then idles the main looper so posted work lands before the
 * asserts. goTo walks forward and performs the hold that steps 7 and 8 require, and the
 * screen-size qualifiers on some tests switch the layout.
 */
package nl.mivario.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The tutorial as the main menu opens it, read and driven through what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {
    /**
     * Expected cell backgrounds: GREEN on the letters of the finished board, GOLD on a held
     * (locked) cell.
     */
    private static final int GREEN = 0xFF45B87A, GOLD = 0xFFD6B879;
    /**
     * Set by open; every helper reads this activity.
     */
    private Activity tutorial;

    private void open() {
        Activity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(menu, "Tutorial");
        tutorial = StartTest.follow(menu, TutorialActivity.class);
        shadowOf(getMainLooper()).idle();
    }

    private boolean shows(String text) {
        return Launch.find(tutorial.getWindow().getDecorView(), text) != null;
    }

    /** Taps the view showing the text, or its nearest clickable parent. */
    static void click(Activity activity, String text) {
        Launch.tap(activity.getWindow().getDecorView(), text, false);
        shadowOf(getMainLooper()).idle();
    }

    /** The button beside "‹ Vorige stap", whatever it reads. */
    private TextView next() {
        // Relies on the previous button and the next button sharing a parent, with next at index
        // 1; its text changes, reading "Naar hoofdmenu ›" on step 19.
        return (TextView) ((ViewGroup) Launch.find(tutorial.getWindow().getDecorView(), "‹ Vorige stap").getParent()).getChildAt(1);
    }

    private void pressNext() {
        next().performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The letter of a grid cell; word 1 is numbered in cell (2,2). */
    private TextView cell(int row, int column) {
        // Three levels up from the number label: its cell, the cell's row, then the grid. Child 0
        // of each cell is the letter.
        ViewGroup grid = (ViewGroup) Launch.find(tutorial.getWindow().getDecorView(), "1").getParent().getParent().getParent();
        return (TextView) ((ViewGroup) ((ViewGroup) grid.getChildAt(row)).getChildAt(column)).getChildAt(0);
    }

    private void hold(int row, int column) {
        ((View) cell(row, column).getParent()).performLongClick();
        shadowOf(getMainLooper()).idle();
    }

    private static int color(TextView cell) {
        // Assumes the cell background is a GradientDrawable with one solid color.
        return ((GradientDrawable) cell.getBackground()).getColor().getDefaultColor();
    }

    /** Walks forward to a shown step, doing the lock practice on the way. */
    private void goTo(int shown) {
        // At most 19 presses, so a step that never appears ends in the assertion below instead of
        // looping. Steps 7 and 8 accept next only after a hold on cell (4,4).
        for (int i = 0; i < 19 && !shows("STAP " + shown + " VAN 19"); i++) {
            if (shows("STAP 7 VAN 19") || shows("STAP 8 VAN 19")) hold(4, 4);
            pressNext();
        }
        assertTrue(shows("STAP " + shown + " VAN 19"));
    }

    private int cellSize() {
        // Reads the width the tutorial assigned in the layout params, not a measured width.
        return ((View) cell(0, 0).getParent()).getLayoutParams().width;
    }

    /** Above when the step counter stands higher on the screen than the grid's first row. */
    private boolean panelAboveGrid() {
        int[] counter = new int[2], grid = new int[2];
        Launch.find(tutorial.getWindow().getDecorView(), "STAP 1 VAN 19").getLocationOnScreen(counter);
        cell(0, 0).getLocationOnScreen(grid);
        // Index 1 is the y coordinate; a smaller y stands higher.
        return counter[1] < grid[1];
    }

    @Test
    public void stepsMoveClampRestartAndClose() {
        open();
        // On step 1 the previous button stays on step 1.
        click(tutorial, "‹ Vorige stap");
        assertTrue(shows("STAP 1 VAN 19"));
        pressNext();
        assertTrue(shows("STAP 2 VAN 19"));
        assertTrue(shows("Wat is een cryptogram?"));
        click(tutorial, "↻ Tutorial opnieuw");
        assertTrue(shows("STAP 1 VAN 19"));
        click(tutorial, "✕ Exit");
        assertTrue(tutorial.isFinishing());

        open();
        goTo(19);
        assertEquals("Naar hoofdmenu ›", next().getText().toString());
        assertFalse(tutorial.isFinishing());
        // On step 19 next closes the tutorial instead of moving on.
        pressNext();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void lockPracticeGatesStepsSevenAndEight() {
        open();
        goTo(7);
        // Without the hold, next shows a toast and stays on step 7.
        pressNext();
        assertEquals("Houd eerst de N in het raster ingedrukt.", ShadowToast.getTextOfLatestToast());
        assertTrue(shows("STAP 7 VAN 19"));
        ((View) cell(4, 4).getParent()).performClick();
        assertEquals("Houd de gemarkeerde N even ingedrukt.", ShadowToast.getTextOfLatestToast());
        // Holding the neighbouring cell does not count.
        hold(4, 5);
        pressNext();
        assertTrue(shows("STAP 7 VAN 19"));
        hold(4, 4);
        assertEquals(GOLD, color(cell(4, 4)));
        pressNext();
        assertTrue(shows("STAP 8 VAN 19"));
        assertEquals(GOLD, color(cell(4, 4)));
        pressNext();
        assertEquals("Houd de gouden N opnieuw ingedrukt.", ShadowToast.getTextOfLatestToast());
        assertTrue(shows("STAP 8 VAN 19"));
        hold(4, 4);
        // The second hold on step 8 takes the gold away, which then unlocks step 9.
        assertFalse(GOLD == color(cell(4, 4)));
        pressNext();
        assertTrue(shows("STAP 9 VAN 19"));
    }

    @Test
    public void exampleBoardsFollowTheSteps() {
        open();
        goTo(4);
        // The empty string turns the concatenation into a String.
        assertEquals("BOE", cell(2, 2).getText() + "" + cell(2, 3).getText() + cell(2, 4).getText());
        assertEquals("", cell(2, 5).getText().toString());
        goTo(11);
        assertEquals("A", cell(2, 4).getText().toString());
        // On step 11 only the changed letter at (2,4) is drawn in this red, not its neighbour.
        assertEquals(0xFFF27782, cell(2, 4).getCurrentTextColor());
        assertFalse(0xFFF27782 == cell(2, 3).getCurrentTextColor());
        goTo(19);
        String[] words = {"BOEK", "KAARS", "LAARS", "STER", "ROOS"};
        // Each anchor is {row, column, direction}: 0 runs along the row and 1 down the column.
        // KAARS from (2,5) going down fills (2,5) to (6,5), sharing its K with BOEK's last cell.
        int[][] anchors = {{2, 2, 0}, {2, 5, 1}, {4, 4, 0}, {6, 5, 0}, {6, 8, 1}};
        for (int w = 0; w < 5; w++) {
            for (int i = 0; i < words[w].length(); i++) {
                TextView letter = cell(anchors[w][0] + anchors[w][2] * i, anchors[w][1] + (1 - anchors[w][2]) * i);
                assertEquals(String.valueOf(words[w].charAt(i)), letter.getText().toString());
                assertEquals(GREEN, color(letter));
            }
        }
    }

    @Test
    public void autoZoomEnlargesAndFitRestores() {
        open();
        int fit = cellSize();
        goTo(13);
        // Auto zoom on step 13 makes cells larger than the fit size; step 14 returns to fit.
        assertTrue(cellSize() > fit);
        goTo(14);
        assertEquals(fit, cellSize());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void wideScreenZoomKeepsCellsAtLeastTheFitSize() {
        open();
        int fit = cellSize();
        goTo(13);
        assertTrue(cellSize() >= fit);
    }

    @Test
    public void compactScreenPutsThePanelAboveAndHidesSampleButtons() {
        open();
        assertTrue(panelAboveGrid());
        assertFalse(shows("Check"));
        goTo(9);
        assertTrue(shows("Check"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void tallScreenKeepsThePanelBelowWithSampleButtons() {
        open();
        assertFalse(panelAboveGrid());
        assertTrue(shows("Check"));
    }

    @Test
    public void lightThemeAndToastsOnSampleButtons() {
        RuntimeEnvironment.getApplication().getSharedPreferences("game", Context.MODE_PRIVATE)
                .edit().putBoolean("dark", false).commit();
        open();
        // The content view's first child is the tutorial's root layout.
        View root = ((ViewGroup) tutorial.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0xFFF3F6FB, ((ColorDrawable) root.getBackground()).getColor());
        // The sample buttons only explain themselves with a toast.
        click(tutorial, "Auto zoom: Uit");
        assertEquals("Zie stap 13: Auto zoom.", ShadowToast.getTextOfLatestToast());
        goTo(9);
        click(tutorial, "Hint");
        assertEquals("Deze knop wordt in de tutorial automatisch voorgedaan.", ShadowToast.getTextOfLatestToast());
    }
}
