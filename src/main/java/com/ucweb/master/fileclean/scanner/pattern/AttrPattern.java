/*
 * Holds one attribute test: a kind, an operator in attr, and one or two values. valueTo stays null
 * for one-value tests, and FileScanner.startScan uses that null to choose a unary or a range call.
 */
package com.ucweb.master.fileclean.scanner.pattern;

/**
 * File attribute pattern
 */
public final class AttrPattern <T> {
    public final int kind, attr;
    public final T valueTo, valueFrom;

    public AttrPattern(int kind, int attr, T valueFrom) {
        this.kind = kind;
        this.attr = attr;
        this.valueTo = null;
        this.valueFrom = valueFrom;
    }

    public AttrPattern(int kind, int attr, T valueFrom, T valueTo) {
        this.kind = kind;
        this.attr = attr;
        this.valueTo = valueTo;
        this.valueFrom = valueFrom;
    }
}
