/*
 * Shows the user's rent orders as a paged list loaded from the server, with swipe-to-refresh
 * restarting at page 1 and the adapter's load-more trigger requesting the next page. isRefreshing
 * and pageNumber are set on the request side by onResume, the swipe listener and the load-more
 * listener. They are read again on the response side by getRentOrderDataResult and setDateToUI.
 * The response JSON becomes a MyRentOrderBean, whose list, count and pageSize decide the adapter
 * contents, the empty image and whether more pages are offered.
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
import com.ixravel.parking.adapter.RentOrderAdapter;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.model.MyRentOrderBean;
import com.ixravel.parking.model.RentOrderBeanDetail;
import com.ixravel.parking.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentOrderFragment extends BaseFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RentOrderAdapter mAdapter;
    /**
     * Set true for a resume or swipe refresh and false for a load-more, before the request;
     * setDateToUI reads it to choose between replacing and appending items.
     */
    private boolean isRefreshing;
    /**
     * Starts at 1. It returns to 1 on refresh, goes up by one before each load-more, and goes back
     * down by one when that load-more fails.
     */
    private int pageNumber=1;
    private MyRentOrderBean mRentOrderBean;
    private ImageView noData;
    @Override
    protected int initLayout() {
        return R.layout.fragment_order;
    }
    @Override
    protected void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        noData = (ImageView) view.findViewById(R.id.img_no_data);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF4081"));
        // Posted so the spinner is turned on from the message queue once initView has finished;
        // only a result handler's delayed setRefreshing(false) turns it off.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    protected void initData() {
        // Built once and reused whenever initData runs again, keeping loaded items, while
        // setAdapter re-binds it to the current RecyclerView.
        if(mAdapter==null){
            mAdapter = new RentOrderAdapter(mContext, mRecyclerView, mSwipeRefreshLayout);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming always restarts from page 1, discarding earlier pages once the response is
        // applied.
        isRefreshing=true;
        getRentOrderData();
    }

    /**
     * Refresh resets to page 1; otherwise the page number is incremented before the request, and a
     * failed load-more steps it back.
     */
    private void getRentOrderData() {
        if (isRefreshing) {
            pageNumber = 1;
        } else {
            pageNumber++;
        }
        Map<String, String> params = new HashMap<>();
        params.put("appToken", UIUtils.getAppToken());
        params.put("userId", UIUtils.getUserId()+"");
        params.put("pageNum", pageNumber + "");
        // HttpHelper receives this fragment and the callback's name as a string, which must stay
        // equal to the method name below.
        new HttpHelper(this).
                request("https://www.parking.example/parkinglot/mobile/parkUserPlaceowerMobileAction/userPlaceowerOrderList", params, "getRentOrderDataResult");
    }
    // Called by name from HttpHelper when the request finishes
    private void getRentOrderDataResult(boolean success, String result, String method) {
        if (success) {
            mRentOrderBean = JSON.parseObject(result, MyRentOrderBean.class);
            setDateToUI();
        }else{
            // On failure a load-more's page is given back and the spinner stopped; the list and the
            // empty image keep their previous state.
            if (!isRefreshing) {
                pageNumber--;
            }
            // Stops the spinner after the same 500 ms pause used on success.
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 500);
            // Shows the server's or helper's result text as the error message.
            Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();
        }

    }

    private void setDateToUI() {
        List<RentOrderBeanDetail> list = mRentOrderBean.getList();
        // For a refresh, an empty or missing page shows the empty image and any items hide it.
        if (isRefreshing) {
            if(list==null||list.size() == 0){
                noData.setVisibility(View.VISIBLE);
            }else{
                noData.setVisibility(View.GONE);
            }
        }else{
            // For a load-more, pageNumber has already been raised past 1 (for example to 2 after a
            // refresh), so an empty page usually just hides the image and leaves the list as it
            // was.
            if(pageNumber==1&&(list==null||list.size() == 0)){
                noData.setVisibility(View.VISIBLE);
            }else{
                noData.setVisibility(View.GONE);
            }
        }
        // Substitutes an empty list so the pageSize comparison and addItems do not meet null.
        if (list == null) {
            list = new ArrayList<>();
        }
        // A zero count posts an early spinner stop, in addition to the one at the end of this
        // method.
        if (mRentOrderBean.getCount() == 0) {
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 500);
        }
        // A page smaller than pageSize ends paging. With pageSize 10, 4 items disable load-more,
        // while 10 items keep it enabled until a later page comes back short.
        if (list.size() < mRentOrderBean.getPageSize()) {
            mAdapter.setHasMore(false);
        } else {
            mAdapter.setHasMore(true);
        }

        // A refresh clears old items first, so page 1 replaces rather than extends the list.
        if (isRefreshing) {
            mAdapter.clearItems();
        }

        mAdapter.addItems(list, isRefreshing);
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 500);

    }

    @Override
    protected void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 1000 ms after the swipe, then marks the request as a refresh and fetches
                // page 1.
                UIUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefreshing=true;
                        getRentOrderData();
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
                        // Flags a load-more, so the next request asks for pageNumber + 1 and its
                        // items are appended.
                        isRefreshing=false;
                        getRentOrderData();
                    }
                }, 1000);
            }
        });

        mAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {

            }
        });
    }
}
