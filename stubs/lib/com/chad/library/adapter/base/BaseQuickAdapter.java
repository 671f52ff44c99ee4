// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter: a small working replacement written from this app's calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoading;   // a request is out, until loadMoreComplete / End / Fail
    private boolean mLoadEnd;   // no more pages, until setNewData

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoading = false;
        mLoadEnd = false;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        try {
            mData.addAll(newData);
        } catch (UnsupportedOperationException e) {   // a read-only list was handed to setNewData
            mData = new ArrayList<>(mData);
            mData.addAll(newData);
        }
        notifyItemRangeInserted(start, newData.size());
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
        recyclerView.setAdapter(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        if (mRecyclerView == null) mRecyclerView = recyclerView;
    }

    public void loadMoreComplete() {
        mLoading = false;
    }

    /**
     * The library shows a row saying there is no more data; this stub only stops further requests.
     */
    public void loadMoreEnd() {
        mLoading = false;
        mLoadEnd = true;
    }

    /**
     * This only clears the flag, where the library shows a retry row; here the last item's next
     * bind requests again.
     */
    public void loadMoreFail() {
        mLoading = false;
    }

    @Override
    public int getItemCount() {
        // This counts data items only; the library also counts header, footer, empty and load-more
        // rows.
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /** The layout for a view type; the single-layout adapter has one. */
    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        final K holder = createBaseViewHolder(view);
        // Set here, so a click listener that convert() sets on the item view replaces it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
        // The library fires when its own load-more row binds; this stub has no such row and fires
        // on the last data item.
        if (position == getItemCount() - 1 && mLoadMoreListener != null && !mLoading && !mLoadEnd) {
            mLoading = true;
            final RequestLoadMoreListener listener = mLoadMoreListener;
            View poster = mRecyclerView != null ? mRecyclerView : holder.itemView;
            poster.post(new Runnable() {   // not during layout
                @Override
                public void run() {
                    listener.onLoadMoreRequested();
                }
            });
        }
    }
}
