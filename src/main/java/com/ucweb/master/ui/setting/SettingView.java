/*
 * Builds the settings screen: a FrameLayout holding a ScrollView whose single vertical
 * LinearLayout stacks the panels passed to addPanel. Side padding and panel spacing come from
 * SettingConfig, fetched through ServiceLocator.
 */
package com.ucweb.master.ui.setting;

import android.content.Context;
import android.content.res.Resources;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ucweb.base.service.ServiceLocator;

import mobi.uclean.boost.R;

/** 设置主视图 */
public class SettingView extends FrameLayout {

  private ScrollView scrollView;
  private LinearLayout contentLayout;

  /** 构造方法 */
  public SettingView(Context context) {
    super(context);

    scrollView = new ScrollView(context);
    scrollView.setVerticalScrollBarEnabled(false);
    contentLayout = new LinearLayout(context);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    // Both -1 values are MATCH_PARENT, so the content column fills the scroll view's width.
    scrollView.addView(contentLayout, -1, -1);  
    addView(scrollView, -1, -1);
    
    Resources resources = getResources();
    SettingConfig config = ServiceLocator.get(SettingConfig.class);
    contentLayout.setPadding(config.sidePadding, 0, config.sidePadding, 0);
    contentLayout.setBackgroundColor(resources.getColor(R.color.storage_item_available));
    scrollView.setBackgroundColor(resources.getColor(R.color.storage_item_available));
    this.setBackgroundColor(resources.getColor(R.color.storage_item_available));
  }
  
  /** 增加一个面板子视图 */
  public final void addPanel(SettingPanel panel) {
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
    // Only the first panel gets a top margin, and every panel gets a bottom margin, so gaps are
    // never doubled. With itemSpacing 10, the column gets 10 above the first panel, 10 between
    // each pair and 10 after the last.
    if (contentLayout.getChildCount() == 0) {
      layoutParams.topMargin  = ServiceLocator.get(SettingConfig.class).itemSpacing;
    }
    layoutParams.bottomMargin = ServiceLocator.get(SettingConfig.class).itemSpacing;
    contentLayout.addView(panel, layoutParams);
  }
}
