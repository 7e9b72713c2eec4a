/*
 * Single-method callback that hands two strings to an implementation together.
 */
package app.base;

public interface PairCallback {
    void onPairReceived(String first, String second);
}
