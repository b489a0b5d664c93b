/*
 * Persists a TagCatalog in the data file "fcrtd" and looks up tag display names in it.
 * getKeySuffixes returns one language suffix chosen through LanguageChecker, and getTagName scans
 * the catalog's tags for an id.
 */
package com.ucweb.master.fileclean.model;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.data.PersistentData;
import com.ucweb.master.base.device.LanguageChecker;
import com.ucweb.master.fileclean.rule.TagCatalog;
import com.ucweb.master.fileclean.rule.data.Tag;
import com.ucweb.master.model.DataFile;

/**
 * Manages tags.
 */
@DataFile(name = "fcrtd")
public class TagStore extends PersistentData<TagCatalog> {

    protected TagStore() {
        super(TagCatalog.class);
    }

    @Override
    protected final String[] getKeySuffixes() {
        // LanguageChecker is required from the ServiceLocator before its static checks run; checks
        // run in order, the first match wins, and English is also the fallback.
        ServiceLocator.require(LanguageChecker.class);
        if (LanguageChecker.isEnglish()) {
            return new String[] {"en"};
        }
        if (LanguageChecker.isIndonesian()) {
            return new String[] {"in"};
        }
        if (LanguageChecker.isPortuguese()) {
            return new String[] {"pt"};
        }
        if (LanguageChecker.isRussian()) {
            return new String[] {"ru"};
        }
        if (LanguageChecker.isSpanish()) {
            return new String[] {"es"};
        }
        if (LanguageChecker.isChinese()) {
            return new String[] {"zh-cn"};
        }
        return new String[] {"en"};
    }

    /**
     * Get the display name of the specified tag ID.
     *
     * @param tagId tag id
     * @return tag name which is displayed to users
     */
    public final String getTagName(final long tagId) {
        // Returns the first matching tag's name, or null when none matches; each tag id is unboxed
        // to compare.
        for (final Tag tag : getData().tags()) {
            if (tag.getTagId() == tagId) {
                return tag.getName();
            }
        }
        return null;
    }
}
