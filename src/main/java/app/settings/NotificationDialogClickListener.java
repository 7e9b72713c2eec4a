package app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.preference.listeners.NotShowAgainDialogFragment;

import bundles.BundleUtils;

import com.google.android.gms.internal.play_billing.C0_2;

import fragments.BaseDialogFragment;
import fragments.FragmentHost;

import prefs.PrefsNames;

import tuples.KeyValuePair;

/**
 * The action picks both what the click does and the owner's class. Pairing an action with another
 * dialog type fails with a ClassCastException.
 */
public final class NotificationDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final BaseDialogFragment owner;

    public NotificationDialogClickListener(BaseDialogFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SettingsFragment.OverlayPermissionDialog dialog;
        Context context;
        SharedPreferences sharedPreferences;
        KeyValuePair[] pairs = null;
        switch (this.action) {
            // Opens the notification settings of channel "1" for this app.
            case 1: 
            dialog = (SettingsFragment.OverlayPermissionDialog) this.owner;
            int initialCode = SettingsFragment.OverlayPermissionDialog.initialCode;
            C0_2.i(dialog, "this$0");
            Intent intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. It is needed because the activity is
            // started from the host's context, not from an Activity.
            intent.addFlags(268435456);
            intent.putExtra("android.provider.extra.APP_PACKAGE", dialog.requireContext().getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", "1");
            FragmentHost fragmentManager = dialog.host;
            if (fragmentManager == null) {
                // A dialog that is not attached has no context to start from.
                throw new IllegalStateException("Fragment " + dialog + " not attached to Activity");
            }
            fragmentManager.context.startActivity(intent, null);
            return;

            case 2: 
            SettingsFragment.PostNotificationDialog dialog2 = (SettingsFragment.PostNotificationDialog) this.owner;
            int initialCode2 = SettingsFragment.PostNotificationDialog.initialCode;
            C0_2.i(dialog2, "this$0");
            pairs = new KeyValuePair[1];
            pairs[0] = new KeyValuePair("bundleKey", "OK");
            // Reports "OK" under "bundleKey" to the parent fragment manager, keyed by request
            // "POST_NOTIFICATION".
            dialog2.parentFragmentManager().setResult("POST_NOTIFICATION", BundleUtils.bundleOf(pairs));
            return;

            // Action 0 leaves the switch and ends in the storage rationale result below.
            case 0: 
            break;

            // Stores the "do not show again" choice only when the box is checked and a context
            // exists. Otherwise nothing is written.
            default:
            NotShowAgainDialogFragment dialog3 = (NotShowAgainDialogFragment) this.owner;
            int i2 = NotShowAgainDialogFragment.initialCode;
            C0_2.i(dialog3, "this$0");
            CompoundButton compoundButton = dialog3.mDoNotShowAgain;
            if (compoundButton != null) {
                if (compoundButton.isChecked()) {
                    context = this.owner.getContext();
                    if (context != null) {
                        // Mode 0 is Context.MODE_PRIVATE. apply() writes in the background, so the
                        // click returns at once.
                        sharedPreferences = context.getSharedPreferences(PrefsNames.getDefaultSharedPreferencesName(context), 0);
                        if (sharedPreferences != null) {
                            sharedPreferences.edit().putBoolean("alert_dialog_not_show_again", true).apply();
                            return;
                        }
                    }
                }
                return;
            }
            C0_2.E("mDoNotShowAgain");
            // A missing checkbox view ends in a NullPointerException from throw null.
            throw null;
        }
        SettingsFragment.StorageRationaleDialog dialog3 = (SettingsFragment.StorageRationaleDialog) this.owner;
        int initialCode3 = SettingsFragment.StorageRationaleDialog.initialCode;
        C0_2.i(dialog3, "this$0");
        pairs = new KeyValuePair[1];
        pairs[0] = new KeyValuePair("bundleKey", "OK");
        dialog3.parentFragmentManager().setResult("READ_EXTERNAL_STORAGE", BundleUtils.bundleOf(pairs));
    }

}
