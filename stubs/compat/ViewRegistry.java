package compat;

import java.util.WeakHashMap;

/**
 * Stand-in for androidx core's ViewCompat view registry: its static WeakHashMap of views, kept
 * private there. The code only reads it, so that the holder class is initialized.
 */
public final class ViewRegistry {
    public static final WeakHashMap viewMap = new WeakHashMap();
}
