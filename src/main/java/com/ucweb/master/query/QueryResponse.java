/*
 * Holds a parsed query reply: a status code, where only 1 counts as success, and a message string.
 */
package com.ucweb.master.query;

import com.ucweb.base.annotation.DoNotObfuscateF;

public final class QueryResponse {

    // field names are the JSON keys
    @DoNotObfuscateF
    private int a;

    @DoNotObfuscateF
    private String b;

    public final boolean isSuccess() {
        return a == 1;
    }

    public final String getMessage() {
        return b;
    }
}
