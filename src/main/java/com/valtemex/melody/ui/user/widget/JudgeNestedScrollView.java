package com.valtemex.melody.ui.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * 用于判断当前滑动是否应该滑动ScrollView
 */
public class JudgeNestedScrollView extends NestedScrollView {

    private float totalDeltaX;

    private float totalDeltaY;

    private float lastX;

    private float lastY;

    private boolean needScroll = true;

    public JudgeNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public JudgeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public JudgeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Claims a drag only when vertical travel since DOWN is past the touch slop and at least the
     * horizontal travel, and needScroll is true. Taps and mostly horizontal drags are left to the
     * children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                totalDeltaX = totalDeltaY = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                final float mx = ev.getX();
                final float my = ev.getY();

                float deltaX = mx - lastX;
                float deltaY = my - lastY;

                // Absolute steps are summed, so back-and-forth motion still counts: +5 then -5 px
                // in x totals 10.
                totalDeltaX += Math.abs(deltaX);
                totalDeltaY += Math.abs(deltaY);

                lastX = mx;
                lastY = my;

                // Up to the touch slop the MOVE is still part of a tap, so a child keeps its click.
                if (totalDeltaX > totalDeltaY
                        || totalDeltaY <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return false;
                }

                return needScroll;

        }

        // MOVE never reaches the superclass; DOWN, UP and other actions do.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Takes effect on the next MOVE. With false, vertical drags are not intercepted.
     */
    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }
}
