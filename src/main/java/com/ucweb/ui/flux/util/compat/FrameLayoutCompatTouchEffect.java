/*
 * Adds touch-feedback drawing to a frame layout and holds back its click until the release
 * animation finishes. In the default mode a press grows two half-circles from the touch point,
 * each clipped to its side of the touch x; release spreads them to the farthest corners while the
 * color fades to endColor. In circle mode a single circle grows from the view's center instead.
 * handleTouchEvent starts and cancels the animations, whose listeners write rippleColor and the
 * radius fields and call invalidate, and onDraw paints from those fields alone. pendingClick
 * carries a qualifying release into the release animation's onEnd, which calls performClick.
 */
package com.ucweb.ui.flux.util.compat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ucweb.ui.flux.animation.Animation;
import com.ucweb.ui.flux.animation.AnimationListener;
import com.ucweb.ui.flux.animation.AnimationSet;
import com.ucweb.ui.flux.animation.ValueAnimation;
import com.ucweb.ui.flux.animation.easing.Easing;

public class FrameLayoutCompatTouchEffect extends FrameLayoutCompat {

    public FrameLayoutCompatTouchEffect(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default; without this call the ripple would never be
        // painted.
        setWillNotDraw(false);
    }

    public FrameLayoutCompatTouchEffect(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWillNotDraw(false);
    }

