/*
 * Holds the product type that QueryParams copies when built.
 */
package app.billing;

public final class QueryParamsBuilder {
    public String productType;
}
