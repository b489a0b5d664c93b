/*
 * Builds a settings screen from a navigation bar stacked over an inflated layout, loads each
 * checkbox and seek bar from the "QuickSettings" or "lock_clean" preference files, and writes
 * changes back through two shared listeners. checkedListener and seekBarListener pick their case
 * by view id, commit the new value, then notify the matching service from ServiceLocator and log a
 * StatReporter event. Tapping a row container toggles its checkbox, so row taps and direct taps
 * reach the same listener. The lock-clean boxes are wired later, in refreshLockCleanSettings,
 * which onShow calls after registering a broadcast receiver that onHide unregisters. A pending
 * action read in onShow makes the next layout pass scroll to the notification toggle and show a
 * tip overlay.
 */
package com.ucweb.master.ui.page;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ucweb.base.MainHandler;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.Prefs;
import com.ucweb.master.base.ShakeConfig;
import com.ucweb.master.shortcut.ShortcutHelper;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.floatwidget.FloatWidgetClient;
import com.ucweb.master.main.MainEntryController;
import com.ucweb.master.main.MainScene;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.memboost.lockscreen.LockCleanSwitch;
import com.ucweb.master.memboost.shake.ShakeCleanSwitch;
import com.ucweb.master.toggle.ToggleServiceProxy;
import com.ucweb.master.ui.view.NavigationBar;

import mobi.uclean.boost.R;

public class SettingsPage extends SceneViewBase {
    /**
     * Action code read in onShow and consumed by onLayout; -1 means no action is pending.
     */
    private int        mPendingAction;
    private LinearLayout rootLayout_;
    
    private LinearLayout keepListLayout;
    private LinearLayout cacheWhiteListLayout;
    private LinearLayout folderWhiteListLayout;
    NavigationBar navigationBar;
    
    CheckBox lockCleanCheckBox;
    CheckBox lockCleanWhitelistCheckBox;
    CheckBox lockCleanShowTipsCheckBox;
    CheckBox floatWidgetCheckBox;
    CheckBox shakeVibrateCheckBox;
    CheckBox shakeCacheCheckBox;
    SeekBar timeSpanSeekBar;
    SeekBar sensitivitySeekBar;
    private CheckBox sendStatCheckBox;
    CheckBox junkReminderCheckBox;
    CheckBox ramReminderCheckBox;
    CheckBox spaceReminderCheckBox;
    TextView timeSpanValueText;
    TextView sensitivityValueText;
    TipOverlayView tipOverlayView;
    /**
     * One editor on "QuickSettings" shared by every QuickSettings write in this class; each put is
     * committed right away, so no write waits on another.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Non-null only between an onShow that is not from init and the next onHide, which unregisters
     * it and clears the field.
     */
    private LockCleanReceiver lockCleanReceiver;

