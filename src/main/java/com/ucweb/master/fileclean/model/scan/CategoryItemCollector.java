/*
 * Collects, on a background task, the level-0 rules of the application package rules whose package
 * name matches the owner's category, ignoring case. It adds them to the owner's items list and
 * then resumes CategoryScanTask, either at scanning or at its end.
 */
package com.ucweb.master.fileclean.model.scan;

import com.ucweb.base.task.BaseTask;
import com.ucweb.master.fileclean.rule.data.FileRule;
import com.ucweb.master.fileclean.rule.data.PackageRule;
import com.ucweb.master.fileclean.rule.data.PackageRuleSet;
import com.ucweb.master.fileclean.scanner.ScanItem;

import java.util.Iterator;

/**
 * 按包名筛选的应用规则列表构造器.
 */
final class CategoryItemCollector extends BaseTask {

    CategoryItemCollector(CategoryScanTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object param) {
        // A null list or a null or empty rule set gives -1, which onPostExecute turns into state
        // 6.
        if (owner.items == null) {
            return -1;
        }
        PackageRuleSet pkgs = owner.cleanModel.getAppRules();
        if ((pkgs == null) || pkgs.isEmpty()) {
            return -1;
        }
        for (Iterator iterator = pkgs.iterator(); iterator.hasNext();) {
            PackageRule pkg = (PackageRule) iterator.next();
            // Every matching package adds its rules, so repeated package entries each contribute;
            // if no package matches, items stays empty but the result is still 0.
            if (pkg.getPkg().equalsIgnoreCase(owner.category)) {
                for (FileRule rule : pkg.getRules()) {
                    if (rule.getLevel() == 0) {
                        owner.items.add(new ScanItem(rule, pkg));
                    }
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
        // A failed collection goes to 6. Success starts scanning at 4.
        owner.state = (taskResult != 0) ? 6 : 4;
        // The result is passed as the hint: 0 runs state 4 and starts the scanner, and -1 runs
        // state 6, dispatches finish and is returned by advance.
        owner.advance(taskResult);
    }

    private final CategoryScanTask owner;
}
