// Stand-in for the array-backed immutable list of Google Play's billing library, under the name
// the project's code calls: q is its empty instance.
package com.google.android.gms.internal.play_billing;

public final class i_2 extends e_2 {
    public static final i_2 q = new i_2(new Object[0]);

    private i_2(Object[] items) {
        super(items);
    }
}
