/*
 * Two shared Ek constants, built once when the class loads.
 */
package limits;

import com.google.android.gms.internal.ads.Ek;

public abstract class Limits {

    public static final Ek FIRST_RANGE = new Ek(20, 0);

    public static final Ek SECOND_RANGE = new Ek(21, 0);
}
