/*
 * Daemon-service side of the link: it creates DaemonClient instances by class name on demand,
 * installs itself as their DaemonListener, and relays messages between them and the IPC channel.
 * onCreate registers daemonReceiver on the channel, creates the built-in clients, starts those
 * that are enabled in preferences, then starts a heartbeat that repeats every four hours. Incoming
 * messages are routed by their DAEMON_NAME entry, and start intents can also target a client by
 * name. onDestroy cancels the heartbeat, leaves the channel and drops every client.
 */
package com.ucweb.master.daemon;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.ucweb.base.MainHandler;
import com.ucweb.base.app.App;
import com.ucweb.base.app.ServiceDelegate;
import com.ucweb.base.ipc.IpcChannel;
import com.ucweb.base.ipc.MessageReceiver;
import com.ucweb.base.ipc.MessageStub;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.Instantiator;
import com.ucweb.base.util.Prefs;
import com.ucweb.base.util.StringUtils;
import com.ucweb.master.fileclean.model.scan2.ScanDaemon;
import com.ucweb.master.floatwidget.FloatWidgetService;
import com.ucweb.master.memboost.lockscreen.LockScreenCleaner;
import com.ucweb.master.memboost.shake.ShakeDetector;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.toggle.ToggleService;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.master.utils.component.AlarmReceiver;

import java.util.HashMap;

public class DaemonManager extends ServiceDelegate implements DaemonListener {

  static final String TAG = DaemonManager.class.getSimpleName();
  final DaemonService service;

  public DaemonManager(final DaemonService service) {
    // Run inside the main process, the daemon shares that process's callback and names none.
    super(App.getProcessNameFromInfo().equals(App.getCurrentProcessName()) ? null : DaemonProcess.class);
    this.service = service;
  }

  //<editor-fold desc="Consumer">
  private final MessageReceiver daemonReceiver = new MessageReceiver(true) {
    @Override
    public final void onReceive(final int event, final int arg, final Bundle data) {
      // Events -100 and -101 are the start and stop notices DaemonComponent sends, and -102 stops
      // this service; none of these three is passed to a client. Every other event goes to the
      // client named in the bundle, which is created if needed.
      boolean consumed;
      switch (event) {

        // base event
        case -102: {
          service.stopSelf();
          consumed = false;
          break;
        }

        case -101:
        case -100: {
          consumed = false;
          break;
        }

        default: {
          consumed = true;
        }

      } // end switch event

      if (consumed && data != null) {
        final String clientName;
        if (data.containsKey("DAEMON_NAME")) {
          clientName = data.getString("DAEMON_NAME");
        } else {
          clientName = null;
        }

        if (StringUtils.isEmpty(clientName)) {
          // no client named, nothing to dispatch
        } else {
          getOrCreateClient(clientName).onMessage(event, arg, data);
        }
      }
    }
  };
  //</editor-fold>

  //<editor-fold desc="Clients">
  private final HashMap<String, DaemonClient> clients = new HashMap<String, DaemonClient>();
  /**
   * Instantiates the named class with no constructor arguments and caches it, so each name maps to
   * one client until onDestroy clears the map; the name must be a DaemonClient subclass or the
   * cast throws.
   */
  private DaemonClient getOrCreateClient(final String name) {
    DaemonClient client = clients.get(name);
    if (client == null) {
      client = (DaemonClient) Instantiator.newInstance(name, new Object[0]);
      client.setListener(this);
      clients.put(name, client);
    }
    return client;
  }

  @Override
  public final void startProcess(Class<? extends DaemonClient> clearClass) {
    // Event 1 with arg -1 and no bundle is what a client's requestStart delivers to the target
    // client.
    getOrCreateClient(clearClass.getName()).onMessage(1, -1, null);
  }
  //</editor-fold>

  //<editor-fold desc="Lifecycle">
  @Override
  public final void onCreate() {
    super.onCreate();

    // The stub must exist before onBindService hands out its binder.
    heartbeatTimer = new MessageStub();
    final IpcChannel channel = IpcChannel.get(DaemonService.CHANNEL_KEY);
    channel.attachStub(heartbeatTimer);
    channel.registerReceiver(DaemonService.class.getName(), daemonReceiver);

    // theme
    ServiceLocator.get(ThemeHolder.class);

    // lock screen
    final LockScreenCleaner lockScreenCleaner = (LockScreenCleaner) getOrCreateClient(LockScreenCleaner.class.getName());
    // When this preference is off, the cleaner gets event 3 instead of starting to monitor.
    if (Prefs.getBoolean("lock_clean", "lock_clean_enable", false)) {
      lockScreenCleaner.startMonitoring();
    } else {
      ((DaemonClient) lockScreenCleaner).onMessage(3, -1, null);
    }

    // shake detection
    final ShakeDetector shakeDetector = (ShakeDetector) getOrCreateClient(ShakeDetector.class.getName());
    if (Prefs.getBoolean("lock_clean", "shake_state_cache", false)) {
      shakeDetector.start();
    }

    // float window
    final FloatWidgetService floatWidgetService = (FloatWidgetService) getOrCreateClient(FloatWidgetService.class.getName());
    if (shakeDetector != null) {
      shakeDetector.getCleanTask().register(floatWidgetService.getListener());
    }

    // notification toggles
    final ToggleService toggleService = (ToggleService) getOrCreateClient(ToggleService.class.getName());
    if (Prefs.getBoolean("QuickSettings", "setting_notification_toggle", false)) {
      toggleService.doShowNotification();
    }

    // file clean scan
    getOrCreateClient(ScanDaemon.class.getName());

    AlarmReceiver.scheduleTick();

    // start status collecting
    heartbeatTask.run();
  }

  @Override
  public final IBinder onBindService() {
    return heartbeatTimer.getBinder();
  }

  /**
   * A start intent may name a client and a message for it, as AlarmReceiver's clean alarm does.
   */
  @Override
  protected final int onCommand(final Intent intent, final int flags, final int startId) {
    // The extras give the client's class name and the event, and the event defaults to -1 when
    // absent.
    if (intent != null && intent.hasExtra("IntentExtraDName")) {
      getOrCreateClient(intent.getStringExtra("IntentExtraDName")).onMessage(intent.getIntExtra("IntentExtraMID", -1), -1, null);
    }
    return super.onCommand(intent, flags, startId);
  }

  @Override
  public final void onDestroy() {
    MainHandler.removeTasksByToken(heartbeatTask);
    final IpcChannel channel = IpcChannel.get(DaemonService.CHANNEL_KEY);
    channel.unregisterReceiver(daemonReceiver);
    channel.release();
    clients.clear();
  }
  //</editor-fold>

  //<editor-fold desc="Producer">
  private MessageStub heartbeatTimer;

  /**
   * onCreate's direct call starts the cycle; the task is posted with itself as token so that
   * onDestroy can cancel it.
   */
  final Runnable heartbeatTask = new Runnable() {
    @Override
    public final void run() {
      StatReporter.trackDailyStart();
      // run again in 4 hours
      MainHandler.removeTasksByToken(this);
      // The removal just above keeps a single pending post even if run is called while another
      // post is queued; 4 * 3600 * 1000 = 14,400,000 ms.
      MainHandler.postDelayed(this, this, 4 * 3600 * 1000L);
    }
  };

  @Override
  public final void onMessage(final int event, final int arg, final Bundle data) {
    // Messages from clients leave through daemonReceiver, carrying the DAEMON_NAME tag that
    // DaemonClient.sendToDaemon added.
    daemonReceiver.send(event, arg, data);
  }
  //</editor-fold>

}
