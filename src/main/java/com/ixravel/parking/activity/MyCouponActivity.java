package com.ixravel.parking.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixravel.parking.R;
import com.ixravel.parking.adapter.CouponAdapter;

/**
 * 我的优惠券：列出用户的优惠券(CouponAdapter 的 0 模式，ListCoupon)。
 * 服务器没有给出用户优惠券列表的接口，列表暂为空，显示"暂无优惠券"。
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
        mAdapter = new CouponAdapter(mContext, mRecyclerView, null);
        mAdapter.setMode(0);
        mRecyclerView.setAdapter(mAdapter);
        mNoCoupon.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String result) {
        doValidateApp(success, msg, result);
    }
}
