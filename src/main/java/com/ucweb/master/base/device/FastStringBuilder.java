/*
 * Joins any number of objects into one String, reusing a single StringBuilder per thread.
 */
package com.ucweb.master.base.device;

import com.ucweb.master.base.util.StringHelper;

public final class FastStringBuilder
{
    private static ThreadLocal<StringBuilder> builderHolder = new ThreadLocal<>();
    private static ThreadLocal<StringHelper.PartialStringComparator> comparatorHolder = new ThreadLocal<>();

    public static final String concat(Object... objs)
    {
        StringBuilder builder = builderHolder.get();
        if (builder == null)
        {
            builder = new StringBuilder();
            builderHolder.set(builder);
        }
        // Clears the previous call's text. Each thread has its own builder, and toString returns a
        // new String that later reuse does not change. Null elements append as "null", and no
        // arguments yield "".
        builder.setLength(0);
        for (Object obj : objs)
        {
            builder.append(obj);
        }
        return builder.toString();
    }

}
