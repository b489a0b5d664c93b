/*
 * Shows one row of the file-clean list for a PropertyBag item: an icon (an image view or a circle
 * button, picked from the item's value under key 13), a title, a size line with an expand marker,
 * and a check box. bind stores the item, fills the views and adds itemListener to the item's check
 * observers. unbind and onDetachedFromWindow remove that listener again. Check changes on the item
 * reach the row through itemListener, which updates the check box and fades the title colour.
 * Clicking the row toggles the item's expanded flag, and clicking the check box toggles its
 * checked flag, with a confirmation dialog in one case. onMeasure places every child from the
 * shared BoostDimens before the frame measures them.
 */
package com.ucweb.master.fileclean.standard;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import com.ucweb.master.memboost.cleaner.running.CircleButton;
import com.ucweb.master.memboost.cleaner.running.CleanerStyle;
import com.ucweb.master.memboost.cleaner.running.MyCheckBox;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.master.ui.view.AlertDialogView;
import com.ucweb.base.format.SizeFormatter;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.flux.anim.FluxAnimationSet;
import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.view.ProImageView;

import mobi.uclean.boost.R;

/**
 * The row lays out its own children, so every child keeps fixed top-start gravity and takes its
 * size and offsets from BoostDimens in onMeasure.
 */
final class FileCleanItemView extends FrameLayoutCompat {
    /**
     * The item shown by this row, set by bind. Every listener here reads it, so none may fire
     * before bind has run.
     */
    PropertyBag item;
    /**
     * The sender is compared with the currently bound item, so events from an item this row no
     * longer shows leave the row unchanged.
     */
    private EventListener<PropertyBag, Object> itemListener = new EventListener() {
        @Override
        public final void onEvent(Object sender, int eventCode, Object args) {
            PropertyBag node = (PropertyBag) sender;
            if (node == FileCleanItemView.this.item) {
                FileCleanItemView.this.checkBox.setChecked(node.isChecked());
                // The title fades over 400 ms to the progress colour when checked and to the
                // secondary text colour when not. These are the same colours bind sets without
                // animation.
                FluxAnimationSet.together(new FluxAnimation[]{FluxAnimator.of(2, FileCleanItemView.this.titleView).colorTo(Integer.valueOf(FileCleanItemView.this.item.isChecked() ? FileCleanItemView.this.style.progressColor : FileCleanItemView.this.style.secondaryTextColor))}).duration(400).interpolator(Easing.create(8.0f)).start();
            }
        }
    };
    private CircleButton iconButton;
    private ProImageView iconView;
    TextView titleView;
    private TextView sizeView;
    CleanerStyle style;
    Context context;
    MyCheckBox checkBox;

    class CheckBoxClickListener implements OnClickListener {
        CheckBoxClickListener() {
        }

