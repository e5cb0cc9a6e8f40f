/*
 * A NestedScrollView that is always measured no taller than 60dp, converted to pixels by
 * DisplayUtil, whatever height its parent allows.
 */
package com.valtemex.melody.ui.user.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.valtemex.melody.utils.DisplayUtil;

public class ConstrainHeightScrollView extends NestedScrollView {

    private Context context;

    public ConstrainHeightScrollView(@NonNull Context context) {
        super(context);
        saveContext(context);
    }

    public ConstrainHeightScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        saveContext(context);
    }

    public ConstrainHeightScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        saveContext(context);
    }

    private void saveContext(Context context) {
        this.context = context;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's spec is replaced, not narrowed: if dp2px gives 180, the view gets AT_MOST
        // 180 even when the parent offered EXACTLY 100.
        try {
            int viewHeight = DisplayUtil.dp2px(60.0F);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }


}
