/*
 * Builds and runs the home screen: a logo header, a menu button with a popup, two ring meters,
 * four entry rows and a round campaign button over a white footer. The constructor creates every
 * child, adds them and attaches all click handlers, and onMeasure lays them out as fractions of
 * the page's size. Before the first show, onPrepare hides every child; onShow then refreshes the
 * storage loader once, and that loader's event 2 fills both meters and, after 500 ms, runs an
 * entry animation whose start callbacks make the children visible again. A second loader writes
 * RAM figures into the same two meters and logs a high-usage event. The internal meter and the
 * four rows all switch scenes through one MainPageHelper that is created lazily and then shared.
 */
package com.ucweb.master.mainpage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.Prefs;
import com.ucweb.base.util.VersionCheck;
import com.ucweb.master.store.CampaignStore;
import com.ucweb.master.main.MainScene;
import com.ucweb.master.main.page.info.MemoryInfoLoader;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.model.MenuItemModel;
import com.ucweb.master.share.ShareHelper;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.master.ui.rate.ViewUtils;
import com.ucweb.master.ui.view.ItemPopup;
import com.ucweb.master.ui.view.MeterView;
import com.ucweb.master.utils.DeviceInfo;
import com.ucweb.master.utils.LikeUsHelper;
import com.ucweb.master.utils.MemoryUtils;
import com.ucweb.base.format.SizeFormatter;
import com.ucweb.master.utils.UpgradeChecker;
import com.ucweb.ui.display.DisplayInfo;
import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.FluxAnimationListener;
import com.ucweb.ui.flux.anim.FluxAnimationSet;
import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.FluxValueAnimator;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.theme.ThemeResources;
import com.ucweb.ui.vg.TintedDrawable;
import com.ucweb.ui.view.ProImageView;

import mobi.uclean.boost.R;

public class MainPage extends SceneViewBase {
    /**
     * Stays null until the first tap on the internal meter or on any of the four rows; that
     * handler creates it and every later tap reuses the same instance.
     */
    MainPageHelper      pageHelper;
    
    /**
     * Only this loader goes through ServiceLocator.register; the storage loader below is a plain
     * instance refreshed from onShow.
     */
    MemoryInfoLoader ramMonitor = ServiceLocator.register(this, new MemoryInfoLoader());
    /**
     * Its event 2 starts the intro animation, so the page stays invisible after onPrepare until
     * this loader reports.
     */
    MemoryInfoLoader storageMonitor = new MemoryInfoLoader();
    ViewGroup       logoLayout;
    ProImageView    menuIcon;
    ItemPopup    popupMenu;
    MeterView       internalMeter;
    MeterView       externalMeter;
    MainPageItemView bootItem;
    MainPageItemView cacheItem;
    MainPageItemView depthItem;
    MainPageItemView appManageItem;
    OperateButton  operateButton;
    FrameLayout     footer;
    
