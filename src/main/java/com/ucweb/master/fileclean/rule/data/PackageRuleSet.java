/*
 * Set of PackageRule keyed by getPkg() in a HashMap, so iteration follows the map's unspecified
 * value order; size, clear, isEmpty and iteration delegate to the map.
 */
package com.ucweb.master.fileclean.rule.data;

import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A collection which contains {@link PackageRule} objects with unique {@link PackageRule#getPkg()}.
 * Duplicated rules, i.e. whose packages have been added, will be replaced.
 */
public final class PackageRuleSet extends AbstractSet<PackageRule> {
    transient HashMap<String, PackageRule> byPackage;

    @Override
    public final boolean add(final PackageRule rule) {
        final String packageName = rule.getPkg();
        // put returns the replaced rule, so add reports true only for a new package: adding two
        // rules with pkg "a" leaves size 1, keeps the second rule and returns false.
        return byPackage.put(packageName, rule) == null;
    }

    public PackageRuleSet() {
        this(new HashMap<String, PackageRule>());
    }

    private PackageRuleSet(final HashMap<String, PackageRule> map) {
        byPackage = map;
    }

    @Override
    public final Iterator<PackageRule> iterator() {
        return byPackage.values().iterator();
    }

    @Override
    public final int size() {
        return byPackage.size();
    }

    @Override
    public final void clear() {
        byPackage.clear();
    }

    @Override
    public final boolean contains(final Object obj) {
        // Matches the same rule object among the values, since PackageRule does not override
        // equals, whereas remove matches by package name.
        return byPackage.containsValue(obj);
    }

    @Override
    public final boolean isEmpty() {
        return byPackage.isEmpty();
    }

    @Override
    public final boolean remove(final Object object) {
        if (object instanceof PackageRule) {
            final PackageRule rule = (PackageRule)object;
            return byPackage.remove(rule.getPkg()) != null;
        }
        return false;
    }
}
