/*
 * Backs a list of apps with their traffic figures. Each row shows the app's name, its icon and its
 * flow total formatted as a size, and the row's button starts an uninstall of that app. setItems
 * supplies the list that getView reads from, and a successful uninstall removes the entry from
 * that same list. Every app whose uninstall is started is also recorded in pendingItems until
 * clearPending empties it. An uninstall asks for confirmation first unless the saved preference
 * says not to. It then runs an uninstall shell command when the background check's result is true,
 * or falls back to AppUtils.requestUninstall, and shows toasts for success and failure.
 */
package com.ucweb.master.ui.recycle;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.ucweb.base.callback.ResultCallback;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.BitmapDecoder;
import com.ucweb.base.util.Prefs;
import com.ucweb.master.base.scan.ScanFinishListener;
import com.ucweb.master.base.command.ShellResult;
import com.ucweb.master.model.NetflowInfo;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.master.ui.view.AlertDialogView;
import com.ucweb.master.ui.view.CheckChangeListener;
import com.ucweb.master.ui.view.LoadingDialog;
import com.ucweb.master.ui.view.RankListItem;
import com.ucweb.master.ui.view.UcCheckBox;
import com.ucweb.master.utils.AppUtils;
import com.ucweb.master.utils.BackgroundExecutor;
import com.ucweb.base.format.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

import mobi.uclean.boost.R;

