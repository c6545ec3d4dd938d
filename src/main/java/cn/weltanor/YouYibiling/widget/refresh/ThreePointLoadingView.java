/*
 * Draws three dots in a row and loops a 1000 ms animation. In it, the highlighted dot travels from
 * the left position through the middle to the right on two quadratic Bézier arcs. Meanwhile the
 * other two dots slide one step left along a half circle and change their alpha. computeLayout
 * derives all positions from the measured size. The animator writes travel, the alphas and the
 * moving dot's position, and onDraw reads them. onDraw starts the loop itself whenever the view is
 * visible, and stopLoading or detaching cancels the loop and resets it.
 */
package cn.weltanor.YouYibiling.widget.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.base.yybl.utils.MeasureUtil;

public class ThreePointLoadingView extends View {

    private int width;
    private int height;
    /**
     * Gap between dots: width / 35.
     */
    private float unitSize;
    private Paint paint;
    private float dotRadius;
    private float contentWidth;

    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private float dotX;
    private float dotY;
    private float middleX;
    private float middleY;

    private ValueAnimator loopAnimator;
    /**
     * Runs from 0 to stepSize in each cycle.
     */
    private float travel = 0;
    private int alphaMiddle = 255;
    /**
     * These starting alphas, 178 and 102, equal what the animator produces at fraction 0, so each
     * cycle joins the previous one smoothly.
     */
    private int alphaLeft = (int) (255 * 0.7);
    private int alphaRight = (int) (255 * 0.4);

    private PointF startPoint;
    private PointF controlPoint;
    private PointF endPoint;
    private float stepSize;
    private float arcOffset;

