/*
 * Owns two overlay WindowViews, one holding the circle and one holding the panel, and switches
 * between them. handleMessage takes numbered commands, and onEvent takes the FloatWidgetActions
 * state events it registers for in the constructor: a circle tap opens the panel, and any other
 * panel action except shown and usage-changed closes it and brings the circle back with the
 * panel's usage. Only one of the two is up at a time, because opening the panel hides the circle
 * first.
 */
package com.ucweb.master.floatwidget.window;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.floatwidget.FloatWidgetActions;
import com.ucweb.master.floatwidget.FloatWidgetCircle;
import com.ucweb.master.floatwidget.FloatWidgetPanel;
import com.ucweb.master.ui.view.WindowView;

/**
 * The float widget's windows above other apps: the circle at the right edge of the screen and, once
 * it is tapped, the full-screen panel that boosts. The circle comes back when the panel closes.
 * <p>
 * Messages: 100 opens the panel, 101 shows the circle, 102 hides both, 103 refreshes the usage.
 */
public class FloatWidgetWindow implements EventListener<Object, Object>
{

	private final Context context;

	/**
	 * Keeps the base layout but pins the circle to the right edge, centred vertically.
	 */
	private final WindowView circleWindow = new WindowView()
	{
		@Override
		protected WindowManager.LayoutParams onCreateLayoutParams()
		{
			final WindowManager.LayoutParams params = super.onCreateLayoutParams();
			params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			return params;
		}
	};

	private final WindowView panelWindow = new WindowView()
	{
		@Override
		protected WindowManager.LayoutParams onCreateLayoutParams()
		{
			final WindowManager.LayoutParams params = super.onCreateLayoutParams();
			// Focusable, so the panel gets the back key.
			params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			// The panel fills the screen in both directions.
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			return params;
		}
	};

	/** Made on the first show and kept, since it stays registered for the state events. */
	private FloatWidgetCircle circle;
	/**
	 * Guards showCircle and hideCircle, so repeat calls neither add the window twice nor dismiss a
	 * window that is not up.
	 */
	private boolean circleShown;
	/** Non-null while the panel is open. */
	private FloatWidgetPanel panel;

	public FloatWidgetWindow(final Context context)
	{
		this.context = context;
		ServiceLocator.get(FloatWidgetActions.class).getStateEvents().addListener(this);
	}

	public final void handleMessage(final int what)
	{
		switch (what)
		{
		case 100:
			openPanel();
			break;
		case 101:
			showCircle();
			break;
		case 102:
			closePanel(false);
			hideCircle();
			// Once the listener is removed, circle taps and panel actions no longer reach this
			// window.
			ServiceLocator.get(FloatWidgetActions.class).getStateEvents().removeListener(this);
			break;
		case 103:
			// Goes through the shared dispatcher, so the circle's listener refreshes it; this
			// window's onEvent ignores the id.
			ServiceLocator.get(FloatWidgetActions.class).update();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onEvent(final Object source, final int id, final Object args)
	{
		switch (id)
		{
		case FloatWidgetActions.WIDGET_CLICKED:
			openPanel();
			break;
		case FloatWidgetActions.PANEL_SHOWN:
		case FloatWidgetActions.USAGE_CHANGED:
			break;
		default:
			// Every other action of the panel leaves it.
			closePanel(true);
			break;
		}
	}

	private void showCircle()
	{
		if (!circleShown)
		{
			if (circle == null)
			{
				circle = new FloatWidgetCircle(context);
				circle.updateUsage();
			}
			// Posted before the layout that starts the flip, so the refresh keeps running.
			circle.startRefreshTimer();
			circleWindow.setContentView(circle);
			circleWindow.show();
			circleShown = true;
		}
	}

	private void hideCircle()
	{
		if (circleShown)
		{
			// The timer stops with the window, so no refresh runs while the circle is hidden.
			circle.stopRefreshTimer();
			circleWindow.dismiss();
			circleShown = false;
		}
	}

	private void openPanel()
	{
		if (panel == null)
		{
			// The circle goes first, so only one window is up at a time.
			hideCircle();
			// A new panel starts a new boost.
			panel = new FloatWidgetPanel(context);
			panelWindow.setContentView(panel);
			panelWindow.show();
			panel.requestFocus();
			panel.show();
		}
	}

	/**
	 * The circle takes over the usage the panel measured.
	 */
	private void closePanel(final boolean showCircle)
	{
		if (panel != null)
		{
			// Read before destroy, while the panel still exists.
			final int percent = panel.getMemPercent();
			panelWindow.destroy();
			panel = null;
			if (showCircle)
			{
				showCircle();
				// showCircle runs first because it builds the circle on first use; if the panel
				// was opened before any circle was shown, circle is null until then.
				circle.setPercent(percent);
			}
		}
	}

}
