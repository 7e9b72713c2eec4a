// Stand-in for the Play billing service's binder proxy (IInAppBillingService), under the name the
// project's code calls.
package com.google.android.gms.internal.play_billing;

import android.os.IBinder;

public final class Z0_2 extends X0_2 {
    public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    public Z0_2(IBinder remote) {
        super(remote, DESCRIPTOR);
    }
}
