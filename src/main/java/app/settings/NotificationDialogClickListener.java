/*
 * Handles a dialog click chosen by action, which also fixes the required type of owner. 1 opens
 * the system notification-channel settings page for this package. 2 and 0 post an "OK" fragment
 * result to the owner's parent fragment manager, under "POST_NOTIFICATION" or
 * "READ_EXTERNAL_STORAGE". Any other value saves a do-not-show-again flag in the default shared
 * preferences. An owner of the wrong type fails with a ClassCastException at the cast.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import androidx.core.os.BundleKt;
import androidx.fragment.app.DialogFragment;

import app.preference.listeners.NotShowAgainDialogFragment;

import kotlin.jvm.internal.Intrinsics;

import prefs.PrefsNames;

import kotlin.Pair;

public final class NotificationDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final DialogFragment owner;

    public NotificationDialogClickListener(DialogFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SettingsFragment.OverlayPermissionDialog dialog;
        Context context;
        SharedPreferences sharedPreferences;
        Pair[] pairs = null;
        switch (this.action) {
            case 1: 
            dialog = (SettingsFragment.OverlayPermissionDialog) this.owner;
            Intrinsics.checkNotNullParameter(dialog, "this$0");
            Intent intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
            // A new task is needed because the activity is started from the host's context, not from
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("android.provider.extra.APP_PACKAGE", dialog.requireContext().getPackageName());
            // These extras name this package and channel "1", so the settings screen opens on that
            // channel's page.
            intent.putExtra("android.provider.extra.CHANNEL_ID", "1");
            // A dialog that is not attached has no context to start from: requireContext() throws.
            dialog.requireContext().startActivity(intent, null);
            return;

            case 2: 
            SettingsFragment.PostNotificationDialog dialog2 = (SettingsFragment.PostNotificationDialog) this.owner;
            Intrinsics.checkNotNullParameter(dialog2, "this$0");
            pairs = new Pair[1];
            // The parent fragment manager passes this bundle to whatever is registered for
            // "POST_NOTIFICATION", which reads the value under "bundleKey"; both keys must match
            // on the receiving side.
            pairs[0] = new Pair("bundleKey", "OK");
            dialog2.getParentFragmentManager().setFragmentResult("POST_NOTIFICATION", BundleKt.bundleOf(pairs));
            return;

            // Case 0 only breaks out: the storage-rationale result after the switch is its
            // handler, and every other case returns or throws before reaching that code.
            case 0: 
            break;

            default:
            NotShowAgainDialogFragment dialog3 = (NotShowAgainDialogFragment) this.owner;
            Intrinsics.checkNotNullParameter(dialog3, "this$0");
            CompoundButton compoundButton = dialog3.mDoNotShowAgain;
            // A null checkbox means the dialog's view was never set up, and the lateinit check
            // below throws instead of skipping the save.
            if (compoundButton != null) {
                if (compoundButton.isChecked()) {
                    // An unchecked box, a detached fragment with no context, or null preferences
                    // each return without saving anything.
                    context = this.owner.getContext();
                    if (context != null) {
                        // apply() writes in the background, so the click returns at once.
                        sharedPreferences = context.getSharedPreferences(PrefsNames.getDefaultName(context), Context.MODE_PRIVATE);
                        if (sharedPreferences != null) {
                            sharedPreferences.edit().putBoolean("alert_dialog_not_show_again", true).apply();
                            return;
                        }
                    }
                }
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mDoNotShowAgain");
            // Never reached because the call above always throws; it only ends the branch.
            throw null;
        }
        SettingsFragment.StorageRationaleDialog dialog3 = (SettingsFragment.StorageRationaleDialog) this.owner;
        Intrinsics.checkNotNullParameter(dialog3, "this$0");
        pairs = new Pair[1];
        pairs[0] = new Pair("bundleKey", "OK");
        dialog3.getParentFragmentManager().setFragmentResult("READ_EXTERNAL_STORAGE", BundleKt.bundleOf(pairs));
    }

}
