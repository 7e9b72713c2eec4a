package app.settings.dialog;

import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import app.billing.BillingResult;
import app.billing.PurchasesResponseListener;
import app.preference.listeners.NotShowAgainDialogFragment;
import app.settings.PurchaseListener;

import java.util.List;

import jp.gr.java_conf.soboku.batterymeter.ui.SettingsActivity;

/**
 * Kind 3 receives the owned purchases queried at start ({@code first}: the activity's
 * ConsumeResponseListener, {@code host}: the SettingsActivity) and hands them to the activity's
 * purchase handling. Kind 4 is the click on "overlap_statusbar" ({@code first}: the preferences,
 * {@code host}: the fragment): it warns with a dialog unless "do not show again" was ticked.
 */
public final class AlertDialogPreferenceListener implements PurchasesResponseListener, Preference.OnPreferenceClickListener {
    private final Object first;
    private final Object host;

    /** Each kind has its own callback, so {@code kind} only names the one meant. */
    public AlertDialogPreferenceListener(Object first, int kind, Object host) {
        this.first = first;
        this.host = host;
    }

    @Override
    public void onPurchasesResult(BillingResult billingResult, List purchases) {
        // The start's query ends here.
        SettingsActivity.isQuerying = false;
        new PurchaseListener((SettingsActivity) host).onPurchasesResult(billingResult, purchases);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (!((SharedPreferences) first).getBoolean("alert_dialog_not_show_again", false)) {
            Fragment fragment = (Fragment) host;
            new NotShowAgainDialogFragment().show(fragment.getParentFragmentManager(), "alert_dialog");
        }
        return false;
    }
}
