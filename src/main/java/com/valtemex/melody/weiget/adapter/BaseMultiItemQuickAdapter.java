/*
 * A subclass registers a layout for each item type with addItemType. getDefItemViewType then reads
 * each row's type from its item, and onCreateDefViewHolder inflates the layout registered for that
 * type.
 */
package com.valtemex.melody.weiget.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link BaseQuickAdapter} whose rows take the layout registered for their item's type.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseQuickViewHolder>
        extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(Context context, @Nullable List<T> data) {
        // The single layout id stays 0 here, because onCreateDefViewHolder below picks each row's
        // layout by type instead.
        super(context, 0);
        // The caller's list is kept as given, so it becomes the adapter's own data list.
        this.mData = data == null ? new ArrayList<>() : data;
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getType();
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(inflate(layouts.get(viewType), parent));
    }
}
