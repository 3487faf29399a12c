package com.ixravel.parking.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixravel.parking.R;
import com.ixravel.parking.adapter.MyDistributionAdapter;

/**
 * 我的分销：列出分销记录(MyDistributionAdapter，ListMyDistributionBean)。
 * 服务器没有给出分销记录的接口，列表暂为空，显示"暂无分销记录"。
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
        mAdapter = new MyDistributionAdapter(mContext, mRecyclerView, null);
        mRecyclerView.setAdapter(mAdapter);
        mNoDistribution.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String result) {
        doValidateApp(success, msg, result);
    }
}
