// Stand-in for a type of the Google Mobile Ads SDK that BillingTask's ad kinds use (nothing in this app runs
// them).
package config;

import com.google.android.gms.internal.ads.E8;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The value of each flag. */
public final class FlagRegistry {
    public static final FlagRegistry instance = new FlagRegistry();

    public final Map<E8, Object> flags = new ConcurrentHashMap<>();
}
