/*
 * Pairs a file rule with a package rule for one scan. The id comes from the file rule, and
 * FileScanner.startScan attaches it to every rule it builds, so matched paths are batched under
 * it.
 */
package com.ucweb.master.fileclean.scanner;

import com.ucweb.master.fileclean.rule.data.FileRule;
import com.ucweb.master.fileclean.rule.data.PackageRule;

import java.util.Collection;

/**
 * Scan pair
 */
public final class ScanItem {

    private final long id;
    private final String path;
    private final Collection<String> patterns;
    private final FileRule rule;

    /**
     * The package name becomes the path and the package aliases become the patterns; both are
     * stored as given.
     */
    public ScanItem(FileRule fileRule, PackageRule pkgRule) {
        this.id = fileRule.getRuleId();
        this.rule = fileRule;
        this.path = pkgRule.getPkg();
        this.patterns = pkgRule.getPkgAlias();
    }


    public final long getId() {
        return id;
    }

    public final String getPath() {
        return path;
    }

    public final Collection<String> getPatterns() {
        return patterns;
    }

    public final FileRule getRule() {
        return rule;
    }
}