    /**
     * Set only in the first onShow; onPrepare and onShow check it so that hiding the children and
     * refreshing storage happen once.
     */
    private boolean hasShown = false;
    private Context context;
    

    
    public MainPage(Context context) {
        super(context);
        this.context = context;

        // width supplies themed drawables by integer id and height supplies colors and strings
        // from R; both are used throughout the constructor.
        ThemeResources width = ServiceLocator.get(ThemeHolder.class);
        Resources height = this.getResources();
        this.setBackgroundColor(height.getColor(R.color.home_deep_blue));
        this.logoLayout = new LogoLayout(this.context);
        // One local is reassigned for each child's layout params; the 0 sizes are only starting
        // values, since onMeasure passes real sizes for every child to DensityUtils.layout.
        FrameLayout.LayoutParams meterDeltaSize = DensityUtils.createParams(0, 0);
        this.logoLayout.setLayoutParams(meterDeltaSize);
        menuIcon = new ProImageView(this.context);
        meterDeltaSize = DensityUtils.createGravityParams(0, 0, 8388661, new int[0]);
        this.menuIcon.setLayoutParams(meterDeltaSize);
        // The theme must return a TintedDrawable for this id, or the cast throws
        // ClassCastException and construction fails.
        TintedDrawable menuDrawable = (TintedDrawable)width.getDrawable(1375984481);
        menuDrawable.setColor(width.getColor(1532164936));
        this.menuIcon.setImage(menuDrawable);
        this.internalMeter = new MeterView(this.context);
        meterDeltaSize = DensityUtils.createParams(0, 0);
        this.internalMeter.setLayoutParams(meterDeltaSize);
        this.internalMeter.setBrandText(height.getString(R.string.internal_memory_title));
        this.styleMeter(this.internalMeter);
        this.externalMeter = new MeterView(this.context);
        meterDeltaSize = DensityUtils.createGravityParams(0, 0, 8388661, new int[0]);
        this.externalMeter.setLayoutParams(meterDeltaSize);
        this.externalMeter.setBrandText(height.getString(R.string.external_memory_title));
        this.styleMeter(this.externalMeter);
        this.bootItem = new MainPageItemView(this.context);
        meterDeltaSize = DensityUtils.createParams(0, 0);
        this.bootItem.setLayoutParams(meterDeltaSize);
        this.bootItem.setIcon(width.getSizedDrawable(1597408401, -2, -2));
        this.bootItem.setTitle(height.getString(R.string.memory_boots));
        this.cacheItem = new MainPageItemView(this.context);
        meterDeltaSize = DensityUtils.createParams(0, 0);
        this.cacheItem.setLayoutParams(meterDeltaSize);
        this.cacheItem.setIcon(width.getDrawable(1388909583));
        this.cacheItem.setTitle(height.getString(R.string.clear_cache));
        this.depthItem = new MainPageItemView(this.context);
        meterDeltaSize = DensityUtils.createParams(0, 0);
        this.depthItem.setLayoutParams(meterDeltaSize);
        this.depthItem.setIcon(width.getDrawable(1399057724));
        this.depthItem.setTitle(height.getString(R.string.clear_depth));
        this.appManageItem = new MainPageItemView(this.context);
        meterDeltaSize = DensityUtils.createParams(0, 0);
        this.appManageItem.setLayoutParams(meterDeltaSize);
        this.appManageItem.setIcon(width.getDrawable(1401593871));
        this.appManageItem.setTitle(height.getString(R.string.app_manage));
        this.operateButton = new OperateButton(this, this.context);
        meterDeltaSize = DensityUtils.createGravityParams(0, 0, 8388661, new int[0]);
        this.operateButton.setLayoutParams(meterDeltaSize);
        this.footer = new FrameLayout(this.context);
        meterDeltaSize = DensityUtils.createGravityParams(0, 0, 8388691, new int[0]);
        this.footer.setLayoutParams(meterDeltaSize);
        this.footer.setBackgroundColor(height.getColor(R.color.white));
        // ViewGroup draws children in the order they are added by default, so the footer, added
        // first, sits beneath the rows and meters, and the operate button, added last, draws above
        // the rest.
        this.addView(this.footer);
        this.addView(this.logoLayout);
        this.addView(this.menuIcon);
        this.addView(this.internalMeter);
        this.addView(this.externalMeter);
        this.addView(this.bootItem);
        this.addView(this.cacheItem);
        this.addView(this.depthItem);
        this.addView(this.appManageItem);
        this.addView(this.operateButton);
        Resources height1 = this.getResources();
        ThemeResources width1 = ServiceLocator.get(ThemeHolder.class);
        // The popup is anchored to menuIcon, and each item's listener dismisses it before doing
        // its own work.
        this.popupMenu = new ItemPopup(this.menuIcon);
        MenuItemModel shareItem = new MenuItemModel();
        this.popupMenu.addItem(shareItem);
        shareItem.setTitle(height1.getString(R.string.menu_appshare));
        shareItem.setIcon(width1.getDrawable(1347878079));
        shareItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
            	MainPage.this.popupMenu.dismiss();
                ShareHelper.shareText(null, null, ShareHelper.shareUrl);
            }
        });
        MenuItemModel feedbackItem = new MenuItemModel();
        this.popupMenu.addItem(feedbackItem);
        feedbackItem.setTitle(height1.getString(R.string.menu_feedback));
        feedbackItem.setIcon(width1.getDrawable(1506790549));
        feedbackItem.setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(View view) {
            	MainPage.this.popupMenu.dismiss();
                StatReporter.logEvent("Menu.Feedback");
                // version holds the feedback address from resources and becomes the single
                // recipient in the EMAIL extra.
                String version = height1.getString(R.string.uc_feedback_email_address);
                String deviceInfo = ServiceLocator.get(DeviceInfo.class).getDeviceInfo();
                // Remains empty when DeviceInfo returns null; otherwise it is the tips string
                // followed by the device info, and it is sent as the TEXT extra while the SUBJECT
                // extra stays empty.
                String FEEDBACK_SUBJECT = "";
                if(deviceInfo != null) {
                	FEEDBACK_SUBJECT = new StringBuilder(String.valueOf(height1.getString(R.string.uc_feedback_device_information_tips))).append(deviceInfo).toString();
                }

                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.EMAIL", new String[]{version});
                intent.putExtra("android.intent.extra.SUBJECT", "");
                intent.putExtra("android.intent.extra.TEXT", FEEDBACK_SUBJECT);
                // The message/rfc822 type limits the chooser to apps that handle email messages.
                intent.setType("message/rfc822");

                // Any exception lands in the catch and shows the toast, including a context that
                // is not an Activity (ClassCastException) and the case where no app can handle the
                // chooser intent.
                try {
                    ((Activity)MainPage.this.getContext()).startActivityForResult(Intent.createChooser(intent, height1.getString(R.string.uc_feedback_choose_email_client)), 1);
                } catch (Exception e) {
                    Toast.makeText(MainPage.this.getContext(), height1.getString(R.string.no_email_app), 0).show();
                }

            }
        });
        MenuItemModel settingItem = new MenuItemModel();
        this.popupMenu.addItem(settingItem);
        settingItem.setTitle(height1.getString(R.string.menu_setting));
        settingItem.setIcon(width1.getDrawable(1383228780));
        settingItem.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
            	MainPage.this.popupMenu.dismiss();
                StatReporter.logEvent("Menu.Settings");
                // The settings and about items call showScene with two arguments, while the meter
                // and row handlers below pass pageHelper as an extra first argument.
                ServiceLocator.get(SceneManager.class).showScene(ServiceLocator.get(MainScene.class), 10);
            }
        });
        MenuItemModel updateItem = new MenuItemModel();
        this.popupMenu.addItem(updateItem);
        updateItem.setTitle(height1.getString(R.string.menu_update));
        updateItem.setIcon(width1.getDrawable(1588650994));
        updateItem.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
            	MainPage.this.popupMenu.dismiss();
                StatReporter.logEventPairs("Upgrade.ManualCheck", "Entry", "Setting");
                // Runs a manual upgrade check from the page's context after logging that it came
                // from the menu.
                UpgradeChecker.check(getContext());
            }
        });
        MenuItemModel likeItem = new MenuItemModel();
        this.popupMenu.addItem(likeItem);
        likeItem.setTitle(height1.getString(R.string.menu_like_us));
        likeItem.setIcon(width1.getDrawable(1604370594));
        likeItem.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
            	MainPage.this.popupMenu.dismiss();
                StatReporter.logEvent("Menu.LikeUs");
                LikeUsHelper.open();
            }
        });
        MenuItemModel aboutItem = new MenuItemModel();
        this.popupMenu.addItem(aboutItem);
        aboutItem.setTitle(height1.getString(R.string.menu_about));
        aboutItem.setIcon(width1.getDrawable(1402340737));
        aboutItem.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
            	MainPage.this.popupMenu.dismiss();
                ServiceLocator.get(SceneManager.class).showScene(ServiceLocator.get(MainScene.class), 13);
                StatReporter.logEventPairs("AboutPage", "Entry", "MenuAbout");
            }
        });
        ViewUtils.setBackgroundKeepPadding(this.menuIcon, ViewUtils.createTransparentPressedDrawable());
        // Opens the same scene as the About menu item (13), but logs "Title" as the entry source
        // instead of "MenuAbout".
        this.logoLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                StatReporter.logEventPairs("AboutPage", "Entry", "Title");
                ServiceLocator.get(SceneManager.class).showScene(ServiceLocator.get(MainScene.class), 13);
            }
        });
        this.menuIcon.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
            	MainPage.this.popupMenu.show();
            }
        });
        this.externalMeter.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
            	// Unlike the internal meter, this meter opens its scene (2) without going through
            	// pageHelper.
            	ServiceLocator.get(SceneManager.class).showScene(ServiceLocator.get(MainScene.class), 2);
                StatReporter.logEvent("Main.Cycle.Storage");
            }
        });
        this.internalMeter.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                StatReporter.logEventPairs("MemoryBoost.Entry", "Entry", "RAMCircleEntry");
                // The conditional assignment creates pageHelper on first use and returns the
                // stored one afterwards; the four row handlers repeat the same expression, so all
                // five entries share one helper.
                ServiceLocator.get(SceneManager.class).showScene(MainPage.this.pageHelper == null ? (MainPage.this.pageHelper = new MainPageHelper(MainPage.this)):MainPage.this.pageHelper, ServiceLocator.get(MainScene.class), 3);
            }
        });
        this.bootItem.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                StatReporter.logEvent("main.enter.memory_boost");
                StatReporter.logEventPairs("MemoryBoost.Entry", "Entry", "MainEntry");
                ServiceLocator.get(SceneManager.class).showScene(MainPage.this.pageHelper == null ? (MainPage.this.pageHelper = new MainPageHelper(MainPage.this)):MainPage.this.pageHelper, ServiceLocator.get(MainScene.class), 3);
            }
        });
        this.cacheItem.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                StatReporter.logEvent("main.enter.cache_clear");
                StatReporter.logEventPairs("StandardClean.Entry", "Entry", "MainEntry");
                ServiceLocator.get(SceneManager.class).showScene(MainPage.this.pageHelper == null ? (MainPage.this.pageHelper = new MainPageHelper(MainPage.this)):MainPage.this.pageHelper, ServiceLocator.get(MainScene.class), 5);
            }
        });
        this.depthItem.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                StatReporter.logEvent("main.enter.depth_clear");
                StatReporter.logEventPairs("AdvancedClean.Entry", "Entry", "MainEntry");
                ServiceLocator.get(SceneManager.class).showScene(MainPage.this.pageHelper == null ? (MainPage.this.pageHelper = new MainPageHelper(MainPage.this)):MainPage.this.pageHelper, ServiceLocator.get(MainScene.class), 7);
            }
        });
        this.appManageItem.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                StatReporter.logEvent("main.enter.app_manager");
                ServiceLocator.get(SceneManager.class).showScene(MainPage.this.pageHelper == null ? (MainPage.this.pageHelper = new MainPageHelper(MainPage.this)):MainPage.this.pageHelper, ServiceLocator.get(MainScene.class), 9);
            }
        });
        this.operateButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // The dialog is 85% of the screen width wide and 80% of that width tall; for
                // example, a 1080-pixel screen gives about 918 by 734.
                final Context context = MainPage.this.getContext();
                final Dialog dialog = new Dialog(context, R.style.custom_dialog);
                final int width = DensityUtils.scale(ServiceLocator.get(DisplayInfo.class).getScreenWidthPixels(), 0.85F);
                final int edge = DensityUtils.scale(width, 0.8F);
                final ShareView shareView = new ShareView(context);
                dialog.setContentView(shareView, new ViewGroup.LayoutParams(width, edge));
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    public final void onShow(DialogInterface dialogIndev) {
                        // The share view's entry animation starts only after the dialog is
                        // actually shown, not when it is built.
                        shareView.animateIn();
                    }
                });
                shareView.setFireListener(new View.OnClickListener() {
                    public final void onClick(View fireView) {
                        // The share view's fire action simply closes the dialog.
                        dialog.dismiss();
                    }
                });
                dialog.show();
                StatReporter.logEvent("Main.CampaignShow");
            }
        });
        // These listener fields are declared below the constructor, but Java runs field
        // initializers before the constructor body, so both are already non-null here.
        this.ramMonitor.getObservable().addListener(this.ramListener);
        this.storageMonitor.getObservable().addListener(this.storageListener);
    }

    /**
     * Draws the progress counter-clockwise, with a dim white track and a white arc; onMeasure
     * later sets the stroke widths.
     */
    private void styleMeter(MeterView meter) {
        Resources resources = this.getResources();
        meter.setClockWise(false);
        meter.setBackgroundRadiusColor(resources.getColor(R.color.dim_white));
        meter.setProgressColor(resources.getColor(R.color.white));
    }

    /**
     * Reloads the RAM loader; its results reach ramListener when the loader fires event 2.
     */
    void refreshRamMonitor() {
        this.ramMonitor.refresh();
    }
    
    // Fills in the size texts, then plays the intro animation with the used percentages.
    private EventListener storageListener = new EventListener() {
        // Only event type 2 is handled; every other type is ignored.
        public final void onEvent(Object sender, int eventType, Object data) {
            switch(eventType) {
                case 2: {
                	long totalInternalStorage = MainPage.this.storageMonitor.getInternalTotal();
                	long freeInternalStorage = MainPage.this.storageMonitor.getInternalFree();
                	long totalExternalStorage = MainPage.this.storageMonitor.getExternalTotal();
                	long freeExternalStorage = MainPage.this.storageMonitor.getExternalFree();
                	// Percent used = (total - free) * 100 / total, computed in long before the
                	// cast: 64000 total and 16000 free gives 48000 * 100 / 64000 = 75. A total of
                	// 0 yields 0 and avoids dividing by zero.
                	final int externalBattery = totalExternalStorage > 0 ? ((int)((totalExternalStorage - freeExternalStorage) * 100 / totalExternalStorage)) : 0;
                	final int internalBattery = totalInternalStorage > 0 ? ((int)((totalInternalStorage - freeInternalStorage) * 100 / totalInternalStorage)) : 0;

                	// Reads the loader again instead of reusing the locals above; the difference
                	// is the same value.
                	long usedInternal = MainPage.this.storageMonitor.getInternalTotal() - MainPage.this.storageMonitor.getInternalFree();
                	long usedExternal = MainPage.this.storageMonitor.getExternalTotal() - MainPage.this.storageMonitor.getExternalFree();
                	// Each meter's caption has the form "used / total", with both sizes passed
                	// through SizeFormatter.
                	String capstring1 = new StringBuilder(String.valueOf(SizeFormatter.format(usedInternal, true))).append(" / ").append(SizeFormatter.format(totalInternalStorage, true)).toString();
                	String capstring2 = new StringBuilder(String.valueOf(SizeFormatter.format(usedExternal, true))).append(" / ").append(SizeFormatter.format(totalExternalStorage, true)).toString();
                	MainPage.this.internalMeter.setSizeInfo(capstring1);
                	MainPage.this.externalMeter.setSizeInfo(capstring2);
                	// Waits 500 ms and builds the animation inside run, so getHeight and
                	// footer.getHeight are read at that moment. Five animations run together: a
                	// top group move, a bottom group move, one fill animation per meter, and an
                	// animation on the operate button's icon (properties 6 and 9, going 0 to 1 and
                	// 45 to 0) that has a 500 ms delay, an 800 ms length and an overshoot easing.
                	MainPage.this.postDelayed(new Runnable() {
                        public void run() {

                            // The top group animates property 2 of each target from minus (page
                            // height - footer height) to 0 over 800 ms. Targets start 60 ms apart,
                            // in the order listed: internal meter, external meter, menu, logo.
                            FluxAnimationSet.together(new FluxAnimation[]{
                                    FluxAnimationSet.stagger(60, FluxAnimator.of(2, new Object[0]).from(Integer.valueOf(-(MainPage.this.getHeight() - MainPage.this.footer.getHeight()))).to(Integer.valueOf(0)).duration(800).interpolator(Easing.easeOut(8.0f)))
                                            .targets(new Object[] { MainPage.this.internalMeter, MainPage.this.externalMeter, MainPage.this.menuIcon, MainPage.this.logoLayout }).listener(new FluxAnimationListener(){
                                // Reveals the four top views that onPrepare hid; without this they
                                // would animate while still invisible.
                                public final void onStart(FluxAnimation animation){
                                    FluxViewHelper.setVisibility(MainPage.this.logoLayout, View.VISIBLE);
                                    FluxViewHelper.setVisibility(MainPage.this.menuIcon, View.VISIBLE);
                                    FluxViewHelper.setVisibility(MainPage.this.externalMeter, View.VISIBLE);
                                    FluxViewHelper.setVisibility(MainPage.this.internalMeter, View.VISIBLE);
                                }
                            }),
                                    FluxAnimationSet.stagger(60, FluxAnimator.of(2, new Object[0]).from(Integer.valueOf(MainPage.this.footer.getHeight())).to(Integer.valueOf(0)).duration(800).interpolator(Easing.easeOut(8.0f)))
                                            .targets(new Object[] { MainPage.this.operateButton, MainPage.this.footer, MainPage.this.bootItem, MainPage.this.cacheItem, MainPage.this.depthItem, MainPage.this.appManageItem }).listener(new FluxAnimationListener(){
                                // The bottom group runs the same kind of move, starting from the
                                // footer's height. Every bottom view is shown here except the
                                // operate button, which becomes visible only while CampaignStore
                                // reports an active campaign; otherwise it animates but stays
                                // invisible.
                                public final void onStart(FluxAnimation animation){
                                    FluxViewHelper.setVisibility(MainPage.this.footer, View.VISIBLE);
                                    FluxViewHelper.setVisibility(MainPage.this.bootItem, View.VISIBLE);
                                    FluxViewHelper.setVisibility(MainPage.this.cacheItem, View.VISIBLE);
                                    FluxViewHelper.setVisibility(MainPage.this.depthItem, View.VISIBLE);
                                    FluxViewHelper.setVisibility(MainPage.this.appManageItem, View.VISIBLE);
                                    if(ServiceLocator.get(CampaignStore.class).isCampaignActive()) {
                                        FluxViewHelper.setVisibility(MainPage.this.operateButton, View.VISIBLE);
                                    }

                                }
                            }), FluxValueAnimator.create().from(Integer.valueOf(0)).to(Integer.valueOf(internalBattery)).duration(700).delay(100).interpolator(Easing.easeOut(8.0f)).withListener(new FluxAnimationListener(){
                                // The internal meter fills from 0 to its percentage over 700 ms
                                // after a 100 ms delay, and each update pushes the current value
                                // with setProgress(progress, false).
                                public final void onUpdate(FluxAnimation animation){
                                    int progress = ((FluxValueAnimator)animation).getIntValue();
                                    MainPage.this.internalMeter.setProgress(progress, false);
                                }
                            }), FluxValueAnimator.create().from(Integer.valueOf(0)).to(Integer.valueOf(externalBattery)).duration(700).delay(67).interpolator(Easing.easeOut(8.0f)).withListener(new FluxAnimationListener(){
                                // The external meter runs the same fill but starts 67 ms after the
                                // set starts, so it slightly leads the internal one.
                                public final void onUpdate(FluxAnimation animation){
                                    int progress = ((FluxValueAnimator)animation).getIntValue();
                                    MainPage.this.externalMeter.setProgress(progress, false);
                                }
                            }), FluxAnimationSet.together(new FluxAnimation[]{FluxAnimator.of(6, new Object[0]).from(Integer.valueOf(0)).to(Integer.valueOf(1)), FluxAnimator.of(9, new Object[0]).from(Integer.valueOf(45)).to(Integer.valueOf(0))}).targets(new Object[]{MainPage.this.operateButton.getIconView()}).delay(500).length(800).interpolator(Easing.overshoot(0.4f)) }).start();
                        }
                    }, 500);
                }
            }
        }
    };
    
    private EventListener ramListener = new EventListener() {
        // Writes to the same two meters as storageListener, but through the one-argument
        // setProgress and with no animation, so the last loader to report decides what the meters
        // show.
        public final void onEvent(Object sender, int flag, Object params) {
            switch(flag) {
                case 2: {
                	long totalInternalStorage = MainPage.this.ramMonitor.getInternalTotal();
                	long freeInternalStorage = MainPage.this.ramMonitor.getInternalFree();
                	long totalExternalStorage = MainPage.this.ramMonitor.getExternalTotal();
                	long freeExternalStorage = MainPage.this.ramMonitor.getExternalFree();
                	int externalBattery = totalExternalStorage > 0 ? ((int)((totalExternalStorage - freeExternalStorage) * 100 / totalExternalStorage)) : 0;
                	int internalBattery = totalInternalStorage > 0 ? ((int)((totalInternalStorage - freeInternalStorage) * 100 / totalInternalStorage)) : 0;

                	long usedInternal = MainPage.this.ramMonitor.getInternalTotal() - MainPage.this.ramMonitor.getInternalFree();
                	long usedExternal = MainPage.this.ramMonitor.getExternalTotal() - MainPage.this.ramMonitor.getExternalFree();
                	String capstring1 = new StringBuilder(String.valueOf(SizeFormatter.format(usedInternal, true))).append(" / ").append(SizeFormatter.format(totalInternalStorage, true)).toString();
                	String capstring2 = new StringBuilder(String.valueOf(SizeFormatter.format(usedExternal, true))).append(" / ").append(SizeFormatter.format(totalExternalStorage, true)).toString();
                	MainPage.this.internalMeter.setProgress(internalBattery);
                	MainPage.this.internalMeter.setSizeInfo(capstring1);
                	MainPage.this.externalMeter.setProgress(externalBattery);
                	MainPage.this.externalMeter.setSizeInfo(capstring2);
                	// Reports high memory use at most once a day.
                	long ram_red_statistic = Prefs.getPrefs("default").getLong("statistic_memory_red", 0);
                	long time = System.currentTimeMillis();
                	// A stored 0 means the event has never been logged. The usage check uses
                	// MemoryUtils.getUsedPercent, not the percentages computed above, and the
                	// timestamp is written only when the event is actually logged.
                	if((ram_red_statistic == 0 || time - ram_red_statistic > 0x5265c00) && (int)MemoryUtils.getUsedPercent() > 80) {
                		StatReporter.logEvent("Memory.RamRed");
                		Prefs.getPrefs("default").edit().putLong("statistic_memory_red", time).commit();
                	}
                }
            }
        }
    };
    
    // Sizes and positions are fractions of the measured width and height.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Worked example, assuming DensityUtils.scale multiplies and truncates, with width 1080
        // and height 1920: the header is 86 tall at top 51, the menu is 129 square with an inset
        // of 38, and menuRight is 54 - 38 = 16.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int headerHeight = DensityUtils.scale(width, 0.08f);
        int logoTop = DensityUtils.scale(width, 0.048f);
        int menuSize = DensityUtils.scale(width, 0.12f);
        int menuInset = DensityUtils.scale(menuSize, 0.3f);
        int menuRight = DensityUtils.scale(width, 0.05f) - menuInset;
        // The menu sits menuInset above logoTop and gets menuInset as content padding, so its
        // visible icon lines up with the logo while the touch area stays larger.
        DensityUtils.layout(menuIcon, menuSize, menuSize, new int[]{0, logoTop - menuInset, menuRight});
        menuIcon.setContentPadding(menuInset);
        // The page is split 60/40: 1920 gives topHeight 1152 and bottomHeight 768, footerPadding
        // 23 and itemHeight (768 - 46) / 4 = 180, where integer division drops the remainder.
        int topHeight = DensityUtils.scale(height, 0.6f);
        int bottomHeight = height - topHeight;
        int footerPadding = DensityUtils.scale(bottomHeight, 0.03f);
        int itemHeight = (bottomHeight - footerPadding * 2) / 4;
        int sideMargin = DensityUtils.scale(itemHeight, 0.4f);
        int headerBottom = logoTop + headerHeight;
        // Meters fill the space between the header bottom (137) and topHeight: 1152 - 137 = 1015,
        // and meterLength = min(1080, 1015) = 1015.
        int meterAreaHeight = topHeight - headerBottom;
        int meterLength = Math.min(width, meterAreaHeight);
        int smallMeterSize = DensityUtils.scale(meterLength, 0.44f);
        // When the longer side of that area exceeds the shorter by more than 1.15 times, the large
        // meter gets 65% of meterLength, otherwise 58%. Here 1080 / 1015 is about 1.06, so it gets
        // 588, and the small meter gets 446.
        int largeMeterSize = (float)Math.max(width, meterAreaHeight) / meterLength > 1.15f ? DensityUtils.scale(meterLength, 0.65f) : DensityUtils.scale(meterLength, 0.58f);
        // Leftover width after both meters, plus 5% of the large meter, is halved, with sideMargin
        // as the floor: (1080 - 588 - 446 + 29) / 2 = 37, so the margin becomes sideMargin, 72.
        int meterHorizontalMargin = Math.max(sideMargin, (width - largeMeterSize - smallMeterSize + DensityUtils.scale(largeMeterSize, 0.05f)) / 2);
        int meterVerticalOffset = DensityUtils.scale(smallMeterSize, 0.58f);
        // The small meter is placed at meterTop and the large one 58% of the small size lower
        // (258). meterTop adds 15% of the remaining vertical space: 137 + 0.15 * (1015 - 846) =
        // 162.
        int meterTop = headerBottom + DensityUtils.scale(meterAreaHeight - (meterVerticalOffset + largeMeterSize), 0.15f);
        DensityUtils.layout(externalMeter, smallMeterSize, smallMeterSize, new int[]{0, meterTop, meterHorizontalMargin});
        DensityUtils.layout(internalMeter, largeMeterSize, largeMeterSize, new int[]{meterHorizontalMargin, meterTop + meterVerticalOffset});
        // When VersionCheck.isAtLeast(11) is true, the logo gets -2 as its width; otherwise it
        // gets what is left after the side margin, two menu sizes and two menuRight values.
        int logoWidth = VersionCheck.isAtLeast(11) ? -2 : width - sideMargin - menuSize * 2 - menuRight * 2;
        DensityUtils.layout(logoLayout, logoWidth, headerHeight, new int[]{sideMargin, logoTop});
        int meterOffset = DensityUtils.scale(width, 0.008f);
        // Stroke widths scale with the page width: 0.8% for the track and 1.8% for the progress
        // arc.
        float progressWidth = DensityUtils.scale(width, 0.018f);
        internalMeter.setBackgroundRadiusWidth(meterOffset);
        internalMeter.setProgressRadiusWidth(progressWidth);
        externalMeter.setBackgroundRadiusWidth(meterOffset);
        externalMeter.setProgressRadiusWidth(progressWidth);
        footer.setPadding(0, footerPadding, 0, footerPadding);
        // The four rows stack directly below the top area after one footer padding, at tops 1175,
        // 1355, 1535 and 1715; the last ends at 1895, and adding the bottom padding gives 1918 of
        // 1920.
        int itemTop = topHeight + footerPadding;
        DensityUtils.layout(bootItem, width, itemHeight, new int[]{0, itemTop});
        itemTop += itemHeight;
        DensityUtils.layout(cacheItem, width, itemHeight, new int[]{0, itemTop});
        itemTop += itemHeight;
        DensityUtils.layout(depthItem, width, itemHeight, new int[]{0, itemTop});
        DensityUtils.layout(appManageItem, width, itemHeight, new int[]{0, itemTop + itemHeight});
        int buttonSize = DensityUtils.scale(width, 0.24f);
        // Uses half the button's size as the offset from topHeight (1152 - 129 = 1023), so the
        // 259-pixel button straddles the line between the meter area and the footer.
        int buttonTop = topHeight - buttonSize / 2;
        int buttonRight = DensityUtils.scale(width, 0.05f);
        DensityUtils.layout(operateButton, buttonSize, buttonSize, new int[]{0, buttonTop, buttonRight});
        DensityUtils.layout(footer, width, bottomHeight, new int[0]);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onPrepare(boolean animated, EventParams transition) {
        // Hides every child before the first show so the intro animation can reveal them; later
        // prepares leave visibility alone.
        if(!this.hasShown) {
            FluxViewHelper.setVisibility(this.logoLayout, View.INVISIBLE);
            FluxViewHelper.setVisibility(this.menuIcon, View.INVISIBLE);
            FluxViewHelper.setVisibility(this.externalMeter, View.INVISIBLE);
            FluxViewHelper.setVisibility(this.internalMeter, View.INVISIBLE);
            FluxViewHelper.setVisibility(this.footer, View.INVISIBLE);
            FluxViewHelper.setVisibility(this.bootItem, View.INVISIBLE);
            FluxViewHelper.setVisibility(this.cacheItem, View.INVISIBLE);
            FluxViewHelper.setVisibility(this.depthItem, View.INVISIBLE);
            FluxViewHelper.setVisibility(this.appManageItem, View.INVISIBLE);
            FluxViewHelper.setVisibility(this.operateButton, View.INVISIBLE);
        }
    }

    @Override
    public final void onShow(boolean animated, EventParams transition) {
        // Only the first show refreshes storage. Within this class, that refresh is the only thing
        // that triggers storageListener and therefore the intro animation.
        if(!this.hasShown) {
            this.hasShown = true;
            this.storageMonitor.refresh();
        }
    }

    /**
     * The round campaign button: a background image with a white themed icon centred on it, which
     * shrinks slightly while pressed.
     */
    public static final class OperateButton extends FrameLayoutCompat {
        private ImageView backgroundView;
        private ProImageView iconView;
    	final MainPage page;

        public OperateButton(final MainPage page, Context context) {
        	super(context);
        	this.page = page;
            

            ThemeHolder themeResources = ServiceLocator.get(ThemeHolder.class);
            Resources resources = this.getResources();
            int color = resources.getColor(R.color.white);
            this.backgroundView = new ImageView(context);
            FrameLayout.LayoutParams backgroundViewParams = new FrameLayout.LayoutParams(0, 0, Gravity.TOP | Gravity.START);
            this.backgroundView.setLayoutParams(backgroundViewParams);
            this.backgroundView.setImageDrawable(resources.getDrawable(R.drawable.btn_operate));
            this.iconView = new ProImageView(context);
            FrameLayout.LayoutParams iconViewParams = new FrameLayout.LayoutParams(0, 0, Gravity.TOP | Gravity.START);
            // Replaces the top-start gravity passed to the constructor above.
            iconViewParams.gravity = Gravity.CENTER;
            this.iconView.setLayoutParams(iconViewParams);
            // The theme drawable must be a TintedDrawable; setColor's return value is used
            // directly as the image.
            this.iconView.setImage(((TintedDrawable)themeResources.getDrawable(1379427982)).setColor(color));
            this.addView(backgroundView);
            this.addView(iconView);
        }

        /**
         * Returned so MainPage's intro animation can target the icon alone, separately from the
         * button.
         */
        final ProImageView getIconView() {
            return this.iconView;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // The background is a square of the shorter side, centred by half the leftover on each
            // axis: 300 by 260 gives side 260, margins 20 and 0, and an icon of 117.
            int mainLength = width > height ? height : width;
            int marginHorizontal = (width - mainLength) / 2;
            int marginVertical = (height - mainLength) / 2;
            int iconLength = DensityUtils.scale(mainLength, 0.45f);
            DensityUtils.layout(this.backgroundView, mainLength, mainLength, new int[]{marginHorizontal, marginVertical});
            int paddingRight = DensityUtils.scale(width, 0.05f);
            int paddingBottom = DensityUtils.scale(width, 0.05f);
            // The icon keeps the centre gravity set in the constructor; the four-value array
            // carries right and bottom values of 5% of the width each.
            DensityUtils.layout(this.iconView, iconLength, iconLength, new int[]{0, 0, paddingRight, paddingBottom});
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Action 0 (ACTION_DOWN) shrinks the button to 97%; 1 (ACTION_UP) and 3
            // (ACTION_CANCEL) restore full size, so a touch that slides off still springs back.
            switch(event.getAction()) {
                case 0: {
                    FluxViewHelper.animate(this).scaleTo(0.97f);
                    break;
                }

                case 1: 
                case 3: {
                    FluxViewHelper.animate(this).scaleTo(1f);
                    break;
                }
            }

            // Returning super's result keeps normal click handling, so MainPage's click listener
            // still opens the dialog.
            return super.onTouchEvent(event);
        }
    }
}
