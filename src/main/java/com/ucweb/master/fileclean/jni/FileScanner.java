/*
 * Turns scan rules into filters on a native scanner and passes its matches on to event listeners.
 * scan builds one native file rule for each usable path rule and then starts the scan. The native
 * side calls back with each match, which is posted to the main handler, buffered per group in
 * pendingPaths and sent as event 1 by flushPaths; completion sends event 2. nativePtr is nonzero
 * from nativeCreate until onNativeDestroy, and scan refuses to run in that window.
 */
package com.ucweb.master.fileclean.jni;

import com.ucweb.base.AppContext;
import com.ucweb.base.Assertions;
import com.ucweb.base.MainHandler;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.event.core.EventDispatcher;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.StringUtils;
import com.ucweb.master.fileclean.jni.model.FileScannerData;
import com.ucweb.master.fileclean.jni.rule.AttrRule;
import com.ucweb.master.fileclean.jni.rule.RuleCodes;
import com.ucweb.master.fileclean.rules.data.model.PathRule;

import java.util.ArrayList;
import java.util.Collection;

import org.chromium.base.CalledByNative;

public class FileScanner {
    private static final String TAG = FileScanner.class.getSimpleName();

    private long nativePtr;
    
    long currentGroupId = -1;
    ArrayList<String>  pendingPaths;
    EventDispatcher dispatcher;

    /**
     * 当前不支持多次开始和结束，仅支持start-cancel-start-cancel/stop模式
     */
    public final boolean scan(long groupId, Collection<ScanResult> scanResults) {
        // Returns false with no side effects when a peer still exists or there is nothing to scan.
        if (nativePtr != 0 || scanResults.size() <= 0) return false;

        int batchScanType = -1;

        nativePtr = nativeCreate(groupId, ServiceLocator.get(FileScannerData.class));

        for (ScanResult scanResult : scanResults) {
            final int scanType = scanResult.getRule().getKind();
            // The first rule with a valid scan kind fixes the batch type; earlier rules, and rules
            // of any other kind, are skipped.
            if (batchScanType == -1) batchScanType = RuleCodes.scanKindOf(scanType);

            //只处理与第一条规则同一批次类型的规则
            if (batchScanType == -1 || batchScanType != RuleCodes.scanKindOf(scanType)) {
                continue;
            }


            final ArrayList<AttrRule> attrs = RuleCodes.attrsOf(scanResult.getRule().getAttrs());
            if (attrs == null) {
                continue;
            }

            for (PathRule pathRule : scanResult.getRule().getPathRules()) {
                final String commonPathPrefix = RuleCodes.dirOf(pathRule.getDirType());
                final String commonPathName = pathRule.getName();

                if (StringUtils.isEmpty(commonPathPrefix) || StringUtils.isEmpty(commonPathName)) {
                    continue;
                }

                nativeSetFileRulePath(nativePtr, commonPathPrefix + commonPathName);


                final String pattern = pathRule.getPattern();
                if (!StringUtils.isEmpty(pattern)) {
                    final int patternKind = RuleCodes.patternKindOf(pathRule.getPatternType());
                    // The path set just above is already on the native rule, so an unknown pattern
                    // type resets it before this path rule is dropped.
                    if (patternKind == -1) {
                        //无效的匹配类型，放弃当前路径规则
                        nativeResetFileRule(nativePtr);
                        continue;
                    }

                    // A null or 0 flag makes the pattern inclusive; any other value makes it
                    // exclusive.
                    final boolean inclusive = pathRule.getFlag() == null ? true : pathRule.getFlag() == 0;
                    nativeAppendFileRulePathPattern(nativePtr, pattern, patternKind, inclusive);
                }

                for (AttrRule attrRule : attrs) {
                    switch (attrRule.type) {

                        // Types 2 and 5 carry a Boolean in high. Other types carry Long values:
                        // binary when low is set, otherwise unary on high.
                        case 2: case 5:
                            nativeAppendFileRuleFileAttrPatternUnaryBoolean(nativePtr, attrRule.type, (Boolean) attrRule.high);
                            break;

                        default:
                            if (attrRule.low != null) {
                                nativeAppendFileRuleFileAttrPatternBinary(nativePtr, attrRule.type, attrRule.op, (Long) attrRule.low, (Long) attrRule.high);
                            } else {
                                nativeAppendFileRuleFileAttrPatternUnary(nativePtr, attrRule.type, attrRule.op, (Long) attrRule.high);
                            }
                    }
                }

                nativeAppendFileRule(nativePtr, scanResult.getRuleId());
            }
        }

        // Runs even when no rule was appended, with batch type -1 if no rule had a valid scan
        // kind, and scan still returns true.
        nativeScan(nativePtr, batchScanType);
        return true;
    }

    
    
