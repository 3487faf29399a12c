/*
 * Lists orders awaiting payment, each labelled as unpaid with a pay button, and starts the payment
 * flow for the row that is tapped. The flow runs through handlePayment. An order with a port code
 * opens the payment activity directly. An order without one asks for confirmation, shows the
 * shared loading dialog, posts an advance-payment request and, on success, runs handlePayment
 * again with the order parsed from the reply. Example: an order with an empty port code goes
 * dialog, confirm, request, reply, then a second handlePayment that opens the activity if the
 * reply carries a port code, or asks again if it does not.
 */
package com.ixravel.parking.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixravel.parking.R;
import com.ixravel.parking.activity.PayPaymentOrderActivity;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.model.PaymentOrder;
import com.ixravel.parking.utils.Logger;
import com.ixravel.parking.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class PaymentOrderAdapter extends BaseRecyclerAdapter<PaymentOrder> {
    /**
     * Set on each click and replaced by the parsed reply, so both handlePayment passes work on the
     * same order.
     */
    private PaymentOrder selectedOrder;
    private PaymentOrderViewHolder selectedHolder;
    private int selectedPosition;

    public PaymentOrderAdapter(Context context, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        super(context, recyclerView, refreshLayout);

    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return new PaymentOrderViewHolder(inflater.inflate(R.layout.item_payment_order, viewGroup, false));
    }

    @Override
    protected void bindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PaymentOrderViewHolder) {
            final PaymentOrderViewHolder viewHolder = (PaymentOrderViewHolder) holder;
            PaymentOrder order = items.get(position);

            viewHolder.parkNameView.setText(order.getParkName());
            viewHolder.plateNumberView.setText(order.getPlateNumber());
            viewHolder.enterTimeView.setText(order.getEnterTime());
            viewHolder.orderNoView.setText(order.getOrderNo());

            // Status and button text are fixed, because every order in this list is treated as
            // unpaid.
            viewHolder.payStatusView.setText("待缴费");
            viewHolder.payButton.setText("缴费");
            viewHolder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time so the order matches the row's current position, not the
                    // position it was bound at.
                    int adapterPosition = viewHolder.getAdapterPosition();
                    selectedOrder = items.get(adapterPosition);
                    selectedPosition = adapterPosition;
                    selectedHolder = viewHolder;

                    handlePayment();
                }
            });
        }
    }

    private void handlePayment() {
        if (TextUtils.isEmpty(selectedOrder.getPortCode())) {
            // 需要预缴
            AlertDialog.Builder dialogBilder = new AlertDialog.Builder(context);
            dialogBilder.setTitle(R.string.str_payment_in_advance)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The loading dialog opened here is closed in paymentInAdvanceResult
                            // on both success and failure.
                            showLoading();

                            payInAdvance();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // nothing
                        }
                    });
            AlertDialog dialog = dialogBilder.create();
            dialog.show();
        } else { // 直接缴费
            Intent paymentIntent = new Intent(context, PayPaymentOrderActivity.class);
            // The receiving activity has to read the order under this literal key.
            paymentIntent.putExtra("order", selectedOrder);
            Logger.error(logTag, "------------------");

            context.startActivity(paymentIntent);

        }
    }

    private void payInAdvance() {
        Map<String, Object> map = new HashMap<>();
        map.put("appToken", UIUtils.getAppToken());
        map.put("orderNo", selectedOrder.getOrderNo());
        String url = "http://www.parking-service.example/parkinglot/mobile/parkingOrderMobileAction/userOrderInAdvancePay";

        // The third argument names paymentInAdvanceResult below, which no shown code calls
        // directly, so keep the two in step when renaming.
        new HttpHelper(this).request(url, map, "paymentInAdvanceResult");
    }

    /** 预缴后订单带上了缴费口，直接去缴费 */
    private void paymentInAdvanceResult(boolean success, String result, String method) {
        dismissLoading();
        if (success) {
            selectedOrder = JSON.parseObject(result, PaymentOrder.class);
            // Going back through handlePayment rather than straight to the activity means a reply
            // that still has no port code shows the confirmation dialog again.
            handlePayment();
        } else {
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        }
    }

    public class PaymentOrderViewHolder extends RecyclerView.ViewHolder {

        private final TextView parkNameView;
        private final TextView plateNumberView;
        private final TextView enterTimeView;
        private final TextView orderNoView;
        private final TextView payStatusView;
        private final TextView payButton;

        public PaymentOrderViewHolder(View itemView) {
            super(itemView);
            parkNameView = (TextView) itemView.findViewById(R.id.txt_payment_order_park_name);
            plateNumberView = (TextView) itemView.findViewById(R.id.txt_payment_order_plat_number);
            enterTimeView = (TextView) itemView.findViewById(R.id.txt_payment_order_enter_time);
            orderNoView = (TextView) itemView.findViewById(R.id.txt_payment_order_number);
            payStatusView = (TextView) itemView.findViewById(R.id.txt_payment_order_pay_status);
            payButton = (TextView) itemView.findViewById(R.id.txt_payment_order_pay);
        }
    }
}
