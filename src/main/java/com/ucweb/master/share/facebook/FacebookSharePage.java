/*
 * A full-size WebView page that opens Facebook's web sharer for a link. loadSharePage builds the
 * sharer URL from ShareHelper.facebookSharerUrl plus either the link given to setShareLink or the
 * encoded store URL. The WebViewClient treats a navigation to the mobile Facebook home page as a
 * finished share: it notifies the listener and shows a toast. showLoading and hideLoading manage a
 * LoadingDialog, which the client closes when a page finishes or fails.
 */
package com.ucweb.master.share.facebook;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ucweb.master.share.ShareHelper;
import com.ucweb.master.ui.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import mobi.uclean.boost.R;

public class FacebookSharePage extends FrameLayout {
    /**
     * Set by onReceivedError and cleared by loadSharePage; showLoading checks it so no dialog
     * opens after a failed load.
     */
    boolean hasError;
    WebView webView;
    private String shareLink = "";
    private LoadingDialog loadingDialog;
    public FacebookSharePage(Context context) {
        super(context);
        webView = new WebView(context);
        // Focusable in touch mode so the WebView gets key events and the back-key listener fires.
        webView.setFocusableInTouchMode(true);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Navigate back inside the page history on the back key
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                        && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });
        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        addView(webView);
        makeWebViewClient();
    }

    public final void loadSharePage() {
        // Reset the error flag
        hasError = false;
        String sharedCnt = shareLink;
        try {
            // The link comes URL-encoded already; only the fallback is encoded here.
            sharedCnt = shareLink.length() > 0 ? shareLink : URLEncoder.encode(ShareHelper.shareUrl, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            // should never occur
        }
        String url = ShareHelper.facebookSharerUrl + sharedCnt;
        webView.loadUrl(url);
    }

    private void makeWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the home page; any other URL loads
                // normally.
                if (url.startsWith("https://m.facebook.com/home.php")) {
                    if (sharedListener != null) {
                        sharedListener.onShared();
                    }
                    String tips = getResources().getString(R.string.share_successfully);
                    Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hide the loading view:
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // page load error, hide the loading indicator and raise a flag to indicate
                // the load has failed
                hasError = true;
                // The loading dialog is also hidden on failure, so it does not stay up over an
                // error page.
                hideLoading();
            }
        });

    }

    public final void showLoading() {
        if (!hasError) {
            // Each call creates a new dialog and replaces the reference, so hideLoading dismisses
            // only the most recent one.
            loadingDialog = new LoadingDialog(getContext(), R.string.share_loading_facebook);
            loadingDialog.show();
        }
    }

    public final void hideLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    OnSharedListener sharedListener;

    public void setSharedListener(OnSharedListener sharedListener) {
        this.sharedListener = sharedListener;
    }

    public void setShareLink(String shareLink) {
        // null becomes "" so that loadSharePage's length check picks the fallback link.
        this.shareLink = shareLink == null ? "" : shareLink;
    }
}
