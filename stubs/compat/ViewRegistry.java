// Stand-in for androidx core's ViewCompat view registry: its static WeakHashMap of views, kept
// private there. SignalMeterView only reads it, so that the holder class is initialized.
package compat;

import java.util.WeakHashMap;

public final class ViewRegistry {
    public static final WeakHashMap viewMap = new WeakHashMap();
}
