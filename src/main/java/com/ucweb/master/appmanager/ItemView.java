/*
 * Renders one app row: icon, name, a size summary and, depending on the state value under key 4,
 * either a check box (state 1) or an action icon (states 2 and 3) in the same slot. bind()
 * attaches two listeners to the model and unbind() detaches them, so each bind must be matched by
 * an unbind before the view moves to another model. Value changes re-sync the check box and fade
 * the name color, while change events with code 5 rerun updateState(). A click either toggles the
 * checked flag or launches the app's package.
 */
package com.ucweb.master.appmanager;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucweb.base.AppContext;
import com.ucweb.base.event.listener.EventListener;
import com.ucweb.base.event.EventParams;
import com.ucweb.base.service.ServiceLocator;
import com.ucweb.base.util.StringUtils;
import com.ucweb.master.base.androidsettings.auto.ActivityLaunchpad;
import com.ucweb.master.fileclean.model.ListItemModel;
import com.ucweb.master.memboost.cleaner.running.MyCheckBox;
import com.ucweb.master.memboost.cleaner.running.RunningDimens;
import com.ucweb.master.memboost.cleaner.running.RunningItemStyle;
import com.ucweb.master.stat2.StatReporter;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.master.utils.IntentUtils;
import com.ucweb.base.format.SizeFormatter;
import com.ucweb.ui.flux.anim.FluxAnimator;
import com.ucweb.ui.flux.anim.FluxAnimationSet;
import com.ucweb.ui.flux.anim.FluxAnimation;
import com.ucweb.ui.flux.anim.easing.Easing;
import com.ucweb.ui.flux.util.compat.FrameLayoutCompat;
import com.ucweb.ui.flux.view.FluxViewHelper;
import com.ucweb.ui.provider.ObjectProvider;
import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.view.ProImageView;
import com.ucweb.ui.vg.TintedDrawable;

import mobi.uclean.boost.R;

public class ItemView extends FrameLayoutCompat {

	/**
	 * Currently bound model; set by bind() and read by both listeners, the click handler and
	 * unbind().
	 */
	ListItemModel item;
	MyCheckBox checkBox;
	TextView name;
	private ProImageView icon;
	private TextView summary;
	private ProImageView actionIcon;
	
	RunningItemStyle style;
	/**
	 * Reacts to value changes of a model; events from any model other than the bound one are
	 * ignored, which keeps a recycled row from showing another item's check state.
	 */
	private final EventListener<ListItemModel, Object> itemListener = new EventListener() {

		@Override
		public final void onEvent(Object obj, int VALUE, Object obj1) {
			ListItemModel item1 = (ListItemModel) obj;

			if (item1 == item) {
				boolean value = item1.isChecked();
				checkBox.setChecked(value);
				// A checked item gets the primary text color and an unchecked one the secondary
				// color, matching what updateState() sets without animation.
				int color = item.isChecked() ? style.primaryTextColor : style.secondaryTextColor;
				
				FluxAnimationSet.together(new FluxAnimation[] { FluxAnimator.of(2, name).colorTo(color) })
						.duration(400).interpolator(Easing.create(8.0F)).start();
			}
		}
	};

