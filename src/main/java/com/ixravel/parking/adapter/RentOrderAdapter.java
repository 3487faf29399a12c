/*
 * Lists rent orders with park, plate, amount, start and end time and a status text, and lets the
 * user open the share screen for an order. The status text comes from the first entry of the
 * order's data-dictionary list. The share button is then shown only when a fee segment exists and
 * the status is not 1. Tapping share passes the tapped order to ShareParkSpaceActivity.
 */
package com.ixravel.parking.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixravel.parking.R;
import com.ixravel.parking.activity.ShareParkSpaceActivity;
import com.ixravel.parking.model.RentOrderBeanDetail;
import com.ixravel.parking.utils.Logger;

public class RentOrderAdapter extends BaseRecyclerAdapter<RentOrderBeanDetail> {


    public RentOrderAdapter(Context context, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        super(context, recyclerView, refreshLayout);

    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return new RentOrderViewHolder(inflater.inflate(R.layout.item_my_rent_order, viewGroup, false));
    }

    @Override
    protected void bindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RentOrderViewHolder) {
            final RentOrderViewHolder viewHolder = (RentOrderViewHolder) holder;
            RentOrderBeanDetail rentOrderBean = items.get(position);

            viewHolder.parkNameView.setText(rentOrderBean.getParkName());
            viewHolder.plateNumberView.setText(rentOrderBean.getPlateNumber());

            viewHolder.amountView.setText(rentOrderBean.getAmount() + "元");
            viewHolder.startTimeView.setText(rentOrderBean.getStartTime());
            viewHolder.endTimeView.setText(rentOrderBean.getEndTime());

            // The dictionary list must hold at least one entry, or get(0) throws during binding.
            viewHolder.statusView.setText(rentOrderBean.getDataDictionaryMobileDO().get(0).getDescriptio());
            // Visibility is set on both branches, so a recycled row does not carry over the
            // previous order's button state.
            if (rentOrderBean.getFeeSegmentDO() == null) {
                viewHolder.shareButton.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.shareButton.setVisibility(View.VISIBLE);
            }
            // This check runs after the fee-segment check, so status 1 always wins: the button is
            // hidden and the closed label replaces the dictionary text even when a fee segment
            // exists.
            if (1 == rentOrderBean.getStatus()) {
                viewHolder.shareButton.setVisibility(View.INVISIBLE);
                viewHolder.statusView.setText("已关闭");
            }
            Logger.error(logTag, "-------------- rentOrderBean.getFeeSegmentDO()--" + rentOrderBean.getFeeSegmentDO());
            Logger.error(logTag, "-------------- position--" + position);
            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is read at click time from the current adapter position and passed
                    // to the activity under the literal key rentBean.
                    int adapterPosition = viewHolder.getAdapterPosition();
                    RentOrderBeanDetail rentOrderItem = items.get(adapterPosition);
                    Intent shareIntent = new Intent(context, ShareParkSpaceActivity.class);
                    shareIntent.putExtra("rentBean", rentOrderItem);
                    context.startActivity(shareIntent);

                }
            });

        }
    }

    public class RentOrderViewHolder extends RecyclerView.ViewHolder {


        private final TextView parkNameView;
        private final TextView plateNumberView;
        private final TextView amountView;
        private final TextView startTimeView;
        private final TextView endTimeView;
        private final TextView shareButton;
        private final TextView statusView;


        public RentOrderViewHolder(View itemView) {
            super(itemView);

            parkNameView = (TextView) itemView.findViewById(R.id.txt_payment_order_park_name);
            plateNumberView = (TextView) itemView.findViewById(R.id.txt_payment_order_plat_number);

            amountView = (TextView) itemView.findViewById(R.id.tv_payment_order_count);
            startTimeView = (TextView) itemView.findViewById(R.id.txt_payment_order_start_time);
            endTimeView = (TextView) itemView.findViewById(R.id.txt_payment_end_time);
            shareButton = (TextView) itemView.findViewById(R.id.txt_payment_order_share);
            statusView = (TextView) itemView.findViewById(R.id.txt_payment_order_pay_status);

        }
    }
}
