package com.ucweb.master.memboost.cleaner.running;

import com.ucweb.ui.util.DensityUtils;

/**
 * Sizes of the cleaner list rows, worked out from the list area by {@link #setSize}. Each scan or
 * boost view registers its own instance with the ServiceLocator, and the rows read whichever is
 * registered when they measure.
 */
public final class BoostDimens {
    /** Row title colour while the item is selected. */
    public static int primaryTextColor = 0xFF2D2D2D;
    /** Row title colour while unselected, and the colour of the size line. */
    public static int secondaryTextColor = 0xFFBCBCBC;

    public int textColor = primaryTextColor;

    public int itemWidth;
    public int itemHeight;
    public int separatorHeight;
    public int superBoostHeight;
    public int itemMargin;

    public int iconSize;
    public int iconMargin;
    public int iconPadding;

    public int textMarginLeft;
    public int textHeight;
    public int titleTextSize;
    public int titleWidth;
    public int titleMarginTop;
    public int summaryTextSize;
    public int summaryWidth;
    public int summaryMarginTop;

    public int checkBoxWidth;
    public int checkBoxMargin;
    public int checkBoxPaddingHorizontal;
    public int checkBoxPaddingVertical;

    public int textLeft;
    public int textWidth;
    public int smallTextSize;
    public int smallTextHeight;
    public int smallTextTop;
    public int bigTextSize;
    public int bigTextHeight;
    public int bigTextTop;

    public int badgeWidth;
    public int badgeLeft;
    public int badgePaddingHorizontal;
    public int badgePaddingVertical;

    // The clean list rows (StandardCleanItemView, FileCleanItemView) name the same metrics
    // their own way; setSize fills these from the ones above.
    public int iconLeft;
    public int iconButtonSize;
    public int iconButtonLeft;
    public int iconButtonTop;
    public int textLeftMargin;
    public int titleTop;
    public int titleTopMargin;
    public int sizeTextSize;
    public int sizeWidth;
    public int sizeTop;
    public int sizeTopMargin;
    public int checkBoxHeight;
    public int checkBoxLeft;
    public int checkBoxLeftMargin;
    public int checkBoxPaddingX;
    public int checkBoxPaddingY;
    public int checkBoxHorizontalPadding;
    public int checkBoxVerticalPadding;

    // The result rows of fileclean/util (GroupView, ItemView) under their own names. Each name
    // is used in the argument place of DensityUtils.layout or layoutText where it stands there,
    // so the "width" and "height" of a text are its size, width and height in that order.
    public int circleSize;
    public int circleMarginStart;
    public int circleMarginEnd;
    public int imageSize;
    public int imagePadding;
    public int imageMarginStart;
    public int arrowSize;
    public int arrowPadding;
    public int arrowMarginStart;
    public int arrowMarginEnd;
    public int groupTitleMinWidth;
    public int groupTitleMinHeight;
    public int groupTitleMaxWidth;
    public int groupTitleMarginStart;
    public int groupTitleMarginEnd;
    public int groupSizeMinWidth;
    public int groupSizeMinHeight;
    public int groupSizeMaxWidth;
    public int groupSizeMarginStart;
    public int groupSizeMarginEnd;
    public int groupCheckPaddingX;
    public int groupCheckPaddingY;
    public int groupCheckHeight;
    public int itemTitleWidth;
    public int itemTextHeight;
    public int itemTitleMaxWidth;
    public int itemMarginStart;
    public int itemTitleMarginEnd;
    public int itemTextWidth;
    public int itemTextMaxWidth;
    public int itemTextMarginEnd;
    public int itemCheckPaddingX;
    public int itemCheckPaddingY;
    public int itemCheckHeight;
    public int checkWidth;
    public int checkMarginStart;

