// Stand-in for Google Play Billing's ProxyBillingActivity: launches the BUY_INTENT of a buy intent
// reply for its result and broadcasts that result to the billing client's PurchaseReceiver.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.internal.play_billing.p_2;

public class ProxyBillingActivity extends Activity {
    /** The action the billing client's PurchaseReceiver listens to. */
    public static final String ACTION_PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        try {
            startIntentSenderForResult(buyIntent.getIntentSender(), 100, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            p_2.d("ProxyBillingActivity", "Got exception while trying to start a purchase flow: " + e);
            onActivityResult(100, RESULT_CANCELED, null);
        }
    }

    /** The purchase screen's answer: its extras (code 6 when it gave none) go to the client. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle extras = data == null ? null : data.getExtras();
        Intent broadcast = new Intent(ACTION_PURCHASES_UPDATED).setPackage(getPackageName());
        if (extras != null) {
            broadcast.putExtras(extras);
        }
        broadcast.putExtra("RESPONSE_CODE", p_2.a("ProxyBillingActivity", extras));
        sendBroadcast(broadcast);
        finish();
    }
}
