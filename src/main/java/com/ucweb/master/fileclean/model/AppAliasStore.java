package com.ucweb.master.fileclean.model;

import com.ucweb.base.util.StringUtils;
import com.ucweb.data.PersistentData;
import com.ucweb.master.fileclean.rule.config.AliasConfig;
import com.ucweb.master.model.DataFile;

import java.util.Map;

/**
 * Keeps one alias per package name, backed by AliasConfig.
 */
@DataFile(name = "fcad")
public class AppAliasStore extends PersistentData<AliasConfig> {

    protected AppAliasStore() {
        super(AliasConfig.class);
    }

    /**
     * Resolve the alias of an application's package
     *
     * @param packageName the application's package name
     * @param defaultValue return this value if no non-empty alias is found
     * @return app alias
     */
    public final String resolveAlias(final String packageName, final String defaultValue) {
        final Map<String, String> apps = getData().getApplications();
        // Falls back to defaultValue when the map is missing, the key is missing, or the alias is
        // null or empty.
        if (apps != null && apps.containsKey(packageName)) {
            final String alias = apps.get(packageName);
            if (!StringUtils.isEmpty(alias)) {
                return alias;
            }
        }
        return defaultValue;
    }
}
