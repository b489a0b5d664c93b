/*
 * Shows one cleanable entry as a bold name, a formatted size and a checkbox, laid out in a frame
 * from BoostDimens values. bind attaches the view to a PropertyBag and registers itemListener on
 * its check observers; unbind or detaching from the window removes it, so a recycled view must be
 * unbound before it is bound to another bag. Tapping the checkbox toggles the bag's selection,
 * except that selecting a bag whose key 14 is true first asks for confirmation in a dialog.
 * Selection events reaching itemListener update the checkbox and fade the name colour.
 */
package com.ucweb.master.fileclean.standard;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.fileclean.model.PropertyBag;
import com.ucweb.master.memboost.cleaner.running.BoostDimens;
import com.ucweb.master.memboost.cleaner.running.MyCheckBox;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.master.ui.view.AlertDialogView;
import com.ucweb.base.format.SizeFormatter;
import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.FluxAnimationSet;
import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.util.DensityUtils;

import mobi.uclean.boost.R;

final class StandardCleanItemView extends FrameLayoutCompat {

    /**
     * The bag currently shown; it is null until bind runs, so unbind and onDetachedFromWindow need
     * bind to have been called first.
     */
    PropertyBag item;

    Context context;

    com.ucweb.master.memboost.cleaner.running.CleanerStyle theme;

    TextView nameView;

    private TextView sizeView;

    MyCheckBox checkBox;

    private EventListener<PropertyBag, Object> itemListener = new EventListener<PropertyBag, Object>() {

        @Override
        public void onEvent(PropertyBag sender, int key, Object newValue) {
            PropertyBag bag = (PropertyBag) sender;
            // Compared by identity, so events from a bag this view no longer shows are ignored.
            if (bag == item) {
                checkBox.setChecked(bag.isSelected());
                // fade the title colour to match the new selection state
                int color = item.isSelected() ? theme.primaryTextColor : theme.secondaryTextColor;
                // The colour fade runs for 400 ms with an eased interpolator.
                FluxAnimationSet.together(new FluxAnimation[]{FluxAnimator.of(2, new Object[]{nameView}).colorTo(Integer.valueOf(color))}).setDuration(400).setInterpolator(Easing.create(8.0F)).start();
            }
        }
    };

    public StandardCleanItemView(Context context, com.ucweb.master.memboost.cleaner.running.CleanerStyle theme) {
        super(context);
        this.theme = theme;
        this.context = context;

        nameView = new TextView(context);
        nameView.setTextColor(this.theme.primaryTextColor);
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTypeface(Typeface.DEFAULT_BOLD);
        // Children start with zero sizes; onMeasure gives them their real sizes and margins.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP);
        nameView.setLayoutParams(lp);

        sizeView = new TextView(context);
        sizeView.setTextColor(this.theme.secondaryTextColor);
        sizeView.setSingleLine();
        sizeView.setLayoutParams(new LayoutParams(0, 0, Gravity.START | Gravity.TOP));

        checkBox = new MyCheckBox(context);
        lp = new LayoutParams(0, 0, Gravity.START | Gravity.TOP);
        checkBox.setLayoutParams(lp);
        checkBox.setCheckedColor(this.theme.checkBoxColor);

        addView(nameView);
        addView(sizeView);
        addView(checkBox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = item.isSelected();
                // Key 14 defaults to false, so bags without it toggle directly.
                boolean confirmWhenCancel = item.getValueOr(14, false);
                // selecting an item flagged for confirmation asks the user first
                if (!selected && confirmWhenCancel) {
                    getContext();
                    final AlertDialogView dialog = new AlertDialogView(context);
                    dialog.setIcon(ServiceLocator.get(ThemeHolder.class).getIcon(1351264453));
                    dialog.setMessage(R.string.file_item_select_tips);
                    // Only the positive button changes the selection; cancelling or pressing back
                    // leaves the bag unselected.
                    dialog.setPositiveButton(R.string.dialog_button_select, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            item.setSelected(true);
                            StatReporter.logEvent("AdvancedClean.SelectAlert");
                        }
                    });

                    dialog.setNegativeButton(R.string.dialog_button_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.setOnDialogKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                            boolean consume = false;
                            // Back closes the dialog and is consumed; other keys pass through.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                consume = true;
                            }
                            return consume;
                        }
                    });

                    dialog.show();
                } else {
                    // This changes only the bag; the checkbox itself is set only by itemListener
                    // and bind.
                    item.setSelected(!item.isSelected());
                }
            }
        });

    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Child sizes and margins must be set before super.onMeasure, so the frame measures its
        // children with them rather than the zero sizes from the constructor.
        final BoostDimens d = ServiceLocator.get(BoostDimens.class);
        DensityUtils.layoutText(nameView, d.titleTextSize, d.titleWidth, d.textHeight, new int[]{d.textLeftMargin, d.titleTopMargin});
        DensityUtils.layoutText(sizeView, d.sizeTextSize, d.sizeWidth, d.textHeight, new int[]{d.textLeftMargin, d.sizeTopMargin});

        // The checkbox padding comes from the same dimens and is applied on every measure pass.
        int ph = d.checkBoxHorizontalPadding;
        int pv = d.checkBoxVerticalPadding;
        checkBox.setPadding(ph, pv, ph, pv);
        DensityUtils.layout(checkBox, d.checkBoxWidth, d.checkBoxHeight, new int[]{d.checkBoxLeftMargin});

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void unbind() {
        // Drops itemListener from the current bag, so a recycled view stays registered only with
        // the bag it shows.
        item.getCheckObservers().removeListener(itemListener);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also unregisters when leaving the window, so a detached row no longer listens to its
        // bag.
        item.getCheckObservers().removeListener(itemListener);
    }

    public final void bind(PropertyBag item) {
        this.item = item;
        this.item.getCheckObservers().addListener(itemListener);
        String name = this.item.getValueOr(1, null);
        // Key 1 holds the name and key 3 the size, defaulting to 0; SizeFormatter turns the size
        // into display text.
        long size = this.item.getValueOr(3, 0L);
        String text = SizeFormatter.format(size, true);
        nameView.setText(name);
        // The colour is set here without animation; itemListener animates later changes.
        nameView.setTextColor(this.item.isSelected() ? theme.primaryTextColor : theme.secondaryTextColor);
        sizeView.setText(text);

        // Key 10 defaults to true; when false the checkbox is hidden with INVISIBLE, so it still
        // keeps its space in the layout.
        if (this.item.getValueOr(10, true)) {
            checkBox.setCheckedAnimated(this.item.isSelected(), false);
            FluxViewHelper.setVisibility(checkBox, VISIBLE);
        } else {
            FluxViewHelper.setVisibility(checkBox, INVISIBLE);
        }

    }

}
