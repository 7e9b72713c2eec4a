package app.billing;

/** The owned purchases query: the product type. */
public final class QueryParams {
    public final String productType;

    public QueryParams(QueryParamsBuilder builder) {
        productType = builder.productType;
    }
}
