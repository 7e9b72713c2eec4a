package app.billing;

/** Receives the result of an acknowledge. */
public interface ResultListener {
    void onAcknowledgeResult(BillingResult billingResult);
}
