package extras;

/**
 *  Used as a start state for initializing a {@link CopiedExtras} instance.
 */
public final class EmptyExtras extends BaseExtras {

    /**
     *  The shared empty instance.
     */
    public static final EmptyExtras INSTANCE = new EmptyExtras();
}
