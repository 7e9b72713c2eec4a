/*
 * Tests the theme grid inside the selected_theme row. The stored theme is shown as selected, and
 * tapping a preview saves that theme and sends a THEME action.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import jp.gr.java_conf.soboku.batterymeter.R;

import org.junit.Test;

public class ThemeTest extends SettingsScreen {
    View preview(int position) {
        RecyclerView grid = row("selected_theme").findViewById(R.id.recycler_view);
        // Returns the bound item view at a position of the inner grid.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theGridMarksTheCurrentThemeAndSavesTheTappedOne() {
        prefs.edit().putInt("selected_theme", 2).commit();
        start();
        // Stored theme 2 is marked at position 1, so a grid position is the theme number minus
        // one.
        assertTrue(preview(1).isSelected());
        assertFalse(preview(0).isSelected());
        preview(4).performClick();
        idle(100);
        // Tapping position 4 stores theme 5, by the same minus-one rule.
        assertEquals(5, prefs.getInt("selected_theme", 0));
        assertTrue(preview(4).isSelected());
        assertFalse(preview(1).isSelected());
        assertEquals("THEME", nextAction());
    }
}
