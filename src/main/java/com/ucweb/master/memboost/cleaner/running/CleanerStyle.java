package com.ucweb.master.memboost.cleaner.running;

import mobi.uclean.boost.R;

/**
 * Mutable set of colours, event names and resource ids for one cleaner screen.
 */
public final class CleanerStyle {

    public String startEventName = "memory.start.clean";
    public String zeroEventName = "MemoryBoost.ZeroMB";
    public int mainIconId;
    public int titleResId;
    public int doneTextResId;
    /**
     * These defaults match style 1's colours and event names. mainIconId, titleResId,
     * doneTextResId, rippleRadius and shadowColor stay 0 unless a case sets them.
     */
    public int backgroundColor = -16272923;
    public int textColor = R.color.white;
    public int progressColor = -13816531;
    public int secondaryTextColor = -4408132;
    public int hintTextColor = -4408132;
    public int shadowColor;
    public int dividerColor = -3219294;
    public boolean animated = false;
    public int rippleRadius;
    public boolean autoStart = false;
    public boolean showBadge = false;
    /** Title colour of a checked list row. */
    public int primaryTextColor = -13816531;
    /** Colour of a checked row's check box; forStyle sets it to the style's backgroundColor. */
    public int checkBoxColor = -16272923;
    /** The result rows' names: title colour of a checked row, of an unchecked row, and accent. */
    public int selectedColor = -13816531;
    public int normalColor = -4408132;
    public int accentColor = -16272923;

    /** Accent of the scan screen's header, spinner and result icon; forStyle sets backgroundColor. */
    public int themeColor = -16272923;
    /** Scene the scan screen opens to clean what it found: 4, 6 or 8 for styles 1 to 3. */
    public int cleanScene;
    /** Whether the scan screen shows its corner icon that opens the keep list (scene 11). */
    public boolean showIgnoreButton = false;
    /** Theme icon of that corner button: the check mark, as the list holds the apps kept. */
    public int ignoreIconRes = 1365448387;
    /** Whether the name the scan reports last is shown under the spinner. */
    public boolean showScanningText = true;
    /** Moves the clean button's icon slightly left and down. */
    public boolean shiftIcon = false;

    /*按类型(1~3)创建样式，其它类型使用默认值*/
    public static CleanerStyle forStyle(int style) {
        CleanerStyle cleanerStyle = new CleanerStyle();
        switch (style) {
            case 1:
                cleanerStyle.cleanScene = 4;
                cleanerStyle.showIgnoreButton = true;
                cleanerStyle.backgroundColor = -16272923;
                cleanerStyle.textColor = -1;
                cleanerStyle.progressColor = -13816531;
                cleanerStyle.secondaryTextColor = -4408132;
                cleanerStyle.hintTextColor = -4408132;
                // Every case overrides the default dividerColor with the same value.
                cleanerStyle.dividerColor = Integer.MAX_VALUE;
                cleanerStyle.animated = true;
                cleanerStyle.showBadge = false;
                cleanerStyle.autoStart = true;
                cleanerStyle.startEventName = "memory.start.clean";
                cleanerStyle.zeroEventName = "MemoryBoost.ZeroMB";
                cleanerStyle.mainIconId = 1584085206;
                cleanerStyle.titleResId = R.string.memory_boots;
                // The ripple radius grows with the style: 4, 6, 8.
                cleanerStyle.rippleRadius = 4;
                // Only style 1 sets shadowColor; styles 2 and 3 keep 0.
                cleanerStyle.shadowColor = 1413845898;
                cleanerStyle.doneTextResId = R.string.boosted;
                break;
            case 2:
                cleanerStyle.cleanScene = 6;
                cleanerStyle.backgroundColor = -6438588;
                cleanerStyle.textColor = -1;
                cleanerStyle.progressColor = -13816531;
                cleanerStyle.secondaryTextColor = -4408132;
                cleanerStyle.hintTextColor = -4408132;
                cleanerStyle.dividerColor = Integer.MAX_VALUE;
                cleanerStyle.animated = false;
                // Styles 2 and 3 differ from 1 in showing a badge, not auto-starting and not
                // animating.
                cleanerStyle.showBadge = true;
                cleanerStyle.autoStart = false;
                cleanerStyle.startEventName = "StandardClean.Clean";
                cleanerStyle.zeroEventName = "StandardClean.ZeroMB";
                cleanerStyle.mainIconId = 1414535186;
                cleanerStyle.titleResId = R.string.clear_cache;
                cleanerStyle.rippleRadius = 6;
                cleanerStyle.doneTextResId = R.string.cleaned;
                break;
            case 3:
                cleanerStyle.cleanScene = 8;
                cleanerStyle.backgroundColor = -16279216;
                cleanerStyle.textColor = -1;
                cleanerStyle.progressColor = -13816531;
                cleanerStyle.secondaryTextColor = -4408132;
                cleanerStyle.hintTextColor = -4408132;
                cleanerStyle.dividerColor = Integer.MAX_VALUE;
                cleanerStyle.animated = false;
                cleanerStyle.showBadge = true;
                cleanerStyle.autoStart = false;
                cleanerStyle.startEventName = "AdvancedClean.Clean";
                cleanerStyle.zeroEventName = "AdvancedClean.ZeroMB";
                cleanerStyle.mainIconId = 1597016200;
                cleanerStyle.titleResId = R.string.clear_depth;
                cleanerStyle.rippleRadius = 8;
                cleanerStyle.doneTextResId = R.string.cleaned;
                break;
        }
        cleanerStyle.checkBoxColor = cleanerStyle.backgroundColor;
        cleanerStyle.accentColor = cleanerStyle.backgroundColor;
        cleanerStyle.themeColor = cleanerStyle.backgroundColor;
        return cleanerStyle;
    }
}
