/*
 * Builds a horizontal tab strip on a colored background, with a thin rounded cursor view under the
 * selected label. addTab adds a single-line TextView for each non-empty title and gives it a click
 * handler. The handler animates the cursor to that tab, updates selectedIndex, recolors every
 * label through updateTabColors and notifies the listener. onMeasure splits the width evenly
 * across the tabs, positions each label, sizes the cursor to the widest measured label, and stores
 * the per-tab width that the click handler uses for the cursor offset.
 */
package com.ucweb.master.ui.storageinfo;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.shape.RoundRectShape;
import com.ucweb.ui.util.DensityUtils;

import java.util.ArrayList;

import mobi.uclean.boost.R;

public class TextTabBar extends FrameLayout {

    /**
     * Holds the labels in the order they were added; a label's position here is the index its
     * click handler captures and compares with selectedIndex.
     */
    private ArrayList<TextView> tabViews = new ArrayList<TextView>();

    /**
     * 光标视图
     */
    View cursorView;

    /**
     * 保存每个选项卡的宽度
     */
    int tabWidth;

    /**
     * 保存下光标的宽度
     */
    private int cursorWidth;

    /**
     * 光标动画
     */
    FluxAnimator cursorAnimator;


    public TextTabBar(Context context) {
        super(context);

        Resources r = context.getResources();

        setBackgroundColor(r.getColor(R.color.home_deep_blue));

        cursorView = new View(context);
        // The cursor starts with zero size at the bottom-left; onMeasure gives it a real width and
        // height once tabs exist.
        cursorView.setLayoutParams(DensityUtils.createGravityParams(0, 0, Gravity.START | Gravity.BOTTOM));
        RoundRectShape cursor = new RoundRectShape();
        cursor.setRadii(1f, 1f);
        cursor.setFillColor(r.getColor(R.color.storage_page_cursor));
        cursorView.setBackgroundDrawable(cursor);
        addView(cursorView);
    }


    /**
     * Starts at 0, so the first tab added is shown as selected before any click.
     */
    int selectedIndex = 0;

    /**
     * 创建一个tab
     *
     * @param title   点击tab时传给监听器的值
     * @param content 要显示的tab标题
     */
    public final void addTab(final int title, final String content) {
        // Null or empty content adds nothing and uses no index, so later tabs keep consecutive
        // indices.
        if (!TextUtils.isEmpty(content)) {
            TextView tv = new TextView(getContext());
            tv.setText(content);
            tv.setGravity(Gravity.CENTER_HORIZONTAL
                    | Gravity.BOTTOM);

            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);

            // Read before the add, so it equals this label's position in tabViews, e.g. 0 for the
            // first tab and 2 for the third.
            final int index = tabViews.size();
            tabViews.add(tv);
            addView(tv, DensityUtils.createGravityParams(0, 0, Gravity.START | Gravity.BOTTOM));
            updateTabColors();

            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clicking the tab that is already selected skips the cursor move and
                    // recoloring but still reaches the listener below.
                    if (index != selectedIndex) {
                        // The animator is built on the first click that changes tabs and is then
                        // reused, with reset() before each new target.
                        if (cursorAnimator == null) {
                            cursorAnimator = FluxAnimator
                                    .create(1, new Object[]{cursorView})
                                    .setStartDelay(0)
                                    .setInterpolator(Easing.create(8f))
                                    .setDuration(300);
                        }

                        // Uses the tabWidth field stored by onMeasure, so every target is 0 before
                        // the first measure; with tabWidth 270 and index 2 the target is 540.
                        int cursorTranslationX = tabWidth * index;
                        cursorAnimator.reset().to(cursorTranslationX).start();

                        selectedIndex = index;
                        updateTabColors();
                    }

                    if (null != listener) {
                        listener.onTabClick(title);
                    }
                }
            });

        }

    }

    /**
     * Called after each add and after each selection change, so exactly the label at selectedIndex
     * gets the white color.
     */
    final void updateTabColors() {
        Resources r = getResources();
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tv = tabViews.get(i);
            if (selectedIndex == i) {
                tv.setTextColor(r.getColor(R.color.white));
            } else {
                tv.setTextColor(r.getColor(R.color.secondary_text_white));
            }

        }
    }


    /**
     * 点击tab的时候通知
     */
    OnTabClickListener listener;

    /**
     * @param listener the listener to set
     */
    public final void setListener(OnTabClickListener listener) {
        this.listener = listener;
    }


    private OnClickListener tabClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no tabs the custom layout is skipped, which also avoids dividing by a zero tab
        // count.
        if (tabViews.size() > 0) {
            int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
            int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

            //每一个tab平分宽度
            int tabWidth = (int) ((sizeWidth * 1.0f) / tabViews.size());

            //tab文字占用50%的高度
            int tabHeight = DensityUtils.scale(sizeHeight, 0.5f);

            //下划线占用4.5%的高度，至少1像素
            int cursorHeight = Math.max(DensityUtils.scale(sizeHeight, 0.045f), 1);

            //tab距离下边20%高度
            int bottomMargin = DensityUtils.scale(sizeHeight, 0.2f);

            // Each label starts one tab width right of the previous one: a width of 1080 with 4
            // tabs gives tabWidth 270 and left offsets 0, 270, 540 and 810.
            int curLeft = 0;

            for (TextView tv : tabViews) {
                DensityUtils.layoutText(tv, tabHeight, tabWidth, sizeHeight, new int[]{curLeft, 0, 0, bottomMargin});
                curLeft += tabWidth;
            }

            //计算下光标的宽度
            int maxWidth = 0;
            // Caps each label's measured width at one tab width and leaves its height
            // unconstrained, so the cursor can match the widest label.
            final int widthSpec = MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.AT_MOST);
            final int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            for (TextView tv : tabViews) {
                tv.measure(widthSpec, heightSpec);
                maxWidth = tv.getMeasuredWidth() > maxWidth ? tv.getMeasuredWidth() : maxWidth;
            }

            // Centers the cursor inside the first tab: tabWidth 270 and a widest label of 180 give
            // left 45 and width 180. The click animation then shifts it by whole tab widths.
            int left = (tabWidth - maxWidth) / 2;
            int width = maxWidth <= tabWidth ? maxWidth : tabWidth;
            DensityUtils.layout(cursorView, width, cursorHeight, new int[]{left, 0, 0, DensityUtils.scale(sizeHeight, 0.03f)});

            // Saved so the click handler can compute the cursor offset.
            this.tabWidth = tabWidth;
            this.cursorWidth = width;
        }

        // Runs in every case, so the frame still measures its children and sets its own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
