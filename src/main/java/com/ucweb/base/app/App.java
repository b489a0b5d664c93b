/*
 * Tracks an app-wide lifecycle by folding the states of component controllers and receiver
 * lifecycles into one AppStateMachine. Components report through dispatchComponentState and
 * registerReceiver. Only the current component moves the app state, and the app reaches 6 only
 * when no component is current and no receiver is registered. dispatchAppState stores upgrade data
 * and a recent-use flag in SharedPreferences named after the process, opens MainHandler on create
 * and calls the shared AppCallback. onCreate resets all static state.
 */
package com.ucweb.base.app;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.ucweb.base.Assertions;
import com.ucweb.base.AppContext;
import com.ucweb.base.MainHandler;
import com.ucweb.base.event.core.EventDispatcher;
import com.ucweb.base.util.Instantiator;
import com.ucweb.base.util.StringUtils;

import java.util.ArrayList;

public class App extends Application
{
	static
	{
		// Passes any uncaught exception to the shared callback first, then kills the process
		// instead of handing the exception on.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			@Override
			public final void uncaughtException(Thread thread, Throwable ex)
			{
				if (callback != null)
					callback.onUncaughtException(thread, ex);

				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	public final static AppStateMachine appLifecycle = new AppStateMachine();

	private static ComponentController currentComponent;
	private final static ArrayList<ComponentController> activeComponents = new ArrayList<ComponentController>();
	private final static ArrayList<ComponentLifecycle> activeReceivers = new ArrayList<ComponentLifecycle>();

	public static ComponentController getCurrentComponent()
	{
		return currentComponent;
	}

	private static void setCurrentComponent(ComponentController controller)
	{
		if (currentComponent == controller)
			return;

		currentComponent = controller;
		
		AppContext.setCurrentActivity((controller != null) ? controller.activity : null);
	}

	/**
	 * Example: A is created and then B, so B becomes current. B stopping moves the app to 5, while
	 * A stopping changes nothing. When B is destroyed, the last entry still in activeComponents,
	 * A, becomes current, and the app state is left alone.
	 */
	static void dispatchComponentState(ComponentController controller, int state)
	{
		if (state == 1)
			activeComponents.add(controller);
		else if (state == 6)
			activeComponents.remove(controller);

		if ((state == 1 || state == 2 || state == 3)
				&& currentComponent != controller)
			setCurrentComponent(controller);

		if (currentComponent == controller)
		{
			if (state == 6)
			{
				ComponentController lastComponent = null;
				if (!activeComponents.isEmpty())
					lastComponent = activeComponents.get(activeComponents.size() - 1);
				setCurrentComponent(lastComponent);

				if (currentComponent == null && activeReceivers.isEmpty())
					dispatchAppState(state);
			}
			else
				dispatchAppState(state);
		}
	}

	static void registerReceiver(ComponentLifecycle receiver, boolean register)
	{
		if (register)
		{
			// The first receiver to register while no component is current creates the app; the
			// last receiver to leave under the same condition destroys it.
			if (currentComponent == null && activeReceivers.isEmpty())
				App.dispatchAppState(1);

			activeReceivers.add(receiver);
		}
		else
		{
			activeReceivers.remove(receiver);

			if (currentComponent == null && activeReceivers.isEmpty())
				App.dispatchAppState(6);
		}
	}

	static AppCallback callback;

	static void createCallback(Class<? extends AppCallback> callbackType)
	{
		if (callbackType == null)
			return;

		// One callback serves the whole process: the first non-null type is instantiated, and any
		// later controller must pass the same class or the assertion fails.
		if (callback == null)
			Assertions.check((callback = Instantiator.newInstance(callbackType)) != null, "");
		else
			Assertions.check(callback.getClass() == callbackType, "");
	}

	static void dispatchAppState(int state)
	{
		if (!StateTransitionChecker.isValidTransition(appLifecycle.getState(), state))
			return;

		// A destroy that arrives while MainHandler still accepts tasks is replayed through
		// runTask, which closes the gate first, so the nested call gets past this check.
		if (state == 6 && !MainHandler.isReady())
		{
			MainHandler.runTask(new Runnable()
			{
				@Override
				public void run()
				{
					App.dispatchAppState(6);
				}
			});
			return;
		}

		switch (state)
		{
		case 1:
			loadedRecentFlag = AppContext
					.getSharedPreferences(getCurrentProcessName(), 0)
					.getInt(RECENT_FLAG, 2);

			try
			{
				versionCode = AppContext.getPackageManager().getPackageInfo(
						getAppPackageName(), 0).versionCode;
			} catch (Throwable t)
			{
			}
			savedVersionCode = AppContext
					.getSharedPreferences(getCurrentProcessName(), 0).getInt(VERSION_CODE, -1);
			// Example: a saved value of 10 with 12 installed gives UPGRADE_TYPE_UP, and a missing
			// saved value of -1 gives UPGRADE_TYPE_FIRST_TIME. If the package lookup throws,
			// versionCode keeps its previous value.
			if (versionCode != savedVersionCode)
			{
				AppContext.getSharedPreferences(getCurrentProcessName(), 0)
						.edit().putInt(VERSION_CODE, versionCode).commit();

				if (savedVersionCode == -1)
					upgradeType = UPGRADE_TYPE_FIRST_TIME;
				else if (savedVersionCode < versionCode)
					upgradeType = UPGRADE_TYPE_UP;
				else if (savedVersionCode > versionCode)
					upgradeType = UPGRADE_TYPE_DOWN;
				else
					upgradeType = UPGRADE_TYPE_NONE;
			}

			// The handler is opened before onAppCreate so the callback can already post tasks.
			MainHandler.init();

			if (callback != null)
				callback.onAppCreate();
			break;

		case 2:
			if (callback != null)
				callback.onAppStart();
			break;

		case 3:
			saveRecentFlag(0);
			break;

		case 6:
			saveRecentFlag(2);
			break;
		}

		// The create, start and resume work and the destroy flag write happen before the new state
		// is recorded; the pause and destroy callbacks run after it, so they see the new state.
		appLifecycle.setState(state);

		switch (state)
		{
		case 4:
			if (callback != null)
				callback.onAppPause();

			// Recent flag values: 0 after resume, 1 after pause, and 2 after destroy; 2 is also
			// the default when nothing is stored.
			saveRecentFlag(1);
			break;

		case 6:
			if (callback != null)
				callback.onAppDestroy();

			upgradeType = UPGRADE_TYPE_NONE;
			break;
		}

		Object[] logArgs = new Object[1];
		switch (state)
		{
		case 1:
			logArgs[0] = "CREATE";
			break;
		case 2:
			logArgs[0] = "START";
			break;
		case 3:
			logArgs[0] = "RESUME";
			break;
		case 4:
			logArgs[0] = "PAUSE";
			break;
		case 5:
			logArgs[0] = "STOP";
			break;
		case 6:
			logArgs[0] = "DESTROY";
			break;
		default:
			logArgs[0] = "UNKNOWN";
			break;
		}
	}

	public final static EventDispatcher<App, Object> eventDispatcher = new EventDispatcher<App, Object>();

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Listeners get each event before the framework's own handling, with code 1 for a
		// configuration change, 2 for a trim level and 3 for low memory.
		eventDispatcher.dispatch(this, EVENT_CODE_CONFIGURATION_CHANGED, newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@TargetApi(14)
	@Override
	public void onTrimMemory(int level)
	{
		eventDispatcher.dispatch(this, EVENT_CODE_MEMORY_LEVEL_CHANGED, level);
		super.onTrimMemory(level);
	}

	@Override
	public void onLowMemory()
	{
		eventDispatcher.dispatch(this,
				EVENT_CODE_LOW_MEMORY,
				null);
		super.onLowMemory();
	}

	private static int loadedRecentFlag = -1;

	private static int recentFlag = -1;
	private static final String RECENT_FLAG = "RecentFlag";

	public static int getRecentFlag()
	{
		return recentFlag;
	}

	private static void saveRecentFlag(int flag)
	{
		// Values outside 0 to 2, and repeats of the last value written, are skipped, so
		// preferences change only on a real change; commit writes synchronously.
		if (flag < 0 || flag > 2)
			return;

		if (flag == recentFlag)
			return;

		recentFlag = flag;
		AppContext.getSharedPreferences(getCurrentProcessName(), 0).edit()
				.putInt(RECENT_FLAG, flag).commit();
	}

	private static int versionCode = -1;
	private static int savedVersionCode = -1;
	private static final String VERSION_CODE = "VersionCode";

	public static final int UPGRADE_TYPE_NONE = 1;
	public static final int UPGRADE_TYPE_UP = 2;
	public static final int UPGRADE_TYPE_DOWN = 3;
	public static final int UPGRADE_TYPE_FIRST_TIME = 4;

	private static int upgradeType = UPGRADE_TYPE_NONE;

	public static int getVersionCode()
	{
		return versionCode;
	}

	public static int getUpgradeType()
	{
		return upgradeType;
	}

	private static String packageNameCache;

	public static String getAppPackageName()
	{
		if (packageNameCache == null)
			packageNameCache = AppContext.getAppContext().getPackageName();
		return packageNameCache;
	}

	private static String versionNameCache;

	public static String getAppVersionName()
	{
		// The lookup is retried only while the cache is null; a missing package hands null to
		// StringUtils.sanitize.
		if (versionNameCache == null)
		{
			try
			{
				versionNameCache = AppContext.getPackageManager()
						.getPackageInfo(getAppPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException ignored)
			{
			}
			versionNameCache = StringUtils.sanitize(versionNameCache);
		}

		return versionNameCache;
	}

	private static String processNameCache;

	public static String getCurrentProcessName()
	{
		if (processNameCache == null)
		{
			int myPID = android.os.Process.myPid();
			ActivityManager manager = (ActivityManager) AppContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			// If no running process has this pid, the cache stays null and the next call scans
			// again.
			for (ActivityManager.RunningAppProcessInfo procInfo : manager
					.getRunningAppProcesses())
			{
				if (procInfo.pid == myPID)
				{
					processNameCache = procInfo.processName;
					break;
				}
			}
		}

		return processNameCache;
	}

	public static String getProcessNameFromInfo()
	{
		return AppContext.getApplicationInfo().processName;
	}

	private static final byte EVENT_CODE_CONFIGURATION_CHANGED = 1;
	private static final byte EVENT_CODE_MEMORY_LEVEL_CHANGED = 2;
	private static final byte EVENT_CODE_LOW_MEMORY = 3;

	@Override
	public void onCreate()
	{
		AppContext.setCurrentActivity(null);
		currentComponent = null;
		activeComponents.clear();
		activeReceivers.clear();
		eventDispatcher.clear();
		appLifecycle.getListeners().clear();
		// Starting in state 6 means the first create is checked as a transition from destroyed.
		appLifecycle.setState(6);
		loadedRecentFlag = -1;
		recentFlag = -1;
		upgradeType = UPGRADE_TYPE_NONE;
		savedVersionCode = -1;
		// flushTasks acts only if MainHandler is accepting tasks, and then closes it until the
		// next app create calls init.
		MainHandler.flushTasks();
		AppContext.setAppContext(getApplicationContext());
	}
}
