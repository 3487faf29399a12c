/*
 * Supplies a vertical RecyclerView with a typed list of items and, when a SwipeRefreshLayout is
 * given, one trailing footer row that shows either a progress bar or a no-more-data message. The
 * constructor attaches its own LinearLayoutManager and, only in footer mode, a scroll listener
 * that calls the LoadMoreListener once scrolling stops on a loading footer. Subclasses build and
 * bind the item rows through createItemViewHolder and bindItemViewHolder, which only ever see view
 * type 0. The item list and the hasMore flag are shared state that callers change directly, and
 * none of the mutators here redraw the list, so each change must be followed by a notify call.
 */
package com.ixravel.parking.adapter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixravel.parking.R;
import com.ixravel.parking.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    public final String logTag = getClass().getSimpleName();
    protected final Context context;
    private final LayoutInflater inflater;
    private final RecyclerView recyclerView;

    private final LinearLayoutManager layoutManager;

    // when it's null, load more is disabled
    private final SwipeRefreshLayout refreshLayout;
    /**
     * Both are updated on every scroll step, so the idle-state check can compare where the list
     * stopped with how many rows it had at that moment.
     */
    private int lastVisiblePosition;
    private int lastItemCount;
    protected List<T> items;
    protected OnItemClickListener itemClickListener;
    private LoadMoreListener loadMoreListener;
    /**
     * Starts false, so a newly filled list shows the no-more-data footer until setHasMore(true) is
     * called. The footer type is read at bind time, so a change here needs a notify call before it
     * shows on screen.
     */
    private boolean hasMore = false;

    private ProgressDialog loadingDialog;

    public BaseRecyclerAdapter(Context context, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.items = new ArrayList<T>();
        this.layoutManager = new LinearLayoutManager(this.context,LinearLayoutManager.VERTICAL,false);

        this.recyclerView.setLayoutManager(layoutManager);
        setupScrollListener();
    }


    /**
     * Without a refresh layout no listener is added at all, which is how load more is disabled.
     */
    private void setupScrollListener() {
        if (refreshLayout != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    lastItemCount = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // 获取最后一个可见view的位置
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // 屏幕处于停止滚动状态
                    // 最后一个item为footer
                    // loadmore见到时可见的
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            lastVisiblePosition + 1 == getItemCount() &&// 确保是可见时才加载
                            !refreshLayout.isRefreshing() &&// refreshlayout没有在刷新
                            getItemViewType(lastVisiblePosition) != 2

                            ) {

                        // Load more fires only when scrolling has stopped, the last visible row is
                        // the adapter's last row, no pull-to-refresh is running, and that row is
                        // the loading footer while hasMore is still set. Example: 10 items give 11
                        // rows. Stopping with row 10 visible and hasMore true calls loadMoreData.
                        // The same stop with hasMore false lands on the no-more-data footer and
                        // does nothing.
                        if (getHasMore() && lastVisiblePosition == lastItemCount - 1 && getItemViewType(lastVisiblePosition) == 1) {
                            if (loadMoreListener != null) {
                                loadMoreListener.loadMoreData();
                            }
                        }
                    }
                }
            });
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    protected abstract RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup viewGroup);

    protected abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int pos);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View types come from getItemViewType: 0 is an item row built by the subclass, 1 is the
        // loading footer, and any other value is the no-more-data footer.
        if (viewType == 0) {// item view type
            return createItemViewHolder(inflater, viewGroup);
        } else if (viewType == 1) {// load more footer
            return new FooterViewHolder(inflater
                    .inflate(R.layout.item_footer, viewGroup, false));
        } else {// no more data footer
            return new NoMoreDataViewHolder(inflater
                    .inflate(R.layout.item_no_more_data, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NoMoreDataViewHolder) {
            // nothing to bind

        } else if (holder instanceof FooterViewHolder) {
            if (((FooterViewHolder) holder).progressBar != null) {
                ((FooterViewHolder) holder).progressBar.setIndeterminate(true);
            }
        } else {
            // Subclass click listeners read this tag back to learn which row was tapped. It holds
            // the position at bind time and is not updated if rows shift without a rebind.
            holder.itemView.setTag(position);

            bindItemViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        if (refreshLayout == null) {// load more is disabled
            return items.size();
        } else {// load more is enabled
            // An empty list shows no footer at all. Otherwise one extra row is appended, so 5
            // items give a count of 6 with the footer at position 5.
            return items.size() == 0 ? 0 : items.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (refreshLayout == null) {// load more is disabled
            return 0;
        } else {// load more is enabled
            if (position + 1 == getItemCount()) {
                return hasMore ? 1 : 2;// last item is the footer
            } else {
                return 0;
            }
        }
    }

    /**
     * None of the list mutators notify the RecyclerView. Call notifyDataSetChanged, or a finer
     * notify method, afterwards, or the screen keeps showing the old rows.
     */
    public void clearItems() {
        items.clear();
    }

    public void addItems(List<T> newItems, boolean addAtFront) {
        if (addAtFront) {
            items.addAll(0, newItems);
        } else {
            items.addAll(newItems);
        }
    }

    public void replaceItems(List<T> newItems) {
        items.clear();
        items.addAll(newItems);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void showLoading() {
        // The dialog is built on the first call and reused by every later call.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setLabel("正在加载...");
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public interface LoadMoreListener {
        void loadMoreData();
    }

    public interface OnItemClickListener {
        void onClick(View v, int pos);
    }

    public class FooterViewHolder<T> extends RecyclerView.ViewHolder {
        private final ProgressBar progressBar;
        private final TextView loadingTextView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb);
            loadingTextView = (TextView) itemView.findViewById(R.id.tv_item_footer_loading);
        }
    }

    public class NoMoreDataViewHolder<T> extends RecyclerView.ViewHolder {
        public NoMoreDataViewHolder(View itemView) {
            super(itemView);
        }
    }
}
