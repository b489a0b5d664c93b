/*
 * Runs as a daemon client that owns an ongoing, non-clearable notification with six buttons: home,
 * boost, Wi-Fi, mobile data, flashlight and camera. Message 1 builds and shows it, and message 2
 * cancels it; ToggleServiceProxy sends both. Button clicks come back through ToggleEventListener
 * into onToggleClicked. That method uses the last constructed instance, switches the hardware
 * state and refreshes the matching button's enabled flag in the notification's RemoteViews. Static
 * state ties these parts together: the constructor sets instance, activeNotification tracks the
 * shown notification for the static Wi-Fi and data setters, and torchStateListener keeps the
 * flashlight button in step with Torch.
 */
package com.ucweb.master.toggle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.ucweb.base.AppContext;
import com.ucweb.base.MainHandler;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.master.base.device.HardwareUtil;
import com.ucweb.master.daemon.DaemonClient;
import com.ucweb.master.main.MainActivity;
import com.ucweb.master.memboost.onetapboost.OneTapBoostController;
import com.ucweb.master.notification.NotificationHelper;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.toggle.torch.Torch;

import mobi.uclean.boost.R;

public class ToggleService extends DaemonClient {
    /**
     * Most recently constructed service. onToggleClicked does nothing until one exists.
     */
    private static ToggleService instance;
    /**
     * Notification currently shown, or null after message 2. The static Wi-Fi and data setters
     * update only this one, so they do nothing when no notification is shown.
     */
    private static NotificationHelper activeNotification;

    /**
     * Builder behind the notification. It is replaced each time buildNotification runs, and the
     * torch paths build it lazily while it is still null.
     */
    NotificationHelper notificationBuilder;

    /**
     * Registered with Torch's state dispatcher in buildNotification. It copies the Boolean payload
     * onto the flashlight button; for example, an overlay dismissal dispatches false and disables
     * the button.
     */
    public final EventListener<Void, Boolean> torchStateListener = new EventListener<Void, Boolean>() {
        @Override
        public final void onEvent(Void sender, int event, Boolean b) {
            Boolean isTorchOn = b;

            // Torch events can arrive before any notification was built, so one is built here
            // rather than dereferencing null.
            if (notificationBuilder == null) {
                buildNotification();
            }

            RemoteViews remoteViews;
            if ((remoteViews = notificationBuilder.getRemoteViews()) != null) {
                remoteViews.setBoolean(R.id.toggle_flashlight, "setEnabled", isTorchOn);
                notificationBuilder.update();
            }
        }
    };
    /**
     * Last flashlight refresh posted to MainHandler. Each flashlight click removes it before
     * posting a new one, so at most one refresh stays queued.
     */
    private Runnable pendingTorchTask = null;

    @Override
    protected final void onMessage(final int what, final int metadata, final Bundle data) {
        // Codes match ToggleServiceProxy: 1 shows and 2 cancels. Any other code is ignored.
        switch (what) {
            case 1: {
                doShowNotification();
                break;
            }
            case 2: {
                // Cancelling before any build does nothing. activeNotification is cleared so the
                // static setters stop touching a cancelled notification.
                if (notificationBuilder != null) {
                    notificationBuilder.cancel();
                    activeNotification = null;
                }
                break;
            }
        }
    }

    final void buildNotification() {
        notificationBuilder = new NotificationHelper(AppContext.getAppContext(), 104);
        notificationBuilder.setIcon(R.drawable.toggle_home);
        notificationBuilder.setTicker("UClean");
        notificationBuilder.setTitle("UClean");
        notificationBuilder.setLayout(R.layout.notification_toggle_layout);
        notificationBuilder.setOngoing();
        notificationBuilder.setNoClear();
        notificationBuilder.setPriorityMax();
        // Each listed container view reports its id to ToggleEventListener. That id becomes the
        // viewId that onToggleClicked switches on.
        notificationBuilder.setClickListener(new ToggleEventListener(),
                R.id.toggle_home_container,
                R.id.toggle_boost_container,
                R.id.toggle_wifi_container,
                R.id.toggle_data_container,
                R.id.toggle_flashlight_container,
                R.id.toggle_camera_container);
        notificationBuilder.build();

        // Initial button states: Wi-Fi and data mirror the current hardware, while home, boost,
        // flashlight and camera start with setEnabled false. The flashlight button is later
        // changed by torchStateListener or by the click handler.
        RemoteViews remoteViews = notificationBuilder.getRemoteViews();
        remoteViews.setBoolean(R.id.toggle_home, "setEnabled", false);
        remoteViews.setBoolean(R.id.toggle_boost, "setEnabled", false);
        remoteViews.setBoolean(R.id.toggle_wifi, "setEnabled", HardwareUtil.isWifiEnabled());
        remoteViews.setBoolean(R.id.toggle_data, "setEnabled", HardwareUtil.isMobileDataEnabled());
        remoteViews.setBoolean(R.id.toggle_flashlight, "setEnabled", false);
        remoteViews.setBoolean(R.id.toggle_camera, "setEnabled", false);

        // Clearing first leaves only this listener registered, so repeated builds do not stack
        // registrations.
        Torch.getStateCallback().clear();
        Torch.getStateCallback().addListener(torchStateListener);
    }

    /**
     * Rebuilds from scratch on each call, so the shown notification's Wi-Fi and data buttons
     * reflect the hardware at this moment.
     */
    public final void doShowNotification() {
        buildNotification();
        notificationBuilder.show();
        // Recorded only after show(), so the static setters act on the notification that is
        // displayed.
        activeNotification = notificationBuilder;
    }

