/*
 * Decides whether a campaign check is due, sends it through CampaignFetcher, stores any returned
 * campaign, and relays the outcome to its own listeners. checkCampaign returns true only when it
 * issued a request. checkCallback, attached to the fetcher by addListener, then records the cache
 * time and dispatches event 0 for a parsed response or 1 for a failed request. ServerDispatcher
 * maps these to advancing or retrying.
 */
package com.ucweb.master.dispatch.campaign;

import android.text.TextUtils;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.event.core.EventDispatcher;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.base.locale.SystemLocaleInfo;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.store.CampaignStore;
import com.ucweb.master.store.ServerStore;
import com.ucweb.master.userinfo.ProcessInfoPrefs;
import com.ucweb.model.campaign.Campaign;
import com.ucweb.model.campaign.CampaignRequest;

public class CampaignManager
{
    private EventDispatcher dispatcher;
    /**
     * 1000*60*60*2 = 7,200,000 ms; a cache timestamp younger than this makes checkCampaign return
     * false without a request.
     */
    private static long cacheDurationMs = 1000 * 60 * 60 * 2;            // 2 hrs

    private CampaignManager() {}

    public final EventDispatcher getDispatcher(){
        if (dispatcher == null){
            dispatcher = new EventDispatcher();
        }
        return dispatcher;
    }

    public final void addListener(EventListener listener) {
        getDispatcher().addListener(listener);
        // The fetcher listener has to be attached before a check is made, or results never reach
        // this manager's listeners.
        ServiceLocator.get(CampaignFetcher.class).getDispatcher().addListener(checkCallback);
    }

    public static boolean checkCampaign() {
        long lastValidateTimeMs = ServiceLocator.get(ServerStore.class).getCacheTimestamp();
        // Math.abs treats a clock moved backwards like elapsed time; a timestamp of 0 means no
        // check yet and never hits the cache.
        if (lastValidateTimeMs > 0 && Math.abs(System.currentTimeMillis() - lastValidateTimeMs) < cacheDurationMs){
            return false;
        }

        String url = ServiceLocator.get(ServerStore.class).getServerUrl();
        // With no server URL there is nowhere to send the check, so it reports nothing to do.
        if (TextUtils.isEmpty(url)){
            return false;
        }

        // Refreshes the fetcher's base URL first, since requestCampaign builds its address from
        // getUrl().
        ServiceLocator.get(CampaignFetcher.class).updateUrl(url);

        StatReporter.logEndEvent("server.campaign.check");
        CampaignRequest request = new CampaignRequest();
        request.setCurrentCampaign(ServiceLocator.get(CampaignStore.class).getCampaignId());
        request.setLang(ServiceLocator.get(SystemLocaleInfo.class).getLanguage());
        request.setUserToken(ServiceLocator.get(ProcessInfoPrefs.class).getUserToken());
        ServiceLocator.get(CampaignFetcher.class).requestCampaign(request);
        return true;
    }

    private EventListener checkCallback = new EventListener() {
        @Override
        public void onEvent(Object sender, int event, Object extra) {
            EventParams params = (EventParams) extra;
            switch (event) {
                case 1: {
                    // A missing code defaults to 0.
                    int err_code = EventParams.get(params, 2, Integer.valueOf(0)).intValue();
                    // Code 0 with a Campaign under key 4: its fields overwrite the stored
                    // campaign.
                    if (0 == err_code && params.get(4) != null){
                        Campaign campaign = (Campaign)params.get(4);
                        CampaignStore campaignStore = ServiceLocator.get(CampaignStore.class);
                        campaignStore.setCampaignId(campaign.getCampaignId());
                        campaignStore.setCampaignType(campaign.getType());
                        campaignStore.setTitle(campaign.getTitle());
                        campaignStore.setContent(campaign.getContent());
                        campaignStore.setLink(campaign.getLink());
                        campaignStore.setStartDate(campaign.getStartDate());
                        campaignStore.setEndDate(campaign.getEndDate());
                        campaignStore.setExpiryYear(campaign.getEntry());
                    }

                    // Written for any parsed response, whatever its code, so the next check waits
                    // two hours even when no campaign came back.
                    ServiceLocator.get(ServerStore.class).setCacheTimestamp(System.currentTimeMillis());

                    // The same params are passed on, so listeners see code, message and campaign
                    // under keys 2, 3 and 4.
                    CampaignManager.this.getDispatcher().dispatch(0, params);
                    break;
                }
                case 2: {
                    CampaignManager.this.getDispatcher().dispatch(1, params);
                    break;
                }
            }
            // Success here means a parsed response arrived, event 1.
            StatReporter.logEndEventPairs("server.campaign.check","server.ret",Boolean.toString(event == 1));
        }
    };
}
