/*
 * Supplies the built-in fallback theme as one shared ResourceResolver instance. Its base path
 * joins "theme/base" and "default", it declares no colors, and every drawable and color-state-list
 * lookup returns null.
 */
package com.ucweb.master.base.theme;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.ucweb.base.util.FileChecks;
import com.ucweb.ui.theme.ResourceResolver;

public final class DefaultTheme extends ResourceResolver
{
    public static final DefaultTheme INSTANCE = new DefaultTheme();

    protected DefaultTheme()
    {
        super(null);
    }

    @Override
    public final String getBasePath()
    {
        return FileChecks.joinPath(new String[] {"theme/base", "default"});
    }

    @Override
    protected final boolean isColorDefined()
    {
        return false;
    }

    @Override
    protected final Drawable loadDrawableRes(int drawableId)
    {
        return null;
    }

    @Override
    protected final ColorStateList resolveColorStateList(int resId)
    {
        return null;
    }
}
