/*
 * Binds each AppInfo to a RankListItem with its name, formatted size and icon, and gives each row
 * an uninstall button. The button may first show a confirm dialog, then records the app in
 * pendingApp and asks BackgroundExecutor whether root is available: with root it shows a loading
 * dialog and uninstalls silently, reporting through AppRemoveCallback to the handler; without root
 * it opens the system uninstall screen. The handler dismisses the dialog and either drops
 * pendingApp from the list or falls back to the system screen.
 */
package com.ucweb.master.ui.recycle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.ucweb.base.callback.ResultCallback;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.BitmapDecoder;
import com.ucweb.base.util.Prefs;
import com.ucweb.master.model.AppInfo;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.master.ui.view.AlertDialogView;
import com.ucweb.master.ui.view.CheckChangeListener;
import com.ucweb.master.ui.view.LoadingDialog;
import com.ucweb.master.ui.view.RankListItem;
import com.ucweb.master.ui.view.UcCheckBox;
import com.ucweb.master.utils.AppUtils;
import com.ucweb.master.utils.BackgroundExecutor;
import com.ucweb.base.format.SizeFormatter;

import java.util.List;

import mobi.uclean.boost.R;

/**
 * Adapter over the caller's AppInfo list. The list is kept by reference, so removals here also
 * change the caller's list.
 */
