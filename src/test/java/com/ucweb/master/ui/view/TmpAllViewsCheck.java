package com.ucweb.master.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.ucweb.base.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpAllViewsCheck
{
	@Test
	public void all() throws Exception
	{
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AppContext.setAppContext(a.getApplication());
		LinearLayout root = new LinearLayout(a);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		NavigationBar bar = new NavigationBar(a);
		bar.setTitle("Settings");
		root.addView(bar, -1, 120);
		ListItemView item = new ListItemView(a);
		item.setTitle("Some app");
		item.setSubTitle("12 MB");
		item.setIconDrawable(a.getResources().getDrawable(mobi.uclean.boost.R.drawable.page_check));
		root.addView(item, -1, -2);
		ListItemView item2 = new ListItemView(a);
		item2.setTitle("System app");
		item2.setSubTitle("3 MB");
		item2.setIsShowButton(true, "Disable");
		item2.setExpand(true);
		root.addView(item2, -1, -2);
		ListSubItemView sub = new ListSubItemView(a);
		sub.setTitle("Cache");
		sub.setCacheSize("1 MB");
		sub.setChecked(true);
		root.addView(sub, -1, 100);
		LinearLayout row = new LinearLayout(a);
		row.setBackgroundColor(0xFF1998D6);
		OperateButton op = new OperateButton(a);
		op.setButtonText("GO");
		row.addView(op, 150, 150);
		NikeView nike = new NikeView(a);
		nike.setCircleWidth(6);
		nike.setCicleColor(Color.WHITE);
		nike.setGroundingColor(0x33FFFFFF);
		row.addView(nike, 150, 150);
		InfoMeterView info = new InfoMeterView(a);
		info.setInfoText("RAM");
		info.setBackgroundRadiusWidth(4);
		info.setBackgroundRadiusColor(0x80FFFFFF);
		info.setProgressRadiusWidth(8);
		info.setProgressColor(Color.WHITE);
		info.setWarningThreashold(50);
		info.setProgress(80);
		row.addView(info, 200, 260);
		ArcView arc = new ArcView(a);
		arc.setStrokeWidth(8);
		arc.setColor(Color.YELLOW);
		arc.setStartAngle(-90);
		arc.setSweepAngle(200);
		row.addView(arc, 120, 120);
		root.addView(row, -1, 270);
		PageButton pb = new PageButton(a);
		pb.setText("Clean");
		root.addView(pb, -1, -2);
		a.setContentView(root);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		View d = a.getWindow().getDecorView();
		d.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		d.layout(0, 0, 720, 1000);
		Bitmap b = Bitmap.createBitmap(720, 1000, Bitmap.Config.ARGB_8888);
		d.draw(new Canvas(b));
		java.io.FileOutputStream out = new java.io.FileOutputStream("/tmp/theme-scenes/all.png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