    public ThreePointLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }

    private void initPaint(Context context, AttributeSet attrs) {

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ThreePointLoadingView);
            // Reads the colour at styleable index 0, defaulting to the primary colour.
            paint.setColor(ta.getColor(0, ContextCompat.getColor(context, R.color.primary)));
            ta.recycle();
        }
        paint.setStyle(Paint.Style.FILL);

        startPoint = new PointF();
        controlPoint = new PointF();
        endPoint = new PointF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Padding is added to the default size only, so an EXACTLY spec of 180px with 10px side
        // padding still yields 180px.
        width = measureSize(widthMeasureSpec, MeasureUtil.dip2px(getContext(), 180) + getPaddingLeft() + getPaddingRight());
        height = measureSize(heightMeasureSpec, MeasureUtil.dip2px(getContext(), 180) + getPaddingTop() + getPaddingBottom());

        setMeasuredDimension(width, height);

        // Geometry is recomputed on every measure, so the dots always follow the current width.
        computeLayout();
    }


    //  o___o___o   We assume that each circle's space except row space is 1 u,
    //  ^             so the total width is 2u + 6r
    //  |
    //  u

    private void computeLayout() {

        // Example: width 350 gives unit 10, radius 3.5, content width 41 and step 17.
        unitSize = width * 1f / 35;
        dotRadius = width * 1f / 100;
        contentWidth = unitSize * 2 + dotRadius * 6;

        stepSize = unitSize + dotRadius * 2;

        // Centres the row: (350 - 41) / 2 + 3.5 = 158. Each of the middle and end positions lies
        // one stepSize further right.
        startX = (width - contentWidth) / 2 + dotRadius;
        startY = height / 2;
        dotX = startX;
        dotY = startY;

        startPoint.set(startX, startY);
        controlPoint.set(startX + stepSize / 2, startY - stepSize / 2);
        endPoint.set(middleX, middleY);

        middleX = (width - contentWidth) / 2 + dotRadius * 3 + unitSize;
        middleY = height / 2;

        endX = (width - contentWidth) / 2 + dotRadius * 5 + unitSize * 2;
        endY = height / 2;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {


        // A half circle of radius stepSize/2: the offset is 0 at both ends of travel and peaks at
        // mid-travel. With step 17 and travel 8.5, it is 8.5.
        arcOffset = (float) Math.sqrt(stepSize / 2 * stepSize / 2 - (stepSize / 2 - travel) * (stepSize / 2 - travel));

        paint.setAlpha(alphaLeft);
        // The left dot moves from the middle position to the start position below the row.
        canvas.drawCircle(middleX - travel, middleY + arcOffset, dotRadius, paint);

        paint.setAlpha(alphaRight);
        // The right dot moves from the end position to the middle position above the row.
        canvas.drawCircle(endX - travel, endY - arcOffset, dotRadius, paint);

        paint.setAlpha(alphaMiddle);
        canvas.drawCircle(dotX, dotY, dotRadius, paint);

        // Starting here means a visible view animates without any call to startLoading.
        if ((loopAnimator == null || !loopAnimator.isRunning()) && getVisibility() == VISIBLE) {
            startLoopAnimator();

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetLoading();
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        // Starts the loop on a later pass of the message queue; startLoopAnimator skips this if
        // onDraw has already started one.
        post(new Runnable() {
            @Override
            public void run() {
                startLoopAnimator();
            }
        });

    }

    public void stopLoading() {
        setVisibility(INVISIBLE);
        resetLoading();
    }

    private void resetLoading() {

        // A reset happens only while the loop runs; if the animator is stopped, the fields keep
        // their last values.
        if (loopAnimator != null && loopAnimator.isRunning()) {
            loopAnimator.removeAllListeners();
            loopAnimator.removeAllUpdateListeners();
            loopAnimator.cancel();
            travel = 0;
            alphaMiddle = 255;
            alphaLeft = (int) (255 * 0.7);
            alphaRight = (int) (255 * 0.4);
            dotX = startX;
            dotY = startY;
            postInvalidate();
        }
    }

    private void startLoopAnimator() {
        if (loopAnimator == null || !loopAnimator.isRunning()) {
            // stepSize comes from measuring, so starting before the first measure animates a
            // 0-to-0 range.
            loopAnimator = ValueAnimator.ofFloat(0, stepSize);
            loopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    travel = (float) animation.getAnimatedValue();

                    float fraction = animation.getAnimatedFraction();
                    // Example at fraction 0.5: the left alpha is 216, the right 140 and the moving
                    // dot 178.
                    alphaLeft = (int) (0.7 * 255 + 255 * fraction * 0.3);
                    alphaRight = (int) (0.4 * 255 + 255 * fraction * 0.3);
                    alphaMiddle = (int) (255 - 255 * fraction * 0.6);
                    // Each half of the cycle maps to a full curve parameter. The first arc bends
                    // above the row through a control point, and the second bends below it.
                    if (fraction < 0.5) {
                        fraction = fraction * 2;
                        startPoint.set(startX, startY);
                        controlPoint.set(startX + stepSize / 2, startY - stepSize / 2);
                        endPoint.set(middleX, middleY);
                        dotX = quadraticBezier(fraction, startPoint.x, controlPoint.x, endPoint.x);
                        dotY = quadraticBezier(fraction, startPoint.y, controlPoint.y, endPoint.y);

                    } else {
                        fraction = (float) ((fraction - 0.5) * 2);
                        startPoint.set(middleX, middleY);
                        controlPoint.set(middleX + stepSize / 2, middleY + stepSize / 2);
                        endPoint.set(endX, endY);
                        dotX = quadraticBezier(fraction, startPoint.x, controlPoint.x, endPoint.x);
                        dotY = quadraticBezier(fraction, startPoint.y, controlPoint.y, endPoint.y);
                    }
                    postInvalidate();
                }
            });
            loopAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loopAnimator.setDuration(1000);
            loopAnimator.start();
        }
    }

    /**
     * Example: t = 0.5 with points 0, 10 and 20 gives 0 + 5 + 5 = 10.
     */
    private float quadraticBezier(float factor, float p1, float p2, float p3) {
        return (1 - factor) * (1 - factor) * p1 + 2 * factor * (1 - factor) * p2 + factor * factor * p3;
    }

    /**
     * EXACTLY uses the given size, AT_MOST caps the default by it, and UNSPECIFIED keeps the
     * default. For example, AT_MOST 200 with a default of 540 gives 200.
     */
    private int measureSize(int measureSpec, int defaultSize) {

        int mode = MeasureSpec.getMode(measureSpec);
        int value = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            defaultSize = value;
        } else if (mode == MeasureSpec.AT_MOST) {
            defaultSize = Math.min(value, defaultSize);
        } else if (mode != MeasureSpec.UNSPECIFIED) {
            defaultSize = value;
        }
        return defaultSize;
    }
}
