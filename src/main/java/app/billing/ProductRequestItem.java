package app.billing;

import util.ResultPair;

/** A product to ask details for: id and type from the builder's first and second. */
public final class ProductRequestItem {
    public final String productId;
    public final String productType;

    public ProductRequestItem(ResultPair builder) {
        productId = (String) builder.first;
        productType = (String) builder.second;
    }
}
