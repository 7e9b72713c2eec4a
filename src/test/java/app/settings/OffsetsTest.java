/*
 * Tests the vertical offset rows. It covers the plus and minus step buttons, which repeat while
 * held; typing a number and pressing done; and which of the two offset rows is enabled for the
 * current rotation and fixed-orientation setting.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.display.DisplayManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import jp.gr.java_conf.soboku.batterymeter.R;

import org.junit.Test;

public class OffsetsTest extends SettingsScreen {
    @Test
    public void theButtonsStepAndRepeatWhileHeld() {
        start();
        View plus = row("vertical_offset").findViewById(R.id.step_button_plus);
        // A press steps once at once, before any time passes.
        touch(plus, MotionEvent.ACTION_DOWN, 0);
        assertEquals(1, prefs.getInt("vertical_offset", 0));
        // Holding for 550 ms yields two more steps, for a total of 3. The extra second after
        // release shows that repeating stops on ACTION_UP.
        idle(550);
        touch(plus, MotionEvent.ACTION_UP, 0);
        idle(1000);
        assertEquals(3, prefs.getInt("vertical_offset", 0));
        View minus = row("vertical_offset").findViewById(R.id.step_button_minus);
        touch(minus, MotionEvent.ACTION_DOWN, 0);
        // A quick tap on minus steps once, from 3 to 2.
        touch(minus, MotionEvent.ACTION_UP, 0);
        assertEquals(2, prefs.getInt("vertical_offset", 0));
        assertEquals("V_OFFSET", nextAction());
    }

    @Test
    public void doneSavesTheTypedNumberAndABlankAsZero() {
        start();
        EditText text = row("vertical_offset").findViewById(R.id.offset_edit_text);
        text.setText("12");
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(12, prefs.getInt("vertical_offset", 0));
        text.setText(" ");
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A blank entry is saved as 0 and the field is rewritten to "0". The default of -1 in the
        // read proves that 0 was actually stored.
        assertEquals(0, prefs.getInt("vertical_offset", -1));
        assertEquals("0", text.getText().toString());
    }

    @Test
    public void onlyTheOffsetForTheCurrentRotationIsEnabled() {
        start();
        // At rotation 0, the unrotated offset is enabled and the rotated one is not.
        assertTrue(fragment.findPreference("vertical_offset").isEnabled());
        assertFalse(fragment.findPreference("vertical_offset_rotated").isEnabled());
        // Rotating the display alone changes nothing here; enablement is checked again only after
        // a fixed_orientation click.
        shadowOf(app.getSystemService(DisplayManager.class).getDisplay(0)).setRotation(Surface.ROTATION_90);
        click("fixed_orientation");
        // After the first click, the unrotated offset stays enabled even though the display is at
        // 90 degrees.
        assertTrue(fragment.findPreference("vertical_offset").isEnabled());
        assertFalse(fragment.findPreference("vertical_offset_rotated").isEnabled());
        click("fixed_orientation");
        // After the second click, the rotated offset takes over.
        assertFalse(fragment.findPreference("vertical_offset").isEnabled());
        assertTrue(fragment.findPreference("vertical_offset_rotated").isEnabled());
    }
}
