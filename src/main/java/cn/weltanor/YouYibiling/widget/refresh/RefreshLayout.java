/*
 * Adds a pull-to-refresh head above a single content child and moves the head by changing its top
 * padding, where -headHeight hides it and 0 shows it fully. dispatchTouchEvent takes over touches
 * only while the content's first completely visible item is 0 or a head animation runs. A downward
 * drag pulls the head by 0.35 of the finger distance. On release, a 250 ms animation either shows
 * the head fully and starts a refresh, or hides it again. refreshState is shared between the touch
 * handler and the animator callbacks. Upward drags and short taps are passed on to the children,
 * and the owner ends a refresh with finishRefresh.
 */
package cn.weltanor.YouYibiling.widget.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import cn.weltanor.YouYibiling.R;

public class RefreshLayout extends RelativeLayout {

    /**
     * Damping applied to the finger distance before it becomes head padding: a 300px drag moves
     * the head 105px.
     */
    private static final float MAGIC_VALUE = 0.35f;

    private View exactlyView;
    private RecyclerView recyclerView;
    private RefreshHead header;
    /**
     * Zero until the first global layout of the head has been measured.
     */
    private int headHeight;

    /**
     * State 2 is chosen only when the damped drag exceeds headHeight and the head reports it is
     * ready, and 3 is set only after the release animation ends with a refresh started.
     */
    private int refreshState = 0;//0-init,1-active,2-release,3-done
    private ValueAnimator an;
    /**
     * Stays -1 when the content is not a RecyclerView, so every event then goes to the children
     * unless an animation runs.
     */
    private int firstVisibleItem = -1;
    private float downY;
    private float currentY;
    private float dragOffset;
    private int[] firstVisibleItems;
    private RefreshListener refreshListener;
    /**
     * True when a press begins while a refreshing head is shown or an animation runs; the drag
     * then offsets padding from 0 instead of from -headHeight.
     */
    private boolean headLocked;
    /**
     * Records that a synthetic DOWN reached the children during an upward drag, so later moves
     * reach them as MOVE.
     */
    private boolean isDownSent;
    /**
     * Last pull progress, drag / 2.5 / headHeight; the release animation scales it down to 0.
     */
    private float progressDx;
    private boolean pressing;
    private long downTime;
    /**
     * Set just before a tap is re-dispatched, so the recursive call takes the replay branch.
     */
    private boolean replay;

