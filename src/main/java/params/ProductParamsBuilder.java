package params;

import java.util.List;

/** The products of a product details query. */
public final class ProductParamsBuilder {
    public List productList;
}
