// Stand-in for a type of the Google Mobile Ads SDK that BillingTask's ad kinds use (nothing in this app runs
// them).
package dynamic;

import android.view.View;

public final class ViewWrapper {
    public View view;
}
