package app.billing;

import java.util.List;

/** Receives owned or updated purchases with the result of the request. */
public interface PurchasesResponseListener {
    void onPurchasesResult(BillingResult billingResult, List purchases);
}
