/*
 * Binds the app's load-more footer: the base class shows one of the three views picked by the id
 * getters below, and then an optional text colour is applied to the three texts.
 */
package com.valtemex.melody.weiget.adapter.loadmore;

import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.valtemex.melody.R;
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder;

/**
 * The app's footer: a spinner with "loading", a tappable "failed" text and an "end" text.
 */
public class DefaultLoadMoreView extends LoadMoreView {

    /**
     * Integer rather than int, so null means no colour was set and the layout's own text colours
     * stay.
     */
    private Integer mTextColor;

    public void setTextColor(@ColorInt int textColor) {
        this.mTextColor = textColor;
    }

    @Override
    public void convert(BaseQuickViewHolder holder) {
        // Visibility is set first from the status; the colour then goes to all three texts,
        // whichever one shows.
        super.convert(holder);
        if (mTextColor != null) {
            ((TextView) holder.itemView.findViewById(R.id.tv_load_more_loading)).setTextColor(mTextColor);
            ((TextView) holder.itemView.findViewById(R.id.tv_load_more_fail)).setTextColor(mTextColor);
            ((TextView) holder.itemView.findViewById(R.id.tv_load_more_end)).setTextColor(mTextColor);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.ll_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.tv_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.tv_load_more_end;
    }
}
