/*
 * Deletes a batch of checked cache entries that have no file path, then updates the owning
 * StandardClean's counters and tree and resumes its state machine. In the background it does one
 * of two things. If the owner's system group is not selected, it asks RemoteShell to clean the
 * caches of the listed packages. Otherwise it only refreshes StorageInfo. Either way the outcome
 * is handed to cancel as code 0 or -1. onPostExecute removes every item from the tree on code 0
 * and then picks the next cleaning state.
 */
package com.ucweb.master.fileclean.standard;

import com.ucweb.base.callback.ResultCallback;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.task.BackgroundTask;
import com.ucweb.master.fileclean.model.PropertyBag;
import com.ucweb.master.remote.RemoteShell;
import com.ucweb.master.utils.StorageInfo;
import com.ucweb.master.utils.StorageUtils;

import java.util.ArrayList;

final class BatchDeleteTask extends BackgroundTask {

    final StandardClean owner;
    /**
     * Built by state 11, which starts this task only when the list holds at least one entry; the
     * final get(0) relies on that.
     */
    private final ArrayList<PropertyBag> items;

    public BatchDeleteTask(StandardClean owner, ArrayList<PropertyBag> items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    protected final void doInBackground(Object request) {
        if (!owner.systemGroup.isSelected()) {
            StringBuilder packages = new StringBuilder();
            // Joins package names (key 0) from the last item down to index 1, then appends the
            // first item without a trailing comma. Items [R, Q, P] give "P,Q,R".
            int i = this.items.size() - 1;
            while (i > 0) {
                PropertyBag appConfig = this.items.get(i);
                packages.append((String)appConfig.getValueOr(0, "")).append(',');
                i--;
            }
            String packagePrefix = packages.append((String)this.items.get(0).getValueOr(0, "")).toString();
            RemoteShell.cleanAppCache(packagePrefix, new ResultCallback() {
                @Override
                public final void onResult(Object result) {
                    // The shell result is a Boolean; true becomes code 0 and false becomes -1, the
                    // two cases onPostExecute tells apart.
                    cancel(Integer.valueOf(((Boolean)result).booleanValue() ? 0 : -1));
                }
            });
            return;
        }
        // When the system group is selected, the shell call is skipped and the code is 0.
        StorageInfo.refresh();
        cancel(Integer.valueOf(0));
    }

    @Override
    protected final void onPostExecute(Object result) {
        final int code = (Integer)result;
        if (code == 0) {
            for (PropertyBag pathGroup : this.items) {
                PropertyBag node = pathGroup;
                // Totals change only on success. The size leaves totalSize, and leaves checkedSize
                // only if the entry is still checked. It is then added to cleanedSize.
                long size = node.getValueOr(3, 0L);
                owner.totalSize -= size;
                if (node.isSelected()) {
                    owner.checkedSize -= size;
                }
                owner.cleanedSize += size;

                StorageUtils.recordReleasedSize(size);

                final PropertyBag parent = node.getParent();
                if (parent != null) {
                    parent.removeChild(node);
                    // Prunes emptied ancestors bottom up, stopping at the first non-empty one or
                    // right after removing a child of the root, so the root itself stays. Example:
                    // an entry in group G under the root empties G, G is removed from the root,
                    // and the loop ends.
                    PropertyBag grand = parent, predecessor;
                    while ((predecessor = grand.getParent()) != null) {
                        if (grand.getChildCount() != 0) {
                            break;
                        }
                        predecessor.removeChild(grand);
                        if (predecessor == owner.getRootNode()) {
                            break;
                        }
                        grand = predecessor;
                    }
                }

                final EventParams eventInfo = EventParams.obtain().put(2, node.getValueOr(4, ""));
                owner.sendEvent(12, eventInfo);
                eventInfo.recycle();
            }
            // A cancel requested while the shell ran skips per-file deletion and goes straight to
            // the end of cleaning.
            owner.state = owner.cancelRequested
                    ? 14
                    : 12;
        } else {
            owner.state = 14;
        }
        // The code is passed on as the action, so state 12 or 14 runs inside this same call.
        owner.runStateMachine(code);
    }
}
