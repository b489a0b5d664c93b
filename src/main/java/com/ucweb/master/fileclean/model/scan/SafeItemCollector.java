package com.ucweb.master.fileclean.model.scan;

import com.ucweb.base.task.BaseTask;
import com.ucweb.master.fileclean.rule.data.FileRule;
import com.ucweb.master.fileclean.rule.data.PackageRule;
import com.ucweb.master.fileclean.rule.data.PackageRuleSet;
import com.ucweb.master.fileclean.scanner.ScanItem;

import java.util.Iterator;

/**
 * Fills ScanTask.items with the level 0 rules of every app package, then resumes the owner.
 */
final class SafeItemCollector extends BaseTask {

    SafeItemCollector(ScanTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object param) {
        // -1 sends the owner to state 6, ending without a scan.
        if (owner.items == null) {
            return -1;
        }
        PackageRuleSet pkgs = owner.cleanModel.getAppRules();
        // Having no app rules counts as failure, not as an empty scan.
        if ((pkgs == null) || pkgs.isEmpty()) {
            return -1;
        }
        for (Iterator iterator = pkgs.iterator(); iterator.hasNext();) {
            PackageRule pkg = (PackageRule) iterator.next();
            for (FileRule rule : pkg.getRules()) {
                if (rule.getLevel() == 0) {
                    owner.items.add(new ScanItem(rule, pkg));
                }
            }
        }
        return 0;
    }

    @Override
    protected final void onPostExecute(Object result) {
        int taskResult = (Integer) result;
        // A task stopped meanwhile was already ended by stop(), so nothing is left to do.
        if (!owner.running) {
            return;
        }
        // A failed collection goes to 6; otherwise scanning starts
        // at 4. The result becomes the hint, and -1 still lets the loop run.
        owner.state = (taskResult != 0) ? 6 : 4;
        owner.advance(taskResult);
    }

    private final ScanTask owner;
}
