package com.ucweb.master.fileclean.scanner;

import com.ucweb.base.Assertions;
import com.ucweb.base.AppContext;
import com.ucweb.base.MainHandler;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.event.core.EventDispatcher;
import com.ucweb.base.util.StringUtils;
import com.ucweb.master.fileclean.rule.data.PathPattern;
import com.ucweb.master.fileclean.scanner.pattern.AttrPattern;
import com.ucweb.master.fileclean.scanner.pattern.RuleConverter;

import android.os.Build;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.regex.Pattern;

import org.chromium.base.CalledByNative;

/**
 * File Scanner. Walks the external storage under each rule's path on a scan thread and reports the
 * paths that match, batched per rule id (event 1), then the end of the scan (event 2).
 */
public class FileScanner {
    private static final String TAG = FileScanner.class.getSimpleName();

    /**
     * -1 means no batch is open. onPathMatched compares each incoming rule id against it.
     */
    long scanId = -1;
    ArrayList<String> pendingPaths;
    private volatile long nativePtr;
    EventDispatcher reporter;

    /**
     * Returns false without touching native state if a scan is already running (nativePtr stays
     * set until onNativeDestroy clears it) or items is empty.
     */
    public final boolean startScan(long configPtr, Collection<ScanItem> items) {
        if (nativePtr != 0)
            return false;
        if (items.size() <= 0)
            return false;

        nativePtr = nativeCreate(configPtr);

        int scanType = -1;
        for (ScanItem item : items) {
            int type = item.getRule().getType();
            // scanType stays -1 while rule types are unmapped, so the first item with a known type
            // decides it. Items of other types are skipped, and if none map, nativeScan receives
            // -1.
            if (scanType == -1)
                scanType = RuleConverter.mapTypeToId(type);
            if (scanType == -1 || scanType != RuleConverter.mapTypeToId(type)) {
                // only rules of the same kind are scanned together
                continue;
            }
            ArrayList<AttrPattern<?>> patterns = RuleConverter.buildAttrPatterns(item.getRule().getFileAttrPattern());
            // A rule whose attribute patterns fail to convert is dropped together with all its
            // paths.
            if (patterns == null) {
                continue;
            }

            for (PathPattern pattern : item.getRule().getPathPatterns()) {
                String storageType = RuleConverter.getStorageRoot(pattern.getStorageType());
                String path = pattern.getPath();
                if (StringUtils.isEmpty(storageType) || StringUtils.isEmpty(path)) {
                    continue;
                }

                nativeSetFileRulePath(nativePtr,storageType + path);
                if (!StringUtils.isEmpty(pattern.getPattern())) {
                    int op = RuleConverter.mapOperator(pattern.getPatternType());
                    if (op == -1) {
                        // An unknown operator discards the path set just above, so no rule is
                        // appended for this path.
                        nativeResetFileRule(nativePtr);
                        continue;
                    }
                    Integer ignoreCase = pattern.getCaseSensitive();
                    // Null counts as case-insensitive. Any value other than 0 makes the match
                    // case-sensitive.
                    boolean caseInsensitive = true;
                    if (ignoreCase != null)
                        caseInsensitive = ignoreCase == 0;

                    nativeAppendFileRulePathPattern(nativePtr, pattern.getPattern(),
                            op, caseInsensitive);
                }

                for (AttrPattern<?> attrPattern : patterns) {
                    switch (attrPattern.kind) {
                    // kinds 2 and 5 carry boolean values
                    case 2:
                    case 5:
                        nativeAppendFileRuleFileAttrPatternUnaryBoolean(nativePtr,
                                attrPattern.kind, (Boolean) attrPattern.valueFrom);
                        break;
                    default:
                        // Only range patterns carry valueTo. The Long casts throw for any other
                        // value type.
                        if (attrPattern.valueTo != null) {
                            nativeAppendFileRuleFileAttrPatternBinary(nativePtr,
                                    attrPattern.kind, attrPattern.attr,
                                    (Long) attrPattern.valueTo, (Long) attrPattern.valueFrom);
                        } else {
                            nativeAppendFileRuleFileAttrPatternUnary(nativePtr,
                                    attrPattern.kind, attrPattern.attr, (Long) attrPattern.valueFrom);
                        }
                    }
                }

                // Each usable path becomes its own native rule, tagged with the item's id.
                nativeAppendFileRule(nativePtr, item.getId());
            }
        }

        nativeScan(nativePtr, scanType);
        return true;
    }

