/*
 * Row view for a single file entry, bound to a PropertyBag like GroupView but with only a bold
 * title, a size line and a checkbox, and with no row-click handling. bind writes the label,
 * selection color, size text and checkbox state, and registers itemListener on the bag's check
 * observers so selection changes update the checkbox and fade the title color. Detaching or unbind
 * removes the listener. Children start with zero-size params and take their sizes from BoostDimens
 * in onMeasure.
 */
package com.ucweb.master.fileclean.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.StringUtils;
import com.ucweb.master.fileclean.model.PropertyBag;
import com.ucweb.master.memboost.cleaner.running.CleanerStyle;
import com.ucweb.master.memboost.cleaner.running.BoostDimens;
import com.ucweb.master.memboost.cleaner.running.MyCheckBox;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.view.AlertDialogView;
import com.ucweb.base.format.SizeFormatter;
import com.ucweb.ui.flux.anim.FluxAnimationSet;
import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.util.DensityUtils;

import mobi.uclean.boost.R;

public class ItemView extends FrameLayoutCompat {


    TextView titleView;
    private TextView sizeView;
    MyCheckBox checkBox;

    PropertyBag item;
    Context context;
    CleanerStyle colors;

    public ItemView(Context context, CleanerStyle colors) {
        super(context);

        this.colors = colors;
        this.context = context;

        //分类标题 - 展开
        titleView = new TextView(context);
        titleView.setTextColor(this.colors.selectedColor);

        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP);
        titleView.setLayoutParams(lp);

        //总大小
        sizeView = new TextView(context);
        sizeView.setTextColor(this.colors.normalColor);
        sizeView.setSingleLine();
        sizeView.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP));

        //多选框
        checkBox = new MyCheckBox(context);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP);
        checkBox.setLayoutParams(lp2);
        checkBox.setTint(this.colors.accentColor);

        addView(titleView);
        addView(sizeView);
        addView(checkBox);

        // Selecting an unselected bag whose entry 14 is true first shows a dialog. Cancel only
        // dismisses it, while Confirm selects the bag and reports the stat event. Every other
        // click toggles selection directly. item must already be bound.
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                //响应多选框事件
                final boolean isSelected = item.isSelected();
                final boolean alert = item.get(14, false);

                if (!isSelected && alert) {

                    final AlertDialogView dialog = new AlertDialogView(context);
                    dialog.withTitle(R.string.file_item_select_title)
                            .setMessage(R.string.file_item_select_tips)
                            .withButtons()
                            .showCancelButton()
                            .setCancelListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }).setConfirmListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            item.setSelected(true);
                            StatReporter.report("AdvancedClean.SelectAlert");
                        }
                    });
                    dialog.show();

                } else {
                    item.setSelected(!item.isSelected());
                }
            }
        });
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text and checkbox sizes, margins and paddings are applied on each measure pass before
        // super.onMeasure, replacing the 0x0 params set in the constructor.
        BoostDimens perms = ServiceLocator.get(BoostDimens.class);
        DensityUtils.layoutText(titleView, perms.itemTitleWidth, perms.itemTextHeight, perms.itemTitleMaxWidth, new int[]{perms.itemMarginStart, perms.itemTitleMarginEnd});
        DensityUtils.layoutText(sizeView, perms.itemTextWidth, perms.itemTextHeight, perms.itemTextMaxWidth, new int[]{perms.itemMarginStart, perms.itemTextMarginEnd});

        int pX = perms.itemCheckPaddingX;
        int pY = perms.itemCheckPaddingY;
        checkBox.setPadding(pX, pY, pX, pY);
        DensityUtils.layout(checkBox, perms.checkWidth, perms.itemCheckHeight, new int[]{perms.checkMarginStart});

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Ignores events from any bag other than the bound one. For the bound bag it syncs the
     * checkbox and fades the title to the selected or normal color over 400 ms.
     */
    private EventListener<PropertyBag, Object> itemListener = new EventListener<PropertyBag, Object>() {

        @Override
        public void onEvent(PropertyBag sender, int attr, Object arg) {
            if (sender != item) return;

            checkBox.setChecked(sender.isSelected());

            final int startColor = item.isSelected() ? colors.selectedColor : colors.normalColor;
            FluxAnimationSet.together(new FluxAnimator[]{FluxAnimator.of(2, titleView).colorTo(startColor)})
                    .duration(400)
                    .interpolator(Easing.create(8))
                    .start();
        }
    };

    /**
     * A previous bag's listener is not removed here, but the sender check in itemListener filters
     * out its events.
     */
    public final void bind(PropertyBag item) {
        this.item = item;
        this.item.getCheckObservers().addListener(itemListener);

        final String label = (String)this.item.get(1, null);
        titleView.setText(label);
        titleView.setTextColor(this.item.isSelected() ? colors.selectedColor : colors.normalColor);

        final int type = (int) this.item.get(13, 0);

        String size = SizeFormatter.format((long)this.item.get(3, 0l));

        // Only type 6 adds detail: a non-empty entry 9 is appended, so size S with detail D shows
        // "S - D". An empty or missing entry leaves S alone.
        switch (type) {
            case 6:

                final String noticeDetails = this.item.get(9, "");
                if (!StringUtils.isEmpty(noticeDetails)) {
                    size += " - " + noticeDetails;
                }
        }

        sizeView.setText(size);

        // Entry 10, true by default, shows the checkbox; otherwise it is INVISIBLE and keeps its
        // space.
        if (this.item.get(10, true)) {
            checkBox.setChecked(this.item.isSelected(), false);
            FluxViewHelper.setVisibility(checkBox, View.VISIBLE);
        } else {
            FluxViewHelper.setVisibility(checkBox, View.INVISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Needs bind to have run, since the listener is removed from item.
        this.item.getCheckObservers().removeListener(itemListener);
    }

    public final void unbind() {
        // Same removal as on detach, for when the bag is released while the view stays attached.
        this.item.getCheckObservers().removeListener(itemListener);
    }
}
