/*
 * Orders PropertyBag items by their priority field, lower first, then by the Long under key 3,
 * larger first; priority 1 precedes priority 2, and with equal priority a value of 200 precedes
 * 100.
 */
package com.ucweb.master.fileclean.app;

import com.ucweb.master.fileclean.model.PropertyBag;

import java.util.Comparator;

/**
 * Compare by priority, then by the long property 3 in descending order.
 */
public final class PriorityComparator implements Comparator {
    @Override
    public final int compare(final Object lhs, final Object rhs) {
        final PropertyBag lpb = (PropertyBag) lhs;
        final PropertyBag rpb = (PropertyBag) rhs;
        // Priority.
        final int lpriority = lpb.priority;
        final int rpriority = rpb.priority;
        if (lpriority < rpriority) {
            return -1;
        }
        if (lpriority > rpriority) {
            return 1;
        }
        // Property 3, larger first.
        final long lmtime = lpb.getValueOr(3, Long.valueOf(0));
        final long rmtime = rpb.getValueOr(3, Long.valueOf(0));
        return lmtime < rmtime ? 1 : lmtime > rmtime ? -1 : 0;
    }
}
