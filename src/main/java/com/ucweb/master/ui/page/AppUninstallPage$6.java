package com.ucweb.master.ui.page;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ucweb.master.model.AppInfo;
import com.ucweb.master.utils.StorageUtils;

import mobi.uclean.boost.R;

/**
 * Runs on the looper of the thread that built the page, so background task results change the
 * lists and views there.
 */
final class AppUninstallPage$6 extends Handler {
	final AppUninstallPage page;
	
	AppUninstallPage$6(AppUninstallPage page) {
		this.page = page;
	}

	@Override
	public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case AppUninstallPage.MSG_PROGRESS: {
            	// Late messages may arrive after cleanQueue was cleared or replaced, hence the
            	// null and range checks.
            	if (page.cleanQueue == null) {
            		return;
            	}
            	if (msg.arg2 >= page.cleanQueue.size()) {
            		return;
            	}
                AppInfo app = page.cleanQueue.get(msg.arg2);
                Resources res = page.getResources();
                String message = res.getString(R.string.app_uninstall_loading) + " " + app.getLabel() + " ";
                // Index is shown 1-based: arg2 2 with arg1 5 reads "(3/5)".
                message += "(" + (msg.arg2 + 1) + "/" + msg.arg1 + ")";
                // The dialog exists here because AppUninstallPage$12 creates it before starting
                // the tasks.
                page.loadingDialog.setMessage(message);
                break;
            }

            case AppUninstallPage.MSG_SUCCESS:
                if (page.cleanQueue == null || page.cleanQueue.size() == 0) {
            		return;
            	}
            	if (msg.arg2 >= page.cleanQueue.size()) {
            		return;
            	}
                AppInfo app = page.cleanQueue.get(msg.arg2);
                // Removes the app from the list matching its type so the adapter drops its row.
                switch (app.getType()) {
                    case 0:
                        page.userApps.remove(app);
                        break;
                    case 1:
                        page.systemApps.remove(app);
                        break;
                    default:
                        break;
                }
                page.adapter.notifyDataSetChanged();
                break;

            case AppUninstallPage.MSG_FAILED:
                Toast.makeText(page.getContext(), R.string.app_uninstall_failed, Toast.LENGTH_SHORT).show();
                break;

            // Ends the run: the dialog closes, the freed total is recorded and the queue is
            // cleared.
            case AppUninstallPage.MSG_CLEAN_END:
                if (page.loadingDialog != null) {
                    page.loadingDialog.dismiss();
                }
                page.state = AppUninstallPage.STATE_END_CLEAN;
                page.updateActionButton();
                page.refreshSummary();
                StorageUtils.recordFreed(page.freedSize);
                page.cleanQueue = null;
                page.adapter.notifyDataSetChanged();
                // The tip shows only when hasSelection is set and some bytes were freed.
                if (page.hasSelection && page.freedSize > 0L) {
                    Toast.makeText(page.getContext(), R.string.uninstall_end_recyle_tips, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }	
	}
}
