/*
 * A NestedScrollView that makes its own call on moves: it sums the absolute x and y travel since
 * DOWN and intercepts only when vertical travel passes the touch slop and is at least the
 * horizontal travel, and only if needScroll is true. A move with almost no travel is turned into
 * an UP for the superclass, and DOWN and all other actions go to NestedScrollView's own logic.
 */
package com.valtemex.melody.ui.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.valtemex.melody.utils.log.TrendLog;

public class SpecialJudgeScrollView extends NestedScrollView {

    private float totalDeltaX;

    private float totalDeltaY;

    private float lastX;

    private float lastY;

    private boolean needScroll = true;

    public SpecialJudgeScrollView(@NonNull Context context) {
        super(context);
    }

    public SpecialJudgeScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialJudgeScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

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
                try {
                    final float mx = ev.getX();
                    final float my = ev.getY();

                    float deltaX = mx - lastX;
                    float deltaY = my - lastY;

                    totalDeltaX += Math.abs(deltaX);
                    totalDeltaY += Math.abs(deltaY);

                    lastX = mx;
                    lastY = my;

                    // 几乎没有移动时按抬起处理
                    if (totalDeltaX < 0.02 && totalDeltaY < 0.02) {
                        // setAction changes ev itself, not just the copy; the recursive call falls
                        // to the default branch and so hands the UP to super.
                        ev.setAction(MotionEvent.ACTION_UP);
                        return onInterceptTouchEvent(MotionEvent.obtain(ev));
                    }

                    // Up to the touch slop the MOVE is still part of a tap, so a child keeps its click.
                    if (totalDeltaX > totalDeltaY
                            || totalDeltaY <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        return false;
                    }
                } catch (Exception ex) {
                    TrendLog.e("chao", "err when touch special action_move:" + ex.getMessage());
                }
                // Reached when travel is mostly vertical and past the slop, for example 3 px
                // across and 20 px down against a slop of 8, or after an exception in the checks
                // above.
                return needScroll;

        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }
}
