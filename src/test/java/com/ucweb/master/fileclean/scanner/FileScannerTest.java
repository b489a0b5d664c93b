/*
 * Runs FileScanner on a single rule built from JSON against files written under a junk directory
 * in external storage, and compares the reported paths with the expected ones. Each Scan registers
 * on the scanner's reporter, collects the path lists from event 1 and sets done on event 2. Its
 * await polls the main looper until then and resets the Scan for reuse. The cases cover a name
 * pattern, size and modification-time attributes, and a cancel followed by a restart with the same
 * item.
 */
package com.ucweb.master.fileclean.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import com.ucweb.base.MainHandler;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.data.json.JsonUtils;
import com.ucweb.master.fileclean.rule.data.FileRule;
import com.ucweb.master.fileclean.rule.data.PackageRule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class FileScannerTest {

    private static final long DAY = 24L * 3600 * 1000;

    private File root;

    @Before
    public void setUp() {
        MainHandler.init();
        // rule times are worked out on the framework clock, file times on the real one
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        root = new File(Environment.getExternalStorageDirectory(), "junk");
    }

    @Test
    public void namePatternOfGlobalRuleKeepsOnlyMatchingFiles() throws Exception {
        file("a.apk", 10, 0);
        // The upper-case B.APK in a subdirectory is expected to match, because the rule ignores
        // case and the scan goes below the top level.
        file("sub/B.APK", 10, 0);
        file("keep.txt", 10, 0);
        // apk.keep contains apk but does not end in .apk, so the suffix match leaves it out.
        file("apk.keep", 10, 0);
        // a type 3 (APK) global rule, suffix pattern, case-insensitive
        Scan scan = scan(rule(7, 3, "\"pattern\":\".apk\",\"pattern_type\":2,\"case_sensitive\":0", null));
        assertEquals(names("a.apk", "sub/B.APK"), scan.await());
    }

    @Test
    public void sizeAndTimeAttributesKeepOnlyMatchingFiles() throws Exception {
        long now = System.currentTimeMillis();
        // Only big-old passes both tests: big-new is too recent, and small-old at 10 bytes is too
        // small.
        file("big-old", 2000, now - 30 * DAY);
        file("big-new", 2000, now);
        file("small-old", 10, now - 30 * DAY);
        // files larger than 1 K and last modified more than 7 days ago
        Scan scan = scan(rule(8, 1, null, "{\"type\":1,\"size\":[{\"op\":2,\"rv\":1,\"ru\":2}],"
                + "\"mtime\":[{\"op\":3,\"rv\":7,\"ru\":3}]}"));
        assertEquals(names("big-old"), scan.await());
    }

    @Test
    public void cancelEndsTheScanWithItsCompletionEvent() throws Exception {
        for (int i = 0; i < 1000; i++) {
            // 1000 one-byte files are spread over 20 directories, d0 to d19, so the scan runs long
            // enough for the cancel to cut it short.
            file("d" + (i % 20) + "/f" + i + ".log", 1, 0);
        }
        Scan scan = scan(rule(9, 2, "\"pattern\":\".log\",\"pattern_type\":2", null));
        // The cancel comes right after the start. The scan still sends event 2, and await collects
        // whatever event 1 delivered before that.
        scan.scanner.cancel();
        assertTrue(scan.await().size() < 1000);
        // the handle is released, so the scanner runs again
        assertTrue(scan.scanner.startScan(0, Collections.singletonList(scan.item)));
        // await cleared the paths and done, so this count is from the second scan alone.
        assertEquals(1000, scan.await().size());
    }

    private ScanItem rule(long id, int type, String pattern, String attrs) {
        // Builds a rule with the given id and type, tag 1, level 0 and one path pattern at /junk.
        // pattern adds fields to that path pattern, and attrs, when given, becomes
        // file_attr_pattern.
        String json = "{\"rule_id\":" + id + ",\"tag_id\":1,\"type\":" + type + ",\"level\":0,"
                + "\"path_patterns\":[{\"path\":\"/junk\",\"storage_type\":0"
                + (pattern == null ? "" : "," + pattern) + "}]"
                + (attrs == null ? "" : ",\"file_attr_pattern\":" + attrs) + "}";
        // The rule is paired with a PackageRule named global that has an empty alias list.
        return new ScanItem(JsonUtils.GSON.fromJson(json, FileRule.class),
                JsonUtils.GSON.fromJson("{\"pkg\":\"global\",\"pkg_alias\":[]}", PackageRule.class));
    }

    private Scan scan(ScanItem item) {
        Scan scan = new Scan(item);
        // startScan returns true when the scan starts; every call here passes 0 as the first
        // argument.
        assertTrue(scan.scanner.startScan(0, Collections.singletonList(item)));
        return scan;
    }

    private void file(String name, int size, long mtime) throws IOException {
        File f = new File(root, name);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        // An mtime of 0 keeps the write time as the file's modification time.
        if (mtime > 0) {
            f.setLastModified(mtime);
        }
    }

    private TreeSet<String> names(String... names) {
        TreeSet<String> set = new TreeSet<String>();
        for (String name : names) {
            // Expected paths are built as root joined with the name, the same form used when the
            // files are written.
            set.add(new File(root, name).getPath());
        }
        return set;
    }

    /** Collects the paths of event 1 until event 2. */
    private static final class Scan implements EventListener<Object, EventParams> {
        final FileScanner scanner = new FileScanner();
        final ScanItem item;
        final List<String> paths = new ArrayList<String>();
        /**
         * Set by the reporter's completion event and read by await's polling loop.
         */
        boolean done;

        Scan(ScanItem item) {
            this.item = item;
            scanner.getReporter().addListener(this);
        }

        @Override
        public void onEvent(Object source, int id, EventParams args) {
            if (id == 1) {
                // Each batch must carry the rule's id in slot 1, and slot 2 holds its list of
                // paths.
                assertEquals(item.getId(), (long) (Long) args.get(1));
                paths.addAll(args.<List<String>>get(2));
            } else if (id == 2) {
                done = true;
            }
        }

        TreeSet<String> await() throws InterruptedException {
            // Each round sleeps and then idles the main looper, so events posted there are
            // delivered. After 1000 rounds assertTrue fails.
            for (int i = 0; i < 1000 && !done; i++) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(done);
            // The paths are copied before the state is cleared, so the same Scan can await a
            // second run.
            TreeSet<String> result = new TreeSet<String>(paths);
            paths.clear();
            done = false;
            return result;
        }
    }
}
