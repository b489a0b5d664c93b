package com.ucweb.master.ui.page;

import android.view.View;
import android.widget.ExpandableListView;

import com.ucweb.master.model.AppInfo;

import java.util.List;

final class AppUninstallPage$1 implements ExpandableListView.OnChildClickListener {
	final AppUninstallPage page;
	
	AppUninstallPage$1(AppUninstallPage page) {
		this.page = page;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
        // Clicks count only once a scan has finished or a clean has ended.
        switch (page.state) {
            case AppUninstallPage.STATE_SCANNED:
            case AppUninstallPage.STATE_END_CLEAN:
            	{
            		// Group 1 holds system apps; every other group reads from userApps.
            		List<AppInfo> list = (groupPosition == 1) ? page.systemApps : page.userApps;
            		// the entry after the system apps opens the residual apps list
            		if (groupPosition == 1 && childPosition == page.systemApps.size()) {
            			page.showResidualApps();
            			break;
            		}
                	AppInfo app = list.get(childPosition);
                	page.onAppClicked(app);
            	}
                break;
            default:
                break;
        }
        // Always consumes the click.
        return true;
	}
}
