/*
 * Shows a navigation screen whose status text depends only on whether the launching intent carries
 * a route plan node.
 */
package com.ixravel.parking.activity;

import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.ixravel.parking.R;

/**
 * 导航界面：路线规划成功后打开，extras 中 "routePlanNode"(ParkDetailActivity.ROUTE_PLAN_NODE)为路线的起点。
 * 导航引擎无法在此运行(见 stubs 的导航替身)，界面只告知路线已规划，由标题栏返回
 */
public class ParkNavigationActivity extends BaseActivity {

    private TextView mTvState;

    @Override
    public int initLayout() {
        return R.layout.activity_park_navigation;
    }

    @Override
    public void initView(View view) {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("导航");
        mTvState = (TextView) findViewById(R.id.tv_navigation_state);
    }

    @Override
    public void initData() {
        // The key is the constant shared with ParkDetailActivity, so the sender and this screen
        // use the same extra name.
        BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra(ParkDetailActivity.ROUTE_PLAN_NODE);
        // getSerializableExtra returns null when the extra is absent, which selects the no-route
        // message.
        mTvState.setText(node != null ? "路线规划成功，正在为您导航" : "没有可导航的路线");
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        doValidateApp(success, msg, method);
    }
}
