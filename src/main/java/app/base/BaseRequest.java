/*
 * Abstract base whose constructor passes null to ProductDetailsInfo for every subclass.
 */
package app.base;

import model.ProductDetailsInfo;

public abstract class BaseRequest extends ProductDetailsInfo {

    protected BaseRequest() {
        super(null);
    }
}
