package app.billing;

/** The owned purchases query built from a {@link PurchaseToConsume} holding the product type. */
public final class PurchaseHistoryParams {
    public final String productType;

    public PurchaseHistoryParams(PurchaseToConsume builder) {
        productType = builder.value;
    }
}
