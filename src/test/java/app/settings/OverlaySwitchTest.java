/*
 * Tests the switch that turns the overlay on and off, both with and without the draw-over-apps
 * permission. Without the permission, an explanation dialog either sends the user to the system
 * permission screen, whose result starts the service, or turns the switch back off and stops the
 * service.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.preference.TwoStatePreference;

import jp.gr.java_conf.soboku.batterymeter.service.OverlayService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

public class OverlaySwitchTest extends SettingsScreen {
    /**
     * The explanation is a framework AlertDialog rather than a dialog fragment, so it is found
     * through the shadow's latest dialog.
     */
    void pressOnExplanation(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle(0);
    }

    @Test
    public void withThePermissionOnStartsTheServiceAndOffStopsIt() {
        ShadowSettings.setCanDrawOverlays(true);
        start();
        click("switch_service_enable");
        // Turning the switch on with the permission starts the service with the POSI action.
        assertEquals("POSI", nextAction());
        click("switch_service_enable");
        assertEquals(OverlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withoutItTheDialogOpensThePermissionScreenWhoseResultStartsTheService() {
        start();
        click("switch_service_enable");
        pressOnExplanation(DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the overlay permission screen for this package through
        // startActivityForResult.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", request.getAction());
        assertEquals("package:" + app.getPackageName(), request.getDataString());

        // Grants the permission before delivering RESULT_OK, as the permission screen would, and
        // the service then starts.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void cancelTurnsTheSwitchOff() {
        start();
        click("switch_service_enable");
        pressOnExplanation(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(((TwoStatePreference) fragment.findPreference("switch_service_enable")).isChecked());
        // Cancel both unchecks the switch and stops the service.
        assertNotNull(shadowOf(app).getNextStoppedService());
    }
}
