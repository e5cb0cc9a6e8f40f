// Stand-in for SpringView (com.liaoinstan.springview, JitPack only, not on Maven Central): a
// pull-to-refresh container with the members the app calls. Written here, not the library's code.
package com.liaoinstan.springview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds one content view (the list). Pulling the content down while it is at its top drags the
 * header in; released past the header's limit, the header stays and the listener's onRefresh runs
 * until {@link #onFinishFreshAndLoad()}. {@link #callFresh()} does the same without a gesture.
 * The app sets no footer, so pulling up does nothing.
 */
public class SpringView extends FrameLayout {

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /** A header: its view and its reactions to the drag. */
    public interface DragHander {
        View getView(LayoutInflater inflater, ViewGroup viewGroup);

        /** How far the header is pulled before a release refreshes. */
        int getDragLimitHeight(View rootView);

        void onPreDrag(View rootView);

        /** Crossing the limit: true going past it, false coming back. */
        void onLimitDes(View rootView, boolean upORdown);

        /** The refresh starts. */
        void onStartAnim();

        /** The header goes back up: the refresh ended, or the pull was let go short of the limit. */
        void onFinishAnim();
    }

    private static final float DRAG_RATE = 0.5f;
    private static final long ANIM_DURATION = 200;

    private final int touchSlop;
    private OnFreshListener listener;
    private DragHander header;
    private View headerView;
    private boolean enableHeader = true;
    private boolean refreshing = false;
    private boolean dragging = false;
    private boolean pastLimit = false;
    private float downY;
    private float offset = 0;
    private ValueAnimator animator;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(DragHander header) {
        if (headerView != null) {
            removeView(headerView);
        }
        this.header = header;
        headerView = header.getView(LayoutInflater.from(getContext()), this);
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyOffset(offset);
    }

    public DragHander getHeader() {
        return header;
    }

    /** Off: no new pull starts; a refresh already running goes on. */
    public void setEnableHeader(boolean enableHeader) {
        this.enableHeader = enableHeader;
    }

    /** The app sets no footer, so there is no pull-up to switch. */
    public void setEnableFooter(boolean enableFooter) {
    }

    /** Ends the running refresh: the header goes back up. */
    public void onFinishFreshAndLoad() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        header.onFinishAnim();
        animateTo(0);
    }

    /** Refreshes as if the header had been pulled past its limit and released. */
    public void callFresh() {
        if (header == null || refreshing) {
            return;
        }
        startRefresh();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canPull() {
        View content = content();
        return isEnabled() && enableHeader && header != null && !refreshing && content != null
                && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                    downY = ev.getY();
                    pastLimit = false;
                    header.onPreDrag(headerView);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                applyOffset(Math.max(0, (event.getY() - downY) * DRAG_RATE));
                boolean past = offset >= header.getDragLimitHeight(headerView);
                if (past != pastLimit) {
                    pastLimit = past;
                    header.onLimitDes(headerView, past);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (pastLimit) {
                    startRefresh();
                } else {
                    header.onFinishAnim();
                    animateTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        refreshing = true;
        header.onStartAnim();
        animateTo(header.getDragLimitHeight(headerView));
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target).setDuration(ANIM_DURATION);
        animator.addUpdateListener(a -> applyOffset((float) a.getAnimatedValue()));
        animator.start();
    }

    /** The content moves down by the offset, with the header right above it. */
    private void applyOffset(float value) {
        offset = value;
        View content = content();
        if (content != null) {
            content.setTranslationY(value);
        }
        if (headerView != null) {
            int height = headerView.getHeight() > 0 ? headerView.getHeight() : headerView.getMeasuredHeight();
            headerView.setTranslationY(value - height);
            headerView.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        }
    }
}
