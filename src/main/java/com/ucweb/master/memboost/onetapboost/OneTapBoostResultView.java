package com.ucweb.master.memboost.onetapboost;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import mobi.uclean.boost.R;

public class OneTapBoostResultView extends FrameLayout
{
    private Context context;
    
    public OneTapBoostResultView(Context context2)
    {
        super(context2);
        this.context = context2;
        // Inflates straight into this view, so the tip TextViews below are direct descendants
        // found by id.
        inflate(this.context, R.layout.clear_result_dialog, this);
    }

    /**
     * Shows the number of cleaned apps and the freed memory.
     * 
     * @param numApps number of cleaned apps, 0 shows the "nothing cleaned" tips
     * @param totalMemory formatted size of the freed memory
     */
	public void setResult(int numApps, String totalMemory) {
		TextView result1 = (TextView) findViewById(R.id.clear_result_tip_1);
		TextView result2 = (TextView) findViewById(R.id.clear_result_tip_2);
		TextView result3 = (TextView) findViewById(R.id.clear_result_tip_3);
		TextView result4 = (TextView) findViewById(R.id.clear_result_tip_4);
		// Zero apps replaces both lines with the "nothing cleaned" tips and hides the last two.
		if (numApps == 0) {
			result1.setText(R.string.clear_result_tip_5);
			result2.setText(R.string.clear_result_tip_6);
			result3.setVisibility(View.GONE);
			result4.setVisibility(View.GONE);
		} else {
			// The count and the formatted size are filled into the string placeholders, e.g. 3
			// apps and "120MB".
			result1.setText(context.getString(R.string.clear_result_tip_1, numApps));
			result2.setText(context.getString(R.string.clear_result_tip_2, totalMemory));
			result4.setVisibility(View.VISIBLE);
		}
	}
}
