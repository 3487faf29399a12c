/*
 * Lists share-history entries with plate, park, start and end time, price, and a sale state
 * derived from the entry's share-status string. The state also picks the share button's
 * background. Tapping the button passes the entry to the host ShareHistoryActivity's doShare, but
 * only while the status is 0. When the adapter is hosted by any other context, a tap does nothing.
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
import com.ixravel.parking.activity.ShareHistoryActivity;
import com.ixravel.parking.model.ShareHistoryBean;

public class ShareHistoryAdapter extends BaseRecyclerAdapter<ShareHistoryBean.ListBean> {

    public ShareHistoryAdapter(Context context, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        super(context, recyclerView, refreshLayout);

    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return new ShareHistoryViewHolder(inflater.inflate(R.layout.item_share_history, viewGroup, false));
    }

    @Override
    protected void bindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShareHistoryViewHolder) {
            final ShareHistoryViewHolder viewHolder = (ShareHistoryViewHolder) holder;
            ShareHistoryBean.ListBean shareHistoryBean = items.get(position);

            viewHolder.plateNumberView.setText(shareHistoryBean.getPlateNumber());
            viewHolder.parkNameView.setText(shareHistoryBean.getParkName());

            viewHolder.startTimeView.setText(shareHistoryBean.getStartTime());
            viewHolder.endTimeView.setText(shareHistoryBean.getOverTime());
            viewHolder.priceView.setText(shareHistoryBean.getPrice() + "元");

            // The status arrives as a string and is parsed on every bind, so a non-numeric value
            // throws NumberFormatException. 0 shows not bought with the share background; 1 shows
            // bought and 2 expired, both with the no-share background. Other numbers match no
            // case, so a recycled row keeps its previous label and background.
            switch (Integer.parseInt(shareHistoryBean.getShareStatus())) {
                case 0:
                    viewHolder.stateView.setText("未购买");
                    viewHolder.shareButton.setBackgroundResource(R.drawable.oval_share_bg);
                    break;
                case 1:
                    viewHolder.stateView.setText("已购买");
                    viewHolder.shareButton.setBackgroundResource(R.drawable.oval_no_share_bg);
                    break;
                case 2:
                    viewHolder.stateView.setText("已过期");
                    viewHolder.shareButton.setBackgroundResource(R.drawable.oval_no_share_bg);
                    break;
            }
            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry and its status are read again at click time, so any change made to
                    // the list after binding is seen here.
                    int adapterPosition = viewHolder.getAdapterPosition();
                    ShareHistoryBean.ListBean shareHistoryBean = items.get(adapterPosition);
                    if (Integer.parseInt(shareHistoryBean.getShareStatus()) == 0) {
                        // The share action lives on the activity, so this adapter can trigger it
                        // only through a ShareHistoryActivity context.
                        if (context instanceof ShareHistoryActivity) {
                            ((ShareHistoryActivity) context).doShare(shareHistoryBean);
                        }
                    }
                }
            });

        }
    }

    public class ShareHistoryViewHolder extends RecyclerView.ViewHolder {

        private final TextView parkNameView;
        private final TextView plateNumberView;
        private final TextView startTimeView;
        private final TextView endTimeView;
        private final TextView priceView;
        private final TextView shareButton;
        private final TextView stateView;

        public ShareHistoryViewHolder(View itemView) {
            super(itemView);

            parkNameView = (TextView) itemView.findViewById(R.id.txt_share_history_park_name);
            plateNumberView = (TextView) itemView.findViewById(R.id.txt_share_history_plat_number);
            startTimeView = (TextView) itemView.findViewById(R.id.txt_share_history_start_time);

            endTimeView = (TextView) itemView.findViewById(R.id.txt_share_history_end_time);
            priceView = (TextView) itemView.findViewById(R.id.txt_share_price);
            shareButton = (TextView) itemView.findViewById(R.id.txt_share_history_share);
            stateView = (TextView) itemView.findViewById(R.id.txt_share_history_state);


        }
    }
}
