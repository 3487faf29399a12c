/*
 * Requests the user's distribution records once when the screen opens and shows a progress dialog
 * until the reply arrives. The reply is parsed as a JSON array into the adapter, and the
 * no-records text follows the adapter's item count after any reply.
 */
package com.ixravel.parking.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixravel.parking.R;
import com.ixravel.parking.adapter.MyDistributionAdapter;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.model.ListMyDistributionBean;
import com.ixravel.parking.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的分销：列出分销记录(MyDistributionAdapter，ListMyDistributionBean，
 * userParkSharMobileAction/userDistributionList)，没有时显示"暂无分销记录"。
 */
public class MyDistributionActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private TextView mNoDistribution;
    private MyDistributionAdapter mAdapter;

    @Override
    public int initLayout() {
        return R.layout.activity_my_distribution;
    }

    @Override
    public void initView(View rootView) {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("我的分销");
        mIvRight.setVisibility(View.GONE);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mNoDistribution = (TextView) findViewById(R.id.tv_no_distribution);
    }

    @Override
    public void initData() {
        // No refresh layout is handed to the adapter, and no refresh listener is set on this
        // screen.
        mAdapter = new MyDistributionAdapter(mContext, mRecyclerView, null);
        mRecyclerView.setAdapter(mAdapter);
        showProgress();
        Map<String, Object> params = new HashMap<>();
        params.put("appToken", UIUtils.getAppToken());
        // Adding an empty string turns the user id into a string parameter.
        params.put("userId", UIUtils.getUserId() + "");
        // The method-name string must match getDistributionListResult below, which receives the
        // reply.
        new HttpHelper(mContext).request("http://www.parking.example/parkinglot/mobile/userParkSharMobileAction/userDistributionList",
                params, "getDistributionListResult");
    }

    private void getDistributionListResult(boolean success, String result, String method) {
        // Closed before branching so that a failure also hides the dialog.
        dismissProgress();
        if (success) {
            mAdapter.addItems(JSON.parseArray(result, ListMyDistributionBean.class), false);
            mAdapter.notifyDataSetChanged();
        } else {
            // Here result is the failure message rather than JSON.
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
        // Evaluated after either success or failure, so a failed load on an empty list shows the
        // no-records text.
        mNoDistribution.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        doValidateApp(success, msg, method);
    }
}
