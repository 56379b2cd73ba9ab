/*
 * A RecyclerView adapter base that pages through a list and appends a footer row that triggers the
 * next load, or shows one empty-state row in place of all rows. Subclasses create and bind
 * ordinary rows. The caller wires a scroll listener with setOnLoadMoreListener, requests page
 * getPageNo(), then reports the outcome through addData or setLoadFailed. The flags isLoading,
 * isLoadFailed, isUseLoadMore and isUseEmpty are shared by the scroll listener, the footer's retry
 * click and those callbacks. Each callback calls notifyDataSetChanged so row count and types are
 * recomputed.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybero.bsd.Constants;
import com.sybero.bsd.R;

import java.util.List;

public abstract class AbstractLoadMoreAdapter<T, VH extends AbstractLoadMoreAdapter.BaseViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Footer and empty types are negative so they differ from TYPE_ITEM, the only type
     * getItemViewType passes on for ordinary rows.
     */
    private static final int TYPE_LOAD_MORE = -1;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = -2;

    /**
     * Pages added since the last resetData; 0 means none has arrived, which setLoadFailed uses to
     * choose the empty row over the retry footer.
     */
    private int pageNo;
    private boolean isUseEmpty = false;
    private boolean isUseLoadMore = false;
    private boolean isLoadFailed = false;
    private boolean isLoading = false;
    /**
     * Kept by reference and changed in place by addData (cleared on the first page, appended to
     * afterwards), so the list passed in has to support clear and addAll.
     */
    protected final List<T> mData;

    protected Context mContext;
    protected LayoutInflater mInflater;

    private OnLoadMoreListener mOnLoadMoreListener;

    public AbstractLoadMoreAdapter(List<T> data) {
        mData = data;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context and inflater are taken from the first parent, since the constructor receives
        // only the list.
        if (mContext == null) {
            mContext = parent.getContext();
            mInflater = LayoutInflater.from(mContext);
        }
        if (viewType == TYPE_LOAD_MORE) {
            // Footer and empty rows are built here from fixed layouts and never reach
            // onCreateItemViewHolder.
            VH viewHolder = (VH) new BaseViewHolder(mInflater.inflate(R.layout.quick_view_load_more, parent, false));
            return viewHolder;
        } else if (viewType == TYPE_EMPTY) {
            VH viewHolder = (VH) new BaseViewHolder(mInflater.inflate(R.layout.item_empty_background, parent, false));
            return viewHolder;
        } else {
            return onCreateItemViewHolder(parent, viewType);
        }
    }

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final int type = getItemViewType(position);
        if (type == TYPE_LOAD_MORE) {
            if (isLoadFailed) {
                holder.getView(R.id.load_more_loading_view).setVisibility(View.GONE);
                holder.getView(R.id.load_more_load_fail_view).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.load_more_loading_view).setVisibility(View.VISIBLE);
                holder.getView(R.id.load_more_load_fail_view).setVisibility(View.GONE);
            }

            // Retry clears the failure and sets isLoading before calling the listener, so the
            // scroll listener does not start a second request while this one runs.
            holder.getView(R.id.load_more_load_fail_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isLoadFailed = false;
                    isLoading = true;
                    if (mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                }
            });

        } else if (type == TYPE_ITEM) {
            // Position indexes mData directly because the footer, when present, is always the last
            // row; the empty row binds nothing.
            onBindItemViewHolder(holder, mData.get(position));
        }
    }

    protected abstract void onBindItemViewHolder(VH holder, T data);

    /**
     * Each call adds another scroll listener to the given RecyclerView. Loading starts only with a
     * LinearLayoutManager (or a subclass), no load in progress, and the footer as the last visible
     * row.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener, RecyclerView recyclerView) {
        this.mOnLoadMoreListener = onLoadMoreListener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!isLoading) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        // With nothing visible the position is -1, which maps to TYPE_ITEM or
                        // TYPE_EMPTY, so no load starts.
                        int type = getItemViewType(lastVisibleItem);
                        if (type == TYPE_LOAD_MORE) {
                            // Set first so later scroll events are ignored until addData or
                            // setLoadFailed clears it.
                            isLoading = true;
                            if (mOnLoadMoreListener != null) {
                                mOnLoadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Empty mode shows exactly one row; otherwise the footer adds one, e.g. 20 items with
        // load-more on give 21 rows, the footer at position 20.
        return isUseEmpty ? 1 : isUseLoadMore ? mData.size() + 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isUseEmpty ? TYPE_EMPTY : isUseLoadMore && position >= mData.size() ? TYPE_LOAD_MORE : TYPE_ITEM;
    }

    /**
     * After at least one page, a failure turns the footer into a retry view; on the first page it
     * switches to the single empty row. pageNo is unchanged, so getPageNo asks for the same page
     * again.
     */
    public void setLoadFailed() {
        isLoading = false;
        if (pageNo >= 1) {
            isLoadFailed = true;
        } else {
            isUseEmpty = true;
        }
        notifyDataSetChanged();
    }

    public void setUseEmpty(boolean useEmpty) {
        isUseEmpty = useEmpty;
    }

    public void setUseLoadMore(boolean useLoadMore) {
        isUseLoadMore = useLoadMore;
    }

    /**
     * Leaves mData and the view untouched; the old rows stay until the next addData, which clears
     * them because pageNo becomes 1.
     */
    public void resetData() {
        pageNo = 0;
        isUseEmpty = false;
        isUseLoadMore = false;
    }

    /**
     * One-based number of the next page: 1 after resetData, 3 after two pages.
     */
    public int getPageNo() {
        return pageNo + 1;
    }

    public void addData(List<T> data) {
        isLoading = false;
        isLoadFailed = false;
        // A full page keeps the footer; a shorter page is taken as the last and removes it.
        isUseLoadMore = data.size() >= Constants.DEFAULT_PAGE_SIZE;
        pageNo++;
        if (pageNo == 1) {
            mData.clear();
        }
        mData.addAll(data);
        // A result that leaves the list empty switches to the empty row, even on later pages.
        isUseEmpty = mData.isEmpty();
        notifyDataSetChanged();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Caches findViewById results per id; a missing id stores null and is searched again on
         * each call. The cast is unchecked, so a wrong V fails at the caller with
         * ClassCastException.
         */
        public <V extends View> V getView(@IdRes int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (V) view;
        }
    }
}
