/*
 * Detects a shake with the accelerometer, starts a level-3 memory-boost scan, and shows the
 * selected memory in a dialog when the runner reports event 13. A state field drives the flow: 0
 * is stopped, 1 is listening for shakes, 2 is a shake-triggered clean in progress during which
 * readings are ignored. start moves from 0 to 1 by registering the sensor listener and a screen
 * on/off receiver. The receiver attaches the sensor on screen-on and detaches it on screen-off,
 * and cleanListener returns state 2 to 1. Daemon messages 11, 12 and 13 start, stop and reload
 * settings.
 */
package com.ucweb.master.memboost.shake;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;

import com.ucweb.base.AppContext;
import com.ucweb.base.util.event.CleanTask;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.Prefs;
import com.ucweb.master.base.ShakeConfig;
import com.ucweb.master.boostbox.BoostBoxDialogs;
import com.ucweb.master.daemon.DaemonClient;
import com.ucweb.master.memboost.cleaner.running.MemBoostRunner;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.base.format.SizeFormatter;

import mobi.uclean.boost.R;

public class ShakeDetector extends DaemonClient {
    /**
     * Created lazily by getCleanTask and dispatched after each completed shake clean.
     */
    private CleanTask cleanTask;
    /**
     * Minimum gap after a shake before another can trigger: seconds from ShakeConfig.timeSpans
     * times 1000.
     */
    int shakeIntervalMs;
    /**
     * A reading counts as a shake only when the sum of absolute per-axis changes exceeds this
     * value.
     */
    int threshold;
    boolean vibrateEnabled;
    private SensorManager sensorManager;
    /**
     * Previous reading used as the baseline; zeroed after each shake so the next reading only sets
     * a new baseline.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastShakeTime;
    private long lastCheckTime;
    /**
     * 0 stopped, 1 listening, 2 waiting for the triggered clean to finish; only state 1 reacts to
     * sensor readings.
     */
    private int state;
    private final SensorEventListener sensorListener;
    private final BroadcastReceiver screenReceiver;
    final EventListener cleanListener;

