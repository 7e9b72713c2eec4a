package tasks;

import app.billing.BillingClientImpl;
import app.billing.BillingResults;
import app.billing.PurchaseToConsume;

import callbacks.ConsumeResponseListener;

import com.google.android.gms.internal.play_billing.C0_2;

/** Runs when a consume took too long: reports the timeout with the purchase token. */
public final class TimeoutTask implements Runnable {
    private final BillingClientImpl client;
    private final ConsumeResponseListener listener;
    private final PurchaseToConsume params;

    /** {@code kind} 10 with {@code variant} 0 is the consume timeout, the only one there is. */
    public TimeoutTask(BillingClientImpl client, ConsumeResponseListener listener, PurchaseToConsume params, int kind, int variant) {
        this.client = client;
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void run() {
        client.logger.record(C0_2.S(24, 4, BillingResults.timeout));
        listener.onConsumeResult(BillingResults.timeout, params.value);
    }
}