    public final void cancel() {
        if (nativePtr != 0) {
            nativeCancel(nativePtr);
        }
    }


    // called from the scan thread
    private void onPathMatched(final long id, final String path) {
        // Batch state changes inside the task posted to the main handler, not on the scan thread.
        MainHandler.postTask(new Runnable() {
            @Override
            public final void run() {
                // matched paths are collected per rule id and flushed in batches;
                // an id of -1 marks the end of the scan
                boolean scanOver = id == -1;
                // A new id starts a fresh list. A batch is also sent once it holds more than 5
                // paths, that is at the 6th. After that, the next path for the same id opens a new
                // list.
                if (scanId != id) {
                    if (scanId != -1)
                        flushPaths(path);
                    scanId = id;
                    pendingPaths = new ArrayList<String>();
                    pendingPaths.add(path);
                } else if (!scanOver) {
                    pendingPaths.add(path);
                    if (pendingPaths.size() > 5)
                        flushPaths(path);
                }

                if (scanOver) {
                    EventDispatcher.dispatch(reporter, null, 2, null);
                }
            }
        });
    }

    // called from the scan thread
    private void onScanComplete() {
        // Id -1 takes the end-of-scan branch, which dispatches event 2.
        onPathMatched(-1, null);
    }

    // called from native
    @CalledByNative
    private String getConfigPath() {
        return AppContext.getAppContext().getFilesDir().getPath();
    }

    // called from the scan thread
    private void onNativeDestroy(long ptr) {
        Assertions.assertTrue(nativePtr == ptr, "Invalid native ptr");
        // Clearing the pointer lets startScan run again.
        nativePtr = 0;
    }


    final void flushPaths(String pkgName) {
        EventParams params = EventParams.obtain()
                .put(1, scanId)
                .put(2, pendingPaths)
                .put(3, pkgName);
        EventDispatcher.dispatch(reporter, null, 1, params);
        // params is recycled right after send, so it must not be kept past this call.
        params.recycle();

        pendingPaths = null;
        scanId = -1;
    }


    /** The scan being built or run; each startScan makes a new one. */
    private ScanJob job;

    /** Source of the scan handles, which stand in for the native pointer. */
    private static long lastHandle;

    private long nativeCreate(long configPtr) {
        job = new ScanJob();
        return ++lastHandle;
    }

    private void nativeAppendFileRule(long nativePtr, long ruleId) {
        job.pending.id = ruleId;
        job.rules.add(job.pending);
        job.pending = null;
    }

    /** Unary tests keep the value as both bounds. */
    private void nativeAppendFileRuleFileAttrPatternUnary(long nativePtr, int kind, int op, long value) {
        job.pending.tests.add(new long[] {kind, op, value, value});
    }

    /** Kind 2 sets whether the walk goes below the direct children, kind 5 folders or files only. */
    private void nativeAppendFileRuleFileAttrPatternUnaryBoolean(long nativePtr, int kind, boolean value) {
        if (kind == 2) {
            job.pending.recursive = value;
        } else {
            job.pending.directory = value;
        }
    }

    /** The bounds are stored in order; time bounds come in newest first. */
    private void nativeAppendFileRuleFileAttrPatternBinary(long nativePtr, int kind, int op, long min, long max) {
        job.pending.tests.add(new long[] {kind, op, Math.min(min, max), Math.max(min, max)});
    }