    public FrameLayoutCompatTouchEffect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setWillNotDraw(false);
    }

    /**
     * A value of 2 selects the centered circle; any other value, including the default 1, takes
     * the split-ripple path in onDraw and handleTouchEvent.
     */
    private int effectType = 1;

    public final void useCircleEffect() {
        effectType = 2;
    }

    /**
     * 按下时高亮颜色
     */
    private int pressedColor = 0xFFC0DADE;

    /**
     * Only the next press sees the change, because the color is copied into rippleColor on
     * ACTION_DOWN.
     */
    public final void useWhitePressColor() {
        pressedColor = 0x4FFFFFFF;
    }


    /**
     * The target of every color fade; useTransparentEndColor sets alpha to zero, so the ripple
     * fades out instead of ending opaque white.
     */
    int endColor = 0xFFFFFFFF;

    public final void useTransparentEndColor() {
        this.endColor = 0x00FFFFFF;
    }

    /**
     * 圆形效果的最大半径
     */
    private int maxRadius = 0;

    /**
     * 可动态插值变化的 当前圆半径
     */
    int currentRadius = 0;

    /**
     * Set on each default-mode press to the distance from the touch point to the farthest corner
     * on that side, so a half-circle of that radius covers its whole side.
     */
    int leftTargetRadius = 0;
    int rightTargetRadius = 0;

    /**
     * 可动态插值变化的涟漪 左右半径
     */
    int leftRadius = 0;
    /**
     * Kept equal to leftRadius while the press grows; the two values diverge once they animate
     * toward different targets.
     */
    int rightRadius = 0;

    /**
     * The current paint color, reset to pressedColor on each press and then animated toward
     * endColor.
     */
    int rippleColor;

    /**
     * The touch-down point anchors both circles and the clip boundary between the two halves for
     * the whole gesture.
     */
    private float downX;
    private float downY;

    private float lastX;
    private float lastY;

    private Paint paint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        // The outer save/restore undoes the unpaired clip applied for the right half, so drawing
        // after onDraw is not clipped.
        canvas.save();

        paint.setAntiAlias(true);
        paint.setColor(rippleColor);

        switch (effectType) {
            case 2: {
                // Circle mode ignores the touch point and centers on the view, using integer
                // halves of the width and height.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, currentRadius, paint);
                break;
            }
            default: {

                //画左侧涟漪
                canvas.save();
                // Left half: only pixels with x below downX are drawn, using leftRadius.
                canvas.clipRect(0, 0, downX, getHeight());
                canvas.drawCircle(downX, downY, leftRadius, paint);
                canvas.restore();

                // This clip has no save of its own; the restore at the end of onDraw removes it.
                canvas.clipRect(downX, 0, getWidth(), getHeight());
                canvas.drawCircle(downX, downY, rightRadius, paint);

                break;
            }

        }

        canvas.restore();
    }

    /**
     * Each field holds its running animation or null; the release handlers test rippleAnimator and
     * circleAnimator to learn whether a press animation is still active.
     */
    AnimationSet rippleAnimator;
    AnimationSet circleAnimator;
    private AnimationSet hoverAnimator;
    private AnimationSet releaseAnimator;
    private AnimationSet fadeOutAnimator;


    /**
     * True only between a qualifying release and the end of the release animation that performs
     * the click.
     */
    boolean pendingClick;

    /**
     * Release for the default mode: over 250 ms the color moves to endColor after an 80 ms delay,
     * while both radii ease toward their corner targets from wherever the press animation stopped.
     * The deferred click fires in the left-radius animation's onEnd.
     */
    private void startFadeOutAnimation() {
        fadeOutAnimator = AnimationSet
                .together(new Animation[]{
                        ValueAnimation.ofColor()
                                .from(rippleColor)
                                .to(endColor)
                                .addListener(new AnimationListener() {
                                    @Override
                                    public void onUpdate(Animation animation) {
                                        ValueAnimation v = (ValueAnimation) animation;
                                        int cr = v.getIntValue();
                                        // Invalidating only on a changed value avoids redraws for
                                        // frames where the integer value did not move.
                                        if (rippleColor != cr) {
                                            rippleColor = cr;
                                            invalidate();
                                        }
                                    }
                                })
                                .setStartDelay(80),

                        ValueAnimation.ofInt().from(leftRadius)
                                .to(leftTargetRadius)
                                .setInterpolator(Easing.create(2f))
                                .addListener(new AnimationListener() {
                                    @Override
                                    public void onUpdate(Animation animation) {
                                        ValueAnimation v = (ValueAnimation) animation;
                                        int cr = v.getIntValue();
                                        if (leftRadius != cr) {
                                            leftRadius = cr;
                                            invalidate();
                                        }
                                    }

                                    @Override
                                    public void onEnd(Animation animation, boolean canceled) {
                                        // The click is sent here whether or not this animation
                                        // ended by a cancel, and the flag is then cleared so a
                                        // later end cannot click again.
                                        if (pendingClick) {
                                            performClick();

                                            pendingClick = false;
                                        }

                                    }

                                }),

                        ValueAnimation.ofInt().from(rightRadius)
                                .to(rightTargetRadius)
                                .setInterpolator(Easing.create(2f))
                                .addListener(new AnimationListener() {
                                    @Override
                                    public void onUpdate(Animation animation) {
                                        ValueAnimation v = (ValueAnimation) animation;
                                        int cr = v.getIntValue();
                                        if (rightRadius != cr) {
                                            rightRadius = cr;
                                            invalidate();
                                        }
                                    }
                                }),
                })
                .setDuration(250)
                .start();
    }


    @Override
    public final boolean handleTouchEvent(MotionEvent event) {

        // The masked action strips the pointer index, so only the primary actions below match;
        // other actions such as moves fall through to the end.
        final int action = event.getActionMasked();
        final float x = event.getX();
        final float y = event.getY();

        switch (action) {

            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;

                switch (effectType) {
                    case 2: {
                        // Example: a 200 by 100 view gives w2 100 and h2 50, so the circle grows
                        // to 50 and touches the top and bottom edges.
                        final int w2 = getWidth() / 2;
                        final int h2 = getHeight() / 2;
                        maxRadius = w2 <= h2 ? w2 : h2;

                        //记录初始颜色
                        rippleColor = pressedColor;

                        currentRadius = 0;

                        // Grows slowly from 0 to maxRadius over 3000 ms while the finger stays
                        // down; its onEnd clears the field, so a later release sees that nothing
                        // is running.
                        circleAnimator = AnimationSet
                                .together(new Animation[]{
                                        ValueAnimation.ofInt().from(0)
                                                .to(maxRadius)
                                                .addListener(new AnimationListener() {
                                                    @Override
                                                    public void onUpdate(Animation animation) {
                                                        ValueAnimation v = (ValueAnimation) animation;
                                                        int cr = v.getIntValue();
                                                        if (currentRadius != cr) {
                                                            currentRadius = cr;
                                                            invalidate();
                                                        }
                                                    }

                                                    @Override
                                                    public void onEnd(Animation animation, boolean canceled) {
                                                        circleAnimator = null;
                                                    }
                                                }),
                                })
                                .setDuration(3000)
                                .start();

                        lastX = x;
                        lastY = y;
                        // Returning here keeps ACTION_DOWN from falling into the release case
                        // below.
                        return true;
                    }

                    default: {

                        // Sizes and coordinates are widened to long, so the squared distances
                        // below are computed in long arithmetic.
                        final long w = getWidth();
                        final long h = getHeight();

                        final long ldx = (long) downX;
                        final long ldy = (long) downY;
                        final long rdx = w - ldx;
                        final long rdy = h - ldy;

                        // Takes the larger vertical distance from the touch to the top or bottom,
                        // so each target reaches the farther corner on its side.
                        long y2 = ldy > rdy ? ldy : rdy;

                        // Example: a 400 by 100 view touched at (100, 30) gives ldx 100, rdx 300,
                        // ldy 30, rdy 70 and y2 70. After truncation the left target is sqrt(4900
                        // + 10000) = 122 and the right target is sqrt(4900 + 90000) = 308.
                        leftTargetRadius = (int) Math.sqrt(y2 * y2 + ldx * ldx);
                        rightTargetRadius = (int) Math.sqrt(y2 * y2 + rdx * rdx);

                        //记录初始颜色
                        rippleColor = pressedColor;

                        final int height = getHeight();
                        // The first-phase radius is the larger distance to the top or bottom edge.
                        // In the same example 100 - 30 = 70 beats 30, so both halves grow to 70 in
                        // 500 ms and just span the view's height.
                        int r = height - downY > downY ? (int) (height - downY) : (int) downY;

                        rippleAnimator = AnimationSet
                                .together(new Animation[]{

                                        ValueAnimation.ofInt().from(0)
                                                .to(r)
                                                .setInterpolatorType(2)
                                                .addListener(new AnimationListener() {
                                                    @Override
                                                    public void onUpdate(Animation animation) {
                                                        ValueAnimation v = (ValueAnimation) animation;
                                                        int cc = v.getIntValue();

                                                        // Both halves share this value in this phase, so
                                                        // comparing one of them is enough.
                                                        if (leftRadius != cc) {
                                                            leftRadius = cc;
                                                            rightRadius = cc;
                                                            invalidate();
                                                        }
                                                    }

                                                    @Override
                                                    public void onEnd(Animation animation, boolean canceled) {
                                                        rippleAnimator = null;

                                                        // A phase cut short by release is canceled and does
                                                        // not chain. If the finger is still down, a 3000 ms
                                                        // second phase starts and is stored back in
                                                        // rippleAnimator, so a release can cancel it.
                                                        if (!canceled) {
                                                            rippleAnimator = AnimationSet.together(new Animation[]{
                                                                    ValueAnimation.ofColor()
                                                                            .from(rippleColor)
                                                                            .to(endColor)
                                                                            .addListener(new AnimationListener() {
                                                                                @Override
                                                                                public void onUpdate(Animation animation) {
                                                                                    ValueAnimation v = (ValueAnimation) animation;
                                                                                    int cr = v.getIntValue();
                                                                                    if (rippleColor != cr) {
                                                                                        rippleColor = cr;
                                                                                        invalidate();
                                                                                    }
                                                                                }
                                                                            })
                                                                            .setStartDelay(300),

                                                                    ValueAnimation.ofInt().from(leftRadius)
                                                                            .to(leftTargetRadius)
                                                                            .addListener(new AnimationListener() {
                                                                                @Override
                                                                                public void onUpdate(Animation animation) {
                                                                                    ValueAnimation v = (ValueAnimation) animation;
                                                                                    int cr = v.getIntValue();
                                                                                    if (leftRadius != cr) {
                                                                                        leftRadius = cr;
                                                                                        invalidate();
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void onEnd(Animation animation, boolean canceled) {
                                                                                    // Clearing the field when the second phase ends
                                                                                    // means a later release finds no ripple animation to
                                                                                    // cancel.
                                                                                    rippleAnimator = null;
                                                                                }
                                                                            }),

                                                                    ValueAnimation.ofInt().from(rightRadius)
                                                                            .to(rightTargetRadius)
                                                                            .addListener(new AnimationListener() {
                                                                                @Override
                                                                                public void onUpdate(Animation animation) {
                                                                                    ValueAnimation v = (ValueAnimation) animation;
                                                                                    int cr = v.getIntValue();
                                                                                    if (rightRadius != cr) {
                                                                                        rightRadius = cr;
                                                                                        invalidate();
                                                                                    }
                                                                                }
                                                                            }),
                                                            })
                                                                    .setDuration(3000)
                                                                    .start();
                                                        }
                                                    }
                                                }),
                                })
                                .setDuration(500)
                                .start();

                        lastX = x;
                        lastY = y;
                        return true;

                    }
                }
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // True for ACTION_CANCEL, which never leads to a click.
                boolean canceled = action != MotionEvent.ACTION_UP;

                switch (effectType) {
                    case 2: {
                        // Stops the slow growth so the release animation starts from the current
                        // radius.
                        if (circleAnimator != null) {
                            circleAnimator.cancel();
                            circleAnimator = null;
                        }

                        // Over 250 ms the circle eases from its current radius to maxRadius while
                        // the color fades to endColor after 80 ms; the onEnd of the radius
                        // animation performs the deferred click.
                        releaseAnimator = AnimationSet
                                .together(new Animation[]{

                                        ValueAnimation.ofColor()
                                                .from(rippleColor)
                                                .to(endColor)
                                                .addListener(new AnimationListener() {
                                                    @Override
                                                    public void onUpdate(Animation animation) {
                                                        ValueAnimation v = (ValueAnimation) animation;
                                                        int cr = v.getIntValue();
                                                        if (rippleColor != cr) {
                                                            rippleColor = cr;
                                                            invalidate();
                                                        }
                                                    }

                                                })
                                                .setStartDelay(80),

                                        ValueAnimation.ofInt().from(currentRadius)
                                                .to(maxRadius)
                                                .setInterpolator(Easing.create(2f))
                                                .addListener(new AnimationListener() {
                                                    @Override
                                                    public void onUpdate(Animation animation) {
                                                        ValueAnimation v = (ValueAnimation) animation;
                                                        int cr = v.getIntValue();
                                                        if (currentRadius != cr) {
                                                            currentRadius = cr;
                                                            invalidate();

                                                        }
                                                    }

                                                    @Override
                                                    public void onEnd(Animation animation, boolean canceled) {

                                                        if (pendingClick) {
                                                            performClick();

                                                            pendingClick = false;
                                                        }

                                                    }
                                                }),
                                })
                                .setDuration(250)
                                .start();

                        // The flag is assigned after the animation is started and is read only in
                        // that animation's onEnd.
                        pendingClick = false;

                        // A click needs an ACTION_UP inside the view, with x in [0, width) and y
                        // in [0, height); a release off the view or a cancel leaves the flag
                        // false.
                        if (!canceled && x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
                            pendingClick = true;
                        }

                        lastX = x;
                        lastY = y;
                        return true;
                    }

                    default: {
                        boolean pendingEnd = false;

                        // A running animator means the ripple has not finished, so it is canceled
                        // and the fade-out takes over from the current radii and color.
                        if (hoverAnimator != null) {
                            hoverAnimator.cancel();
                            hoverAnimator = null;

                            pendingEnd = true;
                            startFadeOutAnimation();
                        } else if (rippleAnimator != null) {
                            rippleAnimator.cancel();
                            rippleAnimator = null;

                            pendingEnd = true;
                            startFadeOutAnimation();

                        }

                        pendingClick = false;
                        if (!canceled && x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
                            // With a fade-out running the click waits for its end; otherwise no
                            // ripple animation is running and the click is performed at once.
                            if (pendingEnd) {
                                pendingClick = true;
                            } else {
                                performClick();
                            }
                        }

                        lastX = x;
                        lastY = y;
                        return true;

                    }
                }
            }

        }

        // Every other action only records the position and is consumed.
        lastX = x;
        lastY = y;
        return true;
    }
}
