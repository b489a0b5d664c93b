/*
 * Builds a fixed list row, 50dp high, that introduces the apps which cannot be disabled. From left
 * to right it holds the title text, a stretching spacer, a count drawn on an oval background, and
 * an indicator image. All views are created and styled in the constructor, and setNumber is the
 * only method that changes the row afterwards.
 */
package com.ucweb.master.appmanager.uninstall;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ucweb.ui.util.DensityUtils;
import com.ucweb.ui.view.ProImageView;

import mobi.uclean.boost.R;

/**
 * 核心系统应用的分页item（不支持禁用）
 */
public class CriticalAppsView extends LinearLayout{
	private Context context=null;
	private ProImageView indicatorView;

    /**
     * 显示主体类别（如：不可禁用）
     */
    private TextView titleView;
    
    /**
     * 显示该类别的应用个数
     */
    private TextView countView;
	
	public CriticalAppsView(Context context) {
		super(context);
		this.context=context;
        this.titleView = new TextView(this.context);
        titleView.setGravity(Gravity.LEFT);
        this.countView=new TextView(this.context);
        this.indicatorView=new ProImageView(this.context);

        LinearLayout.LayoutParams titleviewParams;
        LinearLayout.LayoutParams countViewParams;
        LinearLayout.LayoutParams indicatorViewParams;

        this.setOrientation(HORIZONTAL);
        // Padding is 16dp on the left, 10dp at top and bottom and 20dp on the right, converted to
        // pixels for the screen density.
        this.setPadding(DensityUtils.dpToPx(16), DensityUtils.dpToPx(10), DensityUtils.dpToPx(20), DensityUtils.dpToPx(10));
        titleviewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleviewParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        this.addView(this.titleView, titleviewParams);

        //弹簧
        View spring = new View(this.context);
        // The spacer has zero width and weight 1, so it takes all the leftover width and pushes
        // the count and indicator to the right edge. Without it they would sit directly after the
        // title.
        titleviewParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.FILL_PARENT,
                1f);
        titleviewParams.weight = 1;
        this.addView(spring, titleviewParams);

        countViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        countViewParams.gravity = Gravity.CENTER_VERTICAL;
        // The 10dp right margin keeps the count from touching the indicator.
        countViewParams.rightMargin = DensityUtils.dpToPx(10);
        this.addView(this.countView, countViewParams);

        // The indicator has a fixed size of 11.9 by 18.9 dp, converted to pixels like the other dp
        // values.
        indicatorViewParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(11.9f ), DensityUtils.dpToPx(18.9f ));
        indicatorViewParams.gravity = Gravity.CENTER_VERTICAL;
        this.addView(this.indicatorView, indicatorViewParams);

        Resources res = this.getResources();
        // AbsListView.LayoutParams are used rather than LinearLayout ones, so the view can sit
        // directly in a list as a row that is full width and 50dp tall.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                DensityUtils.dpToPx(50)
        );
        this.setLayoutParams(layoutParams);
        this.titleView.setTextColor(res.getColor(R.color.primary_textcolor));
        // Both text sizes are given in pixels. The header dimen is already in pixels and the count
        // size is 14dp converted here, so neither is scaled a second time.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.header_text_size));
        this.countView.setTextColor(res.getColor(R.color.white));
        this.countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(14));
        this.countView.setBackgroundDrawable(res.getDrawable(R.drawable.text_oval_bg));
        this.indicatorView.setBackgroundDrawable(res.getDrawable(R.drawable.right_indicator));
        this.titleView.setText(getResources().getString(R.string.can_not_disable));
	}
	
	/**
	 * 设置该类别应用的个数
	 * @param count 个数
	 */
	public void setNumber(int count) {
		// String concatenation turns the number into text, so 12 shows as 12, with no limit or
		// formatting.
		this.countView.setText(count + "");
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
       super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
   } 
    

}
