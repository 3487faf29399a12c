/*
 * Shows saved searches as rows of keyword and address, and passes taps on to the search screen
 * that hosts the list. createItemViewHolder builds each row from one layout, and
 * bindItemViewHolder fills it from the inherited items list. Tapping the row gives its current
 * position to chooseHistSearch, and tapping the delete text gives the entry's id to deleteHistory.
 * If the adapter's context is not a SearchParkActivity, both taps do nothing.
 */
package com.ixravel.parking.adapter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixravel.parking.R;
import com.ixravel.parking.activity.SearchParkActivity;

import model.SearchBean;

/**
 * 搜索历史列表：点击一条选中该目的地，点击“删除”删掉这条记录
 */
public class SearchHistoryAdapter extends BaseRecyclerAdapter<SearchBean> {

    public SearchHistoryAdapter(Context context, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        super(context, recyclerView, refreshLayout);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return new SearchHistoryViewHolder(inflater.inflate(R.layout.item_search_history, viewGroup, false));
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchHistoryViewHolder) {
            final SearchHistoryViewHolder viewHolder = (SearchHistoryViewHolder) holder;
            SearchBean searchBean = items.get(position);
            viewHolder.keyView.setText(searchBean.getKey());
            viewHolder.addressView.setText(searchBean.getAddress());

            // The position is read with getAdapterPosition when the tap happens, not captured at
            // bind time, so a row that has moved since binding reports where it sits now.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof SearchParkActivity) {
                        ((SearchParkActivity) context).chooseHistSearch(viewHolder.getAdapterPosition());
                    }
                }
            });
            // The screen receives the record's id rather than its position, so the deletion
            // targets the stored record whatever order the list is in.
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof SearchParkActivity) {
                        ((SearchParkActivity) context).deleteHistory(items.get(viewHolder.getAdapterPosition()).getId());
                    }
                }
            });
        }
    }

    /**
     * Looks up the three text views once when the row is created, so binding only sets text and
     * listeners.
     */
    public class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView keyView;
        private final TextView addressView;
        private final TextView deleteView;

        public SearchHistoryViewHolder(View itemView) {
            super(itemView);
            keyView = (TextView) itemView.findViewById(R.id.txt_search_history_key);
            addressView = (TextView) itemView.findViewById(R.id.txt_search_history_address);
            deleteView = (TextView) itemView.findViewById(R.id.txt_search_history_delete);
        }
    }
}
