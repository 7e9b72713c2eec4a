// Stand-in for a type of the Google Mobile Ads SDK that BillingTask's ad kinds use (nothing in this app runs
// them).
package dynamic;

public final class Unwrapper {
    private Unwrapper() {
    }

    public static Object unwrap(ViewWrapper wrapper) {
        return wrapper.view;
    }
}
