/*
 * Builds FullScanTask's second scan list on a background task. It takes the global package rule's
 * rules whose level is at most 1 and adds them to secondItems. It then moves the owner on to the
 * second scan or to its end.
 */
package com.ucweb.master.fileclean.model.scan;

import com.ucweb.base.task.BaseTask;
import com.ucweb.master.fileclean.rule.data.FileRule;
import com.ucweb.master.fileclean.rule.data.PackageRule;
import com.ucweb.master.fileclean.scanner.ScanItem;

import java.util.Collection;

final class LeftoverItemCollector extends BaseTask {

    LeftoverItemCollector(FullScanTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object param) {
        // A missing manager, a missing global rule, or a null or empty rule list each give -1.
        if (owner.cleanModel == null) {
            return -1;
        }
        PackageRule pkg = owner.cleanModel.getGlobalRules();
        if (pkg == null) {
            return -1;
        }
        Collection<FileRule> rules = pkg.getRules();
        if ((rules == null) || rules.isEmpty()) {
            return -1;
        }
        for (FileRule rule : rules) {
            int level = rule.getLevel();
            // The test level <= 1 also admits level 0 and any negative level, not only level 1.
            if (level <= 1) {
                // The owner creates secondItems in state 5 before it executes this collector.
                owner.secondItems.add(new ScanItem(rule, pkg));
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
        // A failure ends at 8. Success starts the second scan at 6.
        owner.state = (taskResult != 0) ? 8 : 6;
        // The result becomes the hint: 0 starts the second scan in state 6, and -1 runs state 8,
        // dispatches finish and is returned by advance.
        owner.advance(taskResult);
    }

    private final FullScanTask owner;
}
