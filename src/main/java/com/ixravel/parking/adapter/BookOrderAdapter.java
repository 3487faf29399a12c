/*
 * Binds each booking order to a row showing park, plate, amount, booking times and order number,
 * with the status text and pay button chosen by the order status. The pay button opens the payment
 * screen through the fragment given by setFragment and passes the selected order as an extra. Rows
 * are created and bound through hooks of BaseRecyclerAdapter, which supplies the items list and
 * context used here.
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
import com.ixravel.parking.activity.PayMyBookOrderActivity;
import com.ixravel.parking.fragment.BookOrderFragment;
import com.ixravel.parking.model.BookOrderBean;

/**
 * 我的预约订单列表：未支付的预约可去支付(PayMyBookOrderActivity)
 */
public class BookOrderAdapter extends BaseRecyclerAdapter<BookOrderBean> {

    /**
     * Must be set before any pay button is clicked, because the click starts the activity from
     * this fragment.
     */
    private BookOrderFragment fragment;

    public BookOrderAdapter(Context context, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        super(context, recyclerView, refreshLayout);
    }

    /** 由列表所在的Fragment打开支付页面 */
    public void setFragment(BookOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        // Inflated against the parent but not attached, so the row gets layout params suited to
        // the list.
        return new BookOrderViewHolder(inflater.inflate(R.layout.item_book_order, viewGroup, false));
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only rows of this holder type are bound; any other holder is left unchanged.
        if (holder instanceof BookOrderViewHolder) {
            final BookOrderViewHolder viewHolder = (BookOrderViewHolder) holder;
            BookOrderBean bookOrderBean = items.get(position);
            viewHolder.parkNameView.setText(bookOrderBean.getParkName());
            viewHolder.plateNumberView.setText(bookOrderBean.getPlateNumber());
            // The amount gets a yuan suffix, so an amount of 12.5 shows as 12.5元.
            viewHolder.amountView.setText(bookOrderBean.getTotalAmount() + "元");
            viewHolder.startTimeView.setText(bookOrderBean.getBookStartTime());
            viewHolder.endTimeView.setText(bookOrderBean.getBookEndTime());
            viewHolder.orderNoView.setText(bookOrderBean.getBookNum());
            // Status 0 means unpaid, and every other value is shown as paid.
            if (0 == bookOrderBean.getStatus()) {//未支付
                viewHolder.payStatusView.setText("待支付");
                viewHolder.payButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.payStatusView.setText("已支付");
                // INVISIBLE rather than GONE keeps the button's space, so rows line up.
                viewHolder.payButton.setVisibility(View.INVISIBLE);
            }

            // The listener is set on every bind, so rebinding a recycled row replaces the old
            // listener.
            viewHolder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so the
                    // order matches the row even after items shift.
                    BookOrderBean selectedOrder = items.get(viewHolder.getAdapterPosition());
                    Intent payIntent = new Intent(context, PayMyBookOrderActivity.class);
                    // The receiving screen must read this exact key.
                    payIntent.putExtra("bookOrdreBean", selectedOrder);
                    fragment.startActivity(payIntent);
                }
            });
        }
    }

    /**
     * Caches the eight text views of one row so that binding does not repeat findViewById.
     */
    public class BookOrderViewHolder extends RecyclerView.ViewHolder {

        private final TextView parkNameView;
        private final TextView plateNumberView;
        private final TextView amountView;
        private final TextView startTimeView;
        private final TextView endTimeView;
        private final TextView orderNoView;
        private final TextView payStatusView;
        private final TextView payButton;

        public BookOrderViewHolder(View itemView) {
            super(itemView);
            parkNameView = (TextView) itemView.findViewById(R.id.txt_book_order_park_name);
            plateNumberView = (TextView) itemView.findViewById(R.id.txt_book_order_plat_number);
            amountView = (TextView) itemView.findViewById(R.id.txt_book_order_totalAmout);
            startTimeView = (TextView) itemView.findViewById(R.id.txt_book_order_start_time);
            endTimeView = (TextView) itemView.findViewById(R.id.txt_book_order_end_time);
            orderNoView = (TextView) itemView.findViewById(R.id.txt_book_order_pay_number);
            payStatusView = (TextView) itemView.findViewById(R.id.txt_book_order_pay_status);
            payButton = (TextView) itemView.findViewById(R.id.txt_book_order_pay);
        }
    }
}
