package app.billing;

/** One value of a request: the purchase token to consume, or the product type to query. */
public final class PurchaseToConsume {
    public String value;
}
