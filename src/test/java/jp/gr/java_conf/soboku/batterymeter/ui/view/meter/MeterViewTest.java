/*
 * Checks meters inflated the way the service inflates them, through MeterThemesTest.inflate. Saved
 * colour and threshold preferences must override the layout's values, and the animated Signal and
 * FlipDigit meters must behave once attached to a window. Animations are driven by idling the main
 * looper for a set time. Meters are drawn with native graphics into a bitmap so that single pixels
 * can be sampled.
 */
package jp.gr.java_conf.soboku.batterymeter.ui.view.meter;

import static jp.gr.java_conf.soboku.batterymeter.ui.view.meter.MeterThemesTest.assertColour;
import static jp.gr.java_conf.soboku.batterymeter.ui.view.meter.MeterThemesTest.inflate;
import static jp.gr.java_conf.soboku.batterymeter.ui.view.meter.MeterThemesTest.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.ui.meter.MeterView;
import jp.gr.java_conf.soboku.batterymeter.R;
import jp.gr.java_conf.soboku.batterymeter.ui.view.flipdigit.CountDownDigit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeterViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedColoursAndLevelsReplaceTheLayoutsOnes() {
        // These are committed before the Bar meter (theme 3) is inflated, so it should use the
        // saved low colour, background colour and low level of 50 in place of the layout's own.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("change_colors", true)
                .putInt("selected_color_low", 0xFF00FFFF).putInt("selected_color_background", 0xFF123456)
                .putInt("level_low", 50).commit();
        MeterView bar = inflate(3);
        bar.onLevelChanged(40, 0);
        Bitmap shown = render(bar);
        // With the saved low level at 50, a reading of 40 counts as low, whereas under the default
        // threshold of 30 it would be mid. So the first bar at (26, 6) must show the saved low
        // colour.
        assertColour(0xFF00FFFF, shown.getPixel(26, 6)); // 40 is below the saved low level
        assertColour(0xFF123456, shown.getPixel(4, 24)); // the tinted background
    }

    @Test
    public void attachedSignalFadesTheLevelsLightIn() {
        SignalMeterView signal = (SignalMeterView) attach(inflate(13));
        signal.onLevelChanged(40, 0);
        // A second of looper time lets the fade finish before the mid light at (64, 24) is
        // sampled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertColour(context.getColor(R.color.battery_middle), render(signal).getPixel(64, 24));

        signal.onLevelChanged(95, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertColour(context.getColor(R.color.battery_highest), render(signal).getPixel(96, 24));
        // After the level moves from 40 to 95, the centre light must be fully faded out and bar 2
        // disabled.
        assertEquals(0f, signal.signalLightCenter.getAlpha(), 0f);
        assertFalse(signal.isBarEnabled(2));
    }

    @Test
    public void aBarShownWhileDetachedFadesOnceAttached() {
        SignalMeterView signal = (SignalMeterView) inflate(13);
        // This level is set while the meter is detached. The change made after attaching must
        // still fade out the light that was shown before.
        signal.onLevelChanged(40, 0);
        attach(signal).onLevelChanged(95, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, signal.signalLightCenter.getAlpha(), 0f);
        assertFalse(signal.isBarEnabled(2));
    }

    @Test
    public void attachedFlipDigitsStepToTheLevel() {
        FlipDigitMeterView flip = (FlipDigitMeterView) attach(inflate(5));
        flip.onLevelChanged(57, 0);
        // Five seconds of looper time lets both digits finish flipping. Then all four halves of
        // each digit must show its figure in the percent text colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int colour = context.getColor(R.color.percent_text);
        for (CountDownDigit digit : new CountDownDigit[] {flip.firstDigit, flip.secondDigit}) {
            String expected = digit == flip.firstDigit ? "5" : "7";
            for (TextView half : new TextView[] {digit.frontUpperText, digit.frontLowerText, digit.backUpperText, digit.backLowerText}) {
                assertEquals(expected, half.getText().toString());
                assertEquals(colour, half.getCurrentTextColor());
            }
        }
    }

    private static MeterView attach(MeterView meter) {
        // Setting the meter as an activity's content attaches it to a window, which the fade and
        // flip tests rely on. setup() first brings the activity to the resumed state.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(meter);
        return meter;
    }
}
