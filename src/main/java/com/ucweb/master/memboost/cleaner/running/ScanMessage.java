/*
 * ProcessScanner progress: APP_PUBLISHED carries a package name, LIST_UPDATED a sorted item list.
 */
package com.ucweb.master.memboost.cleaner.running;

final class ScanMessage {

    public int kind;
    public Object payload;

    ScanMessage() {}

    public static final int APP_PUBLISHED = 1;
    public static final int LIST_UPDATED = 2;
}
