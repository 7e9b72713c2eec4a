/*
 * Holds five named int arrays of fixed identifiers for other code to read. Each has one to twenty
 * entries, and in every array the values run in ascending order with no repeats.
 */
package attrs;

public abstract class Attrs {

    public static final int[] toolbarStyle = { 2130968624 };

    public static final int[] CardView = { 2130968791, 2130968792 };

    public static final int[] Spinner = {
        2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130969098,
        2130969149, 2130969150
    };

    public static final int[] MaterialAlertDialog = { 2130968720 };

    public static final int[] Theme = {
        2130968654, 2130968728, 2130968729, 2130969049, 2130969050, 2130969051, 2130969052,
        2130969053, 2130969083, 2130969084, 2130969085, 2130969117, 2130969118, 2130969173, 2130969188, 2130969206,
        2130969207, 2130969208, 2130969209, 2130969213
    };
}
