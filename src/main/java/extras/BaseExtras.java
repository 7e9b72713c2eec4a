package extras;

import java.util.LinkedHashMap;

/**
 * LinkedHashMap keeps entries in insertion order, which copies preserve.
 */
public abstract class BaseExtras {

    /**
     *  Backing storage for the extras.
     */
    public final LinkedHashMap<Object, Object> extras = new LinkedHashMap<>();
}
