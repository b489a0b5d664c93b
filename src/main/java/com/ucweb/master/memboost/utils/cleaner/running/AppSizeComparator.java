/*
 * Orders RunningAppInfo entries with selected entries ahead of unselected ones, then by memory
 * size within each group. With ascending set to true, larger sizes come first. For example, with
 * sizes 10 and 20, compare returns 1, so 20 sorts first. With ascending set to false, smaller
 * sizes come first. Equal sizes compare as 0.
 */
package com.ucweb.master.memboost.utils.cleaner.running;

import java.util.Comparator;

public final class AppSizeComparator implements Comparator
{
    private final boolean ascending;

    @Override
    public final int compare(Object arg0, Object arg1)
    {
        int result = -1;
        RunningAppInfo origin = (RunningAppInfo) arg0;
        RunningAppInfo target = (RunningAppInfo) arg1;
        // The result stays -1 when only origin is selected, which puts origin first. It becomes 1
        // when only target is selected.
        if (!origin.isSelected() || target.isSelected()) {
            if (!origin.isSelected() && target.isSelected()) {
                result = 1;
            } else {
                long originSize = origin.getMemorySize();
                long targetZise = target.getMemorySize();
                // The result stays -1 unless the ascending flag selects 1, so one size order ends
                // up first.
                if (originSize < targetZise) {
                    if (ascending) {
                        result = 1;
                    }
                } else if (originSize > targetZise) {
                    if (!ascending) {
                        result = 1;
                    }
                } else {
                    result = 0;
                }
            }
        }
        return result;
    }

    public AppSizeComparator(boolean ascending)
    {
        this.ascending = ascending;
    }

}
