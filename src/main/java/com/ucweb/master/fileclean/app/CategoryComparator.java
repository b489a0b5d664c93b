/*
 * Orders PropertyBag items first by where the Integer under key 13 sits in CATEGORY_ORDER, then by
 * the Long under key 3, larger first; either key missing counts as 0.
 */
package com.ucweb.master.fileclean.app;

import com.ucweb.master.fileclean.model.PropertyBag;

import java.util.Comparator;

/**
 * Compare by category rank, then by the long property 3 in descending order.
 */
public final class CategoryComparator implements Comparator {
    // Categories not listed rank last.
    private static final int CATEGORY_ORDER[] = {
            5, 7, 6, 9, 10, 8, 3, 11, 1, 0
    };

    /**
     * Returns the position in CATEGORY_ORDER, or CATEGORY_ORDER.length when absent: category 5
     * gives 0, category 0 gives 9, and an unlisted 4 gives 10, after every listed one.
     */
    private static int indexOfCategory(final int category) {
        int i;
        for (i = 0; i < CATEGORY_ORDER.length; ++i) {
            if (CATEGORY_ORDER[i] == category) {
                break;
            }
        }
        return i;
    }

    @Override
    public final int compare(final Object lhs, final Object rhs) {
        final PropertyBag lpb = (PropertyBag) lhs;
        final PropertyBag rpb = (PropertyBag) rhs;
        // Category.
        final int lcategory = indexOfCategory(
                lpb.getValueOr(13, Integer.valueOf(0)));
        final int rcategory = indexOfCategory(
                rpb.getValueOr(13, Integer.valueOf(0)));
        if (lcategory < rcategory) {
            return -1;
        }
        if (lcategory > rcategory) {
            return 1;
        }
        // Property 3, larger first.
        final long lmtime = lpb.getValueOr(3, Long.valueOf(0));
        final long rmtime = rpb.getValueOr(3, Long.valueOf(0));
        return lmtime < rmtime ? 1 : lmtime > rmtime ? -1 : 0;
    }
}
