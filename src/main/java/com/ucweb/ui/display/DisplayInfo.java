/*
 * Exposes display density and screen measurements for the app. Density values are copied from the
 * resource DisplayMetrics when the object is built. The physical screen size and the diagonal in
 * inches are computed once, on first request, by ensureScreenSize. For the diagonal it picks a dpi
 * from densityDpi, xdpi and ydpi by comparing each with standard density buckets. A listener
 * registered in the constructor follows configuration events and calls notifyChanged(1) whenever
 * the orientation changes.
 */
package com.ucweb.ui.display;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.Display;

import com.ucweb.base.AppContext;
import com.ucweb.base.app.App;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.util.VersionCheck;
import com.ucweb.data.DataModel;

/**
 * This class provide some options for easy access information
 * related to the display.
 */
public class DisplayInfo
extends DataModel {
  // The DPI values of standard.
  private static final int[] STANDARD_DPI = { 120, 160, 240, 320, 480 };

  // Tolerance allowed around each standard DPI value.
  private static final int[] DPI_TOLERANCES = { 10, 20, 40, 40, 60 };

  // Screen size in pixels. Lazy-init by #ensureScreenSize method.
  private Point screenSize;

  /**
   * Diagonal of the screen in inches; it holds a value only after ensureScreenSize has run, so
   * read it through getDiagonalInches.
   */
  private float diagonalInches;

  private final DisplayMetrics metrics;

  /**
   * Last known orientation, visible within the package; the constructor seeds it and
   * configListener keeps it current.
   */
  int orientation;

  /**
   * Both are copied once at construction, so later display changes do not reach them.
   */
  private final float density;
  private final float densityDpi;

  /**
   * configListener is an instance field initializer, so it has already run and is non-null when it
   * is registered at the end of this constructor.
   */
  protected DisplayInfo() {
    this.metrics = AppContext.getResources().getDisplayMetrics();
    this.density = metrics.density;
    this.densityDpi = metrics.densityDpi;
    this.orientation = AppContext.getConfiguration().orientation;

    App.eventDispatcher.addListener(configListener);
  }

  /**
   * @return the logic density of the display.
   */
  public final float getDensity() {
    return density;
  }

  /**
   * @return the densityDpi of the display metrics.
   */
  public final float getDensityDpi() {
    return densityDpi;
  }

  public final int getScreenWidthPixels() {
    // Reads the metrics object captured at construction, unlike getSmallestWidth, which uses the
    // cached real screen size.
    return metrics.widthPixels;
  }

  /**
   * @return the smallest side of the current display dimensions, in pixels.
   */
  public final int getSmallestWidth() {
    ensureScreenSize();
    return Math.min(screenSize.x, screenSize.y);
  }

  /**
   * @return the largest side of the current display dimensions, in pixels.
   */
  public final int getLargestWidth() {
    ensureScreenSize();
    return Math.max(screenSize.x, screenSize.y);
  }

  /**
   * @return the sqrt(width_in~2 + height_in~2).
   */
  public final float getDiagonalInches() {
    ensureScreenSize();
    return diagonalInches;
  }

  private void ensureScreenSize() {
    // A non-null screenSize marks that the size and diagonal are already computed, so the work
    // runs once.
    if (screenSize != null) {
      return;
    }

    screenSize = readScreenSize();

    final DisplayMetrics dm = AppContext.getResources().getDisplayMetrics();
    float dpi = dm.densityDpi;
    final float xdpi = dm.xdpi;
    final float ydpi = dm.ydpi;
    final boolean xdpiStandard = isStandardDpi(xdpi);
    final boolean ydpiStandard = isStandardDpi(ydpi);

    if (isStandardDpi(dpi)) {
      // When densityDpi is standard, xdpi and ydpi must agree within 20 before either may replace
      // it. xdpi is used when it is non-standard yet inside 120..480; otherwise ydpi is used under
      // the same test. Example: densityDpi 240, xdpi 200, ydpi 201; 200 lies within no tolerance,
      // so dpi becomes 200, and a 720x1280 screen gives 3.6 by 6.4 inches, a diagonal of about
      // 7.34.
      final boolean xdpiValid = (Math.abs(xdpi - ydpi) < 20);
      if (xdpiValid) {
        if (xdpiStandard || isOutOfStandardRange(xdpi)) {
          if (!ydpiStandard && !isOutOfStandardRange(ydpi)) {
            dpi = ydpi;
          }
        } else {
          dpi = xdpi;
        }
      }
    } else {
      // A non-standard densityDpi is replaced by whichever of xdpi and ydpi lies near a standard
      // value, xdpi checked first; if neither does, it is kept.
      if (xdpiStandard) {
        dpi = xdpi;
      } else if (ydpiStandard) {
        dpi = ydpi;
      }
    }

    final float xSize = screenSize.x / dpi;
    final float ySize = screenSize.y / dpi;
    this.diagonalInches = FloatMath.sqrt(xSize * xSize + ySize * ySize);
  }

  @TargetApi(17)
  private static Point readScreenSize() {
    Point point = new Point();

    // A current activity is needed to reach the window manager; without one, the metrics fallback
    // below supplies the size.
    if (AppContext.getCurrentActivity() != null) {
      Display display = AppContext.getCurrentActivity().getWindowManager().getDefaultDisplay();
      if (VersionCheck.isAtLeast(13)) {
        // Any exception, such as a reflection failure, is swallowed and leaves the point at 0,0.
        try {
          if (VersionCheck.isAtLeast(16)) {
            display.getRealSize(point);
          } else {
            Class<?> c = Display.class;
            point.x = (Integer)c.getMethod("getRawWidth").invoke(display);
            point.y = (Integer)c.getMethod("getRawHeight").invoke(display);
          }
        } catch (Exception ignore) {

        }
      }
    }

    // When no real size was read, the metrics width and height are used instead.
    if (point.x <= 0 || point.y <= 0) {
      DisplayMetrics data = AppContext.getResources().getDisplayMetrics();
      point.x = data.widthPixels;
      point.y = data.heightPixels;
    }

    return point;
  }

  /**
   * Each standard value has its own tolerance, and the comparison is strict: 280 is exactly 40
   * from both 240 and 320, so it is not standard.
   */
  private static boolean isStandardDpi(float dpi) {
    for (int i = 0; i < STANDARD_DPI.length; i++) {
      float diff = Math.abs(dpi - STANDARD_DPI[i]);
      if (diff < DPI_TOLERANCES[i]) {
        return true;
      }
    }

    return false;
  }

  private static boolean isOutOfStandardRange(float dpi) {
    // True below 120 or above 480, the first and last entries of STANDARD_DPI.
    return dpi < STANDARD_DPI[0] || dpi > STANDARD_DPI[STANDARD_DPI.length - 1];
  }

  private final EventListener<App, Object> configListener = new EventListener<App, Object>() {
    @Override
    public final void onEvent(App source, int eventId, Object eventArgs) {
      switch (eventId) {
        // Configuration changed; notify when the orientation differs.
        case 1:
          // Event id 1 carries a Configuration as its argument.
          final int orientation = ((Configuration) eventArgs).orientation;
          // Fires only on a real orientation change, so other configuration changes stay silent.
          if (DisplayInfo.this.orientation != orientation) {
            DisplayInfo.this.orientation = orientation;
            DisplayInfo.this.notifyChanged(1);
          }
          break;
      }
    }
  };

  private boolean isReady = false;

  private int reserved = 0;
  private int reservedCount = 0;
}
