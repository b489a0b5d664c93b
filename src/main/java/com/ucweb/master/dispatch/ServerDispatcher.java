/*
 * Runs one pass of startup server work on the main handler: resolve the server URL, fetch user
 * info, check for a campaign, upload user behavior, fetch user applications, then tear down. The
 * state field picks which step stepRunnable runs, and scheduleState sets it before posting the
 * runnable. Each step either advances at once or starts a request whose listener later schedules
 * the next state, a delayed retry of the same state, or the final state 6. State 0 registers the
 * listeners and state 6 removes them.
 */
package com.ucweb.master.dispatch;

import android.text.TextUtils;

import com.ucweb.base.Assertions;
import com.ucweb.base.MainHandler;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.stat.userbehavior.upload.UserBehaviorSender;
import com.ucweb.master.dispatch.campaign.CampaignManager;
import com.ucweb.master.query.QueryClient;
import com.ucweb.master.query.QueryResponse;
import com.ucweb.master.store.ServerStore;
import com.ucweb.master.userinfo.UserInfoManager;
import com.ucweb.base.service.ServiceLocator;

public final class ServerDispatcher
{

    // states: 0 init, 1 server fetch, 2 user info, 3 campaign, 4 behavior upload, 5 push/pull, 6 finished
                 int  state                 = 6;
                 /**
                  * Shared by every step's failure listener and reset only in state 0, so retries
                  * count across the whole pass, not per step.
                  */
                 int  retryCount            = 0;
    /**
     * 1000*60*60*4 = 14,400,000 ms (4 hours); a stored fetch timestamp younger than this lets
     * state 1 skip the fetch.
     */
    static       long refreshIntervalMs     = 1000 * 60 * 60 * 4;

    private ServerDispatcher() {}

    public static void reportStatus(final String event, final boolean success){
        // fetchCallback passes event == 1 here, so a response that arrived but reported failure
        // still logs "true".
        StatReporter.logEndEventPairs(event,"server.ret",Boolean.toString(success));
    }

    private Runnable stepRunnable = new Runnable(){
        public final void run() {
            switch (state) {
                case 0:
                    // reset retry counter
                    retryCount = 0;

                    // init callbacks
                    ServiceLocator.get(QueryClient.class).getDispatcher().addListener(fetchCallback);
                    // Listeners are attached before state 1 is posted because steps 1 to 5 rely on
                    // their callbacks to move forward.
                    ServiceLocator.get(UserInfoManager.class).addListener(accountCallback);
                    ServiceLocator.get(CampaignManager.class).addListener(campaignCallback);
                    ServiceLocator.get(UserBehaviorSender.class).getTaskQueue().addListener(pushCallback);

                    // jump into origin-state
                    scheduleState(0, 1);
                    break;
                case 1:
                    long lastFetchTimeMs = ServiceLocator.get(ServerStore.class).getDataTimestamp();
                    // Math.abs counts a clock set backwards as elapsed time; e.g. a timestamp 1
                    // hour old (3,600,000 < 14,400,000) goes straight to state 2 with the cached
                    // URL, while 0 forces a fetch.
                    if (lastFetchTimeMs > 0 && Math.abs(System.currentTimeMillis() - lastFetchTimeMs) < refreshIntervalMs){
                        // you'd prefer using cache so no need doing hostname fetch.
                        scheduleState(0, 2);
                    } else {
                        StatReporter.logEndEvent("server.dispatcher.fetch");
                        // No state change here; fetchCallback decides the next state when the
                        // query reports back.
                        ServiceLocator.get(QueryClient.class).fetch();
                    }
                    break;
                case 2:
                    // False means no request was started, so the step advances at once; true
                    // leaves the advance to accountCallback.
                    if (!ServiceLocator.get(UserInfoManager.class).fetchUserInfo())
                    {
                        scheduleState(0, 3);
                    }
                    break;
                case 3:
                    if (!ServiceLocator.get(CampaignManager.class).checkCampaign())
                    {
                        scheduleState(0, 4);
                    }
                    break;
                case 4:
                    String url = ServiceLocator.get(ServerStore.class).getServerUrl();
                    // Without a server URL the upload is skipped; otherwise pushCallback moves on
                    // to state 5.
                    if (TextUtils.isEmpty(url)){
                        scheduleState(0, 5);
                    } else {
                        ServiceLocator.get(UserBehaviorSender.class).send(url);
                    }
                    break;
                case 5:
                    if (!ServiceLocator.get(UserInfoManager.class).fetchUserApplications())
                    {
                        scheduleState(0, 6);
                    }
                    break;
                case 6:
                    // clear callbacks
                    ServiceLocator.get(QueryClient.class).getDispatcher().removeAllListeners();
                    // State stays 6 after this, which is what lets start() begin another pass.
                    ServiceLocator.get(UserInfoManager.class).cancel();
                    ServiceLocator.get(UserBehaviorSender.class).getTaskQueue().removeAllListeners();

                    break;
            }
        }
    };