public final class NetflowListAdapter extends BaseAdapter {
    public NetflowListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, so a successful uninstall later removes the
     * entry from the caller's list too. Passing null makes the adapter report zero rows.
     */
    public final void setItems(List<NetflowInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so callers see later additions, and clearPending empties the list
     * they hold.
     */
    public final List<NetflowInfo> getPendingItems() {
        return pendingItems;
    }

    public final void clearPending() {
        pendingItems.clear();
    }

    @Override
    public final int getCount() {
        // Zero before setItems is called or after it gets null, so getView is never asked to index
        // a null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int pos) {
        return items == null ? null : items.get(pos);
    }

    @Override
    public final long getItemId(int pos) {
        // The position doubles as the id, so ids shift once a row above is removed.
        return pos;
    }

    @Override
    public final View getView(int pos, View item, ViewGroup parent) {
        // A recycled row is reused as is; its name, detail, icon and button listener are all set
        // again below, so nothing from its previous app remains.
        RankListItem listItem = (RankListItem) item;
        if (listItem == null) {
            listItem = new RankListItem(context);
        }

        final NetflowInfo info = items.get(pos);
        listItem.setAppName(info.getName());
        // The extra flow is only added when it is positive
        long flow = info.getExtraFlow() > 0 ? info.getFlow() + info.getExtraFlow() : info.getFlow();
        String detail = context.getString(R.string.netflow_size);
        // Math.max clamps a negative total to zero, so a flow of -50 with extra 0 shows as 0.
        listItem.setDetailText(new StringBuilder(String.valueOf(detail))
                .append(SizeFormatter.format(Math.max(0L, flow), true)).toString());

        // A null or empty icon byte array falls back to the platform's default app icon, and
        // nothing is decoded.
        if ((info.getIconData() == null) || (info.getIconData().length == 0)) {
            listItem.setAppIcon(context.getResources().getDrawable(android.R.drawable.sym_def_app_icon));
        } else {
            listItem.setAppIcon(new BitmapDrawable(BitmapDecoder.decode(info.getIconData())));
        }

        // The listener captures this row's info, so it is replaced on every bind to keep it
        // matching the current position.
        listItem.setButtonListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Once the dialog's checkbox has been ticked, this flag is true and later taps
                // skip the dialog and go straight to the uninstall branch below.
                boolean checked = Prefs.getBoolean("default", "netflow_uninstall_checked", false);
                if (!checked) {
                    final AlertDialogView dialog = new AlertDialogView(context);
                    dialog.setIcon(ServiceLocator.get(ThemeHolder.class).getIcon(1351264453));
                    dialog.setMessage(R.string.uninstall_tips);

                    final UcCheckBox check = new UcCheckBox(context);
                    check.setText(context.getString(R.string.next_not_tips));
                    check.setTextColor(context.getResources().getColor(R.color.secondary_textcolor));
                    // The preference is written on each change of the tick, not on confirm, so
                    // ticking and then cancelling still suppresses future dialogs.
                    check.setOnCheckStateChangedListener(new CheckChangeListener() {
                        @Override
                        public final void onCheckStateChanged(UcCheckBox checkbox, boolean checked) {
                            Prefs.putBoolean("default", "netflow_uninstall_checked", checked);
                        }
                    });
                    dialog.setContent(check);

                    // Confirming closes the dialog before any uninstall work starts.
                    dialog.setPositiveButton(R.string.uninstall_button, new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            dialog.dismiss();
                            if (info != null) {
                                // The app is recorded as pending before the outcome is known, and
                                // it stays there whichever branch follows.
                                pendingItems.add(info);
                                BackgroundExecutor.checkRootAccess(new ResultCallback() {
                                    @Override
                                    public final void onResult(Object result) {
                                        // The callback result is cast to Boolean: true takes the
                                        // shell-command path, and false goes straight to
                                        // requestUninstall.
                                        if ((Boolean) result) {
                                            // The dialog is kept in the field so the command's
                                            // callback can dismiss it when the result arrives.
                                            loadingDialog = new LoadingDialog(context, R.string.app_uninstall_loading);
                                            loadingDialog.show();
                                            // The command is "uninstall " followed by the package
                                            // name, e.g. "uninstall com.example.app".
                                            ScanFinishListener.runCommand(
                                                    "uninstall " + info.getPackageName(), 
                                                    false,
                                                    new ResultCallback() {
                                                        @Override
                                                        public final void onResult(Object result) {
                                                            // On success the loading dialog closes, the entry is
                                                            // removed from items through List.remove(Object),
                                                            // and the list is redrawn.
                                                            if (((ShellResult) result).isSuccess()) {
                                                                loadingDialog.dismiss();
                                                                Toast.makeText(
                                                                        context,
                                                                        R.string.app_uninstall_succeed,
                                                                        Toast.LENGTH_SHORT).show();
                                                                items.remove(info);
                                                                notifyDataSetChanged();
                                                            } else {                
                                                                loadingDialog.dismiss();
                                                                info.getPackageName();
                                                                // A failed command falls back to requestUninstall,
                                                                // and the failure toast appears only when that call
                                                                // returns false.
                                                                if (!AppUtils.requestUninstall(context, info.getPackageName())) {
                                                                    Toast.makeText(
                                                                            context,
                                                                            R.string.app_uninstall_failed,
                                                                            Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        }
                                                    });
                                        } else {
                                            info.getPackageName();
                                            // Without the shell path no loading dialog is shown,
                                            // and the failure toast again appears only when
                                            // requestUninstall returns false.
                                            if (!AppUtils.requestUninstall(context, info.getPackageName())) {
                                                Toast.makeText(context,
                                                        R.string.app_uninstall_failed,
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });

                    // The cancel button gets a listener built from this click handler and the
                    // dialog; nothing is added to pendingItems on that path.
                    dialog.setNegativeButton(R.string.dialog_button_cancel, new UninstallCancelListener(this, dialog));
                    dialog.show();
                } else {
                    // Same steps as the confirm button above, run without asking first.
                    if (info != null) {
                        pendingItems.add(info);
                        BackgroundExecutor.checkRootAccess(new ResultCallback() {
                            @Override
                            public final void onResult(Object result) {
                                if ((Boolean) result) {
                                    loadingDialog = new LoadingDialog(context, R.string.app_uninstall_loading);
                                    loadingDialog.show();
                                    ScanFinishListener.runCommand("uninstall " + info.getPackageName(),
                                            false, new ResultCallback() {
                                                @Override
                                                public final void onResult(Object result) {
                                                    // Success here also removes the row, so a repeat tap
                                                    // cannot target the same entry from this list.
                                                    if (((ShellResult) result).isSuccess()) {
                                                        loadingDialog.dismiss();
                                                        Toast.makeText(context,
                                                                R.string.app_uninstall_succeed,
                                                                Toast.LENGTH_SHORT).show();
                                                        items.remove(info);
                                                        notifyDataSetChanged();
                                                    } else {
                                                        loadingDialog.dismiss();
                                                        info.getPackageName();
                                                        if (!AppUtils.requestUninstall(context, info.getPackageName())) {
                                                            Toast.makeText(context,
                                                                    R.string.app_uninstall_failed,
                                                                    Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }
                                            });
                                } else {
                                    info.getPackageName();
                                    // A false result from requestUninstall is the only case that
                                    // shows the failure toast here.
                                    if (!AppUtils.requestUninstall(context, info.getPackageName())) {
                                        Toast.makeText(context,
                                                R.string.app_uninstall_failed,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
        return listItem;
    }

    Context context;
    List<NetflowInfo> items;
    /**
     * Grows by one entry for each started uninstall, and only clearPending shrinks it.
     */
    List<NetflowInfo> pendingItems = new ArrayList<NetflowInfo>();
    /**
     * Holds the loading dialog created most recently, which stays on screen while the shell
     * command runs.
     */
    LoadingDialog loadingDialog;
}
