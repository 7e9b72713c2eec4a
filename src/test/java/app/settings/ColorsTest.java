/*
 * Tests the colour panel. Each swatch opens a colour-picker dialog seeded with its stored colour,
 * and confirming saves the choice under that swatch's key, tints the swatch and sends a COLOR
 * action. SWATCHES and KEYS are parallel arrays: SWATCHES[i] belongs to preference
 * "selected_color_" + KEYS[i]. The panel is fully opaque only while change_colors is on.
 */
package app.settings;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import app.ui.meter.MeterView;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import jp.gr.java_conf.soboku.batterymeter.R;
import jp.gr.java_conf.soboku.batterymeter.service.SharedPreferencesProvider;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ColorsTest extends SettingsScreen {
    /**
     * The order must match KEYS index by index, because eachSwatchReadsAndWritesItsOwnKey pairs
     * them by position.
     */
    static final int[] SWATCHES = {R.id.panel_bar_color_high_swatch, R.id.panel_bar_color_mid_swatch,
            R.id.panel_bar_color_low_swatch, R.id.panel_bar_color_charging_swatch, R.id.panel_bar_color_percent_text_swatch,
            R.id.panel_bar_color_background_swatch, R.id.panel_bar_color_base_swatch};
    static final String[] KEYS = {"high", "mid", "low", "charging", "percent_text", "background", "base"};

    ImageView swatch(int id) {
        // Swatches live inside the bound row of the pick_colors preference.
        return row("pick_colors").findViewById(id);
    }

    /** Taps the swatch, checks the colour the dialog starts from, and chooses another. */
    void choose(int swatch, int seeded, int color) {
        swatch(swatch).performClick();
        idle(0);
        // The picker is shown as a fragment tagged "color_" plus the preference key.
        ColorPickerDialog dialog = (ColorPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("color_pick_colors");
        assertEquals(seeded, dialog.requireArguments().getInt("color"));
        // Feeds the new colour straight into the picker, as a user pick would, before the positive
        // button confirms it.
        dialog.onColorChanged(color);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void aSwatchOpensTheDialogWithItsColourAndTheChoiceIsSavedTintedAndSent() {
        prefs.edit().putBoolean("change_colors", true).commit();
        start();
        // Registers the app's preference provider so that a MeterView built outside the service
        // can read the colours just saved.
        Robolectric.setupContentProvider(SharedPreferencesProvider.class, "jp.gr.java_conf.soboku.batterymeter.provider");
        MeterView meter = (MeterView) LayoutInflater.from(app).inflate(R.layout.meter_bar, null);
        // Takes the colour the meter draws with the current settings. The first choose uses it as
        // both the expected seed and the choice.
        int drawn = meter.getCOLOR_HIGH();
        // Select without a change keeps the colour that the meter draws.
        choose(SWATCHES[0], drawn, drawn);
        meter.applyColorSettings();
        assertEquals(drawn, meter.getCOLOR_HIGH());
        choose(SWATCHES[0], drawn, 0xff123456);
        assertEquals(0xff123456, prefs.getInt("selected_color_high", 0));
        // The swatch shows its colour as an SRC_IN colour filter over its image.
        assertEquals(new PorterDuffColorFilter(0xff123456, PorterDuff.Mode.SRC_IN), swatch(SWATCHES[0]).getColorFilter());
        assertEquals("COLOR", nextAction());
    }

    @Test
    public void eachSwatchReadsAndWritesItsOwnKey() {
        for (int i = 0; i < KEYS.length; i++) {
            // Seeds a distinct opaque colour for each key, from 0xff000000 to 0xff000006. A swatch
            // that reads the wrong key therefore opens with the wrong seed, and the check inside
            // choose fails.
            prefs.edit().putInt("selected_color_" + KEYS[i], 0xff000000 + i).commit();
        }
        prefs.edit().putBoolean("change_colors", true).commit();
        start();
        for (int i = 0; i < KEYS.length; i++) {
            // Each new colour is the seeded one plus 0xf0, which is still different for every
            // swatch.
            choose(SWATCHES[i], 0xff000000 + i, 0xff0000f0 + i);
            assertEquals(0xff0000f0 + i, prefs.getInt("selected_color_" + KEYS[i], 0));
        }
    }

    @Test
    public void thePanelDimsWhileCustomColoursAreOff() {
        start();
        // With change_colors left off, the panel is drawn at a quarter of full opacity.
        assertEquals(0.25f, swatch(SWATCHES[0]).getAlpha(), 0);
        // Pressing the row's first button brings the panel back to full opacity and sends COLOR.
        row("change_colors").findViewById(R.id.first_button).performClick();
        idle(0);
        assertEquals(1f, swatch(SWATCHES[0]).getAlpha(), 0);
        assertEquals("COLOR", nextAction());
    }
}
