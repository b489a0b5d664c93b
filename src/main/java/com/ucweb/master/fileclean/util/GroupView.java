/*
 * Row view for a group of cleanable files, bound to a PropertyBag that supplies its label, size,
 * icon type and its selection and open flags. bind copies the bag's state into the children and
 * registers itemListener on the bag's check observers, so later selection changes update the
 * checkbox and fade the title color; unbind or detaching removes it. Clicking the row toggles the
 * bag's open state and marks it so the next bind animates the arrow. Clicking the checkbox toggles
 * selection, asking for confirmation first when the bag flags it. Children start with zero-size
 * layout params and get their real sizes in onMeasure.
 */
package com.ucweb.master.fileclean.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.fileclean.model.PropertyBag;
import com.ucweb.master.memboost.cleaner.running.CircleButton;
import com.ucweb.master.memboost.cleaner.running.CleanerStyle;
import com.ucweb.master.memboost.cleaner.running.BoostDimens;
import com.ucweb.master.memboost.cleaner.running.MyCheckBox;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.master.ui.view.AlertDialogView;
import com.ucweb.base.format.SizeFormatter;
import com.ucweb.ui.flux.anim.FluxAnimationSet;
import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.provider.ObjectProvider;
import com.ucweb.ui.vg.TintedDrawable;
import com.ucweb.ui.view.ProImageView;

import mobi.uclean.boost.R;

public class GroupView extends FrameLayoutCompat {

    /**
     * circleButton and imageView share the icon slot; bind hides both and then shows at most one,
     * according to entry 13.
     */
    private CircleButton circleButton;
    private ProImageView imageView;
    private ProImageView arrowView;
    TextView titleView;
    private TextView sizeView;
    MyCheckBox checkBox;

    PropertyBag item;
    Context context;
    CleanerStyle colors;

    public GroupView(Context context, CleanerStyle colors) {
        super(context);

        this.colors = colors;
        this.context = context;

        final ObjectProvider services = ServiceLocator.get(ThemeHolder.class);
        final int accentColor = this.colors.accentColor;

        //icon 未加载时显示
        circleButton = new CircleButton(context);
        circleButton.setLayoutParams(new android.widget.FrameLayout.LayoutParams(0, 0, Gravity.START|Gravity.TOP));
        circleButton.setTint(accentColor);
        FluxViewHelper.setVisibility(circleButton, View.INVISIBLE);

        //用图标显示分类
        imageView = new ProImageView(context);
        imageView.setLayoutParams(new android.widget.FrameLayout.LayoutParams(0, 0, Gravity.START|Gravity.TOP));

        //箭头
        arrowView = new ProImageView(context);
        arrowView.setLayoutParams(new android.widget.FrameLayout.LayoutParams(0, 0, Gravity.START|Gravity.TOP));
        arrowView.setImage(((TintedDrawable)services.get(1589219334)).tint(this.colors.normalColor));

        //分类标题 - 展开
        titleView = new TextView(context);
        titleView.setTextColor(this.colors.selectedColor);

        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0, Gravity.START|Gravity.TOP);
        titleView.setLayoutParams(lp);

        //总大小
        sizeView = new TextView(context);
        sizeView.setTextColor(this.colors.normalColor);

        sizeView.setSingleLine();
        sizeView.setLayoutParams(new android.widget.FrameLayout.LayoutParams(0, 0, Gravity.START|Gravity.TOP));

        //多选框
        checkBox = new MyCheckBox(context);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(0, 0, Gravity.START|Gravity.TOP);
        checkBox.setLayoutParams(lp2);
        checkBox.setTint(accentColor);

        // circleButton is added after imageView, so it draws above the image when both are
        // visible.
        addView(imageView);
        addView(circleButton);
        addView(titleView);
        addView(arrowView);
        addView(sizeView);
        addView(checkBox);

