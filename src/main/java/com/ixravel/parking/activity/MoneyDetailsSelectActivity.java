package com.ixravel.parking.activity;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixravel.parking.R;
import com.ixravel.parking.adapter.BaseRecyclerAdapter;
import com.ixravel.parking.adapter.MoneyDetailAdapter;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.model.ListMoneyDetailsBean;
import com.ixravel.parking.model.MoneyDetailsBean;
import com.ixravel.parking.utils.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//资金明细（全部）
public class MoneyDetailsSelectActivity extends BaseActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private MoneyDetailAdapter mAdapter;
    private int pageNumber;
    private MoneyDetailsBean mMoneyDetailsBean;
    private TextView mShowNOTrade;

    @Override
    public int initLayout() {
        return R.layout.activity_money_details_select;
    }

    @Override
    public void initView(View view) {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("资金明细");
        mIvRight.setVisibility(View.GONE);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mShowNOTrade = (TextView) findViewById(R.id.tv_show_notrade);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF4081"));
    }

    @Override
    public void initData() {
        if (mAdapter == null){
            mAdapter = new MoneyDetailAdapter(mContext, mRecyclerView, mSwipeRefreshLayout);
        }
        mRecyclerView.setAdapter(mAdapter);

        getALlMoneyDetailsData();
    }

    @Override
    public void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                UIUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        mAdapter.setLoadMoreListener(new BaseRecyclerAdapter.LoadMoreListener() {
            @Override
            public void loadMoreData() {
                UIUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNumber++;
                        getALlMoneyDetailsData();
                    }
                }, 1000);
            }
        });
    }

    private void getALlMoneyDetailsData() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", UIUtils.getUserId() + "");
        map.put("isInCame", 2);
        map.put("pageNum",pageNumber);
        map.put("appToken", UIUtils.getAppToken());
        new HttpHelper(this).request("http://api.parking.example/parkinglot/mobile/userMobileAction/userConsumptionList", map,
                "getALlMoneyDetailsDataResult");
    }

    private void getALlMoneyDetailsDataResult(boolean success, String data, String message) {
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 500L);
        if (success){
            mMoneyDetailsBean = JSON.parseObject(data, MoneyDetailsBean.class);
            setDateToUI();
        } else {
            Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
        }
    }

    private void setDateToUI() {
        List<ListMoneyDetailsBean> list = mMoneyDetailsBean.getList();
        if (list.size() < mMoneyDetailsBean.getPageSize()) {//如果数据个数<每页显示个数，就让Adapter上拉不显示了（不执行上拉加载了）
            mAdapter.setHasMore(false);
        } else {
            mAdapter.setHasMore(true);
        }
        mAdapter.addItems(list, false);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void doValidateAppResult(boolean isReLogin, String data, String message) {
        doValidateApp
                (isReLogin, data, message);
    }
}
