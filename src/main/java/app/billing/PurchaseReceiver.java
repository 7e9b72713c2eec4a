/*
 * Turns each broadcast from the purchase flow into a list of purchases, pairing every data string
 * with the signature at the same index. It passes that list, with a result whose code and message
 * come from the extras, to the single listener it was created with.
 */
package app.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.p_2;

import java.util.ArrayList;

import org.json.JSONException;

/** Receives the purchase flow's answer from ProxyBillingActivity and hands it to the listener. */
public final class PurchaseReceiver extends BroadcastReceiver {
    public final PurchasesResponseListener listener;

    public PurchaseReceiver(PurchasesResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        ArrayList<Purchase> purchases = new ArrayList<>();
        ArrayList<String> dataList = extras == null ? null : extras.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = extras == null ? null : extras.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // A missing data list gives an empty purchase list; an entry that fails to parse is logged
        // and skipped, so the list can be shorter than the data list.
        for (int i = 0; dataList != null && i < dataList.size(); i++) {
            try {
                purchases.add(new Purchase(dataList.get(i), signatures.get(i)));
            } catch (JSONException e) {
                p_2.d("BillingBroadcastManager", "Got an exception trying to decode the purchase: " + e);
            }
        }
        listener.onPurchasesResult(BillingResults.create(p_2.c("BillingBroadcastManager", extras),
                p_2.a("BillingBroadcastManager", extras)), purchases);
    }
}