    EventListener fetchCallback = new EventListener() {
        @Override
        public void onEvent(Object sender, int event, Object extra) {
            EventParams eventParams = (EventParams) extra;
            switch (event) {
                case 1: {
                    QueryResponse resp = EventParams.get(eventParams, 1, null);
                    Assertions.check(resp != null, "");
                    if (resp.isSuccess()) {
                        ServiceLocator.get(ServerStore.class).setServerUrl(resp.getMessage());
                        scheduleState(0, 2);
                    } else {
                        // abort offsprings so skip to final state
                        scheduleState(0, 6);
                    }
                    // Written for failed responses too, so a restart within four hours skips the
                    // fetch either way.
                    ServiceLocator.get(ServerStore.class).setDataTimestamp(System.currentTimeMillis());
                    break;
                }
                default: {
                    // retry later
                    long retryInterval = 0;
                    // Keeping the current state makes the same step re-run after the delay.
                    int next = state;
                    if (retryCount > 5)
                    {
                        // abort offsprings so skip to final state
                        next = 6;
                    } else {
                        // increase retry counter & delay
                        retryInterval = 300000L * ++retryCount;
                    }

                    scheduleState((int)retryInterval, next);
                    break;
                }
            }

            // also another way report
            reportStatus("server.dispatcher.fetch", event == 1);
        }
    };

    EventListener accountCallback = new EventListener() {
        @Override
        public void onEvent(Object sender, int event, Object extra) {
            // Event 0 advances, 1 and 4 retry with the shared back-off, 3 ends the pass, and other
            // events are ignored.
            switch (event) {
                case 0:
                    // jump into next fetch campaign
                    scheduleState(0, 3);
                    break;
                case 1:
                case 4:
                {
                    // retry later
                    long retryInterval = 0;
                    int next = state;
                    if (retryCount > 5)
                    {
                        // abort offsprings so skip to final state
                        next = 6;
                    } else {
                        // increase retry counter & delay
                        retryInterval = 300000L * ++retryCount;
                    }

                    scheduleState((int)retryInterval, next);
                    break;
                }
                case 3:
                    // abort offsprings so skip to final state
                    scheduleState(0, 6);
                    break;
            }
        }
    };

    EventListener campaignCallback = new EventListener() {
        @Override
        public void onEvent(Object sender, int event, Object extra) {
            // CampaignManager relays 0 after a parsed response and 1 after a failed request.
            switch (event) {
                case 0:
                    // jump into ub-state
                    scheduleState(0, 4);
                    break;
                case 1:
                {
                    // retry later
                    long retryInterval = 0;
                    int next = state;
                    if (retryCount > 5)
                    {
                        // abort offsprings so skip to final state
                        next = 6;
                    } else {
                        // increase retry counter & delay
                        retryInterval = 300000L * ++retryCount;
                    }

                    scheduleState((int)retryInterval, next);
                    break;
                }
            }
        }
    };
    /**
     * Any event from the behavior task queue advances, whatever its payload.
     */
    EventListener pushCallback = new EventListener() {
        @Override
        public void onEvent(Object sender, int event, Object extra) {
            // jump into push-pull state
            scheduleState(0, 5);
        }
    };

    private void scheduleState(int delayMs, int next)
    {
        state = next;
        MainHandler.postDelayed(stepRunnable, delayMs);
    }

    /**
     * Acts only from state 6, which is also the initial value, so a call during a running pass is
     * ignored.
     */
    public void start()
    {
        switch (state) {
            case 6:
                // jump into init state
                scheduleState(0, 0);
                break;
            default:
                break;
        }
    }
}
