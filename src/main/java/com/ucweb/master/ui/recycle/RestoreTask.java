/*
 * Background work behind a restore button. It shows a loading dialog, asks AppUtils.checkAvailable
 * whether the entry qualifies, and if so deletes the entry's file through FileUtil.deleteFile. It
 * hands cancel 1 for success or 0 otherwise, and onPostExecute reads that code back as an Integer.
 * On success the item is removed and the list refreshed, with the empty state shown once none
 * remain; otherwise a failure toast appears.
 */
package com.ucweb.master.ui.recycle;

import android.view.View;
import android.widget.Toast;

import com.ucweb.base.AppContext;
import com.ucweb.base.callback.ResultCallback;
import com.ucweb.base.task.BackgroundTask;
import com.ucweb.master.base.device.FileUtil;
import com.ucweb.master.model.AppInfo;
import com.ucweb.master.ui.view.LoadingDialog;
import com.ucweb.master.utils.AppUtils;

import mobi.uclean.boost.R;

final class RestoreTask extends BackgroundTask {

    private LoadingDialog loadingDialog;
    final RecycleAdapter adapter;
    AppInfo appInfo;


    public RestoreTask(RecycleAdapter recycleAdapter, AppInfo appInfo) {
        this.adapter = recycleAdapter;
        this.appInfo = appInfo;
        // Created in the constructor, on the thread that handled the click, using the adapter's
        // context.
        this.loadingDialog = new LoadingDialog(adapter.context, R.string.recyle_restore_app_loading);

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();

    }

    @Override
    protected final void doInBackground(Object object) {
        AppUtils.checkAvailable(appInfo, new ResultCallback() {

            @Override
            public void onResult(Object o) {
                // The callback value is cast to Boolean; a null value would throw here.
                if ((Boolean) o) {
                    FileUtil.deleteFile(
                            appInfo.getFilePath(), true, false, new ResultCallback() {

                                @Override
                                public void onResult(Object done) {
                                    // 1 only when the delete reports done; any other outcome gives
                                    // 0.
                                    cancel(((Boolean) done) ? 1 : 0);
                                }
                            });
                } else {
                    cancel(0);
                }

            }
        });
    }

    @Override
    protected final void onPostExecute(Object object) {
        // Unboxed by the comparison below, so a null result would throw.
        Integer result = (Integer) object;
        this.loadingDialog.cancel();
        if (result == 1) {
            // Removes by equals, then redraws the list so the row disappears.
            adapter.items.remove(appInfo);
            adapter.notifyDataSetChanged();
            Toast.makeText(AppContext.getAppContext(), R.string.recyle_restore_app_succeed, Toast.LENGTH_SHORT).show();
            if (adapter.items.size() == 0) {
                // The empty state is shown only if both views were given to the adapter.
                if (adapter.listView != null && adapter.emptyView != null) {
                    adapter.listView.setVisibility(View.GONE);
                    adapter.emptyView.setText(R.string.recyle_not_scan_app);
                    adapter.emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            Toast.makeText(AppContext.getAppContext(), R.string.recyle_restore_app_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
