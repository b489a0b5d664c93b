/*
 * Builds the first scan list for FullScanTask on a background task. It wraps every level-1 rule of
 * every application package rule as a ScanItem and adds it to the owner's firstItems. It then
 * moves the owner's state machine on, either to the first scan or straight to its end.
 */
package com.ucweb.master.fileclean.model.scan;

import com.ucweb.base.task.BaseTask;
import com.ucweb.master.fileclean.rule.data.FileRule;
import com.ucweb.master.fileclean.rule.data.PackageRule;
import com.ucweb.master.fileclean.rule.data.PackageRuleSet;
import com.ucweb.master.fileclean.scanner.ScanItem;

import java.util.Iterator;

/**
 * 全面扫描任务的应用规则列表构造器.
 */
final class CacheItemCollector extends BaseTask {

    CacheItemCollector(FullScanTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object param) {
        // Both guards return -1; onPostExecute treats any non-zero result as a failed collection.
        if (owner.cleanModel == null) {
            return -1;
        }
        PackageRuleSet pkgs = owner.cleanModel.getAppRules();
        if ((pkgs == null) || pkgs.isEmpty()) {
            return -1;
        }
        for (Iterator iterator = pkgs.iterator(); iterator.hasNext();) {
            PackageRule pkg = (PackageRule) iterator.next();
            for (FileRule rule : pkg.getRules()) {
                if (rule.getLevel() == 1) {
                    // The owner creates firstItems in state 3 just before it executes this
                    // collector, so the list exists here.
                    owner.firstItems.add(new ScanItem(rule, pkg));
                }
            }
        }
        return 0;
    }

    @Override
    protected final void onPostExecute(Object result) {
        int taskResult = (Integer) result;
        // A stopped task has already finished, so nothing more is done here.
        if (!owner.running) {
            return;
        }
        // A failed collection ends at 8, skipping the global rules. Success starts the first scan
        // at 4.
        owner.state = (taskResult != 0) ? 8 : 4;
        // The result becomes the hint, and only 1 stops the loop: with -1 the task goes from state
        // 8 to finish and advance returns -1, while with 0 the first scan starts at once.
        owner.advance(taskResult);
    }

    private final FullScanTask owner;
}
