// Stand-in for the immutable list of Google Play's billing library, under the name the project's
// code calls: n(collection) copies a collection, n is the empty list.
package com.google.android.gms.internal.play_billing;

import java.util.Collection;

public class e_2 extends c_2 {
    public static final c_2 n = new e_2(new Object[0]);

    e_2(Object[] items) {
        super(items);
    }

    public static e_2 n(Collection collection) {
        return new e_2(collection.toArray());
    }
}
