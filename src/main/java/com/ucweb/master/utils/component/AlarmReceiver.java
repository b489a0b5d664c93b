/*
 * Handles this app's alarm and download broadcasts. The "clean" action starts DaemonService with
 * MemBoostTarget extras, and "tick" runs TickTask and records the time. A successful download with
 * a local file is opened for APK install, and a clicked download notification opens the system
 * downloads list. scheduleTick sets a repeating alarm whose PendingIntent sends the tick action
 * back to this receiver.
 */
package com.ucweb.master.utils.component;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import com.ucweb.base.AppContext;
import com.ucweb.base.app.BroadcastReceiverBase;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.VersionCheck;
import com.ucweb.master.daemon.DaemonService;
import com.ucweb.master.daemon.DaemonProcess;
import com.ucweb.master.memboost.daemon.MemBoostTarget;
import com.ucweb.master.tick.TickTask;
import com.ucweb.master.utils.AppPrefs;

import java.io.File;

public class AlarmReceiver extends BroadcastReceiverBase {

  private static String logTag = AlarmReceiver.class.getSimpleName();

  // 周期计划触发,每六个小时的周期心跳
  private static final String TICK_ACTION = "tick";

  // 触发一次清理内存操作
  private static final String CLEAN_ACTION = "clean";

  // 构造方法
  public AlarmReceiver() {
    super(false, DaemonProcess.class);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  public final void onReceiveIntent(Context context, Intent intent) {
    String logText = "AlarmReceiver#onReceive: " + intent.getAction();

    // The checks below call equals on the action, so a null action must return early.
    if (context == null || intent == null || intent.getAction() == null) {
      return;
    }

    if (intent.getAction().equals(CLEAN_ACTION)) {
      Intent daemonIntent = new Intent(context, DaemonService.class);
      // These extras name the target class for DaemonService to run.
      daemonIntent.putExtra("IntentExtraDName", MemBoostTarget.class.getName());
      daemonIntent.putExtra("IntentExtraMID", 4);
      context.startService(daemonIntent);
    } else if (intent.getAction().equals(TICK_ACTION)) {
      ServiceLocator.get(TickTask.class).onTick();
      AppPrefs.setLastTickTime(System.currentTimeMillis());
      return;
    } else if (intent.getAction().equals(
            DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
      // 下载完以后直接启动组件进行安装
      logText = logTag;

      DownloadManager manager = (DownloadManager) context
              .getSystemService(Context.DOWNLOAD_SERVICE);
      // If the extra is missing the id defaults to 0, and the query then normally finds no row.
      long downloadApkId = intent.getLongExtra(
              DownloadManager.EXTRA_DOWNLOAD_ID, 0);

      DownloadManager.Query query = new DownloadManager.Query();
      query.setFilterById(downloadApkId);
      Cursor c = manager.query(query);
      // moveToFirst is false when no download matches the id, so nothing is launched.
      if (c.moveToFirst()) {
        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
          // getColumnIndex returns -1 for a missing column, and reading index -1 would throw.
          if (c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME) >= 0) {
            String filePath = c.getString(c.getColumnIndex(
                    DownloadManager.COLUMN_LOCAL_FILENAME));
            logText = "filePath: " + filePath;
            Uri apkUri = Uri.fromFile(new File(filePath));
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // The receiver's context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(apkUri,
                    "application/vnd.android.package-archive");
            context.startActivity(installIntent);
          } else {
            logText = logTag;
          }
        }
      }

      return;
    } else if (intent.getAction().equals(
            DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
      logText = logTag;
      Intent installIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
      installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(installIntent);
      return;
    }
  }

  // 调度周期计划
  public static void scheduleTick() {
    AlarmManager am = (AlarmManager) AppContext.getAppContext().getSystemService(
            Context.ALARM_SERVICE);
    // The cancel matches any PendingIntent equal to a fresh one (same component, action and
    // request code 0). Repeated calls therefore keep a single schedule.
    am.cancel(createTickIntent());
    am = (AlarmManager) AppContext.getAppContext().getSystemService(Context.ALARM_SERVICE);
    // The first tick comes 600000 ms (10 minutes) after now, then every 21600000 ms (6 × 3600 ×
    // 1000, i.e. 6 hours). ELAPSED_REALTIME does not wake the device, so a tick due during sleep
    // waits until it is awake.
    am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
            + 600000L, 21600000L,
            createTickIntent());
  }

  // 创建周期计划广播的PendingIntent
  private static PendingIntent createTickIntent() {
    Intent scheduleIntent = new Intent(AppContext.getAppContext(), AlarmReceiver.class);
    scheduleIntent.setAction(TICK_ACTION);
    // Request code 0 and the fixed action make every call return a PendingIntent that matches the
    // earlier ones. FLAG_IMMUTABLE is added only on API 23 and up.
    return PendingIntent.getBroadcast(AppContext.getAppContext(), 0, scheduleIntent,
            VersionCheck.isAtLeast(23) ? PendingIntent.FLAG_IMMUTABLE : 0);
  }

}
