/*
 * Loads the user's payment orders each time the screen resumes and shows them in a list, or shows
 * an empty-state image when there are none. The reply handler replaces the adapter's contents
 * completely, so nothing builds up across resumes.
 */
package com.ixravel.parking.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixravel.parking.R;
import com.ixravel.parking.adapter.PaymentOrderAdapter;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.model.PaymentOrder;
import com.ixravel.parking.utils.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentOrderActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private ImageView mIvNoData;
    private PaymentOrderAdapter mPaymentOrderAdapter;
    private boolean mRemoveItem;

    @Override
    public int initLayout() {
        return R.layout.activity_payment_order;
    }

    @Override
    public void initView(View rootView) {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mIvNoData = (ImageView) findViewById(R.id.img_no_data);
    }

    @Override
    public void initData() {
        mTxtTitle.setText(R.string.str_payment);
        if (mPaymentOrderAdapter == null) {
            // The adapter is created once, while initData can run more than once, and it is
            // attached to the RecyclerView every time.
            mPaymentOrderAdapter = new PaymentOrderAdapter(mContext,mRecyclerView,null);
        }
        mRecyclerView.setAdapter(mPaymentOrderAdapter);
    }

    @Override
    public void initEvent() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than initData keeps the list current after coming back from
        // another screen.
        getPayOrderData();
    }

    private void getPayOrderData() {
        Map args = new HashMap();
        args.put("appToken", UIUtils.getAppToken());
        args.put("userId", UIUtils.getUserId() + ""); // String
        new HttpHelper(mContext).request(
                "http://www.parking-api.example/parkinglot/mobile/parkingOrderMobileAction/userPaymentOrder",
                args, "getPayOrderDataResult");
    }

    // 获取支付订单返回
    private void getPayOrderDataResult(boolean success, String result, String method) {
        if (success) {
            // The name passed as the last argument of the request matches this method, which
            // parses the reply as a JSON array of PaymentOrder.
            List<PaymentOrder> paymentOrders = JSON.parseArray(result, PaymentOrder.class);
            setDateToUI(paymentOrders);
        } else {
            dismissProgress();
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    private void setDateToUI(List<PaymentOrder> paymentOrders) {
        // Clearing first makes each reply replace the list, even when the new result is empty.
        mPaymentOrderAdapter.clearItems();
        // With no orders, the list is hidden and the empty image is shown; otherwise the two swap.
        if (paymentOrders.size() <= 0) {
            mRecyclerView.setVisibility(View.INVISIBLE);
            mIvNoData.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mIvNoData.setVisibility(View.INVISIBLE);
            mPaymentOrderAdapter.addItems(paymentOrders, false);
        }
        mPaymentOrderAdapter.notifyDataSetChanged();
        // The progress indicator is dismissed on both the success and the failure path.
        dismissProgress();
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        doValidateApp(success, msg, method);
    }
}
