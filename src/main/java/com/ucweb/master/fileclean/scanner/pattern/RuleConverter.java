/*
 * Translates one file rule's data into the codes FileScanner.startScan feeds to its scan builder.
 * Rule types become a scan kind, storage types become a root folder, and pattern types and
 * comparison operators become scanner operators. Attribute ranges become AttrPattern tests, with
 * sizes turned into bytes and times into cut-off instants in milliseconds read from the clock at
 * conversion time. A -1 or null result makes startScan skip the item, the rule or the path
 * pattern.
 */
package com.ucweb.master.fileclean.scanner.pattern;

import android.os.Environment;
import android.text.format.Time;

import com.ucweb.master.fileclean.rule.data.FileAttrPattern;
import com.ucweb.master.fileclean.rule.data.NumericRange;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Converts rule data into scanner parameters
 */
public class RuleConverter {

    private static final String TAG = RuleConverter.class.getSimpleName();

    /**
     * App rules (type 0) map to 1 and global rules (types 1 to 6) to 2. Returns -1 for any other
     * type, and startScan skips items that map to -1.
     */
    public static int mapTypeToId(int sdkType) {
        switch (sdkType) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            return 2;
        case 0:
            return 1;
        }
        return -1;
    }

    /**
     * Only storage type 0 has a root, the external storage directory. Any other type yields null,
     * and startScan then skips that path pattern.
     */
    public static String getStorageRoot(int type) {
        switch (type) {
        case 0:
            return Environment.getExternalStorageDirectory().getPath();
        }
        return null;
    }

    /**
     * Maps a name-pattern type onto ScanRule's codes (1 exact name, 2 prefix, 3 suffix, 4 regular
     * expression), so 0 becomes exact and 3 becomes regex. On -1, startScan drops the rule it had
     * begun for that path.
     */
    public static int mapOperator(int sdkOp) {
        switch (sdkOp) {
        case 0:
            return 1;
        case 1:
            return 2;
        case 2:
            return 3;
        case 3:
            return 4;
        }
        return -1;
    }

    /**
     * Maps a range operator onto FileScanner.compare's codes: 1 equal, 2 greater, 3 less, 4
     * greater or equal, 5 less or equal, and 6 within both bounds (7). The result is stored in
     * AttrPattern.attr.
     */
    private static int mapAttrKind(int sdkOpCmp) {
        switch (sdkOpCmp) {
        case 1:
            return 3;
        case 2:
            return 5;
        case 3:
            return 1;
        case 4:
            return 4;
        case 5:
            return 2;
        case 6:
            return 7;
        }
        return -1;
    }

    /**
     * Scales a size to bytes in steps of 1000: unit 2 is thousands, 3 millions and 4 billions, and
     * any other unit leaves the value unchanged. The int is widened to long for the product, so 3
     * in unit 4 gives 3,000,000,000 without overflow.
     */
    private static long scaleByUnit(int value, int unit) {
        long times = 1;
        switch (unit) {
            case 2:
                times = 1000;
                break;
            case 3:
                times = 1000000;
                break;
            case 4:
                times = 1000000000;
                break;
        }
        return value * times;
    }

    /**
     * Returns the instant that lies number units before now, in milliseconds. Unit 1 counts
     * seconds, 2 hours cut to the start of that hour, 3 days at midnight, and 4 months on their
     * first day at midnight. Any other unit returns the current time.
     */
    private static long timeAgoMillis(int number, int unit) {
        Time time = new Time();
        time.setToNow();
        switch (unit) {
            case 1:
                time.second -= number;
                break;
            case 2:
                time.hour -= number;
                time.minute = 0;
                time.second = 0;
                break;
            case 3:
                time.hour = 0;
                time.minute = 0;
                time.second = 0;
                time.monthDay -= number;
                break;
            case 4:
                time.hour = 0;
                time.minute = 0;
                time.second = 0;
                time.monthDay = 1;
                time.month -= number;
                break;
        }
        // Normalizing folds negative fields into earlier units, so 2 hours back from 01:30 becomes
        // 23:00 on the previous day.
        time.normalize(true);
        return time.toMillis(true);
    }

    /**
     * Builds tests in the order count, size, mode, type, mtime and atime, as kinds 6, 1, 2, 5, 3
     * and 4. A null rule gives an empty list. An unmapped value in any part except the count
     * ranges returns null, and startScan then skips the whole item.
     */
    public static ArrayList<AttrPattern<?>> buildAttrPatterns(FileAttrPattern pattern) {
        ArrayList<AttrPattern<?>> attrs = new ArrayList<AttrPattern<?>>();
        if (pattern != null) {
            Collection<NumericRange> atimeRanges = pattern.getCount();
            if (atimeRanges != null) {
                for (NumericRange range : atimeRanges) {
                    int op = mapAttrKind(range.getOp());
                    switch (op) {
                        case 7:
                            // A range passes its right value first and its left value second.
                            // FileScanner sorts the two bounds, so their order here does not
                            // matter. Count operators with no mapping are skipped rather than
                            // rejected.
                            attrs.add(new AttrPattern<Long>(6, op, (long) range.getRv(), (long) range.getLv()));
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            attrs.add(new AttrPattern<Long>(6, op, (long) range.getRv()));
                            break;
                    }
                }
            }

            Collection<NumericRange> sizeRanges = pattern.getSize();
            if (sizeRanges != null) {
                for (NumericRange range : sizeRanges) {
                    int op = mapAttrKind(range.getOp());
                    switch (op) {
                        case 7:
                            attrs.add(new AttrPattern<Long>(1, op,
                                    scaleByUnit(range.getRv(), range.getRu()),
                                    scaleByUnit(range.getLv(), range.getLu())));
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            attrs.add(new AttrPattern<Long>(1, op,
                                    scaleByUnit(range.getRv(), range.getRu())));
                            break;
                        default:
                            return null;
                    }
                }
            }

            Integer modePercent = pattern.getMode();
            if (modePercent != null) {
                // Mode 1 keeps the walk recursive, and mode 2 limits it to the direct children of
                // the rule's folder.
                switch (modePercent) {
                    case 1:
                        attrs.add(new AttrPattern<Boolean>(2,
                                3, true));
                        break;
                    case 2:
                        attrs.add(new AttrPattern<Boolean>(2,
                                3, false));
                        break;
                    default:
                        return null;
                }
            }

            Integer fileType = pattern.getType();
            if (fileType != null) {
                // Type 2 matches folders only, 1 files only, and 3 both, adding no test.
                switch (fileType) {
                    case 2:
                        attrs.add(new AttrPattern<Boolean>(5,
                                3, true));
                        break;
                    case 1:
                        attrs.add(new AttrPattern<Boolean>(5,
                                3, false));
                        break;
                    case 3:
                        break;
                    default:
                        return null;
                }
            }

            Collection<NumericRange> ctimeRanges = pattern.getMtime();
            if (ctimeRanges != null) {
                for (NumericRange range : ctimeRanges) {
                    int op = mapAttrKind(range.getOp());
                    // Equal (op 3) is not accepted for time tests, so like any unmapped operator
                    // it makes the build return null.
                    switch (op) {
                        case 7:
                            attrs.add(new AttrPattern<Long>(3, op,
                                    timeAgoMillis(range.getRv(), range.getRu()),
                                    timeAgoMillis(range.getLv(), range.getLu())));
                            break;
                        case 1:
                        case 2:
                        case 4:
                        case 5:
                            attrs.add(new AttrPattern<Long>(3, op,
                                    timeAgoMillis(range.getRv(), range.getRu())));
                            break;
                        default:
                            return null;
                    }
                }
            }

            Collection<NumericRange> atimeRanges2 = pattern.getAtime();
            if (atimeRanges2 != null) {
                for (NumericRange range : atimeRanges2) {
                    int op = mapAttrKind(range.getOp());
                    switch (op) {
                        case 7:
                            attrs.add(new AttrPattern<Long>(4, op,
                                    timeAgoMillis(range.getRv(), range.getRu()),
                                    timeAgoMillis(range.getLv(), range.getLu())));
                            break;
                        case 1:
                        case 2:
                        case 4:
                        case 5:
                            attrs.add(new AttrPattern<Long>(4, op,
                                    timeAgoMillis(range.getRv(), range.getRu())));
                            break;
                        default:
                            return null;
                    }
                }
            }
        }
        return attrs;
    }
}
