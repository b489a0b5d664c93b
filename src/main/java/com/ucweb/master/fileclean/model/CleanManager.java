/*
 * Combines the clean-rule store and the timestamp store, and counts as loaded only when both are.
 * load starts each store that is neither loaded nor already loading; each store's listener clears
 * its flag and calls load again, so onLoaded fires on a pass where both stores are in. getAppRules
 * and getGlobalRules return null while the rule store holds no data.
 */
package com.ucweb.master.fileclean.model;

import com.ucweb.base.event.listener.ActionListener;
import com.ucweb.data.LoadableData;
import com.ucweb.master.fileclean.rule.CleanRules;
import com.ucweb.master.fileclean.rule.data.PackageRule;
import com.ucweb.master.fileclean.rule.data.PackageRuleSet;

public class CleanManager extends LoadableData {

    /**
     * Set while the rule store is loading so repeated load calls don't start it twice;
     * RuleChangeListener clears it.
     */
    boolean rulesLoading;

    boolean timestampLoading;

    private ActionListener ruleListener = new RuleChangeListener(this);

    private ActionListener timeListener = new TimeChangeListener(this);

    private final RuleStore ruleStore = new RuleStore();

    final TimestampStore timeStore;

    protected CleanManager() {
        ruleStore.getListeners().add(ruleListener);
        timeStore = new TimestampStore();
        timeStore.getListeners().add(timeListener);
    }

    @Override
    protected final void load() {
        if (isLoaded()) {
            onLoaded();
        }
        if (!rulesLoading && !ruleStore.isLoaded()) {
            rulesLoading = true;
            ruleStore.load();
        }
        if (!timestampLoading && !timeStore.isLoaded()) {
            timestampLoading = true;
            timeStore.load();
        }
    }

    @Override
    public final boolean isLoaded() {
        return ruleStore.isLoaded() && timeStore.isLoaded();
    }

    /**
     * Whether both stores are loaded. When not, starts loading them; the listeners are told once
     * both are in.
     */
    public final boolean isReady() {
        // load may only start work, so isLoaded is asked again afterwards rather than assumed
        // false.
        if (!isLoaded()) {
            load();
        }
        return isLoaded();
    }

    /**
     * Returns the stored timestamp, setting it to the current time when unset.
     */
    public final long getLastTimestamp() {
        return timeStore.getTimestamp();
    }

    public final PackageRuleSet getAppRules() {
        final CleanRules cleanRules = ruleStore.getData();
        return cleanRules == null ? null : cleanRules.appRules();
    }

    public final PackageRule getGlobalRules() {
        final CleanRules cleanRules = ruleStore.getData();
        return cleanRules == null ? null : cleanRules.globalRules();
    }
}
