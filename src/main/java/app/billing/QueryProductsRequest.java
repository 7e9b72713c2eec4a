/*
 * Wraps the builder's product list; the first item's type stands for the whole request, so the
 * list needs at least one item.
 */
package app.billing;

import java.util.List;

import params.ProductParamsBuilder;

/** The product details query: products of one type. */
public final class QueryProductsRequest {
    public final List productList;

    public QueryProductsRequest(ProductParamsBuilder builder) {
        productList = builder.productList;
    }

    public String getProductType() {
        return ((ProductRequestItem) productList.get(0)).productType;
    }
}
