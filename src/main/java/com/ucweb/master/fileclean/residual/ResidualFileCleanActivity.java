/*
 * Shows a themed dialog offering to delete the residual files passed in the launching intent.
 * onCreate reads the extras, fills a tips template with the formatted size and app name and
 * colours both, optionally adds a clickable media tip row, then wires the cancel, clean and
 * back-key paths, each of which ends in finish(). The clean button deletes files on a background
 * executor, and finishClean returns to the UI thread to toast the cleared size and close.
 */
package com.ucweb.master.fileclean.residual;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ucweb.base.AppContext;
import com.ucweb.base.callback.ResultCallback;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.BitmapDecoder;
import com.ucweb.base.util.StringUtils;
import com.ucweb.master.base.device.FileUtil;
import com.ucweb.master.main.MainActivity;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.master.ui.view.AlertDialogView;
import com.ucweb.master.utils.BackgroundExecutor;
import com.ucweb.base.format.SizeFormatter;
import com.ucweb.ui.theme.ThemeResources;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.view.ProImageView;

import java.util.ArrayList;

import mobi.uclean.boost.R;

public class ResidualFileCleanActivity extends Activity {
    ArrayList<String> files;
    long junkSize;
    private String appName;
    boolean uninstall;
    private byte[] appIcon;
    boolean containsMedia;
    private ThemeResources dialogService;
    private View mediaTipView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        this.files = intent.getStringArrayListExtra("files");
        this.junkSize = intent.getLongExtra("junksize", 0L);
        this.appName = intent.getStringExtra("appname");
        // A missing app name becomes empty, so the replace and indexOf calls below never receive
        // null.
        this.appName = this.appName == null ? "" : this.appName;
        this.uninstall = intent.getBooleanExtra("uninstall", false);
        this.appIcon = intent.getByteArrayExtra("appicon");
        this.containsMedia = intent.getBooleanExtra("containsmedia", false);
        this.dialogService = ServiceLocator.get(ThemeHolder.class);
        // finishClean formats junkSize with the same call, so the dialog and the toast show
        // identical size text.
        String sizeText = SizeFormatter.format(this.junkSize, true);
        StringUtils.checkNotEmpty(this.appName);
        StringUtils.checkNotEmpty(sizeText);
        // JunkSizeTask sends no appicon extra, so dialogs it opens use the fallback icon below.
        Drawable drawable = this.appIcon != null ? new BitmapDrawable(BitmapDecoder.decode(this.appIcon)) : null;
        AlertDialogView dialog = new AlertDialogView(this);
        dialog.prepare();
        // The uninstall flag picks which template is filled; both placeholders are replaced before
        // the offsets are computed, so the spans refer to the final text.
        String tips = getString(this.uninstall ? R.string.remainfile_clear_tips : R.string.install_clear_tips)
                .replace("$CLEAR_SIZE$", sizeText)
                .replace("$APP_NAME$", this.appName);
        // Each span covers the first occurrence: for tips "Free 12 MB from Foo" and sizeText "12
        // MB", indexOf gives 5, and the span runs from 5 to 10.
        int indexOf = tips.indexOf(sizeText);
        int indexOf2 = tips.indexOf(this.appName);
        // theme drawable used when no app icon was passed
        dialog.setIcon(drawable == null ? this.dialogService.getDrawable(1607638055) : drawable);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tips);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(-10708252), indexOf, sizeText.length() + indexOf, 33);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(-10708252), indexOf2, indexOf2 + this.appName.length(), 33);
        // The media tip row appears only for uninstall dialogs with containsMedia set, which
        // JunkSizeTask never sends; the row is built once and cached in mediaTipView.
        if (this.uninstall && this.containsMedia) {
            if (this.mediaTipView == null) {
                Resources resources = getResources();
                // The row is a 1dp divider with a 4dp bottom margin above a horizontal line
                // holding the text and an 18dp indicator image.
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(1);
                View view = new View(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, DensityUtils.dpToPx(1.0f));
                layoutParams.bottomMargin = DensityUtils.dpToPx(4.0f);
                view.setLayoutParams(layoutParams);
                view.setBackgroundColor(resources.getColor(R.color.divider_bg));
                TextView textView = new TextView(this);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextSize(0, DensityUtils.spToPx(16.0f));
                textView.setTextColor(-6316129);
                textView.setText(resources.getString(R.string.remain_media_file_tips));
                // Weight 1 lets the text take the remaining width, so the indicator sits at the
                // right edge.
                textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0f));
                ProImageView proImageView = new ProImageView(this);
                proImageView.setDefaultStyle();
                proImageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPx(18.0f), DensityUtils.dpToPx(18.0f)));
                proImageView.setImage(resources.getDrawable(R.drawable.right_indicator));
                LinearLayout linearLayout2 = new LinearLayout(this);
                linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout2.addView(textView);
                linearLayout2.addView(proImageView);
                linearLayout.addView(view);
                linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(-1, -2));
                linearLayout.setDescendantFocusability(393216);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Tapping the row logs the advanced choice, opens MainActivity with entry
                        // extras and closes this activity.
                        StatReporter.logEventPairs("DialogClean.info", "ApkUninstall.info", "advanced");
                        Intent intent = new Intent(AppContext.getAppContext(), MainActivity.class);
                        intent.setFlags(268435456);
                        intent.putExtra("entry_id", 7);
                        intent.putExtra("entry_from", 3);
                        startActivity(intent);
                        finish();
                    }
                });
                this.mediaTipView = linearLayout;
            }
            View tipView = this.mediaTipView;
            dialog.addExtraView(this.mediaTipView);
        }
        dialog.setMessage(spannableStringBuilder);
        dialog.setupButtons();
        dialog.setNegativeButton(R.string.dialog_button_cancel, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The stat label follows the mode: uninstall with media, uninstall without media,
                // or install. The clean button uses the same choice.
                StatReporter.logEventPairs("DialogClean.info", uninstall ? (containsMedia ? "ApkUninstall.info" : "ApkUninstall") : "ApkInstall", "cancel");
                dialog.dismiss();
                finish();
            }
        });
        dialog.setPositiveButton(R.string.quick_clear_button, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                StatReporter.logEventPairs("DialogClean.info", uninstall ? (containsMedia ? "ApkUninstall.info" : "ApkUninstall") : "ApkInstall", "clean");
                // With no files nothing is deleted, but the toast still reports junkSize.
                if (files != null && !files.isEmpty()) {
                    BackgroundExecutor.execute(new ResultCallback() {
                        @Override
                        public final void onResult(Object power) {
                            // The executor's result is cast to Boolean and passed as both flag
                            // arguments of deleteFiles.
                            final Boolean powerconnected = (Boolean) power;
                            FileUtil.deleteFiles(files, powerconnected.booleanValue(), powerconnected.booleanValue(), new Runnable() {
                                @Override
                                public final void run() {
                                    finishClean();
                                }
                            });
                        }
                    });
                } else {
                    finishClean();
                }
            }

            // finishClean posts its work with runOnUiThread, so it can be called from the deletion
            // callback as well as directly from the click.
            final void finishClean() {
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // The toast uses the size from the intent, not a recount of the deleted
                        // bytes.
                        Toast.makeText(ResidualFileCleanActivity.this, getString(R.string.clear_end_tips).replace("$CLEAR_SIZE$", SizeFormatter.format(junkSize, true)), 0).show();
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        });
        // Cancelling the dialog also ends the activity, so it does not stay open behind a
        // dismissed dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                boolean handled = false;
                // Only this key code is consumed; every other key returns false and keeps its
                // default handling.
                if (keyCode == 4) {
                    dialog.dismiss();
                    finish();
                    handled = true;
                }
                return handled;
            }
        });
        dialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // StatReporter.onStart and onStop bracket the period the activity is visible.
        StatReporter.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatReporter.onStop(this);
    }
}
