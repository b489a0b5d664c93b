/*
 * Lays the children side by side, each as large as the whole view, and moves between them by
 * scrolling the view itself. onInterceptTouchEvent claims a gesture once it passes the touch slop
 * or starts during a running scroll. onTouchEvent then drags the scroll position and, on release,
 * picks a target screen from the fling velocity or the drag distance. snapToScreen starts the
 * Scroller, computeScroll applies its steps frame by frame, and the listener hears of the new
 * currentScreen.
 */
package com.ucweb.master.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Shows its children as screens side by side, one at a time; a horizontal drag or fling moves to
 * the next or previous screen.
 */
public class ViewFlinger extends ViewGroup {

	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private OnScreenChangeListener listener;
	private int currentScreen;
	private float downX;
	private float lastX;
	private boolean dragging;

	public ViewFlinger(Context context) {
		super(context);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public final void setOnScreenChangeListener(OnScreenChangeListener listener) {
		this.listener = listener;
	}

	public final int getScreenCount() {
		return getChildCount();
	}

	public final View getScreenAt(int screen) {
		return getChildAt(screen);
	}

	public final int getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * Scrolls to the screen, clamped to the ones there are; the listener hears of a change.
	 */
	public final void snapToScreen(int screen) {
		// Clamping keeps the target in range; e.g. 5 with three children becomes 2, and -1 becomes
		// 0.
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int dx = screen * getWidth() - getScrollX();
		// Duration in ms equals the distance, up to 400; e.g. screen 1 at width 720 with scrollX
		// 200 gives dx 520 and 400 ms, and dx 100 gives 100 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 400));
		invalidate();
		// The listener is called as the scroll starts, not when it ends, and only when the index
		// differs; snapping back to the same screen still scrolls but tells nobody.
		if (screen != currentScreen) {
			currentScreen = screen;
			if (listener != null) {
				listener.onScreenChanged(screen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			// Each step asks for another frame until the Scroller reports it has finished.
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Every child gets exactly the group's size, so each screen fills the view.
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i starts at i times the width; e.g. at width 720 the third child spans 1440 to
			// 2160.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// While a scroll runs, computeScroll owns the position; otherwise layout pins the view to
		// the current screen, e.g. after the width changes.
		if (scroller.isFinished()) {
			scrollTo(currentScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			// A touch that lands while the view is still scrolling is taken at once, so no child
			// gets it.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger has moved further than the slop from where it went down, the drag is
			// claimed, and lastX restarts there so the drag doesn't jump.
			if (Math.abs(event.getX() - downX) > touchSlop) {
				dragging = true;
				lastX = event.getX();
			}
			break;
		default:
			break;
		}
		// Once the drag is ours, the children's clicks are cancelled.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Stops any running snap so the drag continues from where the view is.
			scroller.abortAnimation();
			downX = lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// The furthest scroll shows the last screen; e.g. three children at width 720 give
			// 1440, and with no children it is 0.
			int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
			// A finger moving 30 px left adds 30 to the scroll, since the content follows the
			// finger.
			int x = (int) (getScrollX() + lastX - event.getX());
			scrollTo(Math.max(0, Math.min(x, maxScroll)), 0);
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			int target = currentScreen;
			// A fling, or a drag past half a screen, turns the page.
			if (velocity > minFlingVelocity || event.getX() - downX > getWidth() / 2) {
				// A positive velocity or a drag to the right turns back a screen; e.g. at width
				// 720 a 400 px drag right does, since it exceeds 360.
				target--;
			} else if (velocity < -minFlingVelocity || downX - event.getX() > getWidth() / 2) {
				target++;
			}
			snapToScreen(target);
			// The tracker is released after each gesture and obtained again on the next event.
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		default:
			break;
		}
		return true;
	}
}
