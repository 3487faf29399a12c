/*
 * Shows the user's reservation orders as a paged list with pull-to-refresh, load-more and a
 * no-data image. Unlike the money-detail fragments, initData only attaches the adapter; page 1 is
 * requested from onResume each time the fragment resumes, or from refresh(). Each fetch goes
 * through getBookOrderData, its reply through getBookOrderDataResult and, on success, setDateToUI;
 * isRefreshing, set before each fetch, picks the page and whether rows are replaced or appended.
 */
package com.ixravel.parking.fragment;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixravel.parking.R;
import com.ixravel.parking.adapter.BaseRecyclerAdapter;
import com.ixravel.parking.adapter.BookOrderAdapter;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.model.BookOrderBean;
import com.ixravel.parking.model.MyBookOrderBean;
import com.ixravel.parking.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookOrderFragment extends BaseFragment{

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private BookOrderAdapter mAdapter;
    private MyBookOrderBean mMyBookOrderBean;

    private boolean isRefreshing;
    /**
     * Starts at 1; refresh resets it to 1 and load-more adds one before each request.
     */
    private int pageNumber=1;
    /**
     * Image shown in place of the list when there are no orders.
     */
    private ImageView noData;

    @Override
    protected int initLayout() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initView(View view) {

        mSwipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView= (RecyclerView) view.findViewById(R.id.recyclerview);
        noData= (ImageView) view.findViewById(R.id.img_no_data);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF4081"));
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
            mAdapter=new BookOrderAdapter(mContext, mRecyclerView, mSwipeRefreshLayout);
        }
        //把当前Fragment传过去
        mAdapter.setFragment(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, so returning to this screen drops pages loaded by
        // scrolling.
        isRefreshing=true;
        getBookOrderData();
    }

    /**
     * 刷新页面
     */
    public void refresh() {
        // Unlike onResume, this entry turns the spinner on itself before reloading page 1.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        isRefreshing=true;
        getBookOrderData();
    }

    public void getBookOrderData() {

        if(isRefreshing){
            pageNumber=1;
        }else{
            pageNumber++;
        }
        String url="http://api.parking.example/parkinglot/mobile/userReservationMobileAction/getUserReservationList";
        Map<String,Object> params=new HashMap<>();
        params.put("appToken",UIUtils.getAppToken());
        params.put("userId",UIUtils.getUserId()+"");
        // pageNum is sent as a string here, while the money-detail fragments send an int.
        params.put("pageNum",pageNumber+"");
        // The last argument equals the name of the result method below, which this class never
        // calls directly.
        new HttpHelper(this).request(url,params,"getBookOrderDataResult");
    }
    private void getBookOrderDataResult(boolean success, String result, String method){
        if(success){
            mMyBookOrderBean= JSON.parseObject(result,MyBookOrderBean.class);
            setDateToUI();
        }else{
            if(!isRefreshing){
                // A failed load-more rolls back, e.g. page 3 fails and pageNumber returns to 2 so
                // the next attempt retries page 3.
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
        // Stops the spinner early on a zero count; the rest still runs and clears the list on
        // refresh.
        if(mMyBookOrderBean.getCount()==0){
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            },500);
        }
        List<BookOrderBean> items=mMyBookOrderBean.getList();
    // 刷新时或者在第一页没有数据时，显示无数据
        if(isRefreshing ){
            if(items!=null&&items.size()!=0){
                noData.setVisibility(View.GONE);
            }else{
                noData.setVisibility(View.VISIBLE);
            }
        }else if(pageNumber==1&&(items==null||items.size()==0)){
            noData.setVisibility(View.VISIBLE);
        }else {
            noData.setVisibility(View.GONE);
        }
        // Null becomes an empty list only after the image check, so the size calls below work.
        if(items==null){
            items=new ArrayList<>();
        }

        //如果小于请求条数就不加载更多了
        if(items.size()<mMyBookOrderBean.getPageSize()){
            // E.g. pageSize 10 and 4 items turns load-more off; a full page of 10 keeps it on.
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
                // One-second delay before reloading page 1; the flag is set inside the task so it
                // holds when the fetch runs.
                UIUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefreshing=true;
                        getBookOrderData();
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
                        // false makes getBookOrderData advance one page.
                        isRefreshing=false;
                        getBookOrderData();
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

}
