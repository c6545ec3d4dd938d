package cn.weltanor.YouYibiling.widget.animlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.weltanor.YouYibiling.R;

/**
 * 飘心动画：每次 addHeart 从底部中间放出一颗心，向上飘并渐隐，飘完移除
 */
public class HeartLayout extends RelativeLayout {

    private static final long DURATION = 3000;

    public HeartLayout(Context context) {
        super(context);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.heart);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);
        // The heart travels up by the layout's own height. If called before layout, getHeight() is
        // 0 and the heart only fades in place.
        heart.animate().translationY(-getHeight()).alpha(0f).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeHeart(heart);
                    }
                }).start();
    }

    private void removeHeart(final View heart) {
        // The removal is posted, so the view is taken out on a later pass of the message loop
        // rather than inside the animator callback.
        post(new Runnable() {
            @Override
            public void run() {
                removeView(heart);
            }
        });
    }
}
