/*
 * Posts a campaign check as JSON to the base URL plus "check" and turns the reply into events on
 * the inherited dispatcher. A parsed reply yields event 1 with code, message and optional
 * campaign; anything else yields event 2 with error and status. Only one request runs at a time.
 */
package com.ucweb.master.dispatch.campaign;

import com.google.gson.reflect.TypeToken;
import com.ucweb.base.event.EventParams;
import com.ucweb.data.json.JsonUtils;
import com.ucweb.master.dispatch.ServerRequestBase;
import com.ucweb.model.campaign.Campaign;
import com.ucweb.model.campaign.CampaignRequest;
import com.ucweb.model.common.ApiResponse;
import com.ucweb.net.URLFetcher;
import com.ucweb.net.callback.StatusCallback;

import java.lang.reflect.Type;

public class CampaignFetcher extends ServerRequestBase implements StatusCallback
{

    private URLFetcher fetcher;

    private CampaignFetcher() {}

    @Override
    protected final String getServiceName() {
        return "campaign";
    }

    @Override
    protected final String getVersion() {
        return "1";
    }

    public final void requestCampaign(CampaignRequest request)
    {
        if (fetcher != null){
            // dropped
        } else{
            fetcher = URLFetcher.create();
            fetcher.setUrl(getUrl() + "check")
                    .setPost()
                    .setStatusCallback(this)
                    .setUploadText("application/json", JsonUtils.GSON.toJson(request))
                    .start();
        }
    }

    @Override
    public void onComplete(boolean success, int status, int error)
    {
        ApiResponse<Campaign> campaignResponse = null;
        if (success) {
            Type type = new TypeToken<ApiResponse<Campaign>>(){}.getType();
            // A body that fails to parse leaves campaignResponse null and is reported as event 2,
            // just like a network failure.
            campaignResponse = JsonUtils.fromJsonOrNull(fetcher.getResponseString(), type);
        }
        if (campaignResponse != null) {
            EventParams params = EventParams.obtain()
                    .put(2, campaignResponse.getCode())
                    .put(3, campaignResponse.getMessage());
            if (campaignResponse.getData() != null){
                params.put(4, campaignResponse.getData());
            }
            this.dispatcher.dispatch(1, params);
            params.recycle();
        } else {
            EventParams params = EventParams.obtain()
                    .put(2, error)
                    .put(1, status);
            this.dispatcher.dispatch(2, params);
            params.recycle();
        }
        // Clearing the fetcher after dispatch lets the next requestCampaign start a new fetch.
        fetcher = null;
    }
}