    /**
     * Each construction overwrites the static instance that onToggleClicked relies on.
     */
    public ToggleService() {
        instance = this;
    }

    /**
     * Re-reads the mobile data state and pushes it to the shown notification, if there is one.
     */
    public static void refreshDataToggle() {
        setDataToggle(HardwareUtil.isMobileDataEnabled());
    }

    public static void setWifiToggle(boolean on) {
        if (activeNotification != null) {
            RemoteViews remoteViews = activeNotification.getRemoteViews();
            if (remoteViews != null) {
                remoteViews.setBoolean(R.id.toggle_wifi, "setEnabled", on);
                activeNotification.update();
            }
        }
    }

    private static void setDataToggle(boolean on) {
        if (activeNotification != null) {
            RemoteViews remoteViews = activeNotification.getRemoteViews();
            if (remoteViews != null) {
                remoteViews.setBoolean(R.id.toggle_data, "setEnabled", on);
                activeNotification.update();
            }
        }
    }

    /**
     * Dispatches a notification click by view id. Clicks that arrive before any service instance
     * exists are dropped, and an unknown id only triggers the foreground tracking call.
     */
    public static void onToggleClicked(final Context context, int viewId) {
        if (instance == null) {
            return;
        }

        final ToggleService service = instance;
        StatReporter.trackForeground();
        switch (viewId) {
            case R.id.toggle_home_container : {
                NotificationHelper.collapseStatusBar(context);

                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                StatReporter.logEventPairs("Notification.swtich", "Click", "Home");
                break;
            }
            case R.id.toggle_boost_container : {
                NotificationHelper.collapseStatusBar(context);
                service.requestStart(OneTapBoostController.class);
                StatReporter.logEventPairs("Notification.swtich", "Click", "Boost");
                break;
            }
            case R.id.toggle_wifi_container : {
                // Flips Wi-Fi and sets the button to the requested state rather than re-reading
                // the hardware afterwards.
                boolean currentState = HardwareUtil.isWifiEnabled();
                HardwareUtil.setWifiEnabled(!currentState);
                setWifiToggle(!currentState);

                StatReporter.logEventPairs("Notification.swtich", "Click", "WIFI");
                break;
            }
            case R.id.toggle_data_container : {
                boolean isMobileDataEnabled = HardwareUtil.isMobileDataEnabled();
                // Fall back to the system settings screen when mobile data can't be switched directly
                if (!HardwareUtil.setMobileDataEnabled(!isMobileDataEnabled)) {
                    NotificationHelper.collapseStatusBar(AppContext.getAppContext());

                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.settings.SETTINGS");
                    AppContext.getAppContext().startActivity(intent);
                }
                // The button is set to the requested state even when the direct switch failed and
                // the settings screen was opened instead.
                setDataToggle(!isMobileDataEnabled);

                StatReporter.logEventPairs("Notification.swtich", "Click", "Data");
                break;
            }
            case R.id.toggle_flashlight_container : {
                // The status bar is collapsed only when no camera flash is reported. In Torch, a
                // missing torch flash mode leads to the full-screen overlay instead.
                if (!HardwareUtil.hasCameraFlash()) {
                    NotificationHelper.collapseStatusBar(context);
                }

                if (!Torch.isTorchOn()) {
                    Torch.turnOn();
                } else {
                    Torch.turnOff();
                }

                // The refresh reads Torch.isTorchOn() when the task runs, not the state at click
                // time. It builds the notification first if the builder is still null.
                Runnable runnable = new Runnable() {
                    @Override
                    public final void run() {
                        if (service.notificationBuilder == null) {
                            service.buildNotification();
                        }

                        RemoteViews remoteViews;
                        if ((remoteViews = service.notificationBuilder.getRemoteViews()) != null) {
                            remoteViews.setBoolean(R.id.toggle_flashlight, "setEnabled", Torch.isTorchOn());
                            service.notificationBuilder.update();
                        }
                    }
                };
                // Removes any still-queued refresh, so rapid clicks end in a single update.
                if (service.pendingTorchTask != null) {
                    MainHandler.removeTask(service.pendingTorchTask);
                }
                MainHandler.postTask(runnable);
                service.pendingTorchTask = runnable;

                StatReporter.logEventPairs("Notification.swtich", "Click", "Flashlight");
                break;
            }
            case R.id.toggle_camera_container : {
                // If lit, the torch is turned off and a refresh that disables the flashlight
                // button is posted. Unlike the flashlight case, this task is not tracked in
                // pendingTorchTask.
                if (Torch.isTorchOn()) {
                    Torch.turnOff();

                    Runnable runnable = new Runnable() {
                        @Override
                        public final void run() {
                            if (service.notificationBuilder == null) {
                                service.buildNotification();
                            }

                            RemoteViews remoteViews;
                            if ((remoteViews = service.notificationBuilder.getRemoteViews()) != null) {
                                remoteViews.setBoolean(R.id.toggle_flashlight, "setEnabled", false);
                                service.notificationBuilder.update();
                            }
                        }
                    };
                    MainHandler.postTask(runnable);
                }

                HardwareUtil.openCamera();
                NotificationHelper.collapseStatusBar(context);

                StatReporter.logEventPairs("Notification.swtich", "Click", "Camera");
                break;
            }
            default : {
                break;
            }
        }
    }
}
