/*
 * Shows one row per ListMyDistributionBean, with the related phone number, the creation time and
 * the commission earned. Items come from the inherited items list and are cast to that bean type.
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
import com.ixravel.parking.model.ListMyDistributionBean;

public class MyDistributionAdapter extends BaseRecyclerAdapter {

    public MyDistributionAdapter(Context context, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        super(context, recyclerView, swipeRefreshLayout);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {

        View view = inflater.inflate(R.layout.item_my_distribution, parent, false);

        return new DistributionHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DistributionHolder) {
            DistributionHolder distributionHolder = (DistributionHolder) holder;

            // Rows are filled in the list's order, with no filtering or sorting here.
            ListMyDistributionBean model = (ListMyDistributionBean) items.get(position);

            distributionHolder.dateView.setText(model.getCreateTime());
            // The commission always gets a "+" prefix, so a value of "3" shows as "+3".
            distributionHolder.incomeView.setText("+" + model.getUserCommission());
            distributionHolder.phoneView.setText(model.getPhone());
        }
    }

    /**
     * Looks up the three text views once per inflated row.
     */
    public class DistributionHolder extends RecyclerView.ViewHolder {

        private final TextView phoneView;
        private final TextView dateView;
        private final TextView incomeView;

        public DistributionHolder(View itemView) {
            super(itemView);

            //分销电话
            phoneView = (TextView) itemView.findViewById(R.id.txt_distribution_phone);
            dateView = (TextView) itemView.findViewById(R.id.txt_distribution_date);
            incomeView = (TextView) itemView.findViewById(R.id.txt_distribution_income);
        }
    }
}
