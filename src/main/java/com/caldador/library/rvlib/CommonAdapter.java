/*
 * Feeds a RecyclerView from a list of items, each row inflated through data binding and filled by
 * setting its item variable. getItemCount and getItemViewType lay the rows out as the items
 * followed by a footer when load-more is on, or as a single empty row once a load has been
 * reported with no items. Scrolling to the bottom goes through requestNextPage, which sets loading
 * and asks the OnLoadMoreListener. The caller adds the rows with addData and must then call
 * loadComplete, which clears loading and uses the page size to decide whether paging ends. The
 * footer's look is picked at bind time from noMoreData.
 */
package com.caldador.library.rvlib;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldador.recycle.BR;
import com.caldador.recycle.R;
import com.caldador.recycle.rvlib.interfaces.OnScrollBottomListener;
import com.caldador.recycle.rvlib.loadmore.DefaultLoadMoreView;
import com.caldador.recycle.rvlib.loadmore.LoadMoreCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over data-binding item layouts. Each row's binding gets its item as the
 * layout variable "item", then the OnBindListener (if set) finishes the row.
 * <p>
 * Paging: with load-more enabled a DefaultLoadMoreView footer follows the rows; scrolling to it
 * calls the OnLoadMoreListener, once, until the caller reports the page with
 * loadComplete(isRefresh, pageSize). A page shorter than getPageSize() is the last one: the footer
 * then says so and no further page is asked for until resetLoadMore().
 * <p>
 * With the empty view enabled, a list that came back empty shows layout_empty instead of rows.
 */
