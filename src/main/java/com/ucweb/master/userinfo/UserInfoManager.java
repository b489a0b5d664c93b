/*
 * Gathers device details and the installed package list, hands them to ApplicationClient, and
 * turns that client's replies into its own events and stored state. fetchUserInfo and
 * fetchUserApplications each run a chain of guards and return true only when they pass a request
 * on. The listener is attached to ApplicationClient's dispatcher by addListener. It saves the user
 * token and timestamps to ProcessInfoPrefs and ServerStore, then re-dispatches each event on this
 * manager's own dispatcher. cancel detaches every listener from both dispatchers.
 */
package com.ucweb.master.userinfo;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.ucweb.base.Assertions;
import com.ucweb.base.Platform;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.event.core.EventDispatcher;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.CpuInfo;
import com.ucweb.base.util.Prefs;
import com.ucweb.base.util.VersionCheck;
import com.ucweb.master.base.device.HardwareUtil;
import com.ucweb.master.base.device.InstalledPackages;
import com.ucweb.master.base.locale.SystemLocaleInfo;
import com.ucweb.master.store.ServerStore;
import com.ucweb.master.userinfo.ChannelInfo;
import com.ucweb.master.userinfo.ProcessInfoPrefs;
import com.ucweb.master.userinfo.DeviceIdBuilder;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.model.device.AppInfo;
import com.ucweb.model.device.AppListRequest;
import com.ucweb.model.device.DeviceInfo;
import com.ucweb.ui.display.DisplayInfo;

import java.util.ArrayList;
import java.util.List;

public class UserInfoManager {

    static final String TAG = UserInfoManager.class.getSimpleName();

    /**
     * 12 hours in milliseconds: 12 * 60 * 60 * 1000 = 43,200,000.
     */
    private static long CACHE_INTERVAL_MS = 12 * 60 * 60 * 1000L;
    /**
     * 5 days in milliseconds: 5 * 24 * 60 * 60 * 1000 = 432,000,000.
     */
    private static long APP_FETCH_INTERVAL_MS = 5 * 24 * 60 * 60 * 1000L;

    /**
     * Packages whose names begin with either prefix are left out of the list. The match is a plain
     * startsWith, so "com.android.chrome" is dropped, and so is any name starting with "android".
     */
    private static String[] IGNORED_PACKAGE_PREFIXES = {"com.android", "android"};

    private EventDispatcher dispatcher;

