package util;

import app.billing.BillingClientImpl;
import app.billing.BillingResult;
import app.billing.BillingResults;
import app.billing.PurchasesResponseListener;
import app.settings.PurchaseListener;

import com.google.android.gms.internal.play_billing.C0_2;
import com.google.android.gms.internal.play_billing.i_2;

import java.util.ArrayList;

/**
 * Runs when a billing request took too long: kind 16 reports the timeout of the product details
 * query to its PurchaseListener, kind 9 that of the owned purchases query to its listener.
 */
public final class TimeoutCallback implements Runnable {
    private final BillingClientImpl client;
    private final Object listener;
    private final int kind;

    public TimeoutCallback(BillingClientImpl client, Object listener, int kind) {
        this.client = client;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        BillingResult timeout = BillingResults.timeout;
        if (kind == 16) {
            client.logger.record(C0_2.S(24, 7, timeout));
            ((PurchaseListener) listener).onPurchaseHistory(timeout, new ArrayList());
        } else {
            client.logger.record(C0_2.S(24, 9, timeout));
            ((PurchasesResponseListener) listener).onPurchasesResult(timeout, i_2.q);
        }
    }
}