public class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    private static final int TYPE_ITEM = 0;
    /**
     * The footer and empty types sit near Integer.MIN_VALUE, away from TYPE_ITEM.
     * onCreateViewHolder and onBindViewHolder test these two first, so a MultiTypeSupport type
     * equal to either would be handled as a footer or empty row.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_EMPTY = Integer.MIN_VALUE + 2;
    /**
     * loadComplete compares each page's count against this threshold; getPageSize exposes it so
     * callers can request pages of the same size.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Owned here and handed out live by getData; every change made through this class is followed
     * by notifyDataSetChanged.
     */
    private final List<T> data = new ArrayList<>();
    /**
     * Used only when no MultiTypeSupport is set; the no-argument constructor leaves it 0, so that
     * form needs setMultiTypeSupport before any row is created.
     */
    private final int layoutId;
    /** Layout of each view type, filled as MultiTypeSupport reports the types. */
    private final SparseIntArray typeLayouts = new SparseIntArray();

    private MultiTypeSupport multiTypeSupport;
    private OnBindListener onBindListener;
    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;

    private boolean loadMoreEnabled;
    private boolean emptyViewEnabled;
    /** A page was asked for and has not been reported yet. */
    private boolean loading;
    /** The last page came back short: the list is complete. */
    private boolean noMoreData;
    /** At least one load was reported, so an empty list really is empty. */
    private boolean loaded;

    /** For multi-type lists: the layouts come from setMultiTypeSupport. */
    public CommonAdapter() {
        this(0);
    }

    public CommonAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    // ------------------------------------------------------------------ setup

    public CommonAdapter<T> setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        return this;
    }

    public CommonAdapter<T> setEmptyViewEnabled(boolean enabled) {
        emptyViewEnabled = enabled;
        return this;
    }

    public CommonAdapter<T> setMultiTypeSupport(MultiTypeSupport multiTypeSupport) {
        this.multiTypeSupport = multiTypeSupport;
        return this;
    }

    public CommonAdapter<T> setOnBindListener(OnBindListener onBindListener) {
        this.onBindListener = onBindListener;
        return this;
    }

    public CommonAdapter<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * Asks the listener for the next page when scrolling stops with the footer on screen.
     */
    public CommonAdapter<T> setOnLoadMoreListener(RecyclerView recyclerView, OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
        // Each call adds another OnScrollBottomListener to recyclerView. Its onLoadMore goes
        // through requestNextPage, so the guards there, not the scroll listener, decide whether a
        // page is really asked for.
        recyclerView.addOnScrollListener(new OnScrollBottomListener() {
            @Override
            public void onLoadMore() {
                requestNextPage();
            }
        });
        return this;
    }

    public CommonAdapter<T> bindTo(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
        return this;
    }

    // ------------------------------------------------------------------ data and paging

    public List<T> getData() {
        // This is the live backing list: changes made to it directly are not notified, so the
        // caller has to call notifyDataSetChanged after them.
        return data;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    public void addData(List<T> items) {
        // A null list adds nothing, but the rows are still redrawn.
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Back to the first page's state: paging is open again (a refresh calls this before it adds
     * page 1, and a failed next page so that it can be asked for again).
     */
    public void resetLoadMore() {
        // Clears loading and noMoreData but keeps loaded and the data, so an empty list goes on
        // showing the empty row until items are added.
        loading = false;
        noMoreData = false;
        notifyDataSetChanged();
    }

    /**
     * Reports a page (page 1 when isRefresh) that held count items. Fewer than getPageSize() ends
     * paging.
     */
    public void loadComplete(boolean isRefresh, int count) {
        loading = false;
        loaded = true;
        // On a refresh the count alone decides; on a later page a list already marked complete
        // stays complete. With PAGE_SIZE 10, a refresh of 10 leaves paging open, a next page of 7
        // sets noMoreData, and a later refresh of 10 opens paging again.
        noMoreData = isRefresh ? count < PAGE_SIZE : noMoreData || count < PAGE_SIZE;
        notifyDataSetChanged();
    }

    private void requestNextPage() {
        // No request is made while load-more is off, while no listener is set, while a page is
        // still out, once the list is complete, or while no rows exist yet. The first page
        // therefore comes from the caller, never from scrolling.
        if (!loadMoreEnabled || onLoadMoreListener == null || loading || noMoreData || data.isEmpty()) {
            return;
        }
        // Set before the callback, so a second scroll event while the page is out returns early;
        // only loadComplete or resetLoadMore clear it.
        loading = true;
        onLoadMoreListener.onLoadMore();
    }

    private boolean showsEmptyView() {
        // Before any loadComplete an empty list shows no rows at all, not the empty row, so the
        // empty layout does not appear while the first load is running.
        return emptyViewEnabled && loaded && data.isEmpty();
    }

    // ------------------------------------------------------------------ RecyclerView.Adapter

    @Override
    public int getItemCount() {
        // An empty list gives either 0 rows or the single empty row, never a footer. Otherwise,
        // with load-more on, 25 items give 26 rows, the last one being the footer.
        if (data.isEmpty()) {
            return showsEmptyView() ? 1 : 0;
        }
        return data.size() + (loadMoreEnabled ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With no items the only possible row is the empty view, so position is not looked at.
        if (data.isEmpty()) {
            return TYPE_EMPTY;
        }
        if (position >= data.size()) {
            return TYPE_FOOTER;
        }
        if (multiTypeSupport != null) {
            int type = multiTypeSupport.getItemViewType(position);
            // The layout is recorded when the type is asked for, which RecyclerView does before it
            // creates a holder, so onCreateViewHolder can look it up by type. Each type has to map
            // to a single layout, because a later position overwrites the entry.
            typeLayouts.put(type, multiTypeSupport.getLayoutId(position));
            return type;
        }
        return TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            return new ViewHolder(new DefaultLoadMoreView(parent.getContext()));
        }
        if (viewType == TYPE_EMPTY) {
            return new ViewHolder(inflater.inflate(R.layout.layout_empty, parent, false));
        }
        // A type never reported by MultiTypeSupport reads as 0 from the SparseIntArray.
        int itemLayout = multiTypeSupport != null ? typeLayouts.get(viewType) : layoutId;
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, itemLayout, parent, false);
        final ViewHolder holder = new ViewHolder(binding);
        // The click listener field is read at click time, so setOnItemClickListener also takes
        // effect on holders that were already created.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION covers a row removed while the click was queued, and the size check
                // keeps the index inside data if the list shrank after the holder got its
                // position.
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION
                        && position < data.size()) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder's own type is used rather than a fresh getItemViewType call, so
        // MultiTypeSupport is not asked again here.
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_EMPTY) {
            return;
        }
        if (viewType == TYPE_FOOTER) {
            // The footer view is always the DefaultLoadMoreView made in onCreateViewHolder, and
            // this cast needs it to implement LoadMoreCallbacks.
            LoadMoreCallbacks footer = (LoadMoreCallbacks) holder.itemView;
            if (noMoreData) {
                // Every notifyDataSetChanged rebinds the footer, so each loadComplete or
                // resetLoadMore switches it between these two states.
                footer.showNoMoreData();
            } else {
                // More pages may follow: the footer shows the spinner that the next page fills.
                footer.onReset();
                footer.onLoading();
            }
            return;
        }
        // The row's layout variable item receives the element at this position; the OnBindListener
        // runs afterwards, so it can change what the binding set.
        holder.getBinding().setVariable(BR.item, data.get(position));
        if (onBindListener != null) {
            onBindListener.onBind(holder, position);
        }
    }

    // ------------------------------------------------------------------ callbacks

    public interface OnBindListener {
        /**
         * position is the adapter position of the row being bound.
         */
        void onBind(ViewHolder holder, Integer position);
    }

    public interface OnItemClickListener {
        void onItemClick(Integer position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** Rows of several layouts: each position's view type and the layout of that type. */
    public interface MultiTypeSupport {
        int getLayoutId(int position);

        int getItemViewType(int position);
    }
}