public final class StorageRankAdapter extends BaseAdapter {
    Context context;
    List<AppInfo> apps;
    /**
     * Set just before each uninstall starts, and the handler acts on this app. A second tap before
     * the first one finishes redirects the first result to the newer app.
     */
    AppInfo pendingApp;
    /**
     * Built for each root uninstall and dismissed by the handler.
     */
    LoadingDialog loadingDialog;
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			// Only a root uninstall creates loadingDialog, so codes 1 and 2 expect it to exist
			// already.
			case 1:
				loadingDialog.dismiss();
				Toast.makeText(context, R.string.app_uninstall_succeed, Toast.LENGTH_SHORT).show();
				// Removing pendingApp from the shared list drops the row from the page's list too.
				apps.remove(pendingApp);
				notifyDataSetChanged();
				break;
			case 2:
				loadingDialog.dismiss();
				Toast.makeText(context, R.string.app_uninstall_failed, Toast.LENGTH_SHORT).show();
				// After a failed root uninstall the system screen is tried; if it cannot open, a
				// second failure toast follows the first.
				if (!AppUtils.requestUninstall(context, pendingApp.getPackageName())) {
					Toast.makeText(context, R.string.app_uninstall_failed, Toast.LENGTH_SHORT).show();
				}
				break;
			// Code 3 touches no dialog and goes straight to the system uninstall screen.
			case 3:
				if (!AppUtils.requestUninstall(context, pendingApp.getPackageName())) {
					Toast.makeText(context, R.string.app_uninstall_failed, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

    public StorageRankAdapter(Context context, List<AppInfo> apps) {
        this.apps = apps;
        this.context = context;
    }

    /**
     * Read by the page on resume to check whether the last uninstall target is still installed.
     */
    public final AppInfo getPendingApp() {
        return pendingApp;
    }

    @Override
    public final int getCount() {
        return apps.size();
    }

    @Override
    public final Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they shift after any removal.
        return position;
    }

    /**
     * Used by the page when the package is gone on resume; an app not in the list leaves it
     * unchanged, though the adapter still refreshes.
     */
    public final void removeApp(AppInfo app) {
        apps.remove(app);
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View item, ViewGroup parent) {
        // Recycled views are cast directly, so this list must only ever hold RankListItem rows.
        RankListItem listItem = (RankListItem)item;
        if (listItem == null) {
            listItem = new RankListItem(context);
        }
        
        final AppInfo app = apps.get(position);
        listItem.setAppName(app.getName());
        listItem.setDetailText(context.getString(R.string.process_manager_size, SizeFormatter.format(app.getSize(), true)));

        // A null or empty icon byte array falls back to the platform default app icon.
        if (app.getIconData() == null || app.getIconData().length == 0) {
            listItem.setAppIcon(context.getResources().getDrawable(android.R.drawable.sym_def_app_icon));
        } else {
            listItem.setAppIcon(new BitmapDrawable(BitmapDecoder.decode(app.getIconData())));
        }

        // A new listener on each bind captures this row's app, so a recycled row's button acts on
        // the app it now shows.
        listItem.setButtonListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// Once the box is ticked, later taps skip the dialog and start uninstalling at
				// once.
				boolean not_tips = Prefs.getBoolean("default", "memory_uninstall_checked", false);
				// The flag is read at each tap, so ticking the box in one dialog skips the dialog
				// from the next tap on.
				if (!not_tips) {
					// Ask for confirmation until the user ticks "don't show again"
					final AlertDialogView dialog = new AlertDialogView(context);
					dialog.setIcon(ServiceLocator.get(ThemeHolder.class).getIcon(1351264453));
					dialog.setMessage(R.string.uninstall_tips);
					
					// The check box is the dialog's only content; its state is never read when
					// Uninstall is pressed, since the preference already holds it.
					final UcCheckBox chk = new UcCheckBox(context);
					chk.setText(context.getString(R.string.next_not_tips));
					chk.setTextColor(context.getResources().getColor(R.color.secondary_textcolor));
					chk.setOnCheckStateChangedListener(new CheckChangeListener() {
						@Override
						public final void onCheckStateChanged(UcCheckBox box, boolean checked) {
							// The choice is saved on every toggle, even if the dialog is then
							// cancelled.
							Prefs.putBoolean("default", "memory_uninstall_checked", checked);
						}
                    });
					dialog.setContent(chk);
				    
					dialog.setPositiveButton(R.string.uninstall_button, new View.OnClickListener() {
    					@Override
                        public final void onClick(View v) { 
    						// The dialog closes before the root check starts, so it is gone before
    						// the loading dialog may appear.
    						dialog.dismiss();
    						// pendingApp is set only after the user confirms, so cancelling leaves
    						// it unchanged.
    						pendingApp = app;
    						BackgroundExecutor.checkRootAccess(new ResultCallback() {
    						    @Override
    						    public final void onResult(Object result) {
    						        // A null result would throw on unboxing.
    						        if ((Boolean) result) {
    						            loadingDialog = new LoadingDialog(context, R.string.app_uninstall_loading);
    						            loadingDialog.show();
    	                                // The callback reports to this adapter's handler.
    	                                AppUtils.uninstallSilently(app, new AppRemoveCallback(StorageRankAdapter.this));
    						        } else {
    						            // Without root the system uninstall screen is requested
    						            // here directly, and the handler is not involved.
    						            AppUtils.requestUninstall(context, app.getPackageName());
    						        } 	                          
                                }
    						});       						
                        }
                    });
					// Here this is the enclosing row-button click listener, not the adapter.
					dialog.setNegativeButton(R.string.dialog_button_cancel, new UninstallCancelListener(this, dialog));
					dialog.show();
					
				} else {
					// With the dialog turned off the same root check runs at once; here a failure
					// to open the system screen shows a toast.
					pendingApp = app;
					BackgroundExecutor.checkRootAccess(new ResultCallback() {
    					@Override
    					public final void onResult(Object result) {
    						if ((Boolean) result) {
    							loadingDialog = new LoadingDialog(context, R.string.app_uninstall_loading);
    							loadingDialog.show();
    							AppUtils.uninstallSilently(app, new AppRemoveCallback(StorageRankAdapter.this));
    						} else if (!AppUtils.requestUninstall(context, app.getPackageName())) {
    							Toast.makeText(context, R.string.app_uninstall_failed, Toast.LENGTH_SHORT).show();
    						} 
    					}
    				});
				}
			}
		});

        return listItem;
    }
}
