/*
 * Finishes one package container produced by the standard scan. On a background thread it sizes
 * each cached path, names the entries and decides whether the package is an installed app or
 * residual data, then reports progress. Afterwards it attaches the container to the chosen parent
 * and resumes the owner's state machine. The owner keeps each running instance in cleanTasks, and
 * state 7 waits until that list is empty.
 */
package com.ucweb.master.fileclean.standard;

import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import com.ucweb.base.AppContext;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.task.BaseTask;
import com.ucweb.base.util.StringUtils;
import com.ucweb.master.base.device.FileUtil;
import com.ucweb.master.fileclean.app.AppInfos;
import com.ucweb.master.fileclean.app.PriorityComparator;
import com.ucweb.master.fileclean.model.AppAliasStore;
import com.ucweb.master.fileclean.model.PropertyBag;

import mobi.uclean.boost.R;

final class ScanItemTask extends BaseTask {

    final StandardClean owner;
    private final PropertyBag node;
    private PropertyBag parentNode;
    /**
     * Fetched in onPreExecute so that the background step can build the residual title from it.
     */
    private Resources resources;

    public ScanItemTask(StandardClean owner, PropertyBag node) {
        this.owner = owner;
        this.node = node;
    }

    @Override
    protected final void onPreExecute() {
        this.resources = AppContext.getResources();
    }

    @Override
    protected final Object doInBackground(Object request) {
        if (!isCancelled()) {
            for (int i = 0; i < this.node.getChildCount(); i++) {
                final PropertyBag child = node.getChild(i);
                // Key 6 holds a tag id, or -1 when there is none, in which case key 1 is left as
                // it was.
                final long tagId = child.getValueOr(6, -1L);
                if (tagId != -1L) {
                    child.setValue(1, this.owner.junkScanner.getTagName(tagId));
                }
                final String path = child.getValueOr(4, "");
                StringUtils.isBlank(path);
                final long size = FileUtil.getTotalSize(path);
                child.setValue(3, size);
                // The container's key 3 accumulates child sizes. Children of 100 and 250 bytes add
                // 350 to whatever it held.
                node.setValue(3, size + node.getValueOr(3, 0L));
            }

            if (node.getValueOr(3, 0L) > 0) {
                node.sort(new PriorityComparator());
            }

            final String pkg = this.node.getValueOr(0, "");
            StringUtils.isBlank(pkg);
            // The package name and the collection in key 7, which came with the scan event, are
            // both passed to the lookup.
            final ApplicationInfo appInfo = AppInfos.findApplicationInfo(pkg, this.node.getValueOr(7, null));
            this.node.setGroup(true);
            if (appInfo != null) {
                this.node.setValue(1, AppInfos.getAppLabel(appInfo));
                this.node.setValue(2, AppInfos.getAppIcon(appInfo));
                this.node.setSelected(true);
                this.parentNode = this.owner.getRootNode();
            } else {
                // 归并到残留数据。
                String amend = ServiceLocator.get(AppAliasStore.class).resolveAlias(pkg, pkg);
                // No installed app was found. The title is built from the alias resolved for the
                // package, and the node goes under the residual group instead of the root.
                this.node.setValue(1, this.resources.getString(R.string.residual_cache_item_title_suffix, amend));
                this.node.setValue(13, 4);
                this.parentNode = this.owner.residualGroup;
            }
            publishProgress(pkg);
            return 0;
        }
        // A task cancelled before it starts returns 2. State 7 forwards that code, and once
        // nothing else is running, state 8 clears the tree and sends event 4.
        return 2;
    }

    @Override
    protected final void onPostExecute(Object result) {
        final Integer errorCode = (Integer)result;
        if (errorCode == 0) {
            // Only a successful node is attached; its size is added to the parent's key 3 so a
            // group's total stays the sum of its children.
            if (parentNode != null) {
                parentNode.addChild(this.node);
                parentNode.setValue(3, parentNode.getValueOr(3, 0L) + node.getValueOr(3, 0L));
            }
        }
        // Removal must come before state 7 runs, because that state finishes only when cleanTasks
        // is empty.
        this.owner.cleanTasks.remove(this);
        this.owner.state = 7;
        this.owner.runStateMachine(errorCode);
    }

    @Override
    protected final void onProgressUpdate(Object userData) {
        String pkg = (String)userData;
        // Runs after sizing, so totalSize grows by the whole container. currentPath and event 2
        // carry the package name, in the same form as the package scanner's progress relay.
        this.owner.totalSize += node.getValueOr(3, 0L);
        this.owner.currentPath = pkg;
        final EventParams eventInfo = EventParams.obtain()
            .put(1, pkg);
        this.owner.sendEvent(2, eventInfo);
        eventInfo.recycle();
    }
}
