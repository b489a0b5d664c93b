/*
 * Forwards every drawable and color lookup to the current ResourceResolver and offers several
 * alias getters, including the ObjectProvider get. setResolver swaps the resolver, clears the old
 * one's caches, and calls notifyDataChanged so observers can reload.
 */
package com.ucweb.ui.theme;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.ucweb.data.DataSource;
import com.ucweb.ui.provider.ObjectProvider;

public abstract class ThemeResources extends DataSource implements ObjectProvider {

  private ResourceResolver resolver;

  public ThemeResources() {
    initialize();
  }

  public final ThemeResources setResolver(ResourceResolver resolver) {
    // Setting the same resolver again does nothing. Every lookup dereferences resolver, so one
    // must be set before any lookup.
    if (this.resolver != resolver) {
      if (this.resolver != null) {
        this.resolver.clearCaches();
      }
      this.resolver = resolver;
      notifyDataChanged();
    }
    return this;
  }

  public final Drawable loadDrawable(int id, int width, int height) {
    return resolver.loadDrawable(id, width, height);
  }

  public final Drawable loadDrawable(int id) {
    // Minus one is passed for both width and height when no size is requested.
    return loadDrawable(id, -1, -1);
  }

  /** Same as {@link #loadDrawable(int)}. */
  public final Drawable getDrawable(int id) {
    return loadDrawable(id);
  }

  /** Same as {@link #loadDrawable(int)}. */
  public final Drawable getIcon(int id) {
    return loadDrawable(id);
  }

  /** Same as {@link #loadDrawable(int)}. */
  @Override
  public final Drawable get(int id) {
    return loadDrawable(id);
  }

  /** Same as {@link #loadDrawable(int, int, int)}. */
  public final Drawable getSizedDrawable(int id, int width, int height) {
    return loadDrawable(id, width, height);
  }

  /** The color of the id's list in the default state. */
  public final int getColor(int id) {
    // Returns the list's default color; an unknown id gives 0 through the resolver's empty list.
    return getColorStateList(id).getDefaultColor();
  }

  public final int getDefaultColor() {
    return resolver.getDefaultColor();
  }

  public final ColorStateList getColorStateList(int id) {
    return resolver.getColorStateList(id);
  }
}
