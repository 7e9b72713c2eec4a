package app.billing;

/** The outcome of a billing request: Play's response code and its debug message. */
public final class BillingResult {
    public int responseCode;
    public String debugMessage = "";

    /** A result to fill in and build. */
    public static BillingResult newBuilder() {
        return new BillingResult();
    }

    public BillingResult build() {
        return BillingResults.create(debugMessage, responseCode);
    }
}
