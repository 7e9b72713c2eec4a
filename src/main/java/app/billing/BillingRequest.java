package app.billing;

/** A purchase to acknowledge, by its token. */
public final class BillingRequest {
    public String purchaseToken;
}
