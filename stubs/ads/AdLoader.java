// Stand-in for a type of the Google Mobile Ads SDK that BillingTask's ad kinds use (nothing in this app runs
// them).
package ads;

public final class AdLoader {
    public Object settings;
}
