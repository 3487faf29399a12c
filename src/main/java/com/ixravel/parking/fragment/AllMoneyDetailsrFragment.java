/*
 * Shows a paged list of money-detail records in a RecyclerView, with pull-to-refresh and
 * load-more. BaseFragment builds the view, then initData attaches the adapter and requests page 1,
 * and initEvent wires the swipe and load-more listeners. Every fetch goes through
 * getALlMoneyDetailsData; its reply reaches getALlMoneyDetailsDataResult and, on success,
 * setDateToUI. The isRefreshing flag, set before each fetch, decides both the page requested and
 * whether rows are replaced or appended.
 */
package com.ixravel.parking.fragment;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixravel.parking.R;
import com.ixravel.parking.adapter.BaseRecyclerAdapter;
import com.ixravel.parking.adapter.MoneyDetailAdapter;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.model.ListMoneyDetailsBean;
import com.ixravel.parking.model.MoneyDetailsBean;
import com.ixravel.parking.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllMoneyDetailsrFragment extends BaseFragment implements View.OnClickListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private LinearLayoutManager mLayoutManager;
    private MoneyDetailAdapter mAdapter;
    private MoneyDetailsBean mMoneyDetailsBean;

    /**
     * True when the next fetch reloads page 1 and replaces the list; false when it appends the
     * next page.
     */
    private boolean isRefreshing;
    /**
     * Starts at 0, but initData sets isRefreshing first, so the first request is page 1.
     */
    private int pageNumber;

    @Override
    protected int initLayout() {
        return R.layout.fragment_all_money_details;
    }

    @Override
    protected void initView(View view) {
        mSwipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView= (RecyclerView) view.findViewById(R.id.recyclerview);

        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF4081"));
        // Posted to the view's queue so the spinner turns on after the view is set up, not during
        // onCreateView.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    protected void initData() {
        if(mAdapter==null){
            mAdapter=new MoneyDetailAdapter(mContext,mRecyclerView,mSwipeRefreshLayout);
        }
        mRecyclerView.setAdapter(mAdapter);
        isRefreshing=true;
        getALlMoneyDetailsData();
    }

    /**
     * 全部金额明细加载数据
     */
    private void getALlMoneyDetailsData(){
        // Refresh resets to page 1; load-more advances, e.g. from 2 to 3, before sending, and the
        // failure path undoes that.
        if(isRefreshing){
            pageNumber=1;
        }else{
            pageNumber++;
        }
        Map<String,Object> params=new HashMap<>();
        params.put("userId",UIUtils.getUserId()+"");
        params.put("isInCame",1);
        params.put("pageNum",1);
        // A HashMap keeps only the last value per key, so the request carries isInCame 2 and
        // pageNum equal to pageNumber; the other two money-detail fragments send 0 and 1.
        params.put("isInCame",2);
        params.put("pageNum",pageNumber);
        params.put("appToken", UIUtils.getAppToken());
        // The last argument equals the name of the result method below, which this class never
        // calls directly.
        new HttpHelper(this).request("http://api.parking.example/parkinglot/mobile/userMobileAction/userConsumptionList", params,"getALlMoneyDetailsDataResult");
    }
    private void getALlMoneyDetailsDataResult(boolean success, String result, String method){
        if(success){
            mMoneyDetailsBean= JSON.parseObject(result,MoneyDetailsBean.class);
            setDateToUI();
        }else{
            // Rolls back a load-more increment, e.g. a failed page 3 leaves pageNumber at 2 so the
            // next attempt retries page 3.
            if(!isRefreshing){
                pageNumber--;
            }
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            },500);
            Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();
        }
    }
    private void setDateToUI(){
        // Stops the spinner early on a zero count; the rest still runs, so a refresh still clears
        // the list.
        if(mMoneyDetailsBean.getCount()==0){
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            },500);
        }
        List<ListMoneyDetailsBean> items=mMoneyDetailsBean.getList();
        if(items==null){
            items=new ArrayList<>();
        }
        //如果小于请求条数就不加载更多了
        if(items.size()<mMoneyDetailsBean.getPageSize()){
            // With pageSize 10, a reply of 7 items turns load-more off, while exactly 10 keeps it
            // on.
            mAdapter.setHasMore(false);
        }else{
            mAdapter.setHasMore(true);
        }
        if(isRefreshing){
            mAdapter.clearItems();
        }
        mAdapter.addItems(items,isRefreshing);
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        },500);
    }

    @Override
    protected void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second before reloading; the flag is set inside the task so it holds
                // when the fetch runs.
                UIUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefreshing=true;
                        getALlMoneyDetailsData();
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
                          isRefreshing=false;
                          getALlMoneyDetailsData();
                      }
                  },1000);
            }
        });
        mAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Uses whatever isRefreshing holds from the last fetch: page 1 again after a refresh, or
        // the next page after a load-more.
        getALlMoneyDetailsData();
    }
}
