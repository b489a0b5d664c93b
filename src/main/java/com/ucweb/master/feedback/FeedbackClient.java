/*
 * Turns the reply to a request for the service named "feedback", version 1, into dispatcher
 * events. On success the body is parsed as an ApiResponse with no data, and its code and message
 * go out as event 1. On failure the HTTP error and status go out as event 2. The callback reads
 * the shared fetcher field and then clears it, so fetcher must be set before the callback runs.
 */
package com.ucweb.master.feedback;

import com.google.gson.reflect.TypeToken;
import com.ucweb.base.event.EventParams;
import com.ucweb.data.json.JsonUtils;
import com.ucweb.master.dispatch.ServerRequestBase;
import com.ucweb.model.common.ApiResponse;
import com.ucweb.net.URLFetcher;
import com.ucweb.net.callback.StatusCallback;

import java.lang.reflect.Type;

public class FeedbackClient extends ServerRequestBase {

    private static final String TAG = FeedbackClient.class.getName();

    URLFetcher fetcher;

    private FeedbackClient() {
    }

    @Override
    protected final String getServiceName() {
        return "feedback";
    }

    @Override
    protected final String getVersion() {
        return "1";
    }

    private StatusCallback callback = new StatusCallback() {

        @Override
        public final void onComplete(boolean success, int httpStatus, int httpError) {

            if (success) {
                String json = fetcher.getResponseString();

                // The anonymous TypeToken subclass keeps the generic type ApiResponse<Void> at
                // runtime, so Gson can build the parameterised type instead of a raw one.
                Type type = new TypeToken<ApiResponse<Void>>() {}.getType();
                ApiResponse response = JsonUtils.GSON.fromJson(json, type);

                EventParams event = EventParams.obtain()
                        .put(2, response.getCode())
                        .put(3, response.getMessage());

                dispatcher.dispatch(1, event);

                // Recycling follows dispatch, so listeners get these params only while the
                // dispatch call runs.
                event.recycle();
            } else {
                EventParams event = EventParams.obtain()
                        .put(2, httpError)
                        .put(1, httpStatus);

                dispatcher.dispatch(2, event);

                event.recycle();
            }
            fetcher = null;
        }
    };

}
