// Stand-in for the immutable collection of Google Play's billing library, under the name the
// project's code calls: a read-only list over an array.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;

public class c_2 extends AbstractList<Object> {
    private final Object[] items;

    c_2(Object[] items) {
        this.items = items;
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
