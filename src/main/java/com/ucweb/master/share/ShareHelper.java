/*
 * Static helpers for sharing the app. share picks a route by language. For Chinese it sends the
 * text and an optional screenshot through the system chooser. Otherwise it shares the store link
 * via shareText, which posts straight to the Facebook app when that is installed, or else
 * URL-encodes the text and opens scene 123 with it. The static initializer fills shareUrl and
 * facebookSharerUrl, which FacebookSharePage also reads.
 */
package com.ucweb.master.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.ucweb.base.AppContext;
import com.ucweb.base.Assertions;
import com.ucweb.base.app.App;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.util.BitmapDecoder;
import com.ucweb.master.base.device.LanguageChecker;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.rate.ViewUtils;
import com.ucweb.master.utils.AppRateStore;
import com.ucweb.master.utils.AppUtils;

import java.io.File;
import java.net.URLEncoder;

import mobi.uclean.boost.R;

public final class ShareHelper {
    public static void shareText(String title, String subject, String text) {
        // When the Facebook app is present, an explicit ACTION_SEND goes to it;
        // FLAG_ACTIVITY_NEW_TASK is needed because it starts from the application context, not an
        // activity.
        if (AppUtils.isPackageInstalled("com.facebook.katana")) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TITLE, title);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setPackage("com.facebook.katana");
            AppContext.getAppContext().startActivity(shareIntent);
        } else {
            try {
                // If encoding fails, the raw text is passed on unchanged; the scene receives it
                // under key 1.
                text = URLEncoder.encode(text, "UTF-8");
            } catch (Exception e) {

            }
            EventParams params = EventParams.obtain();
            params.put(1, text);
            ServiceLocator.getService(SceneManager.class)
                    .showScene(123, params);
        }
    }

    public static void showToast(String tips) {
        AppRateStore.showTip(tips);
    }

    /**
     * Returns whether the chooser was launched. Any exception, including one from saving the
     * screenshot, shows a share_error toast and returns false. The outcome is logged to share.info
     * as app_s or app_f in both cases.
     */
    private static boolean sendWithChooser(Context context, String content, String subject,
                                           Bitmap bitmap) {
        boolean success = false;
        try {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

            if (bitmap != null) {
                // Save the screenshot to the file system
                File file = new File(Environment.getExternalStorageDirectory(),
                        "uclean_screen.png");
                if (BitmapDecoder.saveBitmap(bitmap, file)) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
            }

            Intent chooserIntent = Intent.createChooser(shareIntent, AppContext.getResources()
                    .getString(R.string.softshare_title));
            context.startActivity(chooserIntent);
            success = true;
        } catch (Exception e) {
            Toast.makeText(AppContext.getAppContext(), R.string.share_error, Toast.LENGTH_SHORT)
                    .show();
            success = false;
        }
        StatReporter.logEventPairs("share.info", "Type", success ? "app_s" : "app_f");
        return success;
    }

    public static void share(Context context, String subject, String text, View screenshot) {
        Assertions.check(context != null, "");
        ServiceLocator.getService(LanguageChecker.class);
        if (LanguageChecker.isChinese()) {
            // Generate the screen image:
            Bitmap bmp = screenshot == null ? null : ViewUtils.captureView(screenshot);

            // Share with the system chooser
            sendWithChooser(context, text, subject, bmp);
        } else {
            // This route shares only the store link, with no title or subject.
            shareText(null, null, shareUrl);
        }
    }

    /**
     * Store page link; empty until the static initializer runs.
     */
    public static String shareUrl = "";

    /**
     * Sharer prefix; callers append an already URL-encoded link to it.
     */
    public static String facebookSharerUrl = "";
    static {
        if ("GP".equalsIgnoreCase("gp")) {
            shareUrl = "http://play.google.com/store/apps/details?id="
                    + App.getAppPackageName();

            facebookSharerUrl = "https://www.facebook.com/sharer/sharer.php?u=";
        } else {
            shareUrl = "http://www.9apps.com/android-apps/UClean/";
            facebookSharerUrl = "https://www.facebook.com/sharer/sharer.php?u=";
        }
    }
}
