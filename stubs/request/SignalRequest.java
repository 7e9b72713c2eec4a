// Stand-in for a type of the Google Mobile Ads SDK that BillingTask's ad kinds use (nothing in this app runs
// them).
package request;

public final class SignalRequest {
}
