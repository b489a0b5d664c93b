/*
 * Shows the bundled privacy statement in a web view under a navigation bar of fixed height, as an
 * overlay inside the guide. The page loads once, in the constructor. The bar's left button only
 * forwards to the listener given through setBackListener, so the owner decides what going back
 * means; GuideView hides the overlay.
 */
package com.ucweb.master.ui.guide;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ucweb.master.ui.view.NavigationBar;
import com.ucweb.ui.util.DensityUtils;

import mobi.uclean.boost.R;

public class PrivacyView extends FrameLayout {
    private WebView webView;
    private NavigationBar navigationBar;
    private Context context;

    View.OnClickListener backListener;

    public PrivacyView(Context context) {
        super(context);
        this.context = context;
        LinearLayout layoutRoot = new LinearLayout(this.context);
        layoutRoot.setOrientation(LinearLayout.VERTICAL);
        navigationBar = new NavigationBar(this.context);
        webView = new WebView(this.context);
        webView.setPadding(0, DensityUtils.dpToPx(10.0f), 0, 0);
        int defalutNavigationHeight = context.getResources().getDimensionPixelSize(R.dimen.page_top_container_height);
        layoutRoot.addView(navigationBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, defalutNavigationHeight));
        LinearLayout.LayoutParams webViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // A zero height with weight 1 lets the web view take all the height the bar leaves.
        webViewParam.weight = 1.0f;
        layoutRoot.addView(webView, webViewParam);
        addView(layoutRoot, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        navigationBar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // With no listener set, the left button does nothing.
                if (backListener != null) {
                    backListener.onClick(v);
                }
            }
        });
        navigationBar.setTitle(this.context.getResources().getText(R.string.privacy));
        webView.loadUrl("file:///android_asset/www/privacy.html");
    }

    public void setBackListener(View.OnClickListener l) {
        this.backListener = l;
    }

}
