/*
 * Handles a dialog click for a SettingsFragment. Action 0 opens the system screen for granting
 * this package the draw-over-other-apps permission, through the fragment's activity-result
 * launcher; any other value calls startOverlayService directly.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final SettingsFragment owner;

    public SettingsDialogClickListener(SettingsFragment fragment, int action) {
        this.action = action;
        this.owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent;

        if (this.action != 0) {
            SettingsFragment fragment = this.owner;
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            fragment.startOverlayService();
            return;
        }

        SettingsFragment fragment = this.owner;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The "package:" URI opens the settings screen on this app's entry; requireActivity throws
        // if the fragment is detached.
        Uri parse = Uri.parse("package:" + fragment.requireActivity().getPackageName());
        intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", parse);
        fragment.getOverlayPermissionLauncher().launch(intent);
    }

}
