/*
 * Draws a round head with a wedge-shaped mouth that moves across five dots and hides each dot it
 * passes with its mouth nearly shut. Sizes are fixed at the first measure, with one unit equal to
 * 2% of the width. Pull progress is ignored. startRefreshAnimation plays four animators in
 * sequence: move right, turn round, move left, turn back. They run in an AnimatorSet that restarts
 * itself when it ends. The update listeners write step, offsetX, mouthDegrees, dotRadius and
 * dotStates, which onDraw reads; stop and detach cancel the set and reset these fields.
 */
package cn.weltanor.YouYibiling.widget.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.WindowManager;

import cn.weltanor.YouYibiling.R;

/**
 * 吃豆人刷新头
 */

public class PacManRefreshHead extends RefreshHead {
    private Paint paint;
    private int unitSize;
    private Point screenSize = new Point();
    private RectF arcBounds = new RectF();
    /**
     * The unit index of offsetX. On odd values the mouth closes across the unit, and (step - 1) /
     * 2 picks the dot within reach.
     */
    private int step;
    private float mouthAngle;
    private ValueAnimator moveForwardAnimator;
    private ValueAnimator mouthOpenAnimator;
    private ValueAnimator moveBackAnimator;
    private ValueAnimator mouthCloseAnimator;
    /**
     * Subtracted from the arc's start angle: 0 points the mouth right and 180 points it left.
     */
    private int mouthDegrees = -1;
    private AnimatorSet animatorSet;
    private int offsetX;
    private int dotRadius;
    /**
     * One entry per dot: -1 means drawn, and its own index means eaten and hidden until a turn
     * animator resets it.
     */
    private int[] dotStates;
    private int measuredWidth;
    private int measuredHeight;
    private int contentWidth;


    public PacManRefreshHead(Context context) {
        super(context);
        initView(context, null);
    }

