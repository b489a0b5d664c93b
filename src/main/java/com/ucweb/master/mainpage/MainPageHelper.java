package com.ucweb.master.mainpage;

import com.ucweb.ui.view.scene.SceneCallback;

final class MainPageHelper extends SceneCallback
{
    private MainPage mainPage;

    public MainPageHelper(MainPage mainPage)
    {
        this.mainPage = mainPage;
    }

    @Override
	protected final void onVisibilityChanged(boolean visible)
    {
        // Storage is rescanned every time the scene becomes visible, not only the first time.
        if (visible) {
            mainPage.refreshRamMonitor();
        }
    }
}
