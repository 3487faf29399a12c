/*
 * Lists payment orders, showing park, plate, amount, entry time, order number and a status label,
 * with a pay button visible only for unpaid orders. Tapping pay on a status-0 order records it in
 * selectedOrder and then takes one of two paths. If the order has a port code, the payment
 * activity opens at once. If not, the user is asked to confirm and an advance-payment request is
 * posted first. The server's reply replaces selectedOrder with the parsed order before the
 * activity opens, so selectedOrder is the state that links the click, the network call and its
 * result.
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
import com.ixravel.parking.activity.PayMyPaymentOrderActivity;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.model.PaymentOrderBean;
import com.ixravel.parking.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class MyPaymentOrderAdapter extends BaseRecyclerAdapter<PaymentOrderBean> {

    /**
     * Holds the order between the click and the asynchronous reply. A second click before the
     * reply arrives replaces it.
     */
    private PaymentOrderBean selectedOrder;

    public MyPaymentOrderAdapter(Context context, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        super(context, recyclerView, refreshLayout);

    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return new MyPaymentOrderViewHolder(inflater.inflate(R.layout.item_payment_order, viewGroup, false));
    }

    @Override
    protected void bindItemViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyPaymentOrderViewHolder) {
            final MyPaymentOrderViewHolder viewHolder = (MyPaymentOrderViewHolder) holder;
            PaymentOrderBean myOrderBean = items.get(position);
            viewHolder.parkNameView.setText(myOrderBean.getParkName());
            viewHolder.plateNumberView.setText(myOrderBean.getPlateNumber());
            viewHolder.countView.setText(myOrderBean.getTotalAmount() + "元");
            viewHolder.enterTimeView.setText(myOrderBean.getEnterTime());
            viewHolder.orderNoView.setText(myOrderBean.getOrderNo());
            // Status -1 shows revoked and 0 shows awaiting payment with a visible pay button.
            // Statuses 1, 3 and 4 all show completed with the button hidden. Any other value
            // matches no case, so a recycled row keeps the label and button visibility of the
            // order it showed before.
            switch (myOrderBean.getOrderStatus()) {
                case -1://已撤销
                    viewHolder.payStatusView.setText("已撤销");
                    viewHolder.payButton.setVisibility(View.INVISIBLE);
                    break;
                case 0://未支付
                    viewHolder.payStatusView.setText("待缴费");
                    viewHolder.payButton.setVisibility(View.VISIBLE);
                    viewHolder.payButton.setText("缴费");
                    break;
                case 1:
                    viewHolder.payStatusView.setText("已完成");
                    viewHolder.payButton.setVisibility(View.INVISIBLE);
                    break;
                case 3://已完成
                    viewHolder.payStatusView.setText("已完成");
                    viewHolder.payButton.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    viewHolder.payStatusView.setText("已完成");
                    viewHolder.payButton.setVisibility(View.INVISIBLE);
                    break;
            }

            viewHolder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is read again at click time from the current adapter position
                    // rather than the bound one, because the listener stays attached while rows
                    // move.
                    int adapterPosition = viewHolder.getAdapterPosition();
                    selectedOrder = items.get(adapterPosition);
                    // Only unpaid orders, status 0, start a payment from here.
                    if (0 == selectedOrder.getOrderStatus()) {
                        handlePayment();
                    }
                }
            });

        }
    }

    private void handlePayment() {
        // An empty or null port code means an advance payment is needed; TextUtils.isEmpty treats
        // both the same.
        if (TextUtils.isEmpty(selectedOrder.getPortCode())) {
            // 需要预缴
            AlertDialog.Builder dialogBilder = new AlertDialog.Builder(context);
            dialogBilder.setTitle(R.string.str_payment_in_advance)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Confirming sends the advance-payment request; cancelling only closes
                            // the dialog and sends nothing.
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
            openPaymentActivity();
        }
    }

    private void openPaymentActivity() {
        Intent paymentIntent = new Intent(context, PayMyPaymentOrderActivity.class);
        // The extra key is a literal, so the receiving activity has to read it with exactly the
        // same spelling.
        paymentIntent.putExtra("book_payent_bean", selectedOrder);
        context.startActivity(paymentIntent);
    }

    private void payInAdvance() {
        Map<String, Object> map = new HashMap<>();
        // The request carries the stored app token and the selected order's number.
        map.put("appToken", UIUtils.getAppToken());
        map.put("orderNo", selectedOrder.getOrderNo());
        String url = "http://www.parking-service.example/parkinglot/mobile/parkingOrderMobileAction/userOrderInAdvancePay";

        // The third argument names paymentInAdvanceResult below, which no shown code calls
        // directly, so renaming that method means changing this string too.
        new HttpHelper(this).request(url, map, "paymentInAdvanceResult");
    }

    private void paymentInAdvanceResult(boolean success, String result, String method) {
        if (success) {
            // The parsed reply replaces selectedOrder only; the matching entry in items keeps the
            // data it had before.
            selectedOrder = JSON.parseObject(result, PaymentOrderBean.class);
            openPaymentActivity();
        } else {
            // On failure, the result string itself becomes the toast text.
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
        }
    }


    public class MyPaymentOrderViewHolder extends RecyclerView.ViewHolder {

        private final TextView parkNameView;
        private final TextView plateNumberView;
        private TextView countView;
        private final TextView enterTimeView;
        private final TextView orderNoView;
        private final TextView payStatusView;
        private final TextView payButton;

        public MyPaymentOrderViewHolder(View itemView) {
            super(itemView);
            parkNameView = (TextView) itemView.findViewById(R.id.txt_payment_order_park_name);
            plateNumberView = (TextView) itemView.findViewById(R.id.txt_payment_order_plat_number);
            countView = (TextView) itemView.findViewById(R.id.tv_payment_order_count);
            enterTimeView = (TextView) itemView.findViewById(R.id.txt_payment_order_enter_time);
            orderNoView = (TextView) itemView.findViewById(R.id.txt_payment_order_number);
            payStatusView = (TextView) itemView.findViewById(R.id.txt_payment_order_pay_status);
            payButton = (TextView) itemView.findViewById(R.id.txt_payment_order_pay);
        }
    }
}
