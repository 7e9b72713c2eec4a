package common;

/**
 * The update of an earlier purchase in a purchase flow: its token, the two modes (kind 4 reads
 * first as the proration mode and second as the replacement mode, any other kind the other way)
 * and the original external transaction id.
 */
public final class ParamHolder {
    public Object token;
    public int first;
    public int second;
    public Object externalId;
    public int kind;
}
