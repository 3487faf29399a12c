/*
 * Shows the coupons handed over by the caller and lets the user pick one or none, then returns the
 * choice as a list position. The list arrives as a serializable extra and fills a CouponAdapter in
 * mode 1. Item clicks record the position in chooseCoupon, while the no-coupon row resets it to -1
 * and clears the adapter's selection. Confirming ends the activity with result code 1 and the
 * chosen position.
 */
package com.ixravel.parking.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravel.parking.R;
import com.ixravel.parking.adapter.BaseRecyclerAdapter;
import com.ixravel.parking.adapter.CouponAdapter;
import com.ixravel.parking.model.OrderCouponBean;
import com.ixravel.parking.utils.UIUtils;

import java.util.List;

/**
 * 选择订单优惠券页面
 */
public class ChooseOrderCouponActivity extends BaseActivity {
    private LinearLayout mLlnochooseCoupon;
    private TextView mNoChoose;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FrameLayout mNoCoupon;
    private CouponAdapter OrderCouponAdapter;
    private TextView mChooseSubmit;
    private List<OrderCouponBean> myOrderCouponBean;
    /**
     * -1 means no coupon; otherwise it is the adapter position of the tapped item, which the
     * caller reads back under the couponNUmb extra.
     */
    private int chooseCoupon = -1;

    @Override
    public int initLayout() {
        return R.layout.activity_choose_order_coupon;
    }

    @Override
    public void initView(View view) {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("选择优惠券");
        mIvRight.setVisibility(View.GONE);

        mLlnochooseCoupon = (LinearLayout) view.findViewById(R.id.ll_nousecoupon);
        mNoChoose = (TextView) view.findViewById(R.id.tv_nochoose);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF4081"));
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        OrderCouponAdapter = new CouponAdapter(mContext, mRecyclerView, mSwipeRefreshLayout);
        OrderCouponAdapter.setMode(1);
        mRecyclerView.setAdapter(OrderCouponAdapter);

        mNoCoupon = (FrameLayout) findViewById(R.id.choose_coupon);
        mChooseSubmit = (TextView) findViewById(R.id.tv_choosesubmit);
    }

    @Override
    public void initData() {
        Intent i = getIntent();
        // The extra may be absent, giving null, which setDataToUI treats like an empty list.
        myOrderCouponBean = (List<OrderCouponBean>) i.getSerializableExtra("orderCoupon");
        setDataToUI();
    }

    @Override
    public void initEvent() {
        //暂不适用优惠券的事件回调
        mLlnochooseCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseCoupon = -1;
                mNoChoose.setBackgroundResource(R.mipmap.ic_choose_true);
                // Clearing the adapter's selection keeps the list highlight in step with
                // chooseCoupon being -1.
                OrderCouponAdapter.clearSelection();
            }
        });
        //确认使用的事件的回调
        mChooseSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("couponNUmb", chooseCoupon);
                // Result code 1 is returned even when nothing was picked; the caller tells the
                // cases apart by the -1 position.
                ChooseOrderCouponActivity.this.setResult(1, intent);
                ChooseOrderCouponActivity.this.finish();
            }
        });
        //优惠券的点击选中的事件回调
        OrderCouponAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                chooseCoupon = position;
                // Swapping the icon unmarks the no-coupon row, so only one choice looks selected.
                mNoChoose.setBackgroundResource(R.mipmap.ic_choose_false);
            }
        });
        //刷新操作
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh reloads nothing; it only stops the spinner after 1000 ms.
                UIUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 将数据显示到UI上
     */
    private void setDataToUI() {
        // With a null or empty list the empty-coupon view is left as the layout sets it and the
        // adapter stays empty.
        if (myOrderCouponBean != null && myOrderCouponBean.size() > 0) {
            mNoCoupon.setVisibility(View.GONE);
            OrderCouponAdapter.addItems(myOrderCouponBean, false);
            OrderCouponAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        doValidateApp(success, msg, method);
    }
}
