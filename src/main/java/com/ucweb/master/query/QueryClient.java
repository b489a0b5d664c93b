/*
 * Fetches a query response with a single GET and reports the outcome through an EventDispatcher.
 * fetch() starts a request only when no fetcher is held. onComplete parses the body and dispatches
 * event 1 carrying the QueryResponse, or event 2 carrying the HTTP status and error, then clears
 * fetcher so that the next fetch() can start. onComplete uses the dispatcher field directly, so
 * getDispatcher() must have been called before a reply arrives.
 */
package com.ucweb.master.query;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.event.core.EventDispatcher;
import com.ucweb.data.json.JsonUtils;
import com.ucweb.net.URLFetcher;
import com.ucweb.net.callback.StatusCallback;

public class QueryClient implements StatusCallback {

    private static final String TAG = QueryClient.class.getName();

    private URLFetcher fetcher;

    private EventDispatcher dispatcher;

    private QueryClient() {}

    public final void fetch() {
        // A non-null fetcher means a request is still in flight, so a second call is dropped
        // rather than queued.
        if (fetcher != null) {
            // a request is already running
        } else {
            // The system property points discovery at another server, e.g. one on this machine.
            String url = System.getProperty("uclean.query.url", "https://config-service.example/query");

            fetcher = URLFetcher.createGet(url, this);
            fetcher.start();
        }
    }

    @Override
    public void onComplete(boolean success, int httpStatus, int httpError) {
        // Stays null both on transport failure and when the body does not parse, so both cases
        // fall into the event 2 branch. For example, success with malformed JSON still reports the
        // status of that call.
        QueryResponse response = null;
        if (success) {
            String json = fetcher.getResponseString();

            response = JsonUtils.fromJsonOrNull(json, QueryResponse.class);
        }
        if (response != null) {
            EventParams event = EventParams.obtain().put(1, response);

            dispatcher.dispatch(1, event);

            event.recycle();
        } else {
            EventParams event = EventParams.obtain()
                    .put(2, httpStatus)
                    .put(3, httpError);

            dispatcher.dispatch(2, event);

            event.recycle();
        }

        // Cleared after either branch, so fetch() can start a new request.
        fetcher = null;
    }

    public final EventDispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new EventDispatcher();
        }

        return dispatcher;
    }
}