    private int touchSlop;


    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);

        // The head is added before the XML children are inflated, so it is child 0.
        header = new DiamondRefreshHead(context);

        header.setId(R.id.refresh_head);

        addView(header);
        setupHeadMeasure();

    }

    /**
     * Reads the head height once; the listener removes itself after the first global layout.
     */
    private void setupHeadMeasure() {
        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headHeight = header.getMeasuredHeight();
                header.setPadding(0, -headHeight, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    header.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    //noinspection deprecation
                    header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Index 1 because the head holds index 0; the layout therefore needs at least one child
        // declared in XML.
        exactlyView = getChildAt(1);//content
        ((LayoutParams) exactlyView.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.refresh_head);

        if (exactlyView instanceof RecyclerView) {
            recyclerView = (RecyclerView) exactlyView;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recomputed on every event, so the pull decision always follows the current scroll
        // position.
        updateFirstVisiblePosition();

        boolean result = true;
        currentY = ev.getY();

        // While the list is scrolled down and nothing animates, downY follows the finger. A pull
        // that starts once the top is reached therefore measures from that point.
        if (firstVisibleItem != 0) {
            isDownSent = false;
            if (an == null || !an.isRunning()) {
                downY = ev.getY();

                if (header.isRefreshing()) {
                    headLocked = false;
                }
                pressing = false;
                return super.dispatchTouchEvent(ev);
            }

        }
        // Second pass of a replayed tap: the synthetic DOWN set before the recursive call is
        // dispatched and then turned into UP, so children get a down/up pair.
        if (replay) {

            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                super.dispatchTouchEvent(ev);
                ev.setAction(MotionEvent.ACTION_UP);
            }

            replay = false;
            result = super.dispatchTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    downY = ev.getY();
                    dragOffset = 0;
                    pressing = true;
                    // Locks the head when the press lands on a head that is visibly refreshing or
                    // still animating.
                    if ((header.isRefreshing() && header.getPaddingTop() > -headHeight) || (an != null && an.isRunning())) {
                        headLocked = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    isDownSent = false;

                    headLocked = false;
                    pressing = false;
                    long now = System.currentTimeMillis();
                    // A tap is a release within 1000 ms whose drag stayed under touchSlop. For
                    // example, 300 ms with 5px of movement is replayed, and 1200 ms is not.
                    if (now - downTime <= 1000 && Math.abs(dragOffset) < touchSlop) {
                        dragOffset = 0;
                        // a short tap: replay it to the children as a down/up pair

                        replay = true;
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        dispatchTouchEvent(ev);
                        return result;
                    }

                    dragOffset = 0;


                    // There is nothing to animate when no pull happened, the head is already
                    // hidden, or an animation runs. onTouchEvent is called instead of dispatch, so
                    // the children do not get this UP.
                    if (an != null && an.isRunning() || refreshState == 0 || header.getPaddingTop() == -headHeight) {
                        return super.onTouchEvent(ev);
                    }


                    an = new ValueAnimator();
                    // Only a release past the threshold snaps the head fully open; every other
                    // state animates it back to hidden.
                    if (refreshState == 2) {
                        an.setIntValues(header.getPaddingTop(), 0);
                    } else if (refreshState == 1) {
                        an.setIntValues(header.getPaddingTop(), -headHeight);
                    } else
                        an.setIntValues(header.getPaddingTop(), -headHeight);
                    an.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            header.setPadding(0, (int) animation.getAnimatedValue(), 0, 0);
                            if (refreshState == 1) {
                                header.onPull(progressDx * (1 - animation.getAnimatedFraction()));
                            }
                        }
                    });
                    an.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The refresh starts only after the open animation ends and only if
                            // the head is still ready. State 3 then holds until finishRefresh.
                            if (refreshState == 2) {
                                if (header.isReadyToRefresh()) {
                                    header.startRefreshAnimation();
                                    refreshState = 3;

                                    if (refreshListener != null) {
                                        refreshListener.onRefresh();
                                    }
                                }
                            }
                        }
                    });
                    an.setDuration(250);
                    an.start();

                    return result;
                case MotionEvent.ACTION_CANCEL:
                    isDownSent = false;
                    headLocked = false;
                    pressing = false;
                    dragOffset = 0;
                    // When no animation runs, a cancel leaves a refreshing head fully shown and
                    // otherwise hides and resets the head.
                    if (an == null || !an.isRunning()) {
                        if (header.isRefreshing()) {
                            header.setPadding(0, 0, 0, 0);
                        } else {
                            refreshState = 0;
                            header.setPadding(0, -headHeight, 0, 0);
                            header.onPull(0);
                        }
                    }
                    return super.dispatchTouchEvent(ev);
                case MotionEvent.ACTION_MOVE:
                    dragOffset = ev.getY() - downY;


                    if (an != null && an.isRunning()) {
                        return result;
                    }

                    if (dragOffset > 0) {

                        // Example: with headHeight 100, a 300px drag gives 105 > 100, so state 2
                        // applies if the head is ready.
                        if (header.isReadyToRefresh() && dragOffset * MAGIC_VALUE > headHeight) {
                            refreshState = 2;
                        } else {
                            refreshState = 1;
                        }

                        if (headLocked) {
                            header.setPadding(0, (int) (0 + dragOffset * MAGIC_VALUE), 0, 0);
                        } else {
                            // Example: with headHeight 100, a 200px drag gives padding -30 and
                            // progress 200 / 2.5 / 100 = 0.8.
                            header.setPadding(0, (int) (-headHeight + dragOffset * MAGIC_VALUE), 0, 0);
                            Log.e("MyTab", (int) (-headHeight + dragOffset * MAGIC_VALUE) + "");
                            progressDx = 1 * dragOffset / 2.5f / headHeight;
                            if (!header.isRefreshing()) {
                                header.onPull(progressDx);
                            }
                        }

                    } else if (dragOffset < 0) {

                        // Dragging up on a locked, refreshing, visible head pushes the head up
                        // with the finger and keeps the event.
                        if (headLocked && pressing && header.getPaddingTop() > -headHeight && header.isRefreshing()) {
                            header.setPadding(0, (int) (0 + dragOffset * MAGIC_VALUE), 0, 0);
                            refreshState = 1;
                            return result;
                        }

                        refreshState = 0;


                        // Otherwise the drag becomes a content scroll. The first upward move is
                        // rewritten as DOWN because the children never saw the earlier events, and
                        // the head is forced hidden.
                        if (!isDownSent) {
                            ev.setAction(MotionEvent.ACTION_DOWN);
                            isDownSent = true;
                        } else {
                            ev.setAction(MotionEvent.ACTION_MOVE);
                        }
                        if (header.getPaddingTop() > -headHeight)
                            header.setPadding(0, -headHeight, 0, 0);
                        return super.dispatchTouchEvent(ev);
                    }
                    break;
            }
            // do not claim the event if the first visible item is not 0
            if (firstVisibleItem != 0) {
                result = false;
            }
        }

        return result;

    }

    private void updateFirstVisiblePosition() {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {

            // The staggered array is sized once from the span count, and only the first span's
            // position is used.
            if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                if (firstVisibleItems == null) {
                    firstVisibleItems = new int[((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).getSpanCount()];
                }
                ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPositions(firstVisibleItems);
                firstVisibleItem = firstVisibleItems[0];
            } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                firstVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            } else {
                // Position 0 is also reported when the scroll offset is 0, for example when the
                // first item is taller than the viewport. The grid branch skips this check.
                firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if (isAtTop())
                    firstVisibleItem = 0;
            }

        }
    }

    private boolean isAtTop() {
        return recyclerView.computeVerticalScrollOffset() == 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listeners are removed before cancel, because cancel ends the animator and
        // onAnimationEnd could otherwise start a refresh on a detached view.
        if (an != null && an.isRunning()) {
            an.removeAllUpdateListeners();
            an.removeAllListeners();
            an.cancel();
            an = null;
        }
    }

    /**
     * Ends a refresh once the caller's work is done: the head animation stops and the head is
     * hidden again, as a cancelled drag leaves it.
     */
    public void finishRefresh() {
        header.stopRefreshAnimation();
        // Resets the state so the next pull starts from 0.
        refreshState = 0;
        header.setPadding(0, -headHeight, 0, 0);
        header.onPull(0);
    }

    public interface RefreshListener {
        void onRefresh();
    }

}
