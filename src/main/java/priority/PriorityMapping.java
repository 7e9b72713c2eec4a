/*
 * Maps three Priority constants to the ints 0, 1 and 2 and back: DEFAULT is 0, VERY_LOW is 1 and
 * HIGHEST is 2. The reverse SparseArray is built from the forward map at class load. Both lookups
 * throw rather than return null for anything not mapped.
 */
package priority;

import levels.Priority;

import android.util.SparseArray;

import com.google.android.gms.internal.ads.Hw;

import java.util.HashMap;

public abstract class PriorityMapping {
    public static final SparseArray<Priority> priorityByValue;
    public static final HashMap<Priority, Integer> valueByPriority;

    static {
        priorityByValue = new SparseArray<>();
        valueByPriority = new HashMap<>();
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);

        for(final Priority priority : valueByPriority.keySet()) {
            // HashMap iteration is not sorted, so keys may arrive out of order, and
            // SparseArray.append then falls back to an ordinary insert, which keeps lookups
            // correct.
            priorityByValue.append(valueByPriority.get(priority), priority);
        }
    }

    public static int getValue(final Priority priority) {
        final Integer value = valueByPriority.get(priority);
        if (value == null)
            throw new IllegalStateException("PriorityMapping is missing known Priority value "+priority);

        return value;
    }

    public static Priority getPriority(final int value) {
        final Priority priority = priorityByValue.get(value);
        // For example, getPriority(1) returns VERY_LOW, while getPriority(3) lands here.
        if (priority == null)
            throw new IllegalArgumentException(Hw.f("Unknown Priority for value ", value));

        return priority;
    }
}
