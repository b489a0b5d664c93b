/*
 * Maps numeric scene ids to the views shown for them and opens scenes by passing MainScene to
 * openScene. For most ids, createSceneView builds a page on the first request and returns that
 * same instance afterwards, so its state persists between visits; a few ids get a new view each
 * time. The three scan and boost pairs each share a cleaner style and a cleaner service. In each
 * pair the scan id is one below the boost id, which restartBoost relies on. init must supply the
 * context before any view is built.
 */
package com.ucweb.master.main.scene;

import android.content.Context;
import android.view.View;

import com.ucweb.base.Assertions;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.boostbox.BoostBoxAddPage;
import com.ucweb.master.boostbox.BoostBoxManagePage;
import com.ucweb.master.boostbox.BoostBoxMemoryResultPage;
import com.ucweb.master.fileclean.advanced.AdvancedCleanController;
import com.ucweb.master.fileclean.standard.StandardCleanAdapter;
import com.ucweb.master.fileclean.standard.StandardClean;
import com.ucweb.master.main.MainScene;
import com.ucweb.master.mainpage.MainPage;
import com.ucweb.master.memboost.cleaner.running.CleanerStyle;
import com.ucweb.master.memboost.cleaner.running.MemoryBoostView;
import com.ucweb.master.memboost.cleaner.running.MemoryScanView;
import com.ucweb.master.memboost.cleaner.running.MemBoostRunner;
import com.ucweb.master.memboost.cleaner.running.CleanerListAdapter;
import com.ucweb.master.ui.page.AboutPage;
import com.ucweb.master.ui.page.ApkManagePage;
import com.ucweb.master.ui.page.AppManagePage;
import com.ucweb.master.ui.page.AppRecyclePage;
import com.ucweb.master.ui.page.AppUninstallPage;
import com.ucweb.master.ui.page.CacheWhiteListPage;
import com.ucweb.master.ui.page.CleanResultPage;
import com.ucweb.master.ui.page.CriticalAppsPage;
import com.ucweb.master.ui.page.DataUsagePage;
import com.ucweb.master.ui.page.FacebookShareSceneLayout;
import com.ucweb.master.ui.page.FolderIgnoreListEditPage;
import com.ucweb.master.ui.page.FolderIgnoreListPage;
import com.ucweb.master.ui.guide.GuideView.PrivacyPage;
import com.ucweb.master.ui.page.ProcessWhiteListPage;
import com.ucweb.master.ui.page.QuestionPage;
import com.ucweb.master.ui.page.SettingsPage;
import com.ucweb.master.ui.storageinfo.StorageInfoPage;
import com.ucweb.master.ui.page.StorageRankPage;
import com.ucweb.master.ui.page.TestPage;
import com.ucweb.master.ui.page.ZeroCleanResultPage;
import com.ucweb.ui.view.scene.Scene;
import com.ucweb.ui.view.scene.SceneCallback;
import com.ucweb.ui.view.scene.SceneManagerBase;

public class SceneManager extends SceneManagerBase
{
  /**
   * Set once by init and handed to every page built here.
   */
  private Context context;

  /**
   * Main page (id 1) and storage page (id 2), cached like the rest.
   */
  private MainPage mainPage;
  private StorageInfoPage storagePage;

  /**
   * Cached scan and boost views per pair: running (ids 3, 4), standard (5, 6) and file (7, 8).
   */
  private MemoryScanView runningScanView;
  private MemoryBoostView runningBoostView;
  private MemoryScanView standardScanView;
  private MemoryBoostView standardBoostView;
  private MemoryScanView fileScanView;
  private MemoryBoostView fileBoostView;

  private AppManagePage appManagePage;
  private SettingsPage settingsPage;
  private ProcessWhiteListPage processWhiteListPage;
  private CacheWhiteListPage cacheWhiteListPage;
  private FolderIgnoreListPage folderIgnoreListPage;
  private FolderIgnoreListEditPage folderIgnoreListEditPage;
  private AboutPage aboutPage;
  private QuestionPage questionPage;
  private BoostBoxAddPage boostBoxAddPage;
  private BoostBoxManagePage boostBoxManagePage;
  private BoostBoxMemoryResultPage boostBoxMemoryResultPage;
  private TestPage testPage;
  private StorageRankPage storageRankPage;
  private DataUsagePage dataUsagePage;
  private AppUninstallPage appUninstallPage;
  private ApkManagePage apkManagePage;
  private AppRecyclePage appRecyclePage;

  private SceneManager()
  {
  }

  /**
   * Only the first context is kept and later calls are ignored, so pages already cached keep the
   * context they were built with.
   */
  public final void init(Context context)
  {
    if (this.context == null)
    {
      this.context = context;
    }
  }