    /**
     * Rows are as wide as the list and a fifth of its width high, but never more than a quarter of
     * its height. At 720 wide a row is 144 px.
     */
    public void setSize(int width, int height) {
        itemWidth = width;
        itemHeight = Math.min(DensityUtils.scale(width, 0.2f), height / 4);
        separatorHeight = DensityUtils.scale(itemHeight, 0.25f);
        superBoostHeight = itemHeight;
        itemMargin = DensityUtils.scale(width, 0.02f);

        // The icon fills a square of the row height at the left edge, inset by its padding.
        iconSize = itemHeight;
        iconMargin = itemMargin;
        iconPadding = DensityUtils.scale(itemHeight, 0.2f);

        // The check box sits at the right edge; its padding leaves a box of about a third of the
        // row height.
        checkBoxWidth = DensityUtils.scale(itemHeight, 0.8f);
        checkBoxMargin = width - checkBoxWidth - itemMargin;
        checkBoxPaddingHorizontal = DensityUtils.scale(checkBoxWidth, 0.28f);
        checkBoxPaddingVertical = DensityUtils.scale(itemHeight, 0.33f);

        // Title above the middle of the row, size line below it, both between icon and check box.
        textMarginLeft = iconMargin + iconSize;
        titleTextSize = DensityUtils.scale(itemHeight, 0.2f);
        summaryTextSize = DensityUtils.scale(itemHeight, 0.14f);
        textHeight = DensityUtils.scale(titleTextSize, 1.3f);
        titleWidth = Math.max(0, checkBoxMargin - textMarginLeft);
        summaryWidth = titleWidth;
        titleMarginTop = itemHeight / 2 - textHeight;
        summaryMarginTop = itemHeight / 2;

        // The super boost row: two lines of text left of a square badge.
        badgeWidth = DensityUtils.scale(itemHeight, 0.6f);
        badgeLeft = width - badgeWidth - itemMargin;
        badgePaddingHorizontal = DensityUtils.scale(badgeWidth, 0.2f);
        badgePaddingVertical = (itemHeight - (badgeWidth - 2 * badgePaddingHorizontal)) / 2;
        textLeft = textMarginLeft;
        textWidth = Math.max(0, badgeLeft - textLeft);
        smallTextSize = summaryTextSize;
        smallTextHeight = DensityUtils.scale(smallTextSize, 1.3f);
        bigTextSize = titleTextSize;
        bigTextHeight = textHeight;
        smallTextTop = (itemHeight - smallTextHeight - bigTextHeight) / 2;
        bigTextTop = smallTextTop + smallTextHeight;

        // The clean rows: a round button in the icon's place, the same text and check box columns.
        iconLeft = iconMargin;
        iconButtonSize = iconSize - 2 * iconPadding;
        iconButtonLeft = iconMargin + iconPadding;
        iconButtonTop = iconPadding;
        textLeftMargin = textMarginLeft;
        titleTop = titleMarginTop;
        titleTopMargin = titleMarginTop;
        sizeTextSize = summaryTextSize;
        sizeWidth = summaryWidth;
        sizeTop = summaryMarginTop;
        sizeTopMargin = summaryMarginTop;
        checkBoxHeight = itemHeight;
        checkBoxLeft = checkBoxMargin;
        checkBoxLeftMargin = checkBoxMargin;
        checkBoxPaddingX = checkBoxPaddingHorizontal;
        checkBoxPaddingY = checkBoxPaddingVertical;
        checkBoxHorizontalPadding = checkBoxPaddingHorizontal;
        checkBoxVerticalPadding = checkBoxPaddingVertical;

        // The result rows: a group has a round button or the app icon, and an arrow left of its
        // check box; a child row has the texts and the check box only.
        circleSize = iconButtonSize;
        circleMarginStart = iconButtonLeft;
        circleMarginEnd = iconButtonTop;
        imageSize = iconSize;
        imagePadding = iconPadding;
        imageMarginStart = iconMargin;
        arrowSize = itemHeight / 3;
        arrowPadding = arrowSize / 4;
        arrowMarginStart = checkBoxMargin - arrowSize;
        arrowMarginEnd = (itemHeight - arrowSize) / 2;
        groupTitleMinWidth = titleTextSize;
        groupTitleMinHeight = Math.max(0, titleWidth - arrowSize);
        groupTitleMaxWidth = textHeight;
        groupTitleMarginStart = textMarginLeft;
        groupTitleMarginEnd = titleMarginTop;
        groupSizeMinWidth = summaryTextSize;
        groupSizeMinHeight = groupTitleMinHeight;
        groupSizeMaxWidth = textHeight;
        groupSizeMarginStart = textMarginLeft;
        groupSizeMarginEnd = summaryMarginTop;
        groupCheckPaddingX = checkBoxPaddingHorizontal;
        groupCheckPaddingY = checkBoxPaddingVertical;
        groupCheckHeight = itemHeight;
        itemTitleWidth = titleTextSize;
        itemTextHeight = titleWidth;
        itemTitleMaxWidth = textHeight;
        itemMarginStart = textMarginLeft;
        itemTitleMarginEnd = titleMarginTop;
        itemTextWidth = summaryTextSize;
        itemTextMaxWidth = textHeight;
        itemTextMarginEnd = summaryMarginTop;
        itemCheckPaddingX = checkBoxPaddingHorizontal;
        itemCheckPaddingY = checkBoxPaddingVertical;
        itemCheckHeight = itemHeight;
        checkWidth = checkBoxWidth;
        checkMarginStart = checkBoxMargin;
    }
}
