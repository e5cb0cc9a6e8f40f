/*
 * Paging runs as a loop between the footer and the caller. setOnLoadMoreListener opens it. Each
 * bind of the footer calls autoLoadMore, which marks the footer as loading and posts a call to the
 * listener. The caller then answers with loadMoreComplete, loadMoreEnd or loadMoreFail, which
 * clear mLoading and set the footer's status. mNextLoadEnable, mLoading and the footer status
 * together decide whether a bind starts a request, and setNewData resets all three when a listener
 * is set. While the data list is empty, the empty view replaces both the rows and the footer.
 */
package com.valtemex.melody.weiget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.melody.weiget.adapter.loadmore.DefaultLoadMoreView;
import com.valtemex.melody.weiget.adapter.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of T: one row layout bound through {@link #convert}, an empty
 * view shown while the list is empty, and a load-more footer that asks its listener for the next
 * page when it is bound. Adapter positions are data positions plus {@link #getHeaderLayoutCount()}.
 */
public abstract class BaseQuickAdapter<T, K extends BaseQuickViewHolder> extends RecyclerView.Adapter<K> {

    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();

    /**
     * A row type from getDefItemViewType must not equal this value or EMPTY_VIEW, or that row is
     * created and bound as the footer or the empty view.
     */
    public static final int LOADING_VIEW = 0x00000222;
    public static final int EMPTY_VIEW = 0x00000555;

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;

    private View mEmptyView;
    private LoadMoreView mLoadMoreView = new DefaultLoadMoreView();
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private RecyclerView mRecyclerView;
    /**
     * Stays false until a listener is set, so no footer is shown before then.
     */
    private boolean mNextLoadEnable = false;
    /**
     * True from a request until the caller answers it, so footer rebinds in between do not ask
     * again.
     */
    private boolean mLoading = false;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildLongClickListener mOnItemChildLongClickListener;

    public BaseQuickAdapter(@Nullable Context context, @LayoutRes int layoutResId) {
        this.mContext = context;
        this.mLayoutResId = layoutResId;
        this.mData = new ArrayList<>();
    }

    protected abstract void convert(K helper, T item);

    @NonNull
    public List<T> getData() {
        return mData;
    }

    /**
     * Replaces the list (kept as given, so the caller's list is the adapter's) and opens loading
     * more again.
     */
    public void setNewData(@Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        // Without a listener the paging flags are left alone and no footer appears.
        if (mRequestLoadMoreListener != null) {
            mNextLoadEnable = true;
            mLoading = false;
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        mData.addAll(newData);
        // The first new row's position is the old size. With 5 rows and 3 added, the size becomes
        // 8, and rows 8 - 3 + 0 = 5 to 7 are inserted.
        notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size());
        // Only when the list was empty does its size now equal the added count, for example 0 + 4
        // = 4. A full refresh then swaps the empty view out for the rows.
        compatibilityDataSizeChanged(newData.size());
    }

    public void remove(int position) {
        mData.remove(position);
        int internalPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(internalPosition);
        // Reaches notifyDataSetChanged only when the last row is gone, so the empty view can take
        // the rows' place.
        compatibilityDataSizeChanged(0);
        // Rebinds every row after the removed one. With 10 rows and row 3 removed, the 9 - 3 = 6
        // rows now at positions 3 to 8 are rebound.
        notifyItemRangeChanged(internalPosition, mData.size() - position);
    }

    public void remove(T data) {
        // The first item equal by equals is removed; an item not in the list changes nothing.
        int position = mData.indexOf(data);
        if (position >= 0) {
            remove(position);
        }
    }

    /**
     * The adapter takes no header views, so data positions start at adapter position 0.
     */
    public int getHeaderLayoutCount() {
        return 0;
    }

    /**
     * When the list became empty or stopped being empty, the empty view comes or goes.
     */
    private void compatibilityDataSizeChanged(int size) {
        if (mData.size() == size) {
            notifyDataSetChanged();
        }
    }

    public void setEmptyView(View emptyView) {
        // Without layout params of its own, the empty view fills the list.
        if (emptyView.getLayoutParams() == null) {
            emptyView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    /**
     * The view shown in place of the rows while the list is empty (the one given to setEmptyView).
     */
    public View getEmptyViewLayout() {
        return mEmptyView;
    }

    private int getEmptyViewCount() {
        return mEmptyView != null && mData.isEmpty() ? 1 : 0;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.mRequestLoadMoreListener = listener;
        this.mRecyclerView = recyclerView;
        this.mNextLoadEnable = true;
        this.mLoading = false;
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.mLoadMoreView = loadMoreView;
    }

    private int getLoadMoreViewCount() {
        // An empty list or a missing listener means no footer, whatever the paging flags say.
        if (mRequestLoadMoreListener == null || mData.isEmpty()) {
            return 0;
        }
        // The footer is dropped only after loadMoreEnd(true), which clears mNextLoadEnable and
        // marks the end as gone.
        return !mNextLoadEnable && mLoadMoreView.isLoadEndGone() ? 0 : 1;
    }

    private int getLoadMoreViewPosition() {
        // The footer sits right after the last row, for example at position 8 with 8 rows.
        return getHeaderLayoutCount() + mData.size();
    }

    /**
     * The page asked for has arrived and more may follow.
     */
    public void loadMoreComplete() {
        // With no footer shown, there is nothing to update and the flags stay as they are.
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = true;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /**
     * No more pages: the footer shows its end text, or goes away with gone = true.
     */
    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = false;
        // With gone set, getLoadMoreViewCount now returns 0, so the count already matches the
        // removal notified below.
        mLoadMoreView.setLoadMoreEndGone(gone);
        if (gone) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else {
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    /**
     * The page failed: the footer shows the failure, and a tap on it asks again.
     */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    private void autoLoadMore() {
        // Every bind of the footer calls this method, but only a bind in the default state with
        // paging open and no request pending goes on.
        if (!mNextLoadEnable || mLoading || mLoadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) {
            return;
        }
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        // Set before the post, so a rebind that comes before the listener runs cannot request the
        // page twice.
        mLoading = true;
        // Posted: the listener changes the adapter, which RecyclerView forbids during a bind.
        mRecyclerView.post(() -> mRequestLoadMoreListener.onLoadMoreRequested());
    }

    @Override
    public int getItemCount() {
        // While the empty view shows, it is the only item after the headers, with no rows and no
        // footer.
        if (getEmptyViewCount() == 1) {
            return getHeaderLayoutCount() + 1;
        }
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            return EMPTY_VIEW;
        }
        int adjPosition = position - getHeaderLayoutCount();
        // Every position past the last row is the footer.
        if (adjPosition < mData.size()) {
            return getDefItemViewType(adjPosition);
        }
        return LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        K holder;
        if (viewType == LOADING_VIEW) {
            holder = createBaseViewHolder(inflate(mLoadMoreView.getLayoutId(), parent));
            // A tap on a failed footer returns it to the default state, and the rebind that
            // follows calls autoLoadMore, which asks for the page again.
            holder.itemView.setOnClickListener(v -> {
                if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                    mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                    notifyItemChanged(getLoadMoreViewPosition());
                }
            });
        } else if (viewType == EMPTY_VIEW) {
            // One empty view serves every holder, so it leaves the holder it was last in.
            ViewParent emptyParent = mEmptyView.getParent();
            if (emptyParent instanceof ViewGroup) {
                ((ViewGroup) emptyParent).removeView(mEmptyView);
            }
            holder = createBaseViewHolder(mEmptyView);
        } else {
            holder = onCreateDefViewHolder(parent, viewType);
            // The click reads the holder's current layout position, so a row that has moved still
            // reports its current data position.
            K rowHolder = holder;
            holder.itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(this, v,
                            rowHolder.getLayoutPosition() - getHeaderLayoutCount());
                }
            });
        }
        holder.adapter = this;
        return holder;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(inflate(mLayoutResId, parent));
    }

    protected View inflate(@LayoutRes int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // The cast is unchecked: when K is a subclass, a subclass adapter overrides this, or a
        // plain BaseQuickViewHolder fails where a K is used.
        return (K) new BaseQuickViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        // The holder's own view type picks how it is bound: the footer, a row, or the empty view,
        // which needs no binding.
        int viewType = holder.getItemViewType();
        if (viewType == LOADING_VIEW) {
            mLoadMoreView.convert(holder);
            autoLoadMore();
        } else if (viewType != EMPTY_VIEW) {
            convert(holder, mData.get(position - getHeaderLayoutCount()));
        }
    }

    /**
     * In a grid the empty view and the footer take a whole row.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // For example, with 3 spans the footer and the empty view take all 3, while
                    // each row takes 1.
                    return type == EMPTY_VIEW || type == LOADING_VIEW ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Nullable
    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemChildLongClickListener(@Nullable OnItemChildLongClickListener listener) {
        this.mOnItemChildLongClickListener = listener;
    }

    @Nullable
    public OnItemChildLongClickListener getOnItemChildLongClickListener() {
        return mOnItemChildLongClickListener;
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }
}
