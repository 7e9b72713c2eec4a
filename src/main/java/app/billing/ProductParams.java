package app.billing;

import util.ResultPair;

/** A product to buy: its details and the offer token, from the builder's first and second. */
public final class ProductParams {
    public final ProductDetailsInfo product;
    public final String offerToken;

    public ProductParams(ResultPair builder) {
        product = (ProductDetailsInfo) builder.first;
        offerToken = (String) builder.second;
    }
}
