package com.valtemex.melody.weiget.adapter;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of {@link BaseQuickAdapter} rows.
 */
public class BaseQuickViewHolder extends RecyclerView.ViewHolder {

    BaseQuickAdapter<?, ?> adapter;

    public BaseQuickViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * true shows the view, false makes it GONE.
     */
    public BaseQuickViewHolder setGone(@IdRes int viewId, boolean visible) {
        itemView.findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * A long click on the child reaches the adapter's OnItemChildLongClickListener with the data
     * position of this row.
     */
    public BaseQuickViewHolder addOnLongClickListener(@IdRes int viewId) {
        View view = itemView.findViewById(viewId);
        view.setLongClickable(true);
        view.setOnLongClickListener(v -> {
            BaseQuickAdapter.OnItemChildLongClickListener listener =
                    adapter == null ? null : adapter.getOnItemChildLongClickListener();
            return listener != null && listener.onItemChildLongClick(adapter, v,
                    getLayoutPosition() - adapter.getHeaderLayoutCount());
        });
        return this;
    }
}
