package com.ucweb.master.stat.userbehavior.upload;

import com.ucweb.base.event.core.EventDispatcher;
import com.ucweb.data.json.JsonUtils;
import com.ucweb.master.dispatch.ServerRequestBase;
import com.ucweb.model.server.userbehavior.bean.UserBehaviorRequest;
import com.ucweb.net.URLFetcher;
import com.ucweb.net.callback.StatusCallback;

public class UserBehaviorUploader extends ServerRequestBase {

	URLFetcher fetcher;

	private StatusCallback uploadCallback = new UserBehaviorStatusCallback(this);

	private UserBehaviorUploader() {
	}

	@Override
	protected final String getServiceName() {
		return "userbehavior";
	}

	@Override
	protected final String getVersion() {
		return "1";
	}

	/**
	 * One upload at a time: a call while fetcher is set is dropped, not queued. fetcher is set
	 * before start and cleared by the status callback. The request is posted as JSON to the
	 * service URL plus "upload".
	 */
	public final void upload(UserBehaviorRequest r) {
		if (fetcher != null) {
			return;
		}

		StatusCallback sc = uploadCallback;
		EventDispatcher tq = dispatcher;

		getUrl();

		URLFetcher fc = URLFetcher.create();
		fetcher = fc;
		fc.setUrl(getUrl() + "upload").setPost().setStatusCallback(sc);
		fc.setUploadText("application/json", JsonUtils.GSON.toJson(r)).enableGzip().start();
	}
}
