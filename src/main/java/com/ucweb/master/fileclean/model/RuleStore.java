/*
 * Persists CleanRules in the data file "fcrad"; the constructor turns on asynchronous loading,
 * asset fallback and remote update.
 */
package com.ucweb.master.fileclean.model;

import com.ucweb.data.PersistentData;
import com.ucweb.master.fileclean.rule.CleanRules;
import com.ucweb.master.model.DataFile;

@DataFile(name = "fcrad")
final class RuleStore extends PersistentData<CleanRules> {

    protected RuleStore() {
        super(CleanRules.class);
        enableAsyncLoad();
        enableAssetFallback();
        enableRemoteUpdate();
    }
}
