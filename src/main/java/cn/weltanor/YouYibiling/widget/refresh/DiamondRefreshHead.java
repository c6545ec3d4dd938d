/*
 * Draws a refresh head of small filled squares in four groups, sized from the measured width with
 * one unit equal to 1% of it. During a pull, onPull lowers the groups into place one after another
 * once progress passes 0.9, and the head is ready when the last group lands. startRefreshAnimation
 * runs a looping animator that shifts and fades the squares. stopRefreshAnimation and detaching
 * cancel it and reset the offset and alpha. onMeasure, onPull, the animator and onDraw share all
 * of this state through fields.
 */
package cn.weltanor.YouYibiling.widget.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import cn.weltanor.YouYibiling.R;

/**
 * 钻石刷新头
 */

public class DiamondRefreshHead extends RefreshHead {
    private Paint paint;
    private int unitSize;
    private int measuredWidth;
    private int measuredHeight;
    private Point screenSize = new Point();
    private int topRowOffset;//第一行方块偏移
    private int secondRowOffset;//第二行方块偏移
    private int thirdRowOffset;//第三行方块偏移
    private int bottomRowOffset;//第四行方块偏移
    /**
     * Set to 14 units on the first measure. A group whose offset equals it is drawn wholly above
     * the top padding, because no square lies lower than 7 units.
     */
    private int maxOffset;//最大偏移量
    /**
     * The refresh animator moves this from 0 to 2 units and back; stop and detach put it back to
     * 0.
     */
    private int animOffset;//动画偏移量
    private int alpha = 255;
    private ValueAnimator animator;
    private int contentWidth;

    public DiamondRefreshHead(Context context) {
        super(context);
        initPaint();
    }