    public final void cancel() {
    	if (nativePtr != 0) nativeCancel(nativePtr);
    }

    /**
     * Buffers matches per group on the main handler. For example, paths a to f of group 7 are
     * flushed as six paths with last f once the list exceeds 5, and the next group-7 path starts a
     * new list. A path of group 8 flushes group 7's list with that path as last.
     */
    @CalledByNative
    private void onPathMatched(long groupId, String path) {
    	MainHandler.postTask(new Runnable() {
			@Override
			public final void run() {
		    	final boolean scanComplete = groupId == -1;
		        final boolean matched = !scanComplete;

		        if (currentGroupId != groupId) {
		            if (currentGroupId != -1) {
		                flushPaths(path);
		            }
		            currentGroupId = groupId;
		            pendingPaths = new ArrayList<>();
		            pendingPaths.add(path);

		        } else if (matched) {
		            pendingPaths.add(path);
		            if (pendingPaths.size() > 5) {
		                flushPaths(path);
		            }
		        }

		        // Completion arrives as group -1: any pending list was flushed above with a null
		        // last path, and then event 2 is sent.
		        if (scanComplete) {
		            EventDispatcher.dispatch(dispatcher, null, 2, null);
		        }
			}
		});
        
    }

    @CalledByNative
    private void onScanComplete() {
        onPathMatched(-1, null);
    }

    @CalledByNative
    private String getConfigPath(){return AppContext.getAppContext().getFilesDir().getPath();
    }

    /**
     * Event 1 carries the group id under key 1, the list under key 2 and the last path under key
     * 3. Resetting the group to -1 makes the next match open a new list.
     */
    final void flushPaths(String last) {
        final ArrayList<String> pendingPaths = this.pendingPaths;
        final long currentGroupId = this.currentGroupId;
        final EventParams info = EventParams.obtain()
            	.put(1, currentGroupId)
                .put(2, this.pendingPaths)
                .put(3, last)
                ;

        EventDispatcher.dispatch(dispatcher, null, 1, info);
        info.recycle();

        this.pendingPaths = null;
        this.currentGroupId = -1;
    }

    
    public final EventDispatcher getDispatcher() {
        if (dispatcher == null) dispatcher = new EventDispatcher();
        return dispatcher;
    }

    @CalledByNative
    private void onNativeDestroy(long ptr) {
        // Clearing the handle of the peer that the native side destroyed lets scan create a new
        // one.
        Assertions.assertTrue(nativePtr == ptr, "Invalid native ptr");
        nativePtr = 0;
    }

    private native long nativeCreate(long currentGroup, FileScannerData appConfig);

    private native void nativeSetFileRulePath(long ptr, String keyword);
    private native void nativeAppendFileRulePathPattern(long ptr, String pattern, int patternType, boolean includes);

    private native void nativeResetFileRule(long ptr);

    private native void nativeAppendFileRuleFileAttrPatternUnaryBoolean(long ptr, int attrType, boolean value);

    private native void nativeAppendFileRuleFileAttrPatternUnary(long ptr, int attrType, int op, long value);

    private native void nativeAppendFileRuleFileAttrPatternBinary(long ptr, int attrType, int op, long lowValue, long highValue);

    private native void nativeAppendFileRule(long ptr, long ruleId);

    private native void nativeScan(long ptr, int batchType);

    private native void nativeCancel(long ptr);
}
