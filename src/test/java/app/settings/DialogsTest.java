/*
 * Covers the dialogs the settings screen raises: the overlap warning with its do-not-show-again
 * box, the notification permission rationale, the prompt that keeps the notification switch on,
 * and the storage rationale below Tiramisu. Each test finds the dialog fragment by its tag and
 * presses a button through the shared press helper.
 */
package app.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import androidx.preference.TwoStatePreference;

import app.preference.listeners.NotShowAgainDialogFragment;

import jp.gr.java_conf.soboku.batterymeter.ui.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class DialogsTest extends SettingsScreen {
    void startWithRationale(String permission) {
        // Makes the package manager report that a rationale should be shown for this permission.
        // It then launches without the notification grant that start() adds, so the rationale can
        // appear as the screen opens.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        start(Robolectric.buildActivity(SettingsActivity.class));
    }

    @Test
    public void theOverlapWarningStopsOnceToldNotToShowAgain() {
        start();
        click("overlap_statusbar");
        // The first click shows the warning under the tag "alert_dialog".
        NotShowAgainDialogFragment dialog = (NotShowAgainDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alert_dialog");
        // Ticks the box, so that the positive press stores alert_dialog_not_show_again.
        dialog.mDoNotShowAgain.performClick();
        press("alert_dialog", DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("alert_dialog_not_show_again", false));
        // A second click must show no dialog, yet it still sends OVERLAP.
        click("overlap_statusbar");
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("alert_dialog"));
        assertEquals("OVERLAP", nextAction());
    }

    @Test
    public void theNotificationRationaleLeadsToThePermissionRequest() {
        startWithRationale(Manifest.permission.POST_NOTIFICATIONS);
        press("dialog", DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void theNotificationStaysOnAndItsTapOpensTheChannelSettings() {
        prefs.edit().putBoolean("show_notification", false).commit();
        start();
        click("show_notification");
        // The switch stays checked after the click; the dialog offers the channel settings
        // instead.
        assertTrue(((TwoStatePreference) fragment.findPreference("show_notification")).isChecked());
        press("dialog", DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.CHANNEL_NOTIFICATION_SETTINGS", intent.getAction());
        // The channel id extra is "1", the same id the foreground notification uses in
        // OverlayServiceTest.
        assertEquals("1", intent.getStringExtra("android.provider.extra.CHANNEL_ID"));
    }

    @Test
    public void theLockScreenOptionAsksForStorageAfterItsRationaleBelowTiramisu() {
        // Sets SDK_INT to S so that the code takes the storage-permission branch used below
        // Tiramisu.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S);
        try {
            startWithRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
            click("show_lock_screen_notification");
            press("dialog", DialogInterface.BUTTON_POSITIVE);
            assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                    shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        } finally {
            // Puts SDK_INT back in finally, so later tests do not run on S even when an assertion
            // fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }
}
