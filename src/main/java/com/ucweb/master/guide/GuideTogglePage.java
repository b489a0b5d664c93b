/*
 * Fills the guide screen with GuideUpperPanel above GuideBottomPanel and turns the bottom panel's
 * controls into navigation and a saved setting. Tapping the checkbox text opens scene 125, Skip
 * goes back, and Try now opens scene 10 and drops the scene before it. Every change of the
 * checkbox state is written to the anonymous-statistics preference.
 */
package com.ucweb.master.guide;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.Prefs;
import com.ucweb.master.main.scene.SceneManager;
import com.ucweb.master.ui.page.SceneViewBase;
import com.ucweb.master.ui.guide.OnCheckStateChangedListener;

public class GuideTogglePage extends SceneViewBase{

    private Context context;
    private GuideBottomPanel bottomPanel;
    private GuideUpperPanel upperPanel;

    public GuideTogglePage(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        upperPanel = new GuideUpperPanel(context);
        bottomPanel = new GuideBottomPanel(context);

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Zero height with weights 0.7 and 0.3 splits the page height; on a 1000px page the upper
        // panel gets 700px and the bottom panel 300px.
        LinearLayout.LayoutParams paramsUpper = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        paramsUpper.weight = 0.7F;
        rootLayout.addView(upperPanel, paramsUpper);
        LinearLayout.LayoutParams paramsBottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        paramsBottom.weight = 0.3F;
        rootLayout.addView(bottomPanel, paramsBottom);

        addView(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        bottomPanel.getCheckBox().setOnTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetailScene();
            }
        });

        bottomPanel.getSkipButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveGuide(false);
            }
        });

        bottomPanel.getTryButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveGuide(true);
            }
        });

        // Only changes are saved: the panel checks the box before this listener is attached, so
        // the preference stays unwritten until the user toggles it.
        bottomPanel.getCheckBox().setOnCheckStateChangedListener(new OnCheckStateChangedListener() {
            @Override
            public void onCheckStateChanged(boolean isChecked) {
                saveStatisticsOption(isChecked);
            }
        });

    }

    private static void saveStatisticsOption(boolean isChecked) {
        // MainLauncher reads this same group and key at launch and skips its UX page while the
        // value is true.
        Prefs.putBoolean("QuickSettings", "setting_anonymous_statistics", isChecked);
    }

    // Opens scene 10 with the given argument and drops the guide, or just goes back.
    private static void leaveGuide(boolean tryNow) {
        SceneManager sceneManager = ServiceLocator.get(SceneManager.class);
        if (tryNow) {
            EventParams params = EventParams.obtain();
            params.put(101, Integer.valueOf(103));
            sceneManager.showScene(10, params);
            // Runs after showScene, so with scene 10 already on top, the scene dropped is the one
            // the user came from.
            sceneManager.dropPreviousScene();
        } else {
            // Skip only returns to the prior scene, leaving the statistics preference as the
            // checkbox last set it.
            sceneManager.goBack();
        }
    }

    private static void openDetailScene() {
        ServiceLocator.get(SceneManager.class).showScene(125);
    }

}