    private void nativeAppendFileRulePathPattern(long nativePtr, String pattern, int patternType, boolean ignoreCase) {
        ScanRule rule = job.pending;
        rule.patternType = patternType;
        rule.ignoreCase = ignoreCase;
        if (patternType == 4) {
            rule.regex = Pattern.compile(pattern, ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
        } else {
            rule.pattern = ignoreCase ? pattern.toLowerCase(Locale.ENGLISH) : pattern;
        }
    }

    private void nativeSetFileRulePath(long nativePtr, String path) {
        job.pending = new ScanRule();
        job.pending.root = new File(path);
    }

    private void nativeResetFileRule(long nativePtr) {
        job.pending = null;
    }

    /**
     * Runs the rules one after another on a new thread, so the paths of one rule come together.
     * The handle is released before the completion event, so a listener of event 2 may start the
     * next scan.
     */
    private void nativeScan(final long nativePtr, int type) {
        final ScanJob scan = job;
        new Thread(new Runnable() {
            @Override
            public final void run() {
                for (ScanRule rule : scan.rules) {
                    if (scan.cancelled) {
                        break;
                    }
                    // A rule with neither pattern nor tests stands for its folder itself.
                    if (rule.pattern == null && rule.regex == null && rule.directory == null
                            && rule.tests.isEmpty()) {
                        if (rule.root.exists()) {
                            onPathMatched(rule.id, rule.root.getPath());
                        }
                    } else {
                        walk(scan, rule, rule.root);
                    }
                }
                onNativeDestroy(nativePtr);
                onScanComplete();
            }
        }, TAG).start();
    }

    private void nativeCancel(long nativePtr) {
        job.cancelled = true;
    }

    /**
     * Reports each entry below dir that matches. A matching folder is reported whole, so the walk
     * does not go into it.
     */
    final void walk(ScanJob scan, ScanRule rule, File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (scan.cancelled) {
                return;
            }
            if (rule.matches(child)) {
                onPathMatched(rule.id, child.getPath());
            } else if (rule.recursive && child.isDirectory()) {
                walk(scan, rule, child);
            }
        }
    }

    /**
     * The rules of one scan and its cancel flag.
     */
    static final class ScanJob {
        final ArrayList<ScanRule> rules = new ArrayList<ScanRule>();
        ScanRule pending;
        volatile boolean cancelled;
    }

    /**
     * One rule: the entries under root whose names pass the pattern and whose attributes pass
     * every test.
     */
    static final class ScanRule {
        long id;
        File root;
        /** 1 exact name, 2 name prefix, 3 name suffix, 4 regular expression (in regex). */
        int patternType;
        String pattern;
        Pattern regex;
        boolean ignoreCase;
        /** False looks at the direct children of root only. */
        boolean recursive = true;
        /** True for folders only, false for files only, null for both. */
        Boolean directory;
        /** Tests of {kind, op, min, max}: kind 1 size in bytes, 3 mtime, 4 atime (ms), 6 entries. */
        final ArrayList<long[]> tests = new ArrayList<long[]>();

        final boolean matches(File file) {
            String name = file.getName();
            if (regex != null && !regex.matcher(name).matches()) {
                return false;
            }
            if (pattern != null) {
                if (ignoreCase) {
                    name = name.toLowerCase(Locale.ENGLISH);
                }
                boolean named = patternType == 1 ? name.equals(pattern)
                        : patternType == 2 ? name.startsWith(pattern) : name.endsWith(pattern);
                if (!named) {
                    return false;
                }
            }
            if (directory != null && directory != file.isDirectory()) {
                return false;
            }
            for (long[] test : tests) {
                if (!compare(attribute(file, (int) test[0]), (int) test[1], test[2], test[3])) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Ops: 1 less, 2 less or equal, 3 equal, 4 greater or equal, 5 greater, 7 within min..max. A
     * value of -1 (no such attribute) passes none.
     */
    static boolean compare(long value, int op, long min, long max) {
        if (value < 0) {
            return false;
        }
        switch (op) {
        case 1:
            return value < min;
        case 2:
            return value <= min;
        case 3:
            return value == min;
        case 4:
            return value >= min;
        case 5:
            return value > min;
        case 7:
            return value >= min && value <= max;
        }
        return false;
    }

    /**
     * A folder's size is that of all files under it; a file has no entry count.
     */
    static long attribute(File file, int kind) {
        switch (kind) {
        case 1:
            return sizeOf(file);
        case 3:
            return file.lastModified();
        case 4:
            if (Build.VERSION.SDK_INT >= 26) {
                try {
                    return Files.readAttributes(file.toPath(), BasicFileAttributes.class)
                            .lastAccessTime().toMillis();
                } catch (Exception e) {
                    return -1;
                }
            }
            return file.lastModified();
        case 6:
            String[] names = file.list();
            return names == null ? -1 : names.length;
        }
        return -1;
    }

    static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    public final EventDispatcher getReporter() {
        if (reporter == null)
            reporter = new EventDispatcher();
        return reporter;
    }
}