    public ShakeDetector() {
        this.state = 0;
        this.sensorListener = new SensorEventListener() {
            @Override
            public final void onSensorChanged(final SensorEvent sensorEvent) {
                switch (ShakeDetector.this.state) {
                    case 1:
                        // Type 1 is Sensor.TYPE_ACCELEROMETER.
                        if (sensorEvent.sensor.getType() == 1) {
                            final long currentTimeMillis = System.currentTimeMillis();
                            // Readings within shakeIntervalMs of the last shake, or within 200 ms
                            // of the last check, are skipped without updating the baseline.
                            if (currentTimeMillis - ShakeDetector.this.lastShakeTime >= ShakeDetector.this.shakeIntervalMs && currentTimeMillis - ShakeDetector.this.lastCheckTime >= 200L) {
                                final float x = sensorEvent.values[0];
                                final float y = sensorEvent.values[1];
                                final float z = sensorEvent.values[2];
                                boolean shaken = false;
                                // The baseline counts as set if lastX is non-zero or both lastY
                                // and lastZ are. Example: last (0.5, 9.8, 0.3), now (20, -5, 3)
                                // gives 19.5+14.8+2.7 = 37, a shake if threshold is below 37.
                                if ((ShakeDetector.this.lastX != 0.0f || (ShakeDetector.this.lastY != 0.0f && ShakeDetector.this.lastZ != 0.0f))
                                        && Math.abs(x - ShakeDetector.this.lastX) + Math.abs(y - ShakeDetector.this.lastY) + Math.abs(z - ShakeDetector.this.lastZ) > ShakeDetector.this.threshold) {
                                    if (ShakeDetector.this.vibrateEnabled) {
                                        Vibrator vibrator = (Vibrator)AppContext.getAppContext().getSystemService("vibrator");
                                        if (vibrator == null) {
                                            vibrator = (Vibrator)AppContext.getAppContext().getSystemService("vibrator");
                                        }
                                        vibrator.vibrate(100L);
                                    }
                                    final MemBoostRunner memBoostRunner = ServiceLocator.get(MemBoostRunner.class);
                                    memBoostRunner.setBoostLevel(3);
                                    memBoostRunner.reset();
                                    // cleanListener removes itself on event 13, so it is added
                                    // fresh for each shake.
                                    memBoostRunner.addListener(ShakeDetector.this.cleanListener);
                                    memBoostRunner.startScan();
                                    StatReporter.logEvent("Shake.Clean");
                                    ShakeDetector.this.lastShakeTime = System.currentTimeMillis();
                                    // commit writes the shake time to lock_clean synchronously
                                    // before state changes.
                                    Prefs.get("lock_clean").edit().putLong("shake_timespace", ShakeDetector.this.lastShakeTime).commit();
                                    ShakeDetector.this.lastX = 0.0f;
                                    ShakeDetector.this.lastY = 0.0f;
                                    ShakeDetector.this.lastZ = 0.0f;
                                    // State 2 blocks detection until cleanListener sees event 13.
                                    ShakeDetector.this.state = 2;
                                    shaken = true;
                                }
                                // Only readings that did not trigger become the new baseline; a
                                // shake leaves it zeroed.
                                if (!shaken) {
                                    ShakeDetector.this.lastX = x;
                                    ShakeDetector.this.lastY = y;
                                    ShakeDetector.this.lastZ = z;
                                }
                                ShakeDetector.this.lastCheckTime = currentTimeMillis;
                            }
                        }
                }
            }

            @Override
            public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
            }
        };
        this.screenReceiver = new BroadcastReceiver() {
            public final void onReceive(final Context context, final Intent intent) {
                switch (ShakeDetector.this.state) {
                    case 1:
                    case 2:
                        // In state 0 the receiver stays unregistered, so these branches apply only
                        // while detection is enabled.
                        if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                            ShakeDetector.this.sensorManager.registerListener((SensorEventListener)ShakeDetector.this.sensorListener, ShakeDetector.this.sensorManager.getDefaultSensor(1), 0);
                            break;
                        }
                        if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                            ShakeDetector.this.sensorManager.unregisterListener((SensorEventListener)ShakeDetector.this.sensorListener);
                            break;
                        }
                }
            }
        };
        this.cleanListener = new EventListener() {
            @Override
            public final void onEvent(final Object sender, final int type, final Object param) {
                switch (type) {
                    case 13:
                        // The dialog, reset and dispatch happen only in state 2; after a stop
                        // (state 0) the listener just detaches.
                        switch (ShakeDetector.this.state) {
                            case 2:
                                final MemBoostRunner memBoostRunner = ServiceLocator.get(MemBoostRunner.class);
                                BoostBoxDialogs.create(Html.fromHtml(AppContext.getResources().getString(R.string.clear_cache_result, SizeFormatter.format(memBoostRunner.selectedMemory)))).show();
                                memBoostRunner.reset();
                                CleanTask.dispatch(ShakeDetector.this.cleanTask);
                                ShakeDetector.this.state = 1;
                                break;
                        }
                        // Runs for every event 13, even outside state 2.
                        ServiceLocator.get(MemBoostRunner.class).removeListener((EventListener)ShakeDetector.this.cleanListener);
                }
            }
        };
    }

    public final void start() {
        switch (this.state) {
            case 0:
                // The sensor is registered before loadSettings and the state change, but readings
                // are ignored until state becomes 1.
                this.sensorManager = (SensorManager)AppContext.getAppContext().getSystemService("sensor");
                this.sensorManager.registerListener(this.sensorListener, this.sensorManager.getDefaultSensor(1), 0);
                this.loadSettings();
                final IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.SCREEN_OFF");
                intentFilter.addAction("android.intent.action.SCREEN_ON");
                AppContext.getAppContext().registerReceiver(this.screenReceiver, intentFilter);
                this.state = 1;
                break;
        }
    }

    private void loadSettings() {
        final SharedPreferences preferences = Prefs.get("lock_clean");
        // Default sensitivity index 2. The threshold is 60 minus the table entry, so a larger
        // entry makes shakes easier to trigger; an index outside the table throws.
        this.threshold = 60 - ShakeConfig.sensitivities[preferences.getInt("seekbar_sensitivity", 2)];
        // Default index 1; the table value is in seconds.
        this.shakeIntervalMs = ShakeConfig.timeSpans[preferences.getInt("shake_seekbar_timespace", 1)] * 1000;
        this.vibrateEnabled = preferences.getBoolean("shake_checkbox_vibrate", true);
    }

    /**
     * Lazily creates one CleanTask and returns the same instance on every later call.
     */
    public final CleanTask getCleanTask() {
        if (this.cleanTask == null) {
            this.cleanTask = new CleanTask();
        }
        return this.cleanTask;
    }

    @Override
    protected final void onMessage(final int what, final int arg1, final Bundle bundle) {
        switch (what) {
            case 11:
                this.start();
                break;
            case 12:
                // States 1 and 2 mean start ran, so the receiver is registered and can be
                // unregistered here; in state 0 the message is ignored.
                switch (this.state) {
                    case 1:
                    case 2:
                        if (this.sensorManager != null) {
                            this.sensorManager.unregisterListener((SensorEventListener)this.sensorListener);
                        }
                        AppContext.getAppContext().unregisterReceiver(this.screenReceiver);
                        this.state = 0;
                        break;
                }
                break;
            case 13:
                // Reload applies only while enabled; start calls loadSettings anyway when leaving
                // state 0.
                switch (this.state) {
                    case 1:
                    case 2:
                        this.loadSettings();
                        break;
                }
        }
    }
}
