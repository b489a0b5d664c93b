/*
 * Resolves theme drawables and color state lists by integer id, with a parent resolver chain as
 * fallback. The top four bits of an id choose the source: a platform resource, a file loaded
 * through a lazily created DrawableCache, an XML drawable under assets, or a vg file. File paths
 * join getBasePath with the id in hex. Color lists are cached per resolver in a SparseArray, and
 * clearCaches empties both caches.
 */
package com.ucweb.ui.theme;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;

import com.ucweb.base.AppContext;
import com.ucweb.base.util.FileChecks;
import com.ucweb.ui.drawable.DrawableCache;
import com.ucweb.ui.vg.VgDrawableLoader;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;

public abstract class ResourceResolver {
  private static final String TAG = ResourceResolver.class.getSimpleName();
  private static final ColorStateList EMPTY_COLORS = ColorStateList.valueOf(0);
  protected static final int[] EMPTY_STATES = new int[0];

  private final ResourceResolver parent;
  private DrawableCache drawableCache;
  private SparseArray<ColorStateList> colorCache;
  protected int defaultColor;

  public ResourceResolver(ResourceResolver parent) {
    this.parent = parent;
  }

  public final void clearCaches() {
    if (drawableCache != null) {
      drawableCache.clear();
    }

    if (colorCache != null) {
      colorCache.clear();
    }
  }

  public final Drawable loadDrawable(int id, int width, int height) {
    Drawable drawable = null;
    // The shift keeps the sign, so ids with the top bit set come out negative and match no case,
    // leaving them to the parent. Example: 0x20000001 >> 28 is 2, so the path is the base path, a
    // separator, then 20000001.
    switch (id >> 28) {
      case 0:
        drawable = loadDrawableRes(id);
        break;

      case 1:
      case 2:
      case 3:
        String path = buildPath(getBasePath(), id);
        if (drawableCache == null) {
          drawableCache = new DrawableCache();
        }
        // Width and height go to the cache; lookups through ThemeResources without sizes pass -1,
        // -1.
        drawable = drawableCache.loadDrawable(path, width, height);
        break;

      case 4:
        drawable = loadAssetDrawable(id);
        break;

      case 5:
        drawable = VgDrawableLoader.loadDrawable(buildPath(getBasePath(), id));
        break;
    }

    // fail-over to base theme.
    if (drawable == null && parent != null) {
      // The parent repeats the full lookup with the same id and sizes, recursing up the chain.
      drawable = parent.loadDrawable(id, width, height);
    }

    return drawable;
  }

  private Drawable loadAssetDrawable(int id) {
    Drawable drawable = null;

    try {
      String path = FileChecks.joinPath(
          new String[] {
              "assets",
              buildPath(getBasePath(), id)
          });

      XmlPullParser parser = FileChecks.openXmlParser(path);
      drawable = Drawable.createFromXml(AppContext.getResources(), parser);
    } catch (Exception ignore) {
      // noop
    }

    // If the own theme's asset fails, the same id is tried under the parent's base path; every
    // exception leaves the result null.
    if (drawable == null && parent != null) {
      try {
        String path = FileChecks.joinPath(
            new String[] {
                "assets",
                buildPath(parent.getBasePath(), id)
            });

        XmlPullParser parser = FileChecks.openXmlParser(path);
        drawable = Drawable.createFromXml(AppContext.getResources(), parser);
      } catch (Exception ignore) {
        // noop
      }
    }

    return drawable;
  }

  protected abstract Drawable loadDrawableRes(int id);

  protected static StateListDrawable createStateList(
      Drawable[] drawables, int[]... states) {
    StateListDrawable drawable = new StateListDrawable();

    // There must be one state array per drawable; StateListDrawable uses the first state that
    // matches, so the order given matters.
    if (drawables.length != states.length) {
      throw new IllegalArgumentException();
    }

    for(int i = 0, count = drawables.length; i < count; ++i) {
      drawable.addState(states[i], drawables[i]);
    }
    return drawable;
  }

  private static String buildPath(String basePath, int id) {
    return basePath + File.separator + Integer.toHexString(id);
  }

  public abstract String getBasePath();

  public final int getDefaultColor() {
    // Only this resolver and its immediate parent are consulted, not further ancestors; otherwise
    // the result is 0.
    if (isColorDefined()) {
      return defaultColor;
    }
    if (parent != null && parent.isColorDefined()) {
      return parent.defaultColor;
    }

    return 0;
  }

  protected abstract boolean isColorDefined();

  public final ColorStateList getColorStateList(int id) {
    ColorStateList colors = null;

    if (colorCache == null) {
      colorCache = new SparseArray<ColorStateList>();
    }

    // Only non-null results are cached, so an id with no entry here is resolved again on each
    // call; parent results are cached in the parent.
    if ((colors = colorCache.get(id)) == null) {
      if (null != (colors = resolveColorStateList(id))) {
        colorCache.put(id, colors);
      }
    }

    if (colors == null && parent != null) {
      colors = parent.getColorStateList(id);
    }

    // Never returns null: an id unknown along the whole chain yields a list whose color is 0.
    if (colors == null) {
      colors = EMPTY_COLORS;
    }

    return colors;
  }

  protected abstract ColorStateList resolveColorStateList(int id);

  protected static ColorStateList createColorStateList(
      int[] colors, int[]... states) {
    // The ColorStateList constructor takes the state arrays first, then the colors at matching
    // indexes.
    if (colors.length != states.length) {
      throw new IllegalArgumentException();
    }

    return new ColorStateList(states, colors);
  }
}