        @Override
        public final void onClick(View v) {
            boolean checked = FileCleanItemView.this.item.isChecked();
            // The value under key 14 defaults to false, so items without it never show the dialog.
            boolean trueToDelete = ((Boolean) FileCleanItemView.this.item.getValueOr(14, Boolean.valueOf(false))).booleanValue();
            // Unchecking, and checking an item whose key 14 is false, both toggle at once. Only an
            // unchecked item with key 14 true reaches the dialog. For example, checked=false and
            // flag=true opens the dialog, while checked=true and flag=true just unchecks.
            if (checked || !trueToDelete) {
                // XOR with true flips the boolean, so this inverts the current checked state.
                FileCleanItemView.this.item.setChecked(true ^ FileCleanItemView.this.item.isChecked());
                return;
            }
            // Selecting this item needs confirmation first
            final AlertDialogView dialog = new AlertDialogView(FileCleanItemView.this.context);
            dialog.setIcon(((ThemeHolder) ServiceLocator.get(ThemeHolder.class)).getIcon(1351264453));
            dialog.setMessage(R.string.file_item_select_tips);
            dialog.setPositiveButton(R.string.dialog_button_select, new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dialog.dismiss();
                    // Only the item is changed here. The row's check box and title colour follow
                    // through itemListener, not through this code.
                    FileCleanItemView.this.item.setChecked(true);
                    StatReporter.logEvent("AdvancedClean.SelectAlert");
                }
            });
            dialog.setNegativeButton(R.string.dialog_button_cancel, new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // Key code 4 is KEYCODE_BACK. Back dismisses the dialog like Cancel and
                    // consumes the event, and any other key returns false so it is passed on.
                    if (keyCode != 4) {
                        return false;
                    }
                    dialog.dismiss();
                    return true;
                }
            });
            dialog.show();
        }
    }

    /**
     * Children start at 0×0 at top-start, and onMeasure gives them their real sizes. The
     * icon button sits above the icon view and starts INVISIBLE.
     */
    public FileCleanItemView(Context context, CleanerStyle style) {
        super(context);
        this.style = style;
        this.context = context;
        int baseColor = this.style.backgroundColor;
        this.iconButton = new CircleButton(context);
        this.iconButton.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.TOP | Gravity.START));
        this.iconButton.setColor(baseColor);
        FluxViewHelper.setVisibility(this.iconButton, View.INVISIBLE);
        this.iconView = new ProImageView(context);
        this.iconView.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.TOP | Gravity.START));
        this.titleView = new TextView(context);
        this.titleView.setTextColor(this.style.progressColor);
        this.titleView.setSingleLine();
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setTypeface(Typeface.create("sans-serif-light", 0));
        this.titleView.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.TOP | Gravity.START));
        this.sizeView = new TextView(context);
        this.sizeView.setTextColor(this.style.secondaryTextColor);
        this.sizeView.setSingleLine();
        this.sizeView.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.TOP | Gravity.START));
        this.checkBox = new MyCheckBox(context);
        this.checkBox.setLayoutParams(new FrameLayout.LayoutParams(0, 0, Gravity.TOP | Gravity.START));
        this.checkBox.setCheckedColor(baseColor);
        // Adding iconView before iconButton puts the button on top. bind makes at most one of the
        // two visible.
        addView(this.iconView);
        addView(this.iconButton);
        addView(this.titleView);
        addView(this.sizeView);
        addView(this.checkBox);
        this.checkBox.setOnClickListener(new CheckBoxClickListener());
        // A row click only flips the item's expanded flag. The ▲/▼ marker in sizeView changes only
        // when bind runs again.
        setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                FileCleanItemView.this.item.setExpanded(!FileCleanItemView.this.item.isExpanded());
            }
        });
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        BoostDimens config = (BoostDimens) ServiceLocator.get(BoostDimens.class);
        // The icon button gets a left and a top offset. The icon view and check box further down
        // get only a left offset.
        DensityUtils.layout(this.iconButton, config.iconButtonSize, config.iconButtonSize, new int[]{config.iconButtonLeft, config.iconButtonTop});
        this.iconView.setPadding(config.iconPadding, config.iconPadding, config.iconPadding, config.iconPadding);
        DensityUtils.layout(this.iconView, config.iconSize, config.iconSize, new int[]{config.iconLeft});
        DensityUtils.layoutText(this.titleView, config.titleTextSize, config.titleWidth, config.textHeight, new int[]{config.textLeft, config.titleTop});
        DensityUtils.layoutText(this.sizeView, config.sizeTextSize, config.sizeWidth, config.textHeight, new int[]{config.textLeft, config.sizeTop});
        this.checkBox.setPadding(config.checkBoxPaddingX, config.checkBoxPaddingY, config.checkBoxPaddingX, config.checkBoxPaddingY);
        DensityUtils.layout(this.checkBox, config.checkBoxWidth, config.checkBoxHeight, new int[]{config.checkBoxLeft});
        // The superclass measures after every child has been given the size set above, so the
        // frame measures them at those sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * This must run after bind, since it dereferences item. It undoes the listener bind added.
     */
    public final void unbind() {
        this.item.getCheckObservers().removeListener(this.itemListener);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.item.getCheckObservers().removeListener(this.itemListener);
    }

    /**
     * bind only adds a listener. Removing it from an earlier item is left to unbind or to
     * detaching from the window.
     */
    public final void bind(PropertyBag node) {
        String str;
        String extra;
        this.item = node;
        this.item.getCheckObservers().addListener(this.itemListener);
        // The title comes from key 1 and may be null, which leaves the title empty.
        str = (String) this.item.getValueOr(1, null);
        // Key 3 defaults to 0 when absent and is formatted with SizeFormatter.
        extra = SizeFormatter.format(((Long) this.item.getValueOr(3, Long.valueOf(0))).longValue(), true);
        // An expanded item gets a ▲ prefix and a collapsed one a ▼. For example, a collapsed item
        // shows "▼" followed by its formatted size.
        if (this.item.isExpanded()) {
            extra = "▲" + extra;
        } else {
            extra = "▼" + extra;
        }
        // Both icons are hidden first so a reused row never keeps the previous icon. Values under
        // key 13 outside 1 to 11, including the default 0, show no icon at all.
        FluxViewHelper.setVisibility(this.iconView, View.INVISIBLE);
        FluxViewHelper.setVisibility(this.iconButton, View.INVISIBLE);
        // Type 1 uses the item's own drawable in iconView. Every other listed type puts a resource
        // icon on the circle button, and some types share the same icon.
        switch (((Integer) this.item.getValueOr(13, Integer.valueOf(0))).intValue()) {
            case 1:
                Drawable appIcon = (Drawable) this.item.getValueOr(2, null);
                // With no drawable under key 2, iconView is still made visible and keeps whatever
                // image it held before.
                if (appIcon != null) {
                    this.iconView.setImage(appIcon);
                }
                FluxViewHelper.setVisibility(this.iconView, View.VISIBLE);
                break;
            case 2:
                this.iconButton.setIconFromResource(1599176248, -1);
                FluxViewHelper.setVisibility(this.iconButton, View.VISIBLE);
                break;
            case 3:
            case 4:
                this.iconButton.setIconFromResource(1419696256, -1);
                FluxViewHelper.setVisibility(this.iconButton, View.VISIBLE);
                break;
            case 5:
            case 9:
            case 10:
                this.iconButton.setIconFromResource(1368131406, -1);
                FluxViewHelper.setVisibility(this.iconButton, View.VISIBLE);
                break;
            case 6:
                this.iconButton.setIconFromResource(1608745922, -1);
                FluxViewHelper.setVisibility(this.iconButton, View.VISIBLE);
                break;
            case 7:
                this.iconButton.setIconFromResource(1537539794, -1);
                FluxViewHelper.setVisibility(this.iconButton, View.VISIBLE);
                break;
            case 8:
                this.iconButton.setIconFromResource(1433048228, -1);
                FluxViewHelper.setVisibility(this.iconButton, View.VISIBLE);
                break;
            case 11:
                // Type 11 also gets the depth_file_title text added to the size line, as in "▼" +
                // size + " - " + that text.
                extra = extra + " - " + getResources().getString(R.string.depth_file_title);
                this.iconButton.setIconFromResource(1419696256, -1);
                FluxViewHelper.setVisibility(this.iconButton, View.VISIBLE);
                break;
        }
        this.titleView.setText(str);
        // The colour is set directly here, and later changes animate through itemListener.
        this.titleView.setTextColor(this.item.isChecked() ? this.style.progressColor : this.style.secondaryTextColor);
        this.sizeView.setText(extra);
        // Key 10 defaults to true, which shows the check box. When it is false the box is
        // INVISIBLE, so it still takes its space in the row.
        if (((Boolean) this.item.getValueOr(10, Boolean.valueOf(true))).booleanValue()) {
            this.checkBox.setCheckedAnimated(this.item.isChecked(), false);
            FluxViewHelper.setVisibility(this.checkBox, View.VISIBLE);
            return;
        }
        FluxViewHelper.setVisibility(this.checkBox, View.INVISIBLE);
    }
}
