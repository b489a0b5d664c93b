/*
 * When the rule store signals, clears the manager's rulesLoading flag and reruns its load so
 * completion can be reported.
 */
package com.ucweb.master.fileclean.model;

import com.ucweb.base.event.listener.ActionListener;

final class RuleChangeListener implements ActionListener {

    final CleanManager manager;

    RuleChangeListener(CleanManager cleanManager) {
        this.manager = cleanManager;
    }

    @Override
    public final void onAction() {
        manager.rulesLoading = false;
        this.manager.load();
    }
}