	/**
	 * Refreshes the row only for change events of kind 0 whose parameter 0 equals 5; every other
	 * kind or code is ignored.
	 */
	private final EventListener statusListener = new EventListener() {

		@Override
		public final void onEvent(Object target, int what, Object value) {
			EventParams param = (EventParams) value;

			if (!(target instanceof ListItemModel))
				return;
			switch (what) {
			case 0:
				// The -1 default means a missing code matches no case and nothing happens.
				switch (param.get(0, Integer.valueOf(-1)).intValue()) {
				case 5:
					updateState();
					break;
				}
				break;
			}
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
        RunningDimens dimen = ServiceLocator.get(RunningDimens.class);
        icon.setPadding(dimen.iconPadding, dimen.iconPadding, dimen.iconPadding, dimen.iconPadding);
        DensityUtils.layout(icon, dimen.iconSize, dimen.iconSize, new int[] { dimen.iconMarginLeft });
        DensityUtils.layoutText(name, dimen.nameTextSize, dimen.textWidth, dimen.nameHeight, new int[] { dimen.textMarginLeft, dimen.nameMarginTop });
        DensityUtils.layoutText(summary, dimen.summaryTextSize, dimen.summaryWidth, dimen.summaryHeight, new int[] { dimen.textMarginLeft, dimen.summaryMarginTop });

        // The check box and the action icon get the same size and left margin, so they share one
        // slot; updateState() keeps at most one of them visible.
        int padH = dimen.checkBoxPaddingH, padV = dimen.checkBoxPaddingV;
        checkBox.setPadding(padH, padV, padH, padV);
        DensityUtils.layout(checkBox, dimen.actionWidth, dimen.actionHeight, new int[] { dimen.actionMarginLeft });
        padH = dimen.actionIconPaddingH; padV = dimen.actionIconPaddingV;
        actionIcon.setPadding(padH, padV, padH, padV);
        DensityUtils.layout(actionIcon, dimen.actionWidth, dimen.actionHeight, new int[] { dimen.actionMarginLeft });
    	// Called last so the children are measured with the sizes applied above.
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public ItemView(Context context, RunningItemStyle runningitemstyle) {
    	super(context);
        style = runningitemstyle;
        ObjectProvider object_provider = (ObjectProvider)ServiceLocator.get(ThemeHolder.class);
        // The accent color is reused for the check box and the action icon tint so both controls
        // look alike.
        int id_color = style.accentColor;

        icon = new ProImageView(context);
        icon.setLayoutParams(new android.widget.FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP));
        name = new TextView(context);
        name.setTextColor(style.primaryTextColor);
        name.setSingleLine();
        name.setEllipsize(TextUtils.TruncateAt.END);
        // Style 0 is Typeface.NORMAL, giving the light sans-serif face without bold or italic.
        name.setTypeface(Typeface.create("sans-serif-light", 0));
        android.widget.FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP);
        name.setLayoutParams(layoutparams);
        summary = new TextView(context);
        summary.setTextColor(style.secondaryTextColor);
        summary.setSingleLine();
        summary.setLayoutParams(new android.widget.FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP));
        checkBox = new MyCheckBox(context);
        android.widget.FrameLayout.LayoutParams layoutparams2 = new android.widget.FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP);
        checkBox.setLayoutParams(layoutparams2);
        checkBox.setColor(id_color);
        actionIcon = new ProImageView(context);
        actionIcon.setLayoutParams(new android.widget.FrameLayout.LayoutParams(0, 0, Gravity.START | Gravity.TOP));
        actionIcon.setImage(((TintedDrawable)object_provider.get(1365707923)).tint(id_color));
        addView(icon);
        addView(name);
        addView(summary);
        addView(checkBox);
        addView(actionIcon);
        
        OnClickListener onclicklistener = new OnClickListener(){
        
        	@Override
        	public final void onClick(View view)
            {
                // A missing state reads as 0, so clicking such a row does nothing.
                int state = item.getValue(4, Integer.valueOf(0)).intValue();
                switch(state)
                {
                case 1:
                    // Only the model is changed here; the check box and name color follow in
                    // itemListener when the value change is reported.
                    item.setChecked(!item.isChecked());
                    break;

                case 2:
                case 3:
                    // key 0 holds the package name
                    String s = (String)item.getValue(0, null);
                    // A missing or empty package name makes the click a no-op.
                    if(!StringUtils.isEmpty(s))
                    {
                        // The stat is reported only for state 3 rows; state 2 launches without
                        // reporting.
                        if(state == 3)
                            StatReporter.report("APPManager.SystemApp");
                        // Key 7 is set before launching and reset to false in unbind(), so it
                        // stays true while this row is bound.
                        item.setValue(7, Boolean.valueOf(true));
                        ActivityLaunchpad.launch(IntentUtils.forPackage(s));
                    }
                    break;
                }
            }
        };
        setOnClickListener(onclicklistener);
    }
    
    /**
     * Requires a prior bind(); removes both listeners so the old model no longer drives this view,
     * then clears key 7.
     */
    public final void unbind()
    {
        item.valueObservers().remove(itemListener);
        item.changeObservers().remove(statusListener);
        item.setValue(7, Boolean.valueOf(false));
    }

    public final void bind(ListItemModel itemmodel)
    {
    	item = itemmodel;
        // These registrations are undone only by unbind(), which must run before this view is
        // bound to another model.
        item.valueObservers().add(itemListener);
        item.changeObservers().add(statusListener);
        String s = (String)item.getValue(1, "");
        name.setText(s);
        // Key 2 holds the icon; when it is null the image view keeps whatever it showed for the
        // previous model.
        Drawable defaultIcon = (Drawable)item.getValue(2, null);
        if(defaultIcon != null)
            icon.setImage(defaultIcon);
        
        // Done last so visibility, name color and summary match the state of the newly bound
        // model.
        updateState();
    }

    // state 1 shows the check box, states 2 and 3 show the action icon
    final void updateState()
    {
    	// Key 3 holds a byte count, 0 when missing, formatted for the summary line.
    	String avaliable = SizeFormatter.format(item.getValue(3, Long.valueOf(0L)).longValue());
        int state = item.getValue(4, Integer.valueOf(0)).intValue();
        switch(state)
        {
        // 0 and 4 are View.VISIBLE and View.INVISIBLE; INVISIBLE keeps the hidden control's space,
        // so the layout doesn't shift between states.
        case 1:
            FluxViewHelper.setVisibility(checkBox, 0);
            FluxViewHelper.setVisibility(actionIcon, 4);
            checkBox.updateChecked(item.isChecked(), false);
            name.setTextColor(item.isChecked() ? style.primaryTextColor: style.secondaryTextColor);
            break;

        // Summary reads size, " - ", then enabled or disabled from key 5 (default false, so
        // disabled).
        case 2:
            FluxViewHelper.setVisibility(checkBox, 4);
            name.setTextColor(style.primaryTextColor);
            FluxViewHelper.setVisibility(actionIcon, 0);
            boolean boolean1 = item.getValue(5, Boolean.valueOf(false)).booleanValue();
            summary.setText((new StringBuilder()).append(avaliable).append(" - ").append(AppContext.getAppContext().getString(boolean1 ? (int)R.string.enabled : (int)R.string.disabled)).toString());
            // Returning skips the plain size summary below, which would overwrite the enabled
            // text.
            return;

        // State 3 and any unknown state fall through to the plain size summary; unknown states
        // leave visibility and name color unchanged.
        case 3:
            FluxViewHelper.setVisibility(checkBox, 4);
            name.setTextColor(style.primaryTextColor);
            FluxViewHelper.setVisibility(actionIcon, 0);
            break;
        }
        summary.setText(avaliable);
    }

}
