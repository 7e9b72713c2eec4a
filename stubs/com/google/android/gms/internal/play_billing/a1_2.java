// Stand-in for a helper of Google Play's billing library, under the name the project's code calls:
// reads a parcelable that the writer put behind a presence marker.
package com.google.android.gms.internal.play_billing;

import android.os.Parcel;
import android.os.Parcelable;

public final class a1_2 {
    /** The marker written ahead of a parcelable that is present (0 stands for null). */
    public static final int a = 1;

    private a1_2() {
    }

    public static Object a(Parcel parcel, Parcelable.Creator creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