  /**
   * Opens the scene with this id, passing MainScene as the first argument of openScene.
   */
  public final void showScene(int targetId)
  {
    openScene(ServiceLocator.get(MainScene.class), targetId);
  }

  /**
   * The same, passing params through to openScene for the new scene.
   */
  public final void showScene(int targetId, EventParams params)
  {
    openScene(ServiceLocator.get(MainScene.class), targetId, params);
  }

  /**
   * The boost scene (4, 6 or 8) has started its run: the scan scene under it is dropped, so going
   * back from the result leaves both.
   */
  public final void onBoostStarted()
  {
    dropPreviousScene();
  }

  /**
   * Puts the scan scene of the boost scene on top (one id lower) in its place; the scan view then
   * scans again.
   */
  public final void restartBoost()
  {
    // The current id must be a boost id (4, 6 or 8), because the code just subtracts one: on 6 it
    // opens scan 5 and then drops 6 from under it.
    final int boostId = getCurrentSceneId();
    showScene(boostId - 1);
    dropPreviousScene();
  }

  /**
   * The callback hears when the scene shown now is back on top, as SceneManagerBase.openScene
   * says.
   */
  public final void showScene(SceneCallback callback, Scene from, int targetId)
  {
    // Unlike the overloads above, the caller chooses both the callback and the scene it opens
    // from.
    openScene(callback, from, targetId);
  }

