/*
 * Builds the settings screen as a navigation bar above a SettingView holding six titled panels,
 * and wires each row to its effect. Each toggle's listener writes its boolean into the
 * "QuickSettings" preferences, and some also switch a feature on or off right away. onRefreshState
 * reads the same keys back and sets the check marks, so a writer and its reader must use the same
 * key string. The buttons store nothing: one creates a shortcut, the others open a numbered scene
 * of MainScene through SceneManager. syncLockCleanPrefs is a static helper that copies two values
 * from the "lock_clean" preferences into keys this page reads.
 */
package com.ucweb.master.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ucweb.base.AppContext;
import com.ucweb.base.app.App;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.util.Prefs;
import com.ucweb.base.util.VersionCheck;
import com.ucweb.master.daemon.DaemonService;
import com.ucweb.master.floatwidget.FloatWidgetClient;
import com.ucweb.master.main.MainScene;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.memboost.lockscreen.LockCleanSwitch;
import com.ucweb.master.memboost.shake.ShakeCleanSwitch;
import com.ucweb.master.toggle.ToggleServiceProxy;
import com.ucweb.master.shortcut.ShortcutHelper;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.master.ui.setting.SettingPanel.PanelButton;
import com.ucweb.master.ui.setting.SettingPanel.ScriptToggleItem;
import com.ucweb.master.ui.view.NavigationBar;
import com.ucweb.ui.util.DensityUtils;

import mobi.uclean.boost.R;

/**
 * The constructor sets no check states, so the toggles show MyCheckBox's initial state until
 * onRefreshState runs.
 */
public class SettingPage extends SceneViewBase {

	private SettingView			 settingView;
	private NavigationBar 		 navigationBar;
		
	/**
	 * Rows whose state lives in QuickSettings; each value is written only by its own listener when
	 * the row is tapped, and read back in onRefreshState.
	 */
	private ScriptToggleItem    notificationToggle,
								ramAlertToggle,
								junkAlertToggle,
								storageAlertToggle,
								addFloatWidgetToggle,
								keepFloatWidgetToggle,
								lockCleanToggle,
								shakeCacheToggle,
								anonymousStatisticsToggle;
	/**
	 * Rows that run an action on click and keep no state of their own.
	 */
	private PanelButton			addWidgetButton, 
								keepListButton,
								cacheWhiteButton,
								folderWhiteButton;

	public SettingPage(final Context context) {
		super(context);
		
		Resources resources = getResources();
		navigationBar = new NavigationBar(context);
		navigationBar.setTitle(resources.getString(R.string.menu_setting));
		navigationBar.setBackgroundColor(resources.getColor(R.color.home_deep_blue));

		settingView = new SettingView(context);
				
		LinearLayout v = new LinearLayout(context);
		v.setOrientation(LinearLayout.VERTICAL);
			
		// The bar gets a fixed height from SettingDimens; settingView, added after it with
		// FILL_PARENT height, takes the space left below it in the vertical layout.
		v.addView(navigationBar, DensityUtils.createLinearParams(
				FrameLayout.LayoutParams.FILL_PARENT, ServiceLocator.get(SettingDimens.class).navigationBarHeight,
				Gravity.START | Gravity.TOP));
		
		v.addView(settingView, DensityUtils.createLinearParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT,
				Gravity.START | Gravity.TOP));
		
