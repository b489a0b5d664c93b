/*
 * Holds one pending request, a scene id plus a show style, and carries it out once the attached
 * root view reports that scene as current. setPending stores the request and subscribes to the
 * SceneManager event source, and every event from it calls consumePending. attach must supply the
 * activity and root view first. Both values reset to -1 after acting, so reportEntry logs only
 * when it is called before that.
 */
package com.ucweb.master.main;

import android.app.Activity;

import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.util.Prefs;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.floatwidget.FloatWidgetClient;
import com.ucweb.master.floatwidget.FloatWidgetUtil;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.stat2.StatReporter;

// Keeps a requested scene id and show style for the main activity and applies
// them once that scene is the one on screen.
public class MainEntryController
{
  private int pendingShowSceneId;
  private int pendingShowStyle;

  private MainRootView rootView;
  private Activity activity;

  private MainEntryController()
  {
  }

  public final void attach(Activity activity, MainRootView rootView)
  {
    this.rootView = rootView;
    this.activity = activity;
    // With style 0 pending, the activity opens with both transition animations set to 0, so it
    // appears without animation.
    if (pendingShowSceneId != -1
        && pendingShowStyle == 0)
    {
      this.activity.overridePendingTransition(0, 0);
    }
  }

  public final void setPending(int showSceneId, int showStyle)
  {
    pendingShowSceneId = showSceneId;
    pendingShowStyle = showStyle;
    // The listener is added only when both values are set; a later call with -1 leaves any earlier
    // subscription in place.
    if (pendingShowSceneId != -1 && pendingShowStyle != -1)
    {
      ServiceLocator.get(SceneManager.class)
          .getEventSource().addListener(this.listener);
    }
  }

  public final boolean consumePending()
  {
    boolean consumed = false;
    // Until attach has run and the root view's scene state equals the pending id, nothing happens
    // and false returns.
    if ((this.rootView != null)
        && (this.pendingShowSceneId != -1)
        && (this.rootView.getSceneState() == this.pendingShowSceneId))
    {
      switch (this.pendingShowStyle)
      {
        case 0:
          // Style 0 opens the float widget panel, gated by the QuickSettings preference, which
          // counts as on when unset; only this case and style 2 return true.
          if (Prefs.getBoolean("QuickSettings", "show_float_widget", true))
          {
            ServiceLocator.get(FloatWidgetClient.class).openPanel();
            FloatWidgetUtil.show(this.activity);
            consumed = true;
          }
          break;

        // Style 1 pops down to one scene before activating MainScene, and still returns false.
        case 1:
        {
          // Pop scenes until only one is left, then bring the main scene up.
          while (this.rootView.getStackSize() >= 2)
          {
            ServiceLocator.get(SceneManager.class).popScene();
          }
          this.rootView.getStackSize();

          SceneManager scenesMgr = ServiceLocator.get(SceneManager.class);
          scenesMgr.attachScene(ServiceLocator.get(MainScene.class));
          scenesMgr.activateScene(ServiceLocator.get(MainScene.class));
          break;
        }

        case 2:
          this.activity.finish();
          consumed = true;
          break;

        case 3:
          // Style 3 adds MainScene only when at most one scene is stacked.
          if (this.rootView.getStackSize() <= 1)
          {
            SceneManager scenesMgr = ServiceLocator.get(SceneManager.class);
            scenesMgr.attachScene(ServiceLocator.get(MainScene.class));
            scenesMgr.activateScene(ServiceLocator.get(MainScene.class));
          }
          break;

        default:
          break;
      }
      // Reset even when no case matched or the preference was off, so each request acts at most
      // once.
      this.pendingShowSceneId = -1;
      this.pendingShowStyle = -1;
    }
    return consumed;
  }

  public final void detach()
  {
    final int showStyle = this.pendingShowStyle;
    ServiceLocator.get(SceneManager.class).getEventSource().removeListener(this.listener);
  }

  public final void reportEntry()
  {
    if (this.pendingShowStyle == 0)
    {
      String pendingPageName;
      switch (this.pendingShowSceneId)
      {
        // These match the ids SceneManager maps to the boost box manage page (120) and the
        // settings page (10).
        case 120:
          pendingPageName = "BoxManager";
          break;

        case 10:
          pendingPageName = "Setting";
          break;

        default:
          pendingPageName = "MainPage";
          break;
      }
      StatReporter.logEventPairs("FloatWidget.EnterMain", "FloatWidget.EnterMain.To", pendingPageName);
    }
  }

  private EventListener listener = new EventListener()
  {
    public final void onEvent(Object source, int event, Object params)
    {
      consumePending();
    }
  };
}
