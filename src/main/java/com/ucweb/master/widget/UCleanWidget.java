/*
 * Runs a home-screen widget whose image, when tapped, sends a broadcast back to this same
 * provider. onUpdate attaches that broadcast to the image, and onReceive turns the broadcast into
 * a launch of OneTapBoostActivity.
 */
package com.ucweb.master.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ucweb.master.memboost.onetapboost.OneTapBoostActivity;

import mobi.uclean.boost.R;

public class UCleanWidget extends AppWidgetProvider {

  public final String oneKeyClearAction = "com.ucweb.master.widget.OneKeyClear";

  public UCleanWidget() {
    super();
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    // Calling super first lets the standard widget broadcasts still be routed to onUpdate and
    // onDisabled.
    super.onReceive(context, intent);

    String action = intent.getAction();
    if (oneKeyClearAction.equals(action)) {
      final Intent boostIntent = new Intent(context, OneTapBoostActivity.class);
      // The activity is started from a receiver rather than an activity, so it needs a new task.
      boostIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(boostIntent);
    }
  }

  @Override
  public void onUpdate(final Context context, final AppWidgetManager manager, final int[] widgetIds) {
    super.onUpdate(context, manager, widgetIds);

    final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    // setClass makes the broadcast explicit to this provider. Every widget id shares request code
    // 0 and the same intent, so all of them use one PendingIntent.
    PendingIntent intentBroadcastOneKeyClear = PendingIntent.getBroadcast(context, 0,
        new Intent(oneKeyClearAction).setClass(context, UCleanWidget.class), PendingIntent.FLAG_IMMUTABLE);
    final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_onekeyclear);
    views.setOnClickPendingIntent(R.id.onekeyClear_imageview, intentBroadcastOneKeyClear);
    // The same views go to every widget id in a single call.
    appWidgetManager.updateAppWidget(widgetIds, views);

  }

  @Override
  public void onDisabled(final Context context) {
    super.onDisabled(context);
  }
}
