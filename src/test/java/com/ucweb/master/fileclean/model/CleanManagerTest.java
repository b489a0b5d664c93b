/*
 * Waits until CleanManager's rules are ready and TagStore and AppAliasStore are loaded, then
 * checks values taken from the data shipped with the app: the WhatsApp cache path, the set of
 * global rule types, a positive timestamp, a tag name and an alias. Only the tag and alias stores
 * get an explicit load call; CleanManager is expected to become ready without one. The poll gives
 * up after 400 rounds of 5 ms.
 */
package com.ucweb.master.fileclean.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.fileclean.rule.data.FileRule;
import com.ucweb.master.fileclean.rule.data.PackageRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class CleanManagerTest {

    @Test
    public void storesFallBackToTheShippedData() throws Exception {
        CleanManager rules = ServiceLocator.get(CleanManager.class);
        TagStore tags = ServiceLocator.get(TagStore.class);
        AppAliasStore aliases = ServiceLocator.get(AppAliasStore.class);
        tags.load();
        aliases.load();
        for (int i = 0; i < 400 && !(rules.isReady() && tags.isLoaded() && aliases.isLoaded()); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String cache = null;
        for (PackageRule app : rules.getAppRules()) {
            if (app.getPkg().equals("com.whatsapp")) {
                // This takes the first path pattern of the first rule, and a later com.whatsapp
                // entry would overwrite it.
                cache = app.getRules().iterator().next().getPathPatterns().iterator().next().getPath();
            }
        }
        assertEquals("/Android/data/com.whatsapp/cache", cache);
        TreeSet<Integer> types = new TreeSet<Integer>();
        for (FileRule rule : rules.getGlobalRules().getRules()) {
            types.add(rule.getType());
        }
        // The TreeSet sorts the types and drops duplicates, so each type appears once, in order.
        assertEquals("[1, 2, 3, 4, 5]", types.toString());
        assertTrue(rules.getLastTimestamp() > 0);
        assertEquals("Cache files", tags.getTagName(1));
        assertEquals("WhatsApp", aliases.resolveAlias("com.whatsapp", "-"));
    }
}