    public DiamondRefreshHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.FILL);
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getSize(screenSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = resolveMeasureSize(widthMeasureSpec,
                screenSize.x + getPaddingLeft() + getPaddingRight());

        if (unitSize == 0) {
            // Computed only once. A width of 1080 gives a unit of 10, a 90-wide content box and a
            // maxOffset of 140; a width under 100 gives 0, which is computed again on each
            // measure.
            unitSize = (int) (measuredWidth * 1.0f / 100);
        }

        if (contentWidth == 0) {
            contentWidth = 9 * unitSize;
        }

        if (maxOffset == 0) {
            bottomRowOffset = thirdRowOffset = secondRowOffset = topRowOffset = maxOffset = unitSize * 14;
        }

        measuredHeight = resolveMeasureSize(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + unitSize * 9);
        // The padding sum can be negative, and the height is then forced to 0 whatever the spec
        // allowed.
        if (getPaddingTop() + getPaddingBottom() + unitSize * 9 < 0) {
            measuredHeight = 0;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);

    }

    /**
     * EXACTLY takes the spec size, and AT_MOST takes the smaller of spec and default (spec 500
     * with default 90 gives 90). UNSPECIFIED takes the default.
     */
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
    protected void onDraw(Canvas canvas) {

        // setColor also replaces the alpha with the color's own, so the fade is applied after it
        // here and before each later group.
        paint.setColor(ContextCompat.getColor(getContext(), R.color.background_main));
        paint.setAlpha(alpha);
        // With width 1080 and unit 10, the content starts at x 495. These two squares sit at y 40
        // and 60 below the top padding, minus the first group's offset; the second also rises by
        // animOffset.
        for (int i = 0; i < 2; i++) {
            int offset = 0;
            if (i == 1) {
                //此条目y轴偏移
                offset = animOffset;
            }
            canvas.drawRect(//第一行
                    (measuredWidth - contentWidth) / 2 + animOffset * 2,
                    unitSize * 2 + unitSize * 2 * (i + 1) - topRowOffset - offset + getPaddingTop(),
                    (measuredWidth - contentWidth) / 2 + unitSize + animOffset * 2,
                    unitSize * 2 + unitSize + unitSize * 2 * (i + 1) - topRowOffset - offset + getPaddingTop(), paint);
        }

        // A bar 5 units wide whose ends each move in by animOffset, so at the peak offset of 2
        // units it is 1 unit wide.
        canvas.drawRect(//第一行
                (measuredWidth - contentWidth) / 2 + unitSize * 2 + animOffset,
                unitSize * 2 + unitSize * 2 * 2 - topRowOffset - animOffset + getPaddingTop(),
                (measuredWidth - contentWidth) / 2 + unitSize * 2 + unitSize * 5 - animOffset,
                unitSize * 2 + unitSize * 2 * 2 + unitSize - topRowOffset - animOffset + getPaddingTop(), paint);

        paint.setColor(ContextCompat.getColor(getContext(), R.color.background_main));
        paint.setAlpha(alpha);
        // Three squares at 2, 4 and 6 units across and 4 units down; the outer two move toward the
        // middle by animOffset.
        for (int i = 0; i < 3; i++) {
            //此条目x轴偏移
            int offset = 0;
            if (i == 0) {
                offset = animOffset;
            } else if (i == 2) {
                offset = -animOffset;
            }

            canvas.drawRect(//第二行
                    (measuredWidth - contentWidth) / 2 + unitSize * 2 * (i + 1) + offset,
                    unitSize * 2 + unitSize * 2 - secondRowOffset + getPaddingTop(),
                    offset + (measuredWidth - contentWidth) / 2 + unitSize + unitSize * 2 * (i + 1),
                    unitSize * 2 + unitSize + unitSize * 2 - secondRowOffset + getPaddingTop(), paint);
        }

        paint.setColor(ContextCompat.getColor(getContext(), R.color.background_main));
        paint.setAlpha(alpha);
        // A column of three squares 8 units across that shifts left by twice animOffset; its top
        // square moves down and its bottom square up.
        for (int i = 0; i < 3; i++) {
            //此条目y轴偏移
            int offset = 0;
            if (i == 0) {
                offset = animOffset;
            } else if (i == 2) {
                offset = -animOffset;
            }
            canvas.drawRect(//第三行
                    (measuredWidth - contentWidth) / 2 + unitSize * 2 * 4 - animOffset * 2,
                    unitSize * 2 + unitSize * 2 * i - thirdRowOffset + offset + getPaddingTop(),
                    (measuredWidth - contentWidth) / 2 + unitSize + unitSize * 2 * 4 - animOffset * 2,
                    offset + unitSize * 2 + unitSize + unitSize * 2 * i - thirdRowOffset + getPaddingTop(),
                    paint);
        }

        paint.setColor(ContextCompat.getColor(getContext(), R.color.background_main));
        paint.setAlpha(alpha);
        // Four squares at 0, 2, 4 and 6 units across. The whole group moves down by animOffset,
        // the first two move right by 2x and 1x, and the last moves left.
        for (int i = 0; i < 4; i++) {
            //此条目x轴偏移
            int offset = 0;
            if (i == 0) {
                offset = animOffset * 2;
            } else if (i == 1) {
                offset = animOffset;
            } else if (i == 3) {
                offset = -animOffset;
            }

            canvas.drawRect(//第四行
                    (measuredWidth - contentWidth) / 2 + unitSize * 2 * i + offset,
                    unitSize * 2 - bottomRowOffset + animOffset + getPaddingTop(),
                    offset + (measuredWidth - contentWidth) / 2 + unitSize + unitSize * 2 * i,
                    unitSize * 2 + unitSize - bottomRowOffset + animOffset + getPaddingTop(), paint);
        }
    }

    @Override
    public void onPull(float percent) {
        // Only progress above 0.9 moves anything. Below it the first offset grows past maxOffset:
        // 0.5 leaves -0.4, which gives 0.65 / 0.25 = 2.6 times maxOffset.
        percent = percent - 0.9f;
        if (percent > 1) {
            topRowOffset = secondRowOffset = thirdRowOffset = bottomRowOffset = 0;
        } else if (animator != null && animator.isRunning()) {
            topRowOffset = secondRowOffset = thirdRowOffset = bottomRowOffset = 0;
        } else if (percent <= 0.25) {
            // Each quarter of the remaining range lands one group. With maxOffset 140, a percent
            // of 1.0 leaves 0.1 and sets this offset to 0.15 * 140 / 0.25 = 84, while the others
            // stay at 140.
            topRowOffset = (int) ((0.25 - percent) * maxOffset * 1.0 / 0.25);
            bottomRowOffset = thirdRowOffset = secondRowOffset = maxOffset;
        } else if (percent <= 0.5) {
            secondRowOffset = (int) ((0.5 - percent) * maxOffset * 1.0 / 0.25);
            topRowOffset = 0;
            bottomRowOffset = thirdRowOffset = maxOffset;
        } else if (percent <= 0.75) {
            thirdRowOffset = (int) ((0.75 - percent) * maxOffset * 1.0 / 0.25);
            topRowOffset = secondRowOffset = 0;
            bottomRowOffset = maxOffset;
        } else if (percent <= 1f) {
            // The cast truncates, so this offset reaches 0 only when (1 - percent) * 4 * maxOffset
            // drops below 1, and isReadyToRefresh waits for that.
            bottomRowOffset = (int) ((1 - percent) * maxOffset * 1f / 0.25);
            topRowOffset = secondRowOffset = thirdRowOffset = 0;
        }
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are removed before the cancel, so the animator can no longer touch this view
        // once it is detached.
        if (animator != null && animator.isRunning()) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }
        animOffset = 0;
        alpha = 255;
    }

    @Override
    public boolean isRefreshing() {
        return animator != null && animator.isRunning();
    }

    @Override
    public boolean isReadyToRefresh() {
        // True once the pull is close to 1.9 or beyond, and during a refresh, when onPull holds
        // every offset at 0.
        return bottomRowOffset == 0;
    }

    @Override
    public void startRefreshAnimation() {
        // The guard stops a repeated start from stacking a second animator; after a stop, a new
        // one is built.
        if (animator == null || !animator.isRunning()) {
            animator = new ValueAnimator();
            // animOffset swings from 0 to 2 * unitSize and back, 300 ms each way, until stopped.
            // Alpha follows the fraction: 255 at rest and 85 at full offset (255 * (1 - 1 / 1.5)).
            animator.setIntValues(0, unitSize * 2);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animOffset = (Integer) animation.getAnimatedValue();
                    alpha = (int) (255 * (1 - (animation.getAnimatedFraction() / 1.5)));
                    postInvalidate();
                }
            });
            animator.setDuration(300);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.start();

        }
    }

    @Override
    public void stopRefreshAnimation() {
        // Offset and alpha go back to rest, as on detach.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animOffset = 0;
        alpha = 255;
    }
}