    public PacManRefreshHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(ContextCompat.getColor(context, R.color.black_deep));
        paint.setStyle(Paint.Style.FILL);
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screenSize);
        dotStates = new int[]{-1, -1, -1, -1, -1};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the first measure sets sizes, and later passes reuse them, so a new width or spec
        // does not resize the drawing.
        if (measuredWidth == 0) {
            measuredWidth = resolveMeasureSize(widthMeasureSpec,
                    screenSize.x + getPaddingLeft() + getPaddingRight());
            paint.setStrokeWidth(measuredWidth * 1.0f / 200);
            // A width of 1080 gives a unit of 21, a 252-wide content box, dots of radius 7 and a
            // default height of 84 plus padding.
            unitSize = (int) (measuredWidth * 1.0f / 50);

            contentWidth = 12 * unitSize;

            dotRadius = unitSize / 3;

            measuredHeight = resolveMeasureSize(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom() + unitSize * 4);
            if (getPaddingTop() + getPaddingBottom() + unitSize * 4 < 0) {
                measuredHeight = 0;
            }
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int resolveMeasureSize(int measureSpec, int defaultSize) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(specSize, defaultSize);
        } else if (specMode != MeasureSpec.UNSPECIFIED) {
            result = specSize;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The factor is 45 / unitSize * 1.5 = 67.5 / unitSize, so on an odd step the angle climbs
        // from 0 toward 67.5. With unit 21 and offsetX 31 (step 1) it is 10 * 67.5 / 21, about 32.
        if (step % 2 != 0 && offsetX <= 11 * unitSize) {
            mouthAngle = (offsetX - unitSize * step) * (45.0f / unitSize * 1.5f);
        } else {
            mouthAngle = 0;
        }
        arcBounds.set((measuredWidth - contentWidth) / 2 + offsetX, unitSize + getPaddingTop(),
                (measuredWidth - contentWidth) / 2 + unitSize * 2 + offsetX, unitSize * 3 + getPaddingTop());
        // The mouth gap is twice (45 - mouthAngle): 90 degrees at rest, about 26 at an angle of
        // 32, and none once the angle passes 45.
        canvas.drawArc(arcBounds, 45 - mouthAngle - mouthDegrees, 360 - (45 - mouthAngle) * 2, true, paint);
        for (int i = 0; i < 5; i++) {
            // Dot i is eaten during step 2i+1 once the half gap is at most atan(0.25), about 14
            // degrees. With unit 21, dot 0 goes at offsetX 31. After that, dotStates[i] == i alone
            // keeps it hidden.
            if ((step != 0 && (step - 1) / 2 == i && 45 - mouthAngle <= Math.toDegrees(Math.atan(0.25))) || dotStates[i] == i) {
                dotStates[i] = i;
            } else {
                // The dots stay put while the head moves, because right minus offsetX is always
                // the content start plus 2 units. Their centres fall 3, 5, 7, 9 and 11 units in,
                // on the head's middle line.
                canvas.drawCircle(arcBounds.right - offsetX + unitSize * (i * 2 + 1),
                        arcBounds.top + unitSize, dotRadius, paint);
            }
        }
    }

    @Override
    public void onPull(float percent) {

    }

    @Override
    public boolean isRefreshing() {
        return animatorSet != null && animatorSet.isRunning();
    }

    @Override
    public boolean isReadyToRefresh() {
        // Ready as soon as the top padding is not negative.
        return getPaddingTop() >= 0;
    }

    @Override
    public void startRefreshAnimation() {
        // Built inside a posted runnable, so it runs on the view's UI thread after the current
        // message.
        post(new Runnable() {
            @Override
            public void run() {
                if (animatorSet == null || !animatorSet.isRunning()) {
                    moveForwardAnimator = new ValueAnimator();
                    moveForwardAnimator.setIntValues(0, unitSize * 12);
                    moveForwardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // A value of 0 leaves step as it was, so at either end of a move step
                            // keeps its last nonzero value.
                            if ((Integer) animation.getAnimatedValue() != 0) {
                                step = (Integer) animation.getAnimatedValue() / unitSize;
                            }
                            offsetX = (Integer) animation.getAnimatedValue();
                            postInvalidate();
                        }
                    });
                    moveForwardAnimator.setDuration(1500);
                    mouthOpenAnimator = new ValueAnimator();
                    // Turning round: mouthDegrees goes from 0 to 180, every eaten dot returns, and
                    // dotRadius grows again from 0. unitSize / 3 is integer division, so a unit of
                    // 21 gives 7 * fraction.
                    mouthOpenAnimator.setIntValues(0, 180);
                    mouthOpenAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            mouthDegrees = (Integer) animation.getAnimatedValue();
                            for (int i = 0; i < dotStates.length; i++) {
                                dotStates[i] = -1;
                            }
                            dotRadius = (int) (unitSize / 3 * animation.getAnimatedFraction());
                            postInvalidate();
                        }
                    });
                    mouthOpenAnimator.setDuration(200);
                    moveBackAnimator = new ValueAnimator();
                    // Moves from 12 units back to 0 facing left, eating the dots again from last
                    // to first as step falls through 9, 7, 5, 3 and 1.
                    moveBackAnimator.setIntValues(unitSize * 12, 0);
                    moveBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if ((Integer) animation.getAnimatedValue() != 0) {
                                step = (Integer) animation.getAnimatedValue() / unitSize;
                            }
                            offsetX = (Integer) animation.getAnimatedValue();
                            postInvalidate();
                        }
                    });
                    moveBackAnimator.setDuration(1500);
                    mouthCloseAnimator = new ValueAnimator();
                    mouthCloseAnimator.setIntValues(180, 0);
                    mouthCloseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            mouthDegrees = (Integer) animation.getAnimatedValue();
                            for (int i = 0; i < dotStates.length; i++) {
                                dotStates[i] = -1;
                            }
                            dotRadius = (int) (unitSize / 3 * animation.getAnimatedFraction());
                            postInvalidate();
                        }
                    });
                    mouthCloseAnimator.setDuration(200);
                    animatorSet = new AnimatorSet();
                    // Restarting from onAnimationEnd loops the four phases until stop or detach
                    // removes this listener and cancels the set.
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            animatorSet.start();
                        }
                    });
                    animatorSet.playSequentially(moveForwardAnimator, mouthOpenAnimator, moveBackAnimator, mouthCloseAnimator);
                    animatorSet.start();
                }
            }
        });
    }

    @Override
    public void stopRefreshAnimation() {
        // Posted like the start, so a stop right after a start runs after it. The set's listener
        // is removed first, or the cancel restarts it; the drawing goes back to rest, as on detach.
        post(new Runnable() {
            @Override
            public void run() {
                // Fields are reset only if the set was running; a stop with nothing running leaves
                // them as they are.
                if (animatorSet != null && animatorSet.isRunning()) {
                    animatorSet.removeAllListeners();
                    animatorSet.cancel();
                    step = 0;
                    mouthAngle = 0;
                    mouthDegrees = 0;
                    offsetX = 0;
                    for (int i = 0; i < dotStates.length; i++) {
                        dotStates[i] = -1;
                    }
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Every child animator loses its listeners before the set does, so nothing writes the
        // fields or restarts the set after detaching.
        if (animatorSet != null && animatorSet.isRunning()) {
            moveForwardAnimator.removeAllListeners();
            moveForwardAnimator.removeAllUpdateListeners();
            moveForwardAnimator.cancel();
            mouthOpenAnimator.removeAllListeners();
            mouthOpenAnimator.removeAllUpdateListeners();
            mouthOpenAnimator.cancel();
            moveBackAnimator.removeAllListeners();
            moveBackAnimator.removeAllUpdateListeners();
            moveBackAnimator.cancel();
            mouthCloseAnimator.removeAllListeners();
            mouthCloseAnimator.removeAllUpdateListeners();
            mouthCloseAnimator.cancel();
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            step = 0;
            mouthAngle = 0;
            mouthDegrees = 0;
            offsetX = 0;
            for (int i = 0; i < dotStates.length; i++) {
                dotStates[i] = -1;
            }
        }
    }
}
