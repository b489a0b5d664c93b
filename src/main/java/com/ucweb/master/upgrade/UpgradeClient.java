/*
 * Posts an upgrade check to the "upgrade" service, version 1, and reports the reply through the
 * dispatcher inherited from ServerRequestBase. checkUpgrade serialises the request to JSON and
 * POSTs it to the base URL plus "check", but only when no fetcher is held. onComplete parses the
 * body as ApiResponse<UpgradeInfo>. It dispatches event 1 with the code, the message and, when
 * data is present, the download URL and release note, or event 2 with the HTTP error and status.
 * It then clears fetcher so the next check can start.
 */
package com.ucweb.master.upgrade;

import com.google.gson.reflect.TypeToken;
import com.ucweb.base.event.EventParams;
import com.ucweb.data.json.JsonUtils;
import com.ucweb.master.dispatch.ServerRequestBase;
import com.ucweb.model.common.ApiResponse;
import com.ucweb.model.upgrade.api.entity.UpgradeInfo;
import com.ucweb.model.upgrade.api.entity.UpgradeRequest;
import com.ucweb.net.URLFetcher;
import com.ucweb.net.callback.StatusCallback;

import java.lang.reflect.Type;

public class UpgradeClient extends ServerRequestBase implements StatusCallback {

    private static final String TAG = UpgradeClient.class.getSimpleName();

    private URLFetcher fetcher;

    private UpgradeClient() {}

    @Override
    protected final String getServiceName() {
        return "upgrade";
    }

    @Override
    protected final String getVersion() {
        return "1";
    }

    /**
     * The single fetcher field acts as a busy flag: a call made while a check is running is
     * dropped, not queued.
     */
    public final void checkUpgrade(UpgradeRequest request) {
        if (fetcher != null) {
            // a check is already running
        } else {
            getUrl();
            fetcher = URLFetcher.create();
            fetcher.setUrl(getUrl() + "check")
                    .setPost()
                    .setStatusCallback(this)
                    .setUploadText("application/json", JsonUtils.GSON.toJson(request))
                    .start();
        }
    }

    @Override
    public void onComplete(boolean success, int httpStatus, int httpError) {
        // Null when the transfer failed or the body did not parse into the expected type; both
        // cases go to event 2.
        ApiResponse response = null;
        if (success) {
            String json = fetcher.getResponseString();

            // The TypeToken subclass keeps the full generic type, so Gson builds UpgradeInfo for
            // the data field instead of a generic map.
            Type type = new TypeToken<ApiResponse<UpgradeInfo>>() {}.getType();
            response = JsonUtils.fromJsonOrNull(json, type);
        }
        if (response != null) {
            EventParams event = EventParams.obtain()
                    .put(2, response.getCode())
                    .put(3, response.getMessage());

            // Keys 4 and 5 are set only when the reply carries data, so listeners must cope with
            // their absence.
            if (response.getData() != null) {
                event.put(4, ((UpgradeInfo) response.getData()).getDownloadUrl())
                        .put(5, ((UpgradeInfo) response.getData()).getReleaseNote());
            }

            dispatcher.dispatch(1, event);

            event.recycle();
        } else {
            // The failure event puts the error under key 2 and the status under key 1.
            EventParams event = EventParams.obtain()
                    .put(2, httpError)
                    .put(1, httpStatus);

            dispatcher.dispatch(2, event);

            event.recycle();
        }

        // Cleared after either branch, ending the busy state checked by checkUpgrade.
        fetcher = null;
    }
}