  // Most pages are created once and reused; share, privacy and result pages are built anew each time.
  @Override
  public final View createSceneView(int targetId)
  {
    // init must have run first, because every page is built with the stored context.
    Assertions.check(this.context != null, "Be sure calling init(Context context) before calling this method to make sure mContext is not null");

    View targetView = null;
    switch (targetId)
    {
      // Cached pages are built with the stored context on first use and reused for every later
      // request of the same id.
      case 1:
        if (this.mainPage == null)
        {
          this.mainPage = new MainPage(this.context);
        }
        targetView = this.mainPage;
        break;

      case 2:
        if (this.storagePage == null)
        {
          this.storagePage = new StorageInfoPage(this.context);
        }
        targetView = this.storagePage;
        break;

      // Running pair: style 1 with a CleanerListAdapter for the scan list; both views are bound to
      // the MemBoostRunner service.
      case 3:
        if (this.runningScanView == null)
        {
          CleanerStyle style = CleanerStyle.forStyle(1);
          CleanerListAdapter adapter = new CleanerListAdapter(this.context);
          adapter.setStyle(style);
          this.runningScanView = new MemoryScanView(this.context, adapter, style);
          // The cleaner is bound only at creation, so a reused view keeps that binding.
          this.runningScanView.bindCleaner(ServiceLocator.get(MemBoostRunner.class));
        }
        targetView = this.runningScanView;
        break;
      // The boost view takes no adapter, only the style and the same cleaner service class as scan
      // id 3.
      case 4:
        if (this.runningBoostView == null)
        {
          CleanerStyle style = CleanerStyle.forStyle(1);
          this.runningBoostView = new MemoryBoostView(this.context, style);
          this.runningBoostView.bindCleaner(ServiceLocator.get(MemBoostRunner.class));
        }
        targetView = this.runningBoostView;
        break;
      // Standard pair: style 2 with a StandardCleanAdapter, bound to StandardClean.
      case 5:
        if (this.standardScanView == null)
        {
          CleanerStyle style = CleanerStyle.forStyle(2);
          StandardCleanAdapter adapter = new StandardCleanAdapter(this.context);
          adapter.setTheme(style);
          this.standardScanView = new MemoryScanView(this.context, adapter, style);
          this.standardScanView.bindCleaner(ServiceLocator.get(StandardClean.class));
        }
        targetView = this.standardScanView;
        break;
      // Boost half of the standard pair, with the same style 2 and StandardClean service.
      case 6:
        if (this.standardBoostView == null)
        {
          CleanerStyle style = CleanerStyle.forStyle(2);
          this.standardBoostView = new MemoryBoostView(this.context, style);
          this.standardBoostView.bindCleaner(ServiceLocator.get(StandardClean.class));
        }
        targetView = this.standardBoostView;
        break;
      // File pair: style 3, reusing StandardCleanAdapter but bound to AdvancedCleanController
      // instead.
      case 7:
        if (this.fileScanView == null)
        {
          CleanerStyle style = CleanerStyle.forStyle(3);
          StandardCleanAdapter adapter = new StandardCleanAdapter(this.context);
          adapter.setTheme(style);
          this.fileScanView = new MemoryScanView(this.context, adapter, style);
          this.fileScanView.bindCleaner(ServiceLocator.get(AdvancedCleanController.class));
        }
        targetView = this.fileScanView;
        break;
      // Boost half of the file pair, with style 3 and AdvancedCleanController.
      case 8:
        if (this.fileBoostView == null)
        {
          CleanerStyle style = CleanerStyle.forStyle(3);
          this.fileBoostView = new MemoryBoostView(this.context, style);
          this.fileBoostView.bindCleaner(ServiceLocator.get(AdvancedCleanController.class));
        }
        targetView = this.fileBoostView;
        break;
      // Ids 126 and 128 are built per request, so nothing carries over from an earlier showing.
      case 126:
        targetView = new CleanResultPage(this.context);
        break;
      case 128:
        targetView = new ZeroCleanResultPage(this.context);
        break;
      case 129:
        // CriticalAppsPage is not a result page, yet it too is built fresh per request.
        targetView = new CriticalAppsPage(this.context);
        break;
      case 9:
        if (this.appManagePage == null)
        {
          this.appManagePage = new AppManagePage(this.context);
        }
        targetView = this.appManagePage;
        break;

      // Id 10 is the one MainEntryController's entry report names Setting, as it names 120
      // BoxManager.
      case 10:
        if (this.settingsPage == null)
        {
          this.settingsPage = new SettingsPage(this.context);
        }
        targetView = this.settingsPage;
        break;

      case 11:
        if (this.processWhiteListPage == null)
        {
          this.processWhiteListPage = new ProcessWhiteListPage(this.context);
        }
        targetView = this.processWhiteListPage;
        break;

      case 12:
        if (this.cacheWhiteListPage == null)
        {
          this.cacheWhiteListPage = new CacheWhiteListPage(this.context);
        }
        targetView = this.cacheWhiteListPage;
        break;

      case 13:
        if (this.aboutPage == null)
        {
          this.aboutPage = new AboutPage(this.context);
        }
        targetView = this.aboutPage;
        break;

      case 14:
        if (this.questionPage == null)
        {
          this.questionPage = new QuestionPage(this.context);
        }
        targetView = this.questionPage;
        break;
      // Every id from 112 to 121 is cached, covering storage, data, app and boost box pages.
      case 114:
        if (this.storageRankPage == null)
        {
          this.storageRankPage = new StorageRankPage(this.context);
        }
        targetView = this.storageRankPage;
        break;
      case 115:
        if (this.dataUsagePage == null)
        {
          this.dataUsagePage = new DataUsagePage(this.context);
        }
        targetView = this.dataUsagePage;
        break;
      case 116:
        if (this.folderIgnoreListPage == null)
        {
          this.folderIgnoreListPage = new FolderIgnoreListPage(this.context);
        }
        targetView = this.folderIgnoreListPage;
        break;

      case 112:
        if (this.appUninstallPage == null)
        {
          this.appUninstallPage = new AppUninstallPage(this.context);
        }
        targetView = this.appUninstallPage;
        break;
      case 113:
        if (this.apkManagePage == null)
        {
          this.apkManagePage = new ApkManagePage(this.context);
        }
        targetView = this.apkManagePage;
        break;

      case 117:
        if (this.appRecyclePage == null)
        {
          this.appRecyclePage = new AppRecyclePage(this.context);
        }
        targetView = this.appRecyclePage;
        break;
      case 118:
        if (this.folderIgnoreListEditPage == null)
        {
          this.folderIgnoreListEditPage = new FolderIgnoreListEditPage(this.context);
        }
        targetView = this.folderIgnoreListEditPage;
        break;
      case 119:
        if (this.boostBoxAddPage == null)
        {
          this.boostBoxAddPage = new BoostBoxAddPage(this.context);
        }
        targetView = this.boostBoxAddPage;
        break;
      case 120:
        if (this.boostBoxManagePage == null)
        {
          this.boostBoxManagePage = new BoostBoxManagePage(this.context);
        }
        targetView = this.boostBoxManagePage;
        break;
      case 121:
        if (this.boostBoxMemoryResultPage == null)
        {
          this.boostBoxMemoryResultPage = new BoostBoxMemoryResultPage(this.context);
        }
        targetView = this.boostBoxMemoryResultPage;
        break;
      // Id 127 is cached like the others, though its neighbours 126, 128 and 129 are not.
      case 127:
        if (this.testPage == null)
        {
          this.testPage = new TestPage(this.context);
        }
        targetView = this.testPage;
        break;
      // Share (123) and privacy (125) pages are new per request; PrivacyPage is a nested class of
      // GuideView.
      case 123:
        targetView = new FacebookShareSceneLayout(this.context);
        break;

      case 125:
        targetView = new PrivacyPage(this.context);
        break;
    }
    // Stays null for any id with no case, for example 122 or 124.
    return targetView;
  }
}
