/*
 * Wraps an inflated list-row layout that holds an icon, a title, a subtitle, a checkbox, an
 * alternate button and two divider views, and exposes setters that show, hide or fill them. The
 * constructor looks up each child by id, so the layout must contain every id used there.
 * setIsShowButton swaps the checkbox for the button and styles the button from the ThemeHolder
 * found through ServiceLocator.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.base.service.ServiceLocator;
import com.ucweb.master.ui.theme.ThemeHolder;
import com.ucweb.ui.view.ProImageView;

import mobi.uclean.boost.R;

/**
 * 带checkbox listview_item
 * 
 */
public class ListItemView extends FrameLayout {

	private TextView titleView; // 第一行字体
	private TextView cacheSizeView; // 第二行字体
	private UcCheckBox checkBox;
	private ProImageView iconView;
	private Button disableButton;
	private ExpandDivierLine expandDividerLine;
	private View dividerLine;// 分割线

	public ListItemView(Context context) {
		super(context);
		// attachToRoot is true, so the returned view is this FrameLayout and the lookups below
		// search its inflated children.
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_view, this, true);
		titleView = (TextView) view.findViewById(R.id.item_title);
		checkBox = (UcCheckBox) view.findViewById(R.id.item_checkbox);
		disableButton = (Button) view.findViewById(R.id.item_btn_disable);
		cacheSizeView = (TextView) view.findViewById(R.id.item_cachesize);
		iconView = (ProImageView) view.findViewById(R.id.item_icon);
		dividerLine = view.findViewById(R.id.divider_line);
		expandDividerLine = (ExpandDivierLine) view.findViewById(R.id.expand_divider_line);
		// 禁掉pro_image_view的所有事件
		iconView.setFocusable(false);
		iconView.setClickable(false);
		this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);// 阻止listview item拦截onkeydown事件
		// The expand divider starts hidden until setExpand(true) is called.
		setExpand(false);
	}

	public void setIconDrawable(Drawable drawable) {
		// Calling this re-shows an icon that setIconEnabled(false) hid.
		if (iconView.getVisibility() != View.VISIBLE) {
			iconView.setVisibility(View.VISIBLE);
		}
		iconView.setImage(drawable);
	}

	public void setIconSize(final int iconSize) {
		// The cast requires the icon's parent in the layout to be a LinearLayout. setLayoutParams
		// then requests a new layout with the square size.
		LinearLayout.LayoutParams pam = (LinearLayout.LayoutParams) iconView.getLayoutParams();
		pam.width = iconSize;
		pam.height = iconSize;
		iconView.setLayoutParams(pam);
	}

	public void setIconEnabled(boolean enabled) {
		iconView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setTitle(String title) {
		titleView.setText(title);

	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	public void setSubTitle(String caheSize) {
		cacheSizeView.setText(caheSize);
	}

	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
	}

	public void setCheckBoxClickable(boolean isClickable) {
		checkBox.setClickable(isClickable);
	}

	public void setCheckBoxFocusable(boolean isFocusable) {
		checkBox.setFocusable(isFocusable);
	}

	public void setCheckBoxClickListener(View.OnClickListener listener) {
		checkBox.setOnClickListener(listener);
	}

	public void setOnCheckStateChangedListener(CheckChangeListener listener) {
		checkBox.setOnCheckStateChangedListener(listener);
	}

	public void setDividerEnable(boolean enable) {
		dividerLine.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setExpand(boolean isExpand) {
		expandDividerLine.setVisibility(isExpand ? View.VISIBLE : View.GONE);
	}

	public void setCheckboxVisible(boolean visible) {
		checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setIsShowButton(boolean isShow, final String buttonTitle) {
		// The checkbox and the button are kept mutually exclusive: true shows the button and hides
		// the checkbox, and false does the reverse.
		checkBox.setVisibility(isShow ? View.GONE : View.VISIBLE);
		disableButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
		if (isShow) {
			// Text and theme styling are applied only when showing. When hiding, the previous text
			// stays on the gone button.
			disableButton.setText(buttonTitle);
			// The background and text color are loaded again from ThemeHolder on each showing
			// call.
			disableButton.setBackgroundDrawable(ServiceLocator
					.get(ThemeHolder.class).loadDrawable(144062887, -1, -1));
			disableButton.setTextColor(ServiceLocator
					.get(ThemeHolder.class)
					.getColorStateList(949369255));
		}
	}
}
