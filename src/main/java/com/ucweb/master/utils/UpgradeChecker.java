/*
 * check reads the server URL from ServerStore, points the shared UpgradeClient at it, registers
 * resultListener on the client's dispatcher and sends a request carrying the installed version
 * code. The answer arrives later as an event, and the listener uses the application context saved
 * by check to show a toast and, on success, open the download link.
 */
package com.ucweb.master.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ucweb.base.app.App;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.store.ServerStore;
import com.ucweb.master.upgrade.UpgradeClient;
import com.ucweb.model.upgrade.api.entity.UpgradeRequest;

/**
 * The manual upgrade check: asks the upgrade service through UpgradeClient whether a version newer
 * than the installed one exists. For a newer version its release note is shown and its download
 * page opened; otherwise the server's message is shown. Nothing is shown when no reply comes.
 */
public final class UpgradeChecker {

    /**
     * Set by check before the listener is added, so the listener has a context whenever it runs.
     */
    private static Context appContext;

    private UpgradeChecker() {}

    /**
     * Does nothing while no server URL is known, i.e. before the first server discovery.
     */
    public static void check(Context context) {
        String serverUrl = ServiceLocator.get(ServerStore.class).getServerUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        // The application context is kept instead of the caller's, so the static field never holds
        // an activity.
        appContext = context.getApplicationContext();

        UpgradeClient client = ServiceLocator.get(UpgradeClient.class);
        client.updateUrl(serverUrl);
        client.getDispatcher().addListener(resultListener);

        UpgradeRequest request = new UpgradeRequest();
        request.setVersionCode(App.getVersionCode());
        client.checkUpgrade(request);
    }

    private static final EventListener resultListener = new EventListener() {
        @Override
        public void onEvent(Object sender, int event, Object extra) {
            if (event != 1) {
                return;
            }
            EventParams params = (EventParams) extra;
            // Key 2 is read as the result code and defaults to -1 when absent, so a missing code
            // never counts as success; key 4 holds the link.
            int code = EventParams.get(params, 2, Integer.valueOf(-1)).intValue();
            String downloadUrl = EventParams.get(params, 4, null);
            // Success needs both code 0 and a non-empty link; anything else shows the text under
            // key 3 instead, and show skips empty text.
            if (code == 0 && !TextUtils.isEmpty(downloadUrl)) {
                show(EventParams.<String>get(params, 5, null));
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                // NEW_TASK is required because the start comes from the application context, not
                // an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    appContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app opens the link
                }
            } else {
                show(EventParams.<String>get(params, 3, null));
            }
        }
    };

    private static void show(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(appContext, text, Toast.LENGTH_LONG).show();
        }
    }
}
