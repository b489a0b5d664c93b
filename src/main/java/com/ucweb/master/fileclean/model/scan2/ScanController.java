/*
 * Acts as the client-side front for ScanDaemon. Public start and stop calls become numbered
 * messages to the daemon that carry the caller's id, and the daemon's replies come back through
 * onMessage to be dispatched again as events. Result bundles are unpacked into EventParams under
 * the same keys ScanDaemon packed them with and arrive as event 1; a finished scan arrives as
 * event 2.
 */
package com.ucweb.master.fileclean.model.scan2;

import android.os.Bundle;

import com.ucweb.base.Assertions;
import com.ucweb.base.event.core.EventDispatcher;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.util.StringUtils;
import com.ucweb.master.daemon.DaemonComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanController extends DaemonComponent<ScanDaemon> {

    private EventDispatcher messenger;

    /**
     * Ids start at 1 and grow by one, so caller ids stay apart from 0, which ScanDaemon keeps for
     * scans it starts itself, until the int wraps.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    public static final int nextTaskId() {
        return idCounter.getAndIncrement();
    }

    protected ScanController() {
        super(ScanDaemon.class);
    }



    public final void startAdvancedScan(int callbackId) {
        // The callback id becomes the task id in the daemon and comes back as param1 on every
        // reply for that scan, stored under key 11.
        sendMessage(0, callbackId);
    }

    public final void stopAdvancedScan(int callbackId) {
        sendMessage(1, callbackId);
    }

    public final void startStandardScan(int callbackId) {
        sendMessage(4, callbackId);
    }

    public final void stopStandardScan(int callbackId) {
        sendMessage(5, callbackId);
    }

    public final void startPackageScan(int callbackId, String pkgName) {
        Bundle data = new Bundle();
        // The daemon reads the package name under this key to build its package scan.
        data.putString("KEY_PKG", pkgName);
        sendMessage(6, callbackId, data);
    }

    @Override
    protected final void onMessage(int message, int param1, Bundle data) {
        switch (message) {
        case 2: {
            // A scan result sent by the daemon
            EventParams params = EventParams.obtain().
                    put(11, param1).
                    put(13, data.getInt("KEY_GROUP_TYPE")).
                    put(5, data.getLong("KEY_RULE_ID")).
                    put(6, data.getLong("KEY_TAG_ID"));
            // Optional entries are added only when present, mirroring the daemon, which leaves out
            // empty names and absent lists.
            String pkgName = data.getString("KEY_PKG");
            if (!StringUtils.isEmpty(pkgName)) {
                params.put(0, pkgName);
            }
            // Arrays are copied back into ArrayLists, the collection form the daemon read them
            // from before packing.
            String[] pkgAlias = data.getStringArray("KEY_PKG_ALIAS");
            if (pkgAlias != null) {
                ArrayList<String> values = new ArrayList<String>();
                Collections.addAll(values, pkgAlias);
                params.put(7, values);
            }
            String[] definedPathList = data.getStringArray("KEY_RULE_PATH_LIST");
            if (definedPathList != null) {
                ArrayList<String> values = new ArrayList<String>();
                Collections.addAll(values, definedPathList);
                params.put(12, values);
            }
            EventDispatcher.dispatch(messenger, this, 1, params);
            params.recycle();
        } break;
        case 3: {
            // The daemon finished the scan
            EventParams params = EventParams.obtain().
                    put(11, param1);
            EventDispatcher.dispatch(messenger, this, 2, params);
            params.recycle();
        } break;
        default:
            // Any other message code fails the assertion.
            Assertions.assertTrue(false, "");
        }
    }

    public final EventDispatcher getMessenger() {
        if (messenger == null) {
            messenger = new EventDispatcher();
        }
        return messenger;
    }
}
