/*
 * Turns a URL fetch result into an event on the uploader's dispatcher. When the body parses as an
 * ApiResponse, it dispatches 1 with the server code and message. Otherwise it dispatches 2 with
 * the error op and HTTP status. It then clears the uploader's fetcher, which lets the next upload
 * start.
 */
package com.ucweb.master.stat.userbehavior.upload;

import com.google.gson.reflect.TypeToken;
import com.ucweb.base.event.EventParams;
import com.ucweb.data.json.JsonUtils;
import com.ucweb.model.common.ApiResponse;
import com.ucweb.net.callback.StatusCallback;

final class UserBehaviorStatusCallback implements StatusCallback {
	final UserBehaviorUploader owner;

	UserBehaviorStatusCallback(UserBehaviorUploader uploader) {
		owner = uploader;
	}

	@Override
	public final void onComplete(boolean passed, int statusCode, int errOp) {
		ApiResponse<Void> rsp = null;
		if (passed) {
			String content = owner.fetcher.getResponseString();
			// A fetch that passed but whose body does not parse also ends as event 2.
			rsp = JsonUtils.fromJsonOrNull(content, new TypeToken<ApiResponse<Void>>() {
			}.getType());
		}
		if (rsp != null) {
			EventParams ep = EventParams.obtain()
					.put(2, rsp.getCode())
					.put(3, rsp.getMessage());
			owner.dispatcher.dispatch(1, ep);
			// Params are recycled right after dispatch, so listeners can read them only during the
			// dispatch call.
			ep.recycle();
		} else {
			EventParams ep = EventParams.obtain().put(2, errOp).put(1, statusCode);
			owner.dispatcher.dispatch(2, ep);
			ep.recycle();
		}
		owner.fetcher = null;
	}
}
