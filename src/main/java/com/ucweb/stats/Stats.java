/*
 * Static entry points for the stats SDK. init must run first: it keeps the host, passes an
 * uploader built on it to the SDK config, and sends event 1. start, pause and stop send events 2,
 * 3 and 4.
 */
package com.ucweb.stats;

import android.content.Context;

import com.milevio.sdk.api.StatsSdk;
import com.milevio.sdk.api.config.StatsConfig;
import com.ucweb.base.MainHandler;
import com.ucweb.base.util.StringUtils;

public final class Stats {

    /** 日志标签. */
    static final String tag = Stats.class.getSimpleName();

    /** 当前的统计宿主. */
    public static StatsHost hostInstance = null;

    /** 调度校验事物. */
    private static final Runnable checkTask = new CheckTask();

    /** 初始化统计相关API. */
    public static void init(Context context, final StatsHost statsHost) {
        hostInstance = statsHost;

        StatsUploader uploader = new StatsUploader(hostInstance);
        StatsConfig.init(context, uploader);
        StatsSdk.dispatchEvent(1);
    }

    /** 启动统计相关API. */
    public static void start() {
        StatsSdk.dispatchEvent(2);
    }

    /** 暂停统计相关API. */
    public static void pause() {
        StatsSdk.dispatchEvent(3);
    }

    /** 结束统计相关API. */
    public static void stop() {
        StatsSdk.dispatchEvent(4);
    }

    /** 令牌可用时立即执行检查, 否则一分钟后再检查. */
    public static void scheduleCheck() {
        if (hostInstance != null) {
            if (!StringUtils.isEmpty(hostInstance.getToken())) {
                // Any delayed check is dropped first, so it does not run again after this
                // immediate one.
                MainHandler.removeTasksByToken(Stats.class);
                checkTask.run();
            } else {
                // Posted with Stats.class as its token so that a later call with a token can
                // cancel it. Without a host, nothing is scheduled.
                MainHandler.postDelayed(Stats.class, checkTask, 60 * 1000L);
            }
        }
    }
}
