/*
 * Loads the user's coupons once in initData while a progress dialog shows, then fills the adapter
 * from the JSON reply in getCouponListResult. The empty-state text is updated after every reply.
 */
package com.ixravel.parking.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixravel.parking.R;
import com.ixravel.parking.adapter.CouponAdapter;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.model.ListCoupon;
import com.ixravel.parking.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的优惠券：列出用户的优惠券(CouponAdapter 的 0 模式，ListCoupon，promotionCoupon/userCouponList)，
 * 没有时显示"暂无优惠券"。
 */
public class MyCouponActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private TextView mNoCoupon;
    private CouponAdapter mAdapter;

    @Override
    public int initLayout() {
        return R.layout.activity_my_coupon;
    }

    @Override
    public void initView(View rootView) {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("我的优惠券");
        mIvRight.setVisibility(View.GONE);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mNoCoupon = (TextView) findViewById(R.id.tv_no_coupon);
    }

    @Override
    public void initData() {
        // null is passed for the refresh layout, and this screen sets no refresh listener.
        mAdapter = new CouponAdapter(mContext, mRecyclerView, null);
        mAdapter.setMode(0);
        mRecyclerView.setAdapter(mAdapter);
        showProgress();
        Map<String, Object> params = new HashMap<>();
        params.put("appToken", UIUtils.getAppToken());
        // Concatenating with an empty string turns whatever type getUserId returns into a string
        // parameter.
        params.put("userId", UIUtils.getUserId() + "");
        // The last argument is the name of getCouponListResult below, which receives the reply, so
        // the two must keep matching.
        new HttpHelper(mContext).request("http://www.parking.example/parkinglot/mobile/promotionCoupon/userCouponList",
                params, "getCouponListResult");
    }

    private void getCouponListResult(boolean success, String result, String method) {
        // Dismissed first so that the dialog also closes on failure.
        dismissProgress();
        if (success) {
            mAdapter.addItems(JSON.parseArray(result, ListCoupon.class), false);
            mAdapter.notifyDataSetChanged();
        } else {
            // On failure, result holds the message to show rather than JSON.
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
        // Checked after both branches, so a failed first load that leaves no items still shows the
        // empty text.
        mNoCoupon.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        doValidateApp(success, msg, method);
    }
}
