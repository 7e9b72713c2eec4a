package extras;

/**
 *  Holds a new set of extras copied from an initial one,
 *  so the original one is not modified.
 */
public final class CopiedExtras extends BaseExtras {

    public CopiedExtras(BaseExtras initialExtras) {
        // Shallow copy: keys and values are shared with the source map, only the map itself is
        // new.
        super.extras.putAll(initialExtras.extras);
    }

    public CopiedExtras() {
        this(EmptyExtras.INSTANCE);
    }
}