    public final EventDispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new EventDispatcher();
        }

        return dispatcher;
    }

    private UserInfoManager() {}

    /**
     * Also attaches the internal listener to ApplicationClient, which is what routes server
     * replies back here. Without this call, no reply reaches this manager's listeners or updates
     * the stored timestamps.
     */
    public final void addListener(EventListener listener) {
        getDispatcher().addListener(listener);

        ServiceLocator.get(ApplicationClient.class).getDispatcher().addListener(this.listener);
    }

    /**
     * Removes every listener from ApplicationClient's dispatcher, not only the one added here.
     */
    public final void cancel() {
        ServiceLocator.get(ApplicationClient.class).getDispatcher().removeAllListeners();

        getDispatcher().removeAllListeners();
    }

    /**
     * Returns false without sending anything when a reply was recorded within the last 12 hours or
     * no server URL is stored. For example, an update stamp 3 hours old gives a difference of
     * 10,800,000 ms, which is below 43,200,000, so the call returns false.
     */
    public static boolean fetchUserInfo() {
        long updateStamp = ServiceLocator.get(ServerStore.class).getUpdateTimestamp();

        // A stamp of 0 means never and skips the check. Math.abs also treats a stamp up to 12
        // hours in the future as fresh.
        if (updateStamp > 0 && Math.abs(System.currentTimeMillis() - updateStamp) < CACHE_INTERVAL_MS) {
            return false;
        }

        String serverUrl = ServiceLocator.get(ServerStore.class).getServerUrl();

        if (TextUtils.isEmpty(serverUrl)) {
            return false;
        }

        ServiceLocator.get(ApplicationClient.class).updateUrl(serverUrl);

        // The listener later logs the result under this same event name with a server.ret pair.
        StatReporter.logEndEvent("server.userinfo.fetch");

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setUserToken(ServiceLocator.get(ProcessInfoPrefs.class).getUserToken());
        deviceInfo.setBseq("1506090852");
        deviceInfo.setPublish("GP");
        deviceInfo.setChannel(ServiceLocator.get(ChannelInfo.class).getChannel());
        deviceInfo.setOsSdkLevel(Platform.sdkInt);
        deviceInfo.setScreenInch(Float.toString(ServiceLocator.get(DisplayInfo.class).getDiagonalInches()));
        deviceInfo.setScreenLongside(ServiceLocator.get(DisplayInfo.class).getLargestWidth());
        deviceInfo.setScreenShortside(ServiceLocator.get(DisplayInfo.class).getSmallestWidth());

        String androidId = CpuInfo.getAndroidId();
        String imei = CpuInfo.getImei();
        // Colons are removed from the MAC before it feeds both the hash and, when allowed, the
        // wifiMac field.
        String wifiMac = CpuInfo.getWifiMac().replace(":", "");

        // userHash is set regardless of the statistics setting; only the fields inside the block
        // below depend on it.
        deviceInfo.setUserHash(DeviceIdBuilder.build(androidId, imei, wifiMac));

        // The setting defaults to true, so an unset preference allows the extra fields.
        boolean allowStats = Prefs.getPrefs("QuickSettings")
                .getBoolean("setting_anonymous_statistics", true);

        if (allowStats) {
            deviceInfo.setRamSize((long) CpuInfo.getRamSize());
            deviceInfo.setAndroidId(androidId);
            deviceInfo.setBaseband(CpuInfo.getBaseband());
            deviceInfo.setCpu(CpuInfo.getCpu());
            deviceInfo.setImei(imei);
            deviceInfo.setImsi(CpuInfo.getImsi());
            deviceInfo.setModel(Build.MODEL);
            // Build.SERIAL was added in API level 9; when the check fails, an empty string is sent
            // instead.
            deviceInfo.setSerial(VersionCheck.isAtLeast(9) ? Build.SERIAL : "");
            deviceInfo.setWifiMac(wifiMac);
            deviceInfo.setLanguage(ServiceLocator.get(SystemLocaleInfo.class).getLanguage());
            deviceInfo.setTimezone(ServiceLocator.get(SystemLocaleInfo.class).getTimeZoneId());
        }

        // Returns true once handed over, even if ApplicationClient drops the call because another
        // request is in flight.
        ServiceLocator.get(ApplicationClient.class).submitPegData(deviceInfo);

        return true;
    }

    /**
     * After the publish check, it requires, in order: Wi-Fi connected, auto-check still on, the
     * last recorded attempt at least five days old, a stored server URL, and at least one
     * installed package. Any failed check returns false with nothing sent.
     */
    public static boolean fetchUserApplications() {
        if ("GP".equalsIgnoreCase("gp")) {
            return false;
        }

        if (!HardwareUtil.isWifiConnected()) {
            return false;
        }

        ServerStore serverStore = ServiceLocator.get(ServerStore.class);
        // The listener switches auto-check off after an application list reply (event 3). This
        // blocks further uploads until something sets the flag back to true.
        if (!serverStore.isAutoCheck()) {
            return false;
        }

        // The attempt time is written only on event 3, so a failed upload (event 4) leaves it
        // unchanged and a later call may retry.
        long lastFetchTime = serverStore.getUpdateAttemptTime();

        if (lastFetchTime > 0 && Math.abs(System.currentTimeMillis() - lastFetchTime) < APP_FETCH_INTERVAL_MS) {
            return false;
        }

        String serverUrl = serverStore.getServerUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            return false;
        }

        ServiceLocator.get(ApplicationClient.class).updateUrl(serverUrl);

        List<PackageInfo> packages = InstalledPackages.getInstalledPackages();

        // An empty list stops here, before the stat event is logged.
        if (packages.isEmpty()) {
            return false;
        }

        StatReporter.logEndEvent("server.user.application.fetch");

        AppListRequest request = new AppListRequest();
        request.setUserToken(ServiceLocator.get(ProcessInfoPrefs.class).getUserToken());

        List<AppInfo> list = new ArrayList<>();
        request.setApplications(list);

        for (PackageInfo info : packages) {

            // Null names and ignored prefixes are skipped. The resulting list may be empty, and it
            // is still submitted.
            if (info.packageName == null || startsWithAny(info.packageName, IGNORED_PACKAGE_PREFIXES))
                continue;

            AppInfo appInfo = new AppInfo();
            appInfo.setPkgName(info.packageName);
            appInfo.setVersionCode(info.versionCode);

            list.add(appInfo);
        }

        ServiceLocator.get(ApplicationClient.class).submitApplicationList(request);

        return true;
    }

    /**
     * Returns true at the first matching prefix; an empty prefixes array gives false.
     */
    private static boolean startsWithAny(String str, String[] prefixes) {
        boolean result = false;

        for (String prefix : prefixes) {
            if (str.startsWith(prefix)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Handles ApplicationClient's events: 1 and 2 for the device info reply, 3 and 4 for the
     * application list reply. It forwards them as events 0, 1, 3 and 4 on this manager's
     * dispatcher, passing the same params along.
     */
    private EventListener listener = new EventListener() {
        @Override
        public final void onEvent(Object sender, int event, Object data) {
            EventParams params = (EventParams) data;

            switch (event) {
                case 1: {
                    int code = EventParams.get(params, 3, 0);

                    // Server code 0 means the token is accepted; only then is the token stored,
                    // and the assertion expects it to be present in that case.
                    if (code == 0) {
                        String userToken = EventParams.get(params, 1, null);
                        Assertions.that(userToken != null, "");

                        ServiceLocator.get(ProcessInfoPrefs.class).setUserToken(userToken);
                    }

                    // Saved for any server reply, whatever its code, so fetchUserInfo also waits
                    // 12 hours after a rejected reply. Transport failures (event 2) don't save it,
                    // so the next call retries.
                    ServiceLocator.get(ServerStore.class).setUpdateTimestamp(System.currentTimeMillis());

                    getDispatcher().dispatch(0, params);

                    break;
                }

                case 2: {
                    getDispatcher().dispatch(1, params);
                    break;
                }

                case 3: {
                    // Recording the attempt and turning auto-check off makes fetchUserApplications
                    // return false afterwards, until auto-check is set back on.
                    ServiceLocator.get(ServerStore.class).setUpdateAttemptTime(System.currentTimeMillis());
                    ServiceLocator.get(ServerStore.class).setAutoCheck(false);

                    getDispatcher().dispatch(3, params);

                    break;
                }

                case 4: {
                    getDispatcher().dispatch(4, params);
                    break;
                }
            }

            // Logs the outcome: events 1 and 3 count as success, and events 2 and 4 as failure.
            switch (event) {
                case 1:
                case 2: {
                    boolean success = event == 1;

                    StatReporter.logEndEventPairs(
                            "server.userinfo.fetch", "server.ret", Boolean.toString(success));
                    break;
                }

                case 3:
                case 4: {
                    boolean success = event == 3;

                    StatReporter.logEndEventPairs(
                            "server.userinfo.fetch", "server.ret", Boolean.toString(success));
                    break;
                }
            }
        }
    };
}