		addView(v, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
								
		SettingPanel notificationPanel = new SettingPanel(context);
		notificationPanel.setTitle(resources.getString(R.string.notification));
								
		notificationToggle = new ScriptToggleItem(context);
		notificationToggle.setTitle(resources.getString(R.string.settings_notification_toggle));

		junkAlertToggle = new ScriptToggleItem(context);
		junkAlertToggle.setTitle(resources.getString(R.string.settings_junk_alert));
		
		ramAlertToggle = new ScriptToggleItem(context);
		ramAlertToggle.setTitle(resources.getString(R.string.settings_ram_alert));
		
		storageAlertToggle = new ScriptToggleItem(context);
		storageAlertToggle.setTitle(resources.getString(R.string.settings_storage_alert));
		
		// The system notification toggle is added only when VersionCheck.isAtLeast(11) holds, but
		// onRefreshState still sets its state when it is not shown.
		if (VersionCheck.isAtLeast(11)) {
			notificationPanel.addItem(notificationToggle);
		}
		notificationPanel.addItem(junkAlertToggle);
        notificationPanel.addItem(ramAlertToggle);
        notificationPanel.addItem(storageAlertToggle);
        
        // display
		SettingPanel displayPanel = new SettingPanel(context);
		displayPanel.setTitle(resources.getString(R.string.settings_display_set_title));
		
		addFloatWidgetToggle = new ScriptToggleItem(context);
		addFloatWidgetToggle.setTitle((resources.getString(R.string.settings_add_float_widget_title)));		
				
		keepFloatWidgetToggle = new ScriptToggleItem(context);
		keepFloatWidgetToggle.setTitle((resources.getString(R.string.keep_float_widget_title)));
		keepFloatWidgetToggle.setDetail(resources.getString(R.string.keep_float_widget_script));	

		addWidgetButton = new PanelButton(context);
		addWidgetButton.setTitle(resources.getString(R.string.settings_add_widget_title));
		
		displayPanel.addItem(addFloatWidgetToggle);
		// The keep-widget toggle is added only when VersionCheck.isAtLeast(18) holds; the other
		// two display rows are always added.
		if(VersionCheck.isAtLeast(18)) {
			displayPanel.addItem(keepFloatWidgetToggle);
		}
		displayPanel.addItem(addWidgetButton);
		
				
		//lock_clean
		SettingPanel lockCleanPanel = new SettingPanel(context);
		lockCleanPanel.setTitle(resources.getString(R.string.settings_lock_clean_title));
		
		lockCleanToggle = new ScriptToggleItem(context);
		lockCleanToggle.setTitle(resources.getString(R.string.settings_lock_clean_enable_title));
		lockCleanToggle.setDetail(resources.getString(R.string.settings_lock_clean_enable_detail));
		lockCleanPanel.addItem(lockCleanToggle);

		
		//shake_clean
		SettingPanel shakePanel = new SettingPanel(context);
		shakePanel.setTitle(resources.getString(R.string.settings_shake_set_title));
		
		shakeCacheToggle = new ScriptToggleItem(context);
		shakeCacheToggle.setTitle(resources.getString(R.string.settings_shake_cache_title));
		shakeCacheToggle.setDetail(resources.getString(R.string.settings_shake_cache_detail));
		
		shakePanel.addItem(shakeCacheToggle);
		
				
		//whitelist
		SettingPanel whitelistPanel = new SettingPanel(context);
		whitelistPanel.setTitle(resources.getString(R.string.whitelist));
		
        keepListButton = new PanelButton(context);
        keepListButton.setTitle(resources.getString(R.string.settings_keep_list_title));
        keepListButton.setSubtitle(resources.getString(R.string.settings_keep_list_detail));
        
        cacheWhiteButton = new PanelButton(context);
        cacheWhiteButton.setTitle(resources.getString(R.string.settings_cachewhite_title));
        cacheWhiteButton.setSubtitle(resources.getString(R.string.settings_cachewhite_detail));
        
        folderWhiteButton = new PanelButton(context);
        folderWhiteButton.setTitle(resources.getString(R.string.folder_white_list));
        folderWhiteButton.setSubtitle(resources.getString(R.string.settings_folder_white_detail));
        
        whitelistPanel.addItem(keepListButton);
        whitelistPanel.addItem(cacheWhiteButton);
        whitelistPanel.addItem(folderWhiteButton);
        
        //general
        SettingPanel generalPanel = new SettingPanel(context);
        generalPanel.setTitle(resources.getString(R.string.general));
        anonymousStatisticsToggle = new ScriptToggleItem(context);
        anonymousStatisticsToggle.setTitle(resources.getString(R.string.anonymous_statistics));
        // The underline marks the title as a link, because its own click handler below opens a
        // scene instead of toggling.
        anonymousStatisticsToggle.underlineTitle();
        generalPanel.addItem(anonymousStatisticsToggle);
        		
		settingView.addPanel(notificationPanel);
		settingView.addPanel(displayPanel);
		settingView.addPanel(lockCleanPanel);
		settingView.addPanel(shakePanel);
		settingView.addPanel(whitelistPanel);
		settingView.addPanel(generalPanel);
						
		// The back button hands navigation to SceneManager instead of finishing anything itself.
		navigationBar.setLeftButtonListener(new OnClickListener() {
            public final void onClick(View arg0) {
            	ServiceLocator.get(SceneManager.class).goBack();
            }
        });
				
		// Reports the change, persists it, then asks ToggleServiceProxy to show or cancel the
		// notification so the effect takes hold at once.
		notificationToggle.setListener(new ToggleListener() {
			public void onToggle(boolean isChecked) {
				StatReporter.report("Notification.info", "Setting", (isChecked ? "On" : "Off"));
				
				Prefs.putBoolean("QuickSettings", "setting_notification_toggle", isChecked);
				if (isChecked) {
					ServiceLocator.get(ToggleServiceProxy.class).showNotification();
				} else {
					ServiceLocator.get(ToggleServiceProxy.class).cancelNotification();
				}
			}
		});
		// The three alert toggles only persist their flags; nothing is started or stopped here.
		junkAlertToggle.setListener(new ToggleListener() {
			public void onToggle(boolean isChecked) {
				Prefs.putBoolean("QuickSettings", "setting_junk_notify", isChecked);
			}
		});
		ramAlertToggle.setListener(new ToggleListener() {
			public void onToggle(boolean isChecked) {
				Prefs.putBoolean("QuickSettings", "setting_low_ram_notify", isChecked);
			}
		});
		storageAlertToggle.setListener(new ToggleListener() {
			public void onToggle(boolean isChecked) {
				Prefs.putBoolean("QuickSettings", "setting_low_space_notify", isChecked);
			}
		});
				
		// Persists the choice, then shows or hides the floating widget at once through
		// FloatWidgetClient.
		addFloatWidgetToggle.setListener(new ToggleListener() {
			public void onToggle(boolean isChecked) {
				Prefs.putBoolean("QuickSettings", "show_float_widget", isChecked);

				ServiceLocator.get(FloatWidgetClient.class).setWidgetVisible(isChecked);
			}
		});
		keepFloatWidgetToggle.setListener(new ToggleListener() {
			public void onToggle(boolean isChecked) {
				Prefs.putBoolean("QuickSettings", "setting_keep_float_widget", isChecked);
				
				// The new state reaches DaemonService as the boolean extra "IntentExtraKey";
				// startService runs for both on and off, so the service also receives the false
				// value.
				Intent intent = new Intent(AppContext.getAppContext(), 
						DaemonService.class);
				intent.putExtra("IntentExtraKey", isChecked);
				AppContext.getAppContext().startService(intent);
			}
		});
		
		addWidgetButton.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		        // The toast follows each tap, with no check on the outcome of the shortcut call.
		        ShortcutHelper.createClearShortcut();
		        Toast.makeText(getContext(), R.string.settings_shortcut_create, Toast.LENGTH_SHORT).show();
		    }
		});
		
		// Persists under the same key that syncLockCleanPrefs fills, then enables or disables the
		// feature through LockCleanSwitch and reports the change.
		lockCleanToggle.setListener(new ToggleListener() {
			public void onToggle(boolean isChecked) {
				Prefs.putBoolean("QuickSettings", "setting_clean_after_lock", isChecked);
				ServiceLocator.get(LockCleanSwitch.class).setEnabled(isChecked);
				StatReporter.report("LockScreen.Info", "Setting", (isChecked ? "On" : "Off"));
			}
		});
		
		// Same pattern as the lock-clean toggle: persist, switch ShakeCleanSwitch, report; the key
		// is also written by syncLockCleanPrefs.
		shakeCacheToggle.setListener(new ToggleListener() {
	        @Override
	        public void onToggle(final boolean isChecked) {
	            Prefs.putBoolean("QuickSettings", "setting_shake_to_clean", isChecked);
	            ServiceLocator.get(ShakeCleanSwitch.class).setEnabled(isChecked);
	            StatReporter.report("Shake.Info", "Setting", (isChecked ? "On" : "Off"));
	        }
	    });
		
		keepListButton.setOnClickListener(new OnClickListener() {
	        public void onClick(final View v) {
	            // The number is the scene opened from MainScene. The three whitelist
	            // buttons differ only in the id they send (11, 12, 116).
	            ServiceLocator.get(SceneManager.class).openScene(
	                    ServiceLocator.get(MainScene.class), 
	                    11);
	        }
	    });
		
		cacheWhiteButton.setOnClickListener(new OnClickListener() {
	        public void onClick(final View v) {
	            ServiceLocator.get(SceneManager.class).openScene(
	                    ServiceLocator.get(MainScene.class), 
	                    12);
	        }
	    });
		
		folderWhiteButton.setOnClickListener(new OnClickListener() {
	        public void onClick(final View v) {
	            ServiceLocator.get(SceneManager.class).openScene(
	                    ServiceLocator.get(MainScene.class), 
	                    116);
	        }
	    });
		
		// The title has its own click listener, so a tap on the title text opens scene 125 instead
		// of toggling; taps elsewhere on the row still flip the check box.
		anonymousStatisticsToggle.getTitleView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.get(SceneManager.class).openScene(ServiceLocator.get(MainScene.class), 125);
            }
        });
		// Only persists the flag; any effect on reporting depends on code that reads
		// setting_anonymous_statistics.
		anonymousStatisticsToggle.setListener(new ToggleListener() {
            @Override
            public void onToggle(boolean isChecked) {
                Prefs.putBoolean("QuickSettings", "setting_anonymous_statistics", isChecked);
            }
        });
	}
	
	/**
	 * Re-reads every QuickSettings key on each refresh and pushes it into the matching toggle, so
	 * values changed elsewhere, such as by syncLockCleanPrefs, show up when the page is refreshed.
	 * setChecked only moves the check box and does not call the ToggleListener, so a refresh
	 * writes nothing back. The defaults (true for the three alerts and anonymous statistics, false
	 * for the rest) are what shows before a key was ever written.
	 */
	@Override
	public final void onRefreshState(boolean applyAnimation, EventParams state) {
		SharedPreferences prefs = Prefs.get("QuickSettings");
		
		boolean notification_toggle = prefs.getBoolean("setting_notification_toggle", false);
		boolean junk_alert = prefs.getBoolean("setting_junk_notify", true);
		boolean ram_alert = prefs.getBoolean("setting_low_ram_notify", true);
		boolean storage_alert = prefs.getBoolean("setting_low_space_notify", true);
		
		boolean show_float_widget = prefs.getBoolean("show_float_widget", false);
		boolean keep_float_widget = prefs.getBoolean("setting_keep_float_widget", false);
		boolean clean_after_lock = prefs.getBoolean("setting_clean_after_lock", false);
		boolean shake_to_clean = prefs.getBoolean("setting_shake_to_clean", false);
        boolean anonymous_statistics = prefs.getBoolean("setting_anonymous_statistics", true);
		
		notificationToggle.setChecked(notification_toggle);
		junkAlertToggle.setChecked(junk_alert);
		ramAlertToggle.setChecked(ram_alert);
		storageAlertToggle.setChecked(storage_alert);
		
		addFloatWidgetToggle.setChecked(show_float_widget);
		keepFloatWidgetToggle.setChecked(keep_float_widget);
		lockCleanToggle.setChecked(clean_after_lock);	
		shakeCacheToggle.setChecked(shake_to_clean);
		anonymousStatisticsToggle.setChecked(anonymous_statistics);
		super.onRefreshState(applyAnimation, state);
	}
	
	/**
	 * Copies the lock-clean and shake settings from the "lock_clean" preferences into
	 * "QuickSettings", but only when App.getUpgradeType() returns 2; otherwise nothing is written.
	 * Existing QuickSettings values are overwritten, and a key missing from "lock_clean" is
	 * written as false.
	 */
	public static void syncLockCleanPrefs() {
        // Carries the lock_clean values over into QuickSettings
        if (App.getUpgradeType() == App.UPGRADE_TYPE_UP) {
            // Source and target key names differ: "lock_clean_enable" maps to
            // "setting_clean_after_lock" and "shake_state_cache" to "setting_shake_to_clean", the
            // keys onRefreshState and the toggles use.
            SharedPreferences lockCleanPrefs = Prefs.get("lock_clean");
            Prefs.putBoolean("QuickSettings", "setting_clean_after_lock", lockCleanPrefs.getBoolean("lock_clean_enable", false));
            Prefs.putBoolean("QuickSettings", "setting_shake_to_clean", lockCleanPrefs.getBoolean("shake_state_cache", false));
        }
    }
}
