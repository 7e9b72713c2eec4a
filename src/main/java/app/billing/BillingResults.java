/*
 * Keeps the results the billing client reports on its own as constants built once by create, so
 * every report of one case hands out the same instance; BillingResult.build also goes through
 * create but yields a new object each time.
 */
package app.billing;

/** The results the billing client reports itself, by Play's response codes. */
public final class BillingResults {
    /**
     * Code 0 with an empty message is success; several constants share a code and differ only in
     * message, such as the two -1 results and the six -2 results.
     */
    public static final BillingResult ok = create("", 0);
    public static final BillingResult serviceDisconnected = create("Service connection is disconnected.", -1);
    public static final BillingResult connectionError = create("Error communicating with the billing service.", -1);
    public static final BillingResult featureNotSupported = create("Feature is not supported.", -2);
    public static final BillingResult subscriptionsUnsupported = create("Client does not support subscriptions.", -2);
    public static final BillingResult extraParamsUnsupported = create("Client does not support extra params.", -2);
    public static final BillingResult multiItemUnsupported = create("Client does not support multi-item purchases.", -2);
    public static final BillingResult productDetailsUnsupported = create("Client does not support ProductDetails.", -2);
    public static final BillingResult offerTokenUnsupported = create("Client does not support offer tokens.", -2);
    public static final BillingResult timeout = create("Timeout communicating with service.", -3);
    public static final BillingResult serviceError = create("Billing service unavailable.", 2);
    public static final BillingResult billingUnavailable = create("Billing service unavailable on device.", 3);
    public static final BillingResult itemUnavailable = create("Item is unavailable for purchase.", 4);
    public static final BillingResult missingListener = create("Purchases updated listener is not set.", 5);
    public static final BillingResult internalError = create("An internal error occurred.", 6);

    private BillingResults() {
    }

    /**
     * Takes the message first and the code second; because one is a String and the other an int,
     * passing them in the other order does not compile.
     */
    public static BillingResult create(String debugMessage, int responseCode) {
        BillingResult result = new BillingResult();
        result.debugMessage = debugMessage;
        result.responseCode = responseCode;
        return result;
    }
}