        // Selecting a bag whose entry 14 is true needs confirmation. Cancel leaves it unselected,
        // while Confirm selects it and reports the stat event. Deselecting, or selecting an
        // unflagged bag, toggles at once. Needs bind to have set item.
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {

                //响应多选框事件
                final boolean isSelected = item. isSelected();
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

        // Toggling open also sets entry 15, which the next bind reads to animate the arrow instead
        // of setting it directly.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setOpen(!item.isOpen());
                item.put(15, true);
            }
        });

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Sizes, paddings and margins are reapplied from BoostDimens on every measure pass, before
        // super.onMeasure, so the frame measures the children with these values rather than the
        // 0x0 params from the constructor.
        BoostDimens perms = ServiceLocator.get(BoostDimens.class);

        DensityUtils.layout(circleButton, perms.circleSize, perms.circleSize, new int[]{perms.circleMarginStart, perms.circleMarginEnd});

        imageView.setPadding(perms.imagePadding, perms.imagePadding, perms.imagePadding, perms.imagePadding);
        DensityUtils.layout(imageView, perms.imageSize, perms.imageSize, new int[]{perms.imageMarginStart});

        int p = perms.arrowPadding;
        arrowView.setPadding(p, p, p, p);
        DensityUtils.layout(arrowView, perms.arrowSize, perms.arrowSize, new int[]{perms.arrowMarginStart, perms.arrowMarginEnd});

        DensityUtils.layoutText(titleView, perms.groupTitleMinWidth, perms.groupTitleMinHeight, perms.groupTitleMaxWidth, new int[]{perms.groupTitleMarginStart, perms.groupTitleMarginEnd});

        DensityUtils.layoutText(sizeView, perms.groupSizeMinWidth, perms.groupSizeMinHeight, perms.groupSizeMaxWidth, new int[]{perms.groupSizeMarginStart, perms.groupSizeMarginEnd});

        int pX = perms.groupCheckPaddingX;
        int pY = perms.groupCheckPaddingY;
        checkBox.setPadding(pX, pY, pX, pY);
        DensityUtils.layout(checkBox, perms.checkWidth, perms.groupCheckHeight, new int[]{perms.checkMarginStart});

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Reacts only to events whose sender is the bound bag. It syncs the checkbox and fades the
     * title to the selected or normal color over 400 ms.
     */
    private EventListener<PropertyBag, Object> itemListener = new EventListener<PropertyBag, Object>() {
        @Override
        public void onEvent(PropertyBag sender, int attr, Object arg) {
            if (sender == item) {
                checkBox.setChecked(sender.isSelected());

                final int startColor = item.isSelected() ? colors.selectedColor : colors.normalColor;
                FluxAnimationSet.together(new FluxAnimator[]{FluxAnimator.of(2, titleView).colorTo(startColor)})
                        .duration(400)
                        .interpolator(Easing.create(8))
                        .start();
            }
        }
    };


    /**
     * Rebinding does not remove itemListener from a previously bound bag; the sender check in
     * itemListener ignores that bag's events.
     */
    public final void bind(PropertyBag item) {

        this.item = item;
        this.item.getCheckObservers().addListener(itemListener);

        final String label = (String)this.item.get(1, null);
        // Entry 3 is read as a long, defaulting to 0, and formatted for the size line.
        String size = SizeFormatter.format((long)this.item.get(3, 0l));

        // Without the entry 15 mark, the arrow is set directly: 0 degrees when open, 180 when
        // closed.
        if (!this.item.get(15, false)) {
            //根据当前状态设置(无动画)
            if (this.item.isOpen()) { //展开状态(down)
                FluxViewHelper.of(arrowView).setRotation(0);
            } else {
                FluxViewHelper.of(arrowView).setRotation(180);
            }

        } else {
            //根据当前状态设置(有动画)
            final int arrowRotationX1 = this.item.isOpen() ? 0 : 180;
            final int arrowRotationX2 = this.item.isOpen() ? 180 : 0;

            FluxAnimationSet.together(new FluxAnimator[]{FluxAnimator.of(9, new Object[]{arrowView}).from(arrowRotationX2).to(arrowRotationX1)})
                    .duration(400)
                    .interpolator(Easing.create(8))
                    .start();
            this.item.put(15, false);
        }

        //先隐藏图标，再按类型显示
        FluxViewHelper.setVisibility(imageView, View.INVISIBLE);
        FluxViewHelper.setVisibility(circleButton, View.INVISIBLE);

        final int type = (int)this.item.get(13, 0);
        switch (type) {
            case 1: {
                final Drawable icon = (Drawable) this.item.get(2, null);
                if (icon != null) {
                    imageView.setImage(icon);
                }
                FluxViewHelper.setVisibility(imageView, View.VISIBLE);
                break;
            }

            case 2:
                circleButton.setColors(1599176248, Color.WHITE);
                FluxViewHelper.setVisibility(circleButton, View.VISIBLE);
                break;

            // Type 11 appends the depth-file title to the size text, so size S becomes "S - " plus
            // that title. It then falls through to share the coloring of types 3 and 4.
            case 11:
                size += " - " + getResources().getString(R.string.depth_file_title);
                //继续按 3/4 类型显示
            case 3:
            case 4:
                circleButton.setColors(1419696256, Color.WHITE);
                FluxViewHelper.setVisibility(circleButton, View.VISIBLE);
                break;

            case 5:
            case 9:
            case 10:
                circleButton.setColors(1368131406, Color.WHITE);
                FluxViewHelper.setVisibility(circleButton, View.VISIBLE);
                break;

            case 6:
                circleButton.setColors(1608745922, Color.WHITE);
                FluxViewHelper.setVisibility(circleButton, View.VISIBLE);
                break;

            case 7:
                circleButton.setColors(1537539794, Color.WHITE);
                FluxViewHelper.setVisibility(circleButton, View.VISIBLE);
                break;

            case 8:
                circleButton.setColors(1433048228, Color.WHITE);
                FluxViewHelper.setVisibility(circleButton, View.VISIBLE);
                break;

            default:
                break;
        }


        titleView.setText(label);
        titleView.setTextColor(this.item.isSelected() ? colors.selectedColor : colors.normalColor);
        sizeView.setText(size);


        // Entry 10, true by default, decides whether the checkbox is shown; when hidden it is
        // INVISIBLE, so it keeps its layout space.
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
        // Needs a bound item. Removing the listener stops a detached view from reacting to the
        // bag.
        this.item.getCheckObservers().removeListener(itemListener);
    }

    public final void unbind() {
        // Same removal as on detach, for when the bag is released while the view stays attached.
        this.item.getCheckObservers().removeListener(itemListener);
    }
}