    public SettingsPage(Context context) {
        super(context);
        mPendingAction = -1;
        prefsEditor = Prefs.getPrefs("QuickSettings").edit();
        setFocusableInTouchMode(true);
        rootLayout_ = new LinearLayout(context);
        rootLayout_.setOrientation(LinearLayout.VERTICAL);
        navigationBar = new NavigationBar(context);
        navigationBar.setLeftButtonListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // If the main entry controller reports that it consumed a pending item, the back
                // press stops there; otherwise the scene manager goes back one scene.
                if (!ServiceLocator.get(MainEntryController.class).consumePending()) {
                    ServiceLocator.get(SceneManager.class).goBack();
                }
            }
        });
        // The bar gets a fixed height from a dimension resource, and the inflated settings layout
        // is added under it in the vertical root.
        int top_container_height = (int) context.getResources().getDimension(R.dimen.page_top_container_height);
        rootLayout_.addView(navigationBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, top_container_height));
        View view = inflate(context, R.layout.settings_layout, null);
        rootLayout_.addView(view);
        lockCleanCheckBox = (CheckBox) view.findViewById(R.id.Qsettings_lock_clean_checkbox);
        lockCleanWhitelistCheckBox = (CheckBox) view.findViewById(R.id.Qsettings_lock_clean_whiltelist_checkbox);
        lockCleanShowTipsCheckBox = (CheckBox) view.findViewById(R.id.Qsettings_lock_clean_showtips_checkbox);
        addView(rootLayout_, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        // The overlay is added after the root layout, so it draws above the settings; it stays
        // gone until onLayout shows it.
        tipOverlayView = new TipOverlayView(this, getContext());
        tipOverlayView.setVisibility(View.GONE);
        addView(tipOverlayView);
        // Below API level 11 the notification toggle row and its divider are hidden, though its
        // checkbox is still loaded and wired further down.
        if (android.os.Build.VERSION.SDK_INT < 11 ) {
            findViewById(R.id.notification_toggle_container).setVisibility(View.GONE);
            findViewById(R.id.notification_toggle_divider).setVisibility(View.GONE);
        }

        SharedPreferences quickSettings = Prefs.getPrefs("QuickSettings");
        floatWidgetCheckBox = (CheckBox) findViewById(R.id.Qsettings_float_widget_checkbox);
        // The saved state is applied before the listener is attached, because setChecked on a box
        // that has a listener fires it and would write the value back, change the widget and log a
        // stat event during construction.
        floatWidgetCheckBox.setChecked(quickSettings.getBoolean("show_float_widget", true));
        floatWidgetCheckBox.setOnCheckedChangeListener(checkedListener);
        // Tapping the whole row toggles the box, which fires checkedListener the same way a direct
        // tap does.
        findViewById(R.id.Qsettings_float_widget_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                floatWidgetCheckBox.toggle();
            }
        });
        shakeVibrateCheckBox = (CheckBox) findViewById(R.id.quicksetting_shake_checkbox_vibrate);
        shakeCacheCheckBox = (CheckBox) findViewById(R.id.Qsettings_shake_cache_checkbox);
        timeSpanSeekBar = (SeekBar) findViewById(R.id.quicksetting_shake_seekbar_timespace);
        sensitivitySeekBar = (SeekBar) findViewById(R.id.quicksetting_shake_seekbar_sensitivity);
        sendStatCheckBox = (CheckBox) findViewById(R.id.send_stat_toggle_checkbox);

        SharedPreferences sharedPrefs = Prefs.getPrefs("lock_clean");
        boolean shakeCacheEnabled = sharedPrefs.getBoolean("shake_state_cache", false);
        shakeCacheCheckBox.setChecked(shakeCacheEnabled);
        shakeCacheCheckBox.setOnCheckedChangeListener(checkedListener);
        // With shake clean off, its vibration box and both seek bars start disabled; the shake
        // case of checkedListener flips them later.
        if (!shakeCacheEnabled) {
            shakeVibrateCheckBox.setEnabled(false);
            timeSpanSeekBar.setEnabled(false);
            sensitivitySeekBar.setEnabled(false);
        }
        findViewById(R.id.settings_shake_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                shakeCacheCheckBox.toggle();
            }
        });
        shakeVibrateCheckBox.setChecked(sharedPrefs.getBoolean("shake_checkbox_vibrate", true));
        shakeVibrateCheckBox.setOnCheckedChangeListener(checkedListener);
        findViewById(R.id.settings_shake_vibration).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                shakeVibrateCheckBox.toggle();
            }
        });

        timeSpanValueText = (TextView) findViewById(R.id.quicksetting_shake_seekbar_timespace_value);
        sensitivityValueText = (TextView) findViewById(R.id.quicksetting_shake_seekbar_sensitivity_value);
        // Seek bar progress holds an index into the ShakeConfig arrays, not the value itself; the
        // defaults are index 1 for the time span and index 2 for sensitivity.
        timeSpanSeekBar.setProgress(sharedPrefs.getInt("shake_seekbar_timespace", 1));
        sensitivitySeekBar.setProgress(sharedPrefs.getInt("seekbar_sensitivity", 2));
        // The listener is attached after setProgress so loading does not commit, reload or log
        // anything; for the same reason the two value labels are filled in here by hand.
        timeSpanSeekBar.setOnSeekBarChangeListener(seekBarListener);
        sensitivitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        // The label shows the mapped value: with the default index 1, timeSpans[1] goes through
        // formatDuration.
        timeSpanValueText.setText(formatDuration(ShakeConfig.timeSpans[sharedPrefs.getInt("shake_seekbar_timespace", 1)]));
        sensitivityValueText.setText(new StringBuilder(String.valueOf(ShakeConfig.sensitivities[sharedPrefs.getInt("seekbar_sensitivity", 2)])).toString());
        ((TextView) findViewById(R.id.Qsettings_add_widget)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The confirmation toast is shown right after asking ShortcutHelper for the
                // shortcut, with no check in between.
                ShortcutHelper.createClearShortcut();
                Toast.makeText(getContext(), R.string.settings_shortcut_create, Toast.LENGTH_SHORT).show();
            }
        });
        keepListLayout = (LinearLayout) findViewById(R.id.Qsettings_keep_list);
        cacheWhiteListLayout = (LinearLayout) findViewById(R.id.Qsettings_cachewhite_list);
        folderWhiteListLayout = (LinearLayout) findViewById(R.id.Qsettings_folder_white_list);
        // Each list row opens MainScene with its own code; setProcessKeepClickListener and
        // setCacheKeepClickListener can replace the first two of these handlers.
        keepListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ServiceLocator.get(SceneManager.class).openScene(ServiceLocator.get(MainScene.class), 11);
            }
        });
        cacheWhiteListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ServiceLocator.get(SceneManager.class).openScene(ServiceLocator.get(MainScene.class), 12);
            }
        });
        folderWhiteListLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                ServiceLocator.get(SceneManager.class).openScene(ServiceLocator.get(MainScene.class), 116);
            }
        });
        junkReminderCheckBox = (CheckBox) findViewById(R.id.Qsettings_junk_reminder_checkbox);
        junkReminderCheckBox.setChecked(quickSettings.getBoolean("setting_junk_notify", true));
        junkReminderCheckBox.setOnCheckedChangeListener(checkedListener);
        // The statistics box defaults to on like the other QuickSettings boxes; of these, only the
        // notification toggle defaults to off.
        sendStatCheckBox.setChecked(quickSettings.getBoolean("setting_anonymous_statistics", true));
        sendStatCheckBox.setOnCheckedChangeListener(checkedListener);
        ramReminderCheckBox = (CheckBox) findViewById(R.id.Qsettings_ram_reminder_checkbox);
        ramReminderCheckBox.setChecked(quickSettings.getBoolean("setting_low_ram_notify", true));
        ramReminderCheckBox.setOnCheckedChangeListener(checkedListener);
        spaceReminderCheckBox = (CheckBox) findViewById(R.id.Qsettings_space_reminder_checkbox);
        spaceReminderCheckBox.setChecked(quickSettings.getBoolean("setting_low_space_notify", true));
        spaceReminderCheckBox.setOnCheckedChangeListener(checkedListener);
        // These two boxes are locals captured by the anonymous listeners below, so they are never
        // reassigned.
        CheckBox obsoleteApksCheckBox = (CheckBox)findViewById(R.id.settings_obsolete_apks_checkbox);
        obsoleteApksCheckBox.setChecked(quickSettings.getBoolean("setting_obsolete_apks", true));
        obsoleteApksCheckBox.setOnCheckedChangeListener(checkedListener);
        CheckBox notificationToggleCheckBox = (CheckBox)findViewById(R.id.notification_toggle_checkbox);
        notificationToggleCheckBox.setChecked(quickSettings.getBoolean("setting_notification_toggle",false));
        notificationToggleCheckBox.setOnCheckedChangeListener(checkedListener);
        findViewById(R.id.settings_junk_reminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                junkReminderCheckBox.toggle();
            }
        });
        findViewById(R.id.settings_ram_reminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ramReminderCheckBox.toggle();
            }
        });
        findViewById(R.id.settings_space_reminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                spaceReminderCheckBox.toggle();
            }
        });

        findViewById(R.id.settings_obsolete_apks).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                obsoleteApksCheckBox.toggle();
            }
        });
        findViewById(R.id.notification_toggle_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                notificationToggleCheckBox.toggle();
            }
        });


        // Tapping the statistics text opens a MainScene page instead of toggling the box.
        findViewById(R.id.send_stat_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ServiceLocator.get(SceneManager.class).openScene(ServiceLocator.get(MainScene.class), 125);
            }
        });
        
        Resources res = getResources();
        navigationBar.setTitle(res.getString(R.string.menu_setting));
        res = getResources();
        // The page background is white while the navigation bar uses the page_background color.
        setBackgroundColor(res.getColor(R.color.white));
        navigationBar.setBackgroundColor(res.getColor(R.color.page_background));
    }
    
    /**
     * Replaces the constructor's handler, so the row no longer opens MainScene with code 11 unless
     * the new listener does so.
     */
    public void setProcessKeepClickListener(final View.OnClickListener listener) {
        keepListLayout.setOnClickListener(listener);
    }

    /**
     * Replaces the constructor's handler, which opened MainScene with code 12.
     */
    public void setCacheKeepClickListener(final View.OnClickListener listener) {
        cacheWhiteListLayout.setOnClickListener(listener);
    }

    /**
     * Single handler for every checkbox on the page, chosen by view id; it runs for user taps,
     * row-container toggles and any setChecked that changes state once it is attached. Where a
     * case notifies a service, it does so after committing, so a reload reads the new value.
     */
    private CheckBox.OnCheckedChangeListener checkedListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.Qsettings_float_widget_checkbox: {
                    // Persists the choice, then shows or hides the floating widget at once.
                    prefsEditor.putBoolean("show_float_widget",isChecked).commit();
                    ServiceLocator.get(FloatWidgetClient.class).setWidgetVisible(isChecked);
                    break ;
                }

                case R.id.Qsettings_space_reminder_checkbox: {
                    prefsEditor.putBoolean("setting_low_space_notify", isChecked).commit();
                    break ;
                }

                case R.id.Qsettings_ram_reminder_checkbox: {
                    prefsEditor.putBoolean("setting_low_ram_notify", isChecked).commit();
                    break ;
                }

                case R.id.Qsettings_junk_reminder_checkbox: {
                    prefsEditor.putBoolean("setting_junk_notify", isChecked).commit();
                    break ;
                }
                
                case R.id.settings_obsolete_apks_checkbox: {
                    StatReporter.logEventPairs("DialogClean.info", "Setting", isChecked ? "On" : "Off");
                    prefsEditor.putBoolean("setting_obsolete_apks", isChecked).commit();
                    break;
                }

                case R.id.send_stat_toggle_checkbox: {
                    prefsEditor.putBoolean("setting_anonymous_statistics", isChecked).commit();
                    StatReporter.setDebugMode(isChecked);
                    break;
                }

                case R.id.quicksetting_shake_checkbox_vibrate: {
                    // Shake settings live in the "lock_clean" file, not "QuickSettings", so
                    // prefsEditor is not used; the commit comes before reloadSettings so the shake
                    // switch reads the new value.
                    Prefs.getPrefs("lock_clean").edit().putBoolean("shake_checkbox_vibrate", isChecked).commit();
                    ServiceLocator.get(com.ucweb.master.memboost.shake.ShakeCleanSwitch.class).reloadSettings();
                    StatReporter.logEventPairs("Shake.Info", "VibrationFeedback", isChecked ? "On" : "Off");
                    break;
                }

                case R.id.Qsettings_shake_cache_checkbox: {
                    Prefs.getPrefs("lock_clean").edit().putBoolean("shake_state_cache", isChecked).commit();
                    ServiceLocator.get(ShakeCleanSwitch.class).setEnabled(isChecked);
                    // Vibration and both seek bars follow the shake switch: usable only while it
                    // is on, matching the state set in the constructor.
                    if (isChecked) {
                        shakeVibrateCheckBox.setEnabled(true);
                        timeSpanSeekBar.setEnabled(true);
                        sensitivitySeekBar.setEnabled(true);
                    } else {
                        shakeVibrateCheckBox.setEnabled(false);
                        timeSpanSeekBar.setEnabled(false);
                        sensitivitySeekBar.setEnabled(false);
                    }
                    StatReporter.logEventPairs("Shake.Info", "Setting", isChecked ? "On" : "Off");
                    break;
                }

                // Turning lock clean on or off also forces the whitelist and show-tips options to
                // the same value and enables or disables them. Enabling also records
                // lock_clean_tried, which nothing here clears.
                case R.id.Qsettings_lock_clean_checkbox: {
                    SharedPreferences sharedPreferences = Prefs.getPrefs("lock_clean");
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("lock_clean_enable", isChecked);
                    if (isChecked) {
                        editor.putBoolean("lock_clean_tried", true);
                    }
                    ServiceLocator.get(LockCleanSwitch.class).setEnabled(isChecked);
                    lockCleanWhitelistCheckBox.setEnabled(isChecked);
                    lockCleanShowTipsCheckBox.setEnabled(isChecked);
                    // These setChecked calls fire checkedListener for the two sub-boxes when their
                    // state changes, so their own cases also write their keys and log IgnoreList
                    // and ClearResult events before this editor commits the same values.
                    lockCleanWhitelistCheckBox.setChecked(isChecked);
                    lockCleanShowTipsCheckBox.setChecked(isChecked);
                    editor.putBoolean("lock_clean_whitelist", isChecked);
                    editor.putBoolean("lock_clean_showtips", isChecked);
                    // One commit covers the enable flag, the tried flag and both sub-options.
                    editor.commit();
                    StatReporter.logEventPairs("LockScreen.Info", "Setting", isChecked ? "On" : "Off");
                    break;
                }

                case R.id.Qsettings_lock_clean_whiltelist_checkbox: {
                    // Written through the Prefs helper with the file name, since prefsEditor only
                    // targets "QuickSettings".
                    Prefs.putBoolean("lock_clean", "lock_clean_whitelist", isChecked);
                    StatReporter.logEventPairs("LockScreen.Info", "IgnoreList", isChecked ? "On" : "Off");
                    break;
                }

                case R.id.Qsettings_lock_clean_showtips_checkbox: {
                    Prefs.putBoolean("lock_clean", "lock_clean_showtips", isChecked);
                    StatReporter.logEventPairs("LockScreen.Info", "ClearResult", isChecked ? "On" : "Off");
                    break;
                }
                case R.id.notification_toggle_checkbox: {
                    StatReporter.logEventPairs("Notification.info", "Setting",
                            isChecked ? "On" : "Off");
                    prefsEditor.putBoolean("setting_notification_toggle", isChecked).commit();
                    if (isChecked) {
                        ServiceLocator.get(ToggleServiceProxy.class).showNotification();

                    } else {
                        // Turning the toggle off cancels the notification; turning it on shows it.
                        ServiceLocator.get(ToggleServiceProxy.class).cancelNotification();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Both seek bars share this handler; only progress changes matter, and the touch start and
     * stop callbacks are empty.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public final void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.quicksetting_shake_seekbar_timespace:
                    // The stored value is the index, so the constructor and this case must map it
                    // through the same ShakeConfig array to agree on what is shown.
                    Prefs.getPrefs("lock_clean").edit().putInt("shake_seekbar_timespace", progress).commit();
                    timeSpanValueText.setText(formatDuration(ShakeConfig.timeSpans[progress]));
                    ServiceLocator.get(com.ucweb.master.memboost.shake.ShakeCleanSwitch.class).reloadSettings();
                    StatReporter.logEventPairs("Shake.Info", "TimeInterval",
                            String.valueOf(ShakeConfig.timeSpans[progress]));
                    break;
                case R.id.quicksetting_shake_seekbar_sensitivity:
                    Prefs.getPrefs("lock_clean").edit().putInt("seekbar_sensitivity", progress).commit();
                    // Sensitivity is shown as the raw array value, with no unit suffix.
                    sensitivityValueText.setText(String.valueOf(ShakeConfig.sensitivities[progress]));
                    ServiceLocator.get(com.ucweb.master.memboost.shake.ShakeCleanSwitch.class).reloadSettings();
                    StatReporter.logEventPairs("Shake.Info", "Sensitivity",
                            String.valueOf(ShakeConfig.sensitivities[progress]));
                    break;
            }
        }
    };

    /**
     * Values of 60 and up are divided by 60 with integer division and get the settings_date_m
     * suffix; smaller values get settings_date_s. For example, 90 gives "1" plus the minute
     * suffix, dropping the remaining 30, and 45 gives "45" plus the second suffix.
     */
    public final String formatDuration(int time) {
        if (time >= 60) {
            return new StringBuilder(String.valueOf(time / 60)).append(getResources().getString(R.string.settings_date_m)).toString();
        }
        return new StringBuilder(String.valueOf(time)).append(getResources().getString(R.string.settings_date_s)).toString();
    }


    /**
     * Loads lock-clean state and attaches the three lock-clean listeners, which the constructor
     * leaves unset. On a later call the listeners are already attached, so a setChecked that
     * changes the main box runs the lock-clean case of checkedListener.
     */
    final void refreshLockCleanSettings() {
        boolean lockCleanEnable = Prefs.getBoolean("lock_clean", "lock_clean_enable", false);
        lockCleanCheckBox.setChecked(lockCleanEnable);
        lockCleanCheckBox.setOnCheckedChangeListener(checkedListener);
        lockCleanWhitelistCheckBox.setOnCheckedChangeListener(checkedListener);
        lockCleanShowTipsCheckBox.setOnCheckedChangeListener(checkedListener);

        // When lock clean is off, the sub-boxes are disabled and keep whatever checked state they
        // had; when it is on, they load their saved values.
        if (!lockCleanEnable) {
            lockCleanWhitelistCheckBox.setEnabled(false);
            lockCleanShowTipsCheckBox.setEnabled(false);
        } else {
            lockCleanWhitelistCheckBox.setChecked(Prefs.getBoolean("lock_clean", "lock_clean_whitelist", false));
            lockCleanShowTipsCheckBox.setChecked(Prefs.getBoolean("lock_clean", "lock_clean_showtips", false));
        }

        // Row click handlers are set again on every call, each replacing the previous one.
        findViewById(R.id.settings_lock_clean_enable_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                lockCleanCheckBox.toggle();
            }
        });
        findViewById(R.id.settings_lock_clean_whitelist_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                lockCleanWhitelistCheckBox.toggle();
            }
        });
        findViewById(R.id.settings_lock_clean_showtips_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                lockCleanShowTipsCheckBox.toggle();
            }
        });
    }

    @Override
    public final void onShow(boolean fromInit, EventParams knownInfo) {
        // Only a show that is not from init registers the receiver, reads the pending action and
        // refreshes the lock-clean settings; an init show does none of this.
        if (!fromInit) {
            lockCleanReceiver = new LockCleanReceiver(this);
            // The receiver listens for the lock_clean_switch action on the application context,
            // the same context onHide unregisters it from.
            IntentFilter intentFilter = new IntentFilter("com.ucweb.master.lock_clean_switch");
            LockCleanReceiver.register(getContext().getApplicationContext(), lockCleanReceiver, intentFilter);

            // Reset first so a show without parameters never replays an older action; key 101
            // carries the Integer action code that onLayout checks.
            mPendingAction = -1;
            if (knownInfo != null) {
                Object pendingAction_ = knownInfo.get(101);
                if (pendingAction_ != null) {
                    mPendingAction = (Integer)pendingAction_;
                }
            }
            refreshLockCleanSettings();
        }
    }

    @Override
    public final void onHide() {
        // Hiding clears the overlay and drops the receiver; nulling the field makes a second
        // onHide skip the unregister.
        if (tipOverlayView != null) {
            tipOverlayView.setVisibility(View.GONE);
        }
        if (lockCleanReceiver != null) {
            getContext().getApplicationContext().unregisterReceiver(lockCleanReceiver);
            lockCleanReceiver = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // mPendingAction is reset once acted on, so only the first layout pass after a show with
        // 103 scrolls and posts the overlay.
        switch (mPendingAction) {
        case 103:
            mPendingAction = -1;
            // Scroll to the notification toggle and point the overlay at it
            int top1 = findViewById(R.id.notification_toggle_container).getTop();
            ScrollView scrollview_ = ((ScrollView) findViewById(R.id.Qsettings_scroll_container));
            // Uses the row's top offset within its parent as the vertical scroll position.
            scrollview_.scrollTo(0, top1);
            // Posting defers showing the overlay to the main handler, so it runs after this layout
            // pass returns rather than inside onLayout.
            MainHandler.postTask(new Runnable() {
                @Override
                public void run() {
                    tipOverlayView.setVisibility(View.VISIBLE);
                    tipOverlayView.showAt(findViewById(R.id.notification_toggle_checkbox));
                }
            });
            break;
        default:
            break;
        }
    }

}
