/*
 * Runs the whole app once inside Robolectric, with native graphics and StatusBarShadow, to produce
 * two PNG screenshots rather than to assert anything. It opens the settings screen, makes sure the
 * overlay switch is on, finds the OverlayService start among the queued service intents and builds
 * that service by hand. A sticky battery broadcast then gives the meter a level to draw. Finally,
 * both the settings window and the overlay layout are measured, laid out and drawn into bitmaps
 * under target/.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import java.io.FileOutputStream;

import jp.gr.java_conf.soboku.batterymeter.service.OverlayService;
import jp.gr.java_conf.soboku.batterymeter.service.StatusBarShadow;
import jp.gr.java_conf.soboku.batterymeter.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

/**
 * The start: Robolectric is the host. Launches the settings screen, turns the overlay on, sends a
 * battery broadcast (-Dlevel, -Dplugged) and writes screenshots to target/. The host's parts: the
 * billing stand-in registered as the Play Store's billing service, the overlay permission granted,
 * the started service created, and a status bar (StatusBarShadow) that the overlay window sees.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StatusBarShadow.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.android.vending.billing.InAppBillingService.register(app);
        // With overlays allowed, turning the switch on starts the service directly instead of
        // showing the explanation dialog.
        ShadowSettings.setCanDrawOverlays(true);

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        TwoStatePreference overlaySwitch = fragment.findPreference("switch_service_enable");
        // Clicks only when the switch is off, so a switch that is already on is not turned off.
        if (!overlaySwitch.isChecked()) {
            overlaySwitch.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();

        Intent started;
        // Skips other queued service starts until it reaches the one for OverlayService. If the
        // queue runs out, started is null and getComponent throws.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!new ComponentName(app, OverlayService.class).equals(started.getComponent()));
        // Robolectric records service starts without running them, so the service is created and
        // started here from the recorded intent.
        OverlayService service = Robolectric.buildService(OverlayService.class, started)
                .create().startCommand(0, 1).get();

        // Level and plugged come from the system properties "level" and "plugged", defaulting to
        // 42 and 0. Scale is fixed at 100, so the level reads as a percentage.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 42))
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, Integer.getInteger("plugged", 0));
        // The broadcast is sticky, so a receiver registered afterwards still gets it.
        app.sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();

        shoot(activity.getWindow().getDecorView(), 480, 800, "target/settings.png");
        View overlay = service.overlayLayout;
        // Measures without constraints to find the overlay's natural size. Math.max keeps a zero
        // size from reaching createBitmap, which rejects a width or height of 0.
        overlay.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        shoot(overlay, Math.max(1, overlay.getMeasuredWidth()), Math.max(1, overlay.getMeasuredHeight()), "target/overlay.png");
        // trim drops the action's leading space.
        System.out.println("overlay service started: " + started.getAction().trim() + ", screenshots in target/");
    }

    private static void shoot(View view, int width, int height, String file) throws Exception {
        // Forces an exact measure and layout at width by height before drawing into an ARGB_8888
        // bitmap, which is then written as a PNG.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
