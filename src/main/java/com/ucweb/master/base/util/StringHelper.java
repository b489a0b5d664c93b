/*
 * Home of small string helpers. Its only nested class is empty and holds no state.
 */
package com.ucweb.master.base.util;

/**
 * String helpers shared by the device utilities.
 */
public final class StringHelper
{
    private StringHelper()
    {
    }

    /**
     * A per-thread comparison helper that FastStringBuilder keeps a slot for; nothing uses it yet.
     */
    public static final class PartialStringComparator
    {
    }
}
