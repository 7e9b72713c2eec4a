/*
 * Drives the two range bars on the settings screen with synthetic touch drags. Each test checks
 * what the drag saves to preferences and which service action follows.
 */
package app.settings;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import jp.gr.java_conf.soboku.batterymeter.R;
import jp.gr.java_conf.soboku.batterymeter.ui.view.rangebar.RangeBar;

import org.junit.Test;

public class BarsTest extends SettingsScreen {
    /**
     * Sends down at one pin index, then a move and an up at another. pinToPixel turns a pin index
     * into the x coordinate, and touch sends y at half the view height.
     */
    static void drag(RangeBar bar, int from, int to) {
        touch(bar, MotionEvent.ACTION_DOWN, bar.pinToPixel(from));
        touch(bar, MotionEvent.ACTION_MOVE, bar.pinToPixel(to));
        touch(bar, MotionEvent.ACTION_UP, bar.pinToPixel(to));
    }

    @Test
    public void theLevelBarSavesLowAndHigh() {
        start();
        RangeBar bar = row("level_range").findViewById(R.id.range_bar);
        // After both drags the low value is 20 and the high value is 80, so the first drag moves
        // the low thumb and the second moves the high one.
        drag(bar, 30, 20);
        drag(bar, 50, 80);
        assertEquals(20, prefs.getInt("level_low", 0));
        assertEquals(80, prefs.getInt("level_high", 0));
        assertEquals("LEVEL", nextAction());
    }

    @Test
    public void theScaleBarSavesTheScaleAndShowsItAgain() {
        start();
        RangeBar bar = row("meter_scale").findViewById(R.id.scale_bar);
        drag(bar, 10, 3);
        // Pin index 3 is saved as 0.65, so the bar's index and the stored scale are different
        // numbers.
        assertEquals(0.65f, prefs.getFloat("meter_scale", 0), 0);
        assertEquals("SCALE", nextAction());
        // Rebinding the rows shows that the saved 0.65 is turned back into pin index 3 when the
        // row is drawn again.
        fragment.getListView().getAdapter().notifyDataSetChanged();
        idle(0);
        assertEquals(3, ((RangeBar) row("meter_scale").findViewById(R.id.scale_bar)).rightIndex);
    }
}
