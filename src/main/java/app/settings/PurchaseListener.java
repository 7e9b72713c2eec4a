/*
 * Continues the purchase flow for a SettingsActivity. onPurchaseHistory, which ProductQuery calls
 * with product-details results, stores the list on the activity and asks for owned "inapp"
 * purchases. On failure it instead clears the static SettingsActivity.isQuerying flag.
 * onPurchasesResult consumes each purchase whose first product id is "1001" and whose b() is 1,
 * and every outcome, including ones that fail before a task starts, goes to the activity's
 * onConsumeResult. Both methods use the activity's billingClient and end by throwing when it is
 * null.
 */
package app.settings;

import app.billing.BillingClientImpl;
import app.billing.BillingResult;
import app.billing.BillingResults;
import app.billing.BillingTask;
import app.billing.PurchaseHistoryParams;
import app.billing.PurchaseToConsume;
import app.billing.PurchasesResponseListener;

import app.settings.dialog.AlertDialogPreferenceListener;

import callbacks.ConsumeResponseListener;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.C0_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.gr.java_conf.soboku.batterymeter.ui.SettingsActivity;

import org.json.JSONObject;

import tasks.TimeoutTask;

import util.ResultPair;

public final class PurchaseListener implements PurchasesResponseListener {
    public final SettingsActivity activity;

    public PurchaseListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public void onPurchaseHistory(BillingResult billingResult, ArrayList list) {
        SettingsActivity settingsActivity = this.activity;
        C0_2.i(settingsActivity, "this$0");
        C0_2.i(billingResult, "billingResult");
        if (billingResult.responseCode == 0) {
            // The list is kept on the activity before the purchase query starts, so it stays set
            // even if that query fails.
            settingsActivity.productDetailsList = list;
            ConsumeResponseListener consumeResponseListener = settingsActivity;
            BillingClientImpl billingClientImpl = settingsActivity.billingClient;
            if (billingClientImpl != null) {
                PurchaseToConsume queryParams = new PurchaseToConsume();
                queryParams.value = "inapp";
                // Owned purchases come back through AlertDialogPreferenceListener, which has the
                // activity, which is also the ConsumeResponseListener.
                billingClientImpl.queryPurchasesAsync(new PurchaseHistoryParams(queryParams), new AlertDialogPreferenceListener(consumeResponseListener, 3, settingsActivity));
                return;
            }
            C0_2.E("billingClient");
            throw null;
        }

        // Only the failure path clears isQuerying here; on success this method leaves the flag as
        // it is.
        SettingsActivity.isQuerying = false;
    }

    @Override
    public void onPurchasesResult(BillingResult billingResult, List purchaseList) {
        SettingsActivity settingsActivity = this.activity;
        C0_2.i(settingsActivity, "this$0");
        C0_2.i(billingResult, "billingResult");
        C0_2.i(purchaseList, "purchaseList");
        // A failed result or an empty list does nothing, and this method never touches isQuerying.
        if (billingResult.responseCode == 0 && !purchaseList.isEmpty()) {
            Iterator it = purchaseList.iterator();
            while (it.hasNext()) {
                Purchase purchase = (Purchase) it.next();
                // Only the first product id of each purchase is compared. Every match with b()
                // equal to 1 gets its own consume request, so two such purchases start two
                // requests.
                if (C0_2.c(purchase.a().get(0), "1001")) {
                    if (purchase.b() == 1) {
                        JSONObject jsonObject = purchase.c;
                        // The token comes from "token", falling back to "purchaseToken";
                        // JSONObject.optString gives an empty string for a missing key, so a
                        // purchase with neither key yields an empty token, not null.
                        String optString = jsonObject.optString("token", jsonObject.optString("purchaseToken"));
                        if (optString == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        PurchaseToConsume consumeParams = new PurchaseToConsume();
                        consumeParams.value = optString;
                        BillingClientImpl billingClientImpl = settingsActivity.billingClient;
                        if (billingClientImpl == null) {
                            C0_2.E("billingClient");
                            throw null;
                        }
                        // If the client is not ready, or the task cannot be started, the consume
                        // is not attempted. The activity gets the failure result and token through
                        // the same onConsumeResult path a finished consume uses.
                        if (!billingClientImpl.isReady()) {
                            ResultPair resultPair = billingClientImpl.logger;
                            BillingResult billingResult2 = BillingResults.serviceDisconnected;
                            resultPair.record(C0_2.S(2, 4, billingResult2));
                            settingsActivity.onConsumeResult(billingResult2, consumeParams.value);
                        } else {
                            // The consume runs as a BillingTask with the activity as listener,
                            // alongside a 30000 ms TimeoutTask that gets the same consume
                            // parameters.
                            if (billingClientImpl.executeAsync(new BillingTask(billingClientImpl, consumeParams, settingsActivity, 4),
                                30000L, new TimeoutTask(billingClientImpl, settingsActivity, consumeParams, 10, 0), billingClientImpl.getHandler()) == null) {
                                BillingResult billingResult2 = billingClientImpl.getConnectionResult();
                                ResultPair resultPair = billingClientImpl.logger;
                                resultPair.record(C0_2.S(25, 4, billingResult2));
                                settingsActivity.onConsumeResult(billingResult2, consumeParams.value);
                            }
                        }
                    }
                }
            }
        }
    }
}
