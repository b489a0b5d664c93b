package com.ucweb.master.fileclean.scanner;

import com.ucweb.base.Assertions;
import com.ucweb.base.AppContext;
import com.ucweb.base.MainHandler;
import com.ucweb.base.params.EventParams;
import com.ucweb.base.event.dispatch.EventDispatcher;
import com.ucweb.base.event.dispatch.EventNotifier;
import com.ucweb.base.util.StringUtils;
import com.ucweb.master.fileclean.rule.data.PathPattern;
import com.ucweb.master.fileclean.scanner.pattern.AttrPattern;
import com.ucweb.master.fileclean.scanner.pattern.RuleConverter;

import java.util.ArrayList;
import java.util.Collection;

import org.chromium.base.CalledByNative;

/**
 * File Scanner
 */
public class FileScanner {
    private static final String TAG = FileScanner.class.getSimpleName();

    /**
     * -1 means no batch is open. onPathMatched compares each incoming rule id against it.
     */
    long scanId = -1;
    ArrayList<String> pendingPaths;
    private long nativePtr;
    EventNotifier reporter;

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


    // called from native
    @CalledByNative
    private void onPathMatched(final long id, final String path) {
        // Batch state changes inside the task posted to the main handler, not on the native
        // calling thread.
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

    // called from native
    @CalledByNative
    private void onScanComplete() {
        // Id -1 takes the end-of-scan branch, which dispatches event 2.
        onPathMatched(-1, null);
    }

    // called from native
    @CalledByNative
    private String getConfigPath() {
        return AppContext.getAppContext().getFilesDir().getPath();
    }

    // called from native
    @CalledByNative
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
        EventNotifier.send(reporter, 1, params);
        // params is recycled right after send, so it must not be kept past this call.
        params.recycle();

        pendingPaths = null;
        scanId = -1;
    }


    private native long nativeCreate(long configPtr);
    private native void nativeAppendFileRule(long nativePtr, long ruleId);
    private native void nativeAppendFileRuleFileAttrPatternUnary(long nativePtr, int op, int type, long date);
    private native void nativeAppendFileRuleFileAttrPatternUnaryBoolean(long nativePtr, int op, boolean value);
    private native void nativeAppendFileRuleFileAttrPatternBinary(long nativePtr, int op, int type, long min, long max);
    private native void nativeAppendFileRulePathPattern(long nativePtr, String path, int patternType, boolean ignoreCase);
    private native void nativeSetFileRulePath(long nativePtr, String path);
    private native void nativeResetFileRule(long nativePtr);
    private native void nativeScan(long nativePtr, int type);
    private native void nativeCancel(long nativePtr);

    public final EventNotifier getReporter() {
        if (reporter == null)
            reporter = new EventNotifier();
        return reporter;
    }
}
