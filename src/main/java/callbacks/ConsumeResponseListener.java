package callbacks;

import app.billing.BillingResult;

/** Receives the result of a consume with the purchase token. */
public interface ConsumeResponseListener {
    void onConsumeResult(BillingResult billingResult, String purchaseToken);
}
