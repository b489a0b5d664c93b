/*
 * Sends device data and installed-application lists to the "userinfo" service, version 1, by
 * POSTing JSON to the base URL plus a method name. Both submit methods share one fetcher field, so
 * only one request of either kind runs at a time. requestUrl builds the POST and binds it to the
 * callback that matches the call. userInfoCallback reports event 1 with the user token, code and
 * message, or event 2 on failure. applicationCallback reports event 3 or event 4 in the same way.
 * UserInfoManager listens for these events.
 */
package com.ucweb.master.userinfo;

import com.google.gson.reflect.TypeToken;
import com.ucweb.base.event.EventParams;
import com.ucweb.data.json.JsonUtils;
import com.ucweb.master.dispatch.ServerRequestBase;
import com.ucweb.model.common.ApiResponse;
import com.ucweb.model.device.AppListRequest;
import com.ucweb.model.device.DeviceInfo;
import com.ucweb.model.device.TokenResponse;
import com.ucweb.net.URLFetcher;
import com.ucweb.net.callback.StatusCallback;

import java.lang.reflect.Type;

public class ApplicationClient extends ServerRequestBase {

    private static final String TAG = ApplicationClient.class.getName();

    /**
     * Shared by both requests and both callbacks: it is non-null while a request is in flight, and
     * the callback reads the response body from it.
     */
    URLFetcher fetcher;

    private ApplicationClient() {}

    @Override
    protected final String getServiceName() {
        return "userinfo";
    }

    @Override
    protected final String getVersion() {
        return "1";
    }

    private StatusCallback userInfoCallback = new StatusCallback() {

        @Override
        public final void onComplete(boolean success, int httpStatus, int httpError) {

            // Null on transport failure or an unparsable body; both produce event 2, with the
            // error under key 3 and the status under key 2.
            ApiResponse response = null;
            if (success) {
                String json = fetcher.getResponseString();

                Type type = new TypeToken<ApiResponse<TokenResponse>>() {}.getType();
                response = JsonUtils.fromJsonOrNull(json, type);
            }
            if (response != null) {
                // Key 1 carries the user token, or null when the reply has no data. Keys 3 and 4
                // carry the server code and message, which is the layout UserInfoManager reads.
                EventParams event = EventParams.obtain()
                        .put(1, response.getData() != null ? ((TokenResponse) response.getData()).getUserToken() : null)
                        .put(3, response.getCode())
                        .put(4, response.getMessage());

                dispatcher.dispatch(1, event);

                event.recycle();
            } else {
                EventParams event = EventParams.obtain()
                        .put(3, httpError)
                        .put(2, httpStatus);

                dispatcher.dispatch(2, event);

                event.recycle();
            }

            // Clearing it lets the next submit call through.
            fetcher = null;

        }
    };

    private StatusCallback applicationCallback = new StatusCallback() {

        @Override
        public final void onComplete(boolean success, int httpStatus, int httpError) {

            ApiResponse response = null;
            if (success) {
                String json = fetcher.getResponseString();

                // The body is parsed as ApiResponse<AppListRequest>, but event 3 forwards only its
                // code and message.
                Type type = new TypeToken<ApiResponse<AppListRequest>>() {}.getType();
                response = JsonUtils.fromJsonOrNull(json, type);
            }
            if (response != null) {
                EventParams event = EventParams.obtain()
                        .put(3, response.getCode())
                        .put(4, response.getMessage());

                dispatcher.dispatch(3, event);

                event.recycle();
            } else {
                EventParams event = EventParams.obtain()
                        .put(3, httpError)
                        .put(2, httpStatus);

                // Event 4 uses the same key layout as event 2: the error under key 3 and the
                // status under key 2.
                dispatcher.dispatch(4, event);

                event.recycle();
            }

            fetcher = null;
        }
    };

    /**
     * Stores the new fetcher in the shared field before returning it, which is what makes the busy
     * checks in the submit methods work. Callers still add the body and call start().
     */
    private URLFetcher requestUrl(String method, StatusCallback callback) {
        getUrl();
        fetcher = URLFetcher.create();
        fetcher.setUrl(getUrl() + method)
                .setPost()
                .setStatusCallback(callback);

        return fetcher;
    }

    public final void submitPegData(DeviceInfo deviceInfo) {
        if (fetcher != null) {
            // a request is already running
        } else {
            // The device info body is gzip-compressed for upload.
            requestUrl("peg", userInfoCallback)
                    .setUploadText("application/json", JsonUtils.GSON.toJson(deviceInfo))
                    .enableGzip()
                    .start();
        }
    }

    public final void submitApplicationList(AppListRequest request) {
        if (fetcher != null) {
            // a request is already running
        } else {
            requestUrl("application", applicationCallback)
                    .setUploadTextWithFlag("application/json", JsonUtils.GSON.toJson(request), true)
                    .start();
        }
    }
}
