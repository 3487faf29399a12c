/*
 * Shows the user's payment orders as a paged list loaded from the server: a refresh reloads page
 * 1, and the adapter's load-more trigger fetches the next page. onResume, the swipe listener and
 * the load-more listener set isRefreshing and then call getPaymentOrderData. That method picks the
 * page from the flag and names getPaymentOrderDataResult as the callback. The callback parses the
 * JSON into MyPaymentOrderBean and hands it to setDateToUI, which reads the same flag to decide
 * whether to replace or extend the adapter's items.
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
import com.ixravel.parking.adapter.MyPaymentOrderAdapter;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.model.MyPaymentOrderBean;
import com.ixravel.parking.model.PaymentOrderBean;
import com.ixravel.parking.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentOrderFragment extends BaseFragment {


    private RecyclerView mRecyclerView;
    private MyPaymentOrderAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MyPaymentOrderBean mMyPaymentOrderBean;
    /**
     * True while the pending request is a refresh (resume or swipe) and false for a load-more; it
     * is set before the request and read again when the response arrives.
     */
    private boolean isRefreshing;
    /**
     * Page last requested. It is reset to 1 on refresh, raised before a load-more, and lowered
     * again if that load-more fails.
     */
    private int pageNumber = 1;
    private ImageView noData;
    private boolean isFirst=true;
    @Override
    protected int initLayout() {
        return R.layout.fragment_order;
    }
    @Override
    protected void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        noData = (ImageView) view.findViewById(R.id.img_no_data);
        noData.setImageResource(R.mipmap.pic_no_change_order);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF4081"));
        // Posted rather than called directly, so the spinner is switched on from the view's
        // message queue after initView returns; it stays on until a result handler posts
        // setRefreshing(false).
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });

    }

    @Override
    protected void initData() {
        // The adapter is created only once and kept across calls, so its items survive a rebuilt
        // view; it is still re-attached to whichever RecyclerView initView just found.
        if(mAdapter==null){
            mAdapter = new MyPaymentOrderAdapter(mContext, mRecyclerView, mSwipeRefreshLayout);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so coming back to the fragment replaces whatever pages
        // were loaded before.
        isRefreshing=true;
        getPaymentOrderData();

    }

    /**
     * Refresh resets to page 1; otherwise the page number is incremented before the request, and a
     * failed load-more steps it back.
     */
    private void getPaymentOrderData() {
        if (isRefreshing) {
            pageNumber = 1;
        } else {
            pageNumber++;
        }
        Map<String, String> params = new HashMap<>();
        params.put("appToken", UIUtils.getAppToken());
        params.put("userId", UIUtils.getUserId()+"");
        params.put("pageNum", pageNumber + "");
        // The callback is named by string, so renaming getPaymentOrderDataResult without changing
        // this literal breaks result delivery.
        new HttpHelper(this).
                request("https://www.parking.example/parkinglot/mobile/parkingOrderMobileAction/userParkOrderList", params, "getPaymentOrderDataResult");
    }

    // Called by name from HttpHelper when the request finishes
    private void getPaymentOrderDataResult(boolean success, String result, String method) {
        if (success) {
            mMyPaymentOrderBean = JSON.parseObject(result, MyPaymentOrderBean.class);
            setDateToUI();
        }else{
            // On failure a load-more's page is given back and the spinner stopped; the list and the
            // empty image keep their previous state.
            if (!isRefreshing) {
                pageNumber--;
            }
            // The 500 ms delay matches the success path, so the spinner stops after the same pause
            // either way.
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 500);
            // The raw result string is shown as the error message.
            Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();
        }

    }

    private void setDateToUI() {
        List<PaymentOrderBean> list = mMyPaymentOrderBean.getList();
        // On a refresh, the empty image shows whenever the returned page has no items.
        if (isRefreshing) {
            if(list==null||list.size() == 0){
                noData.setVisibility(View.VISIBLE);
            }else{
                noData.setVisibility(View.GONE);
            }
        }else{
            // Because pageNumber is raised before each load-more (1 → 2 after a refresh), this
            // branch normally hides the image, so an empty later page keeps the existing list
            // visible.
            if(pageNumber==1&&(list==null||list.size() == 0)){
                noData.setVisibility(View.VISIBLE);
            }else{
                noData.setVisibility(View.GONE);
            }
        }
        // A missing list is replaced with an empty one, so the size check and addItems below never
        // receive null.
        if (list == null) {
            list = new ArrayList<>();
        }
        // Extra stop for a zero count; the unconditional stop at the end posts a second
        // setRefreshing(false) as well.
        if (mMyPaymentOrderBean.getCount() == 0) {
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 500);
        }
        // A short page is taken as the last one. With pageSize 10, 7 items turn load-more off.
        // With exactly 10 items it stays on, and the next load-more returning 0 items then turns
        // it off.
        if (list.size() < mMyPaymentOrderBean.getPageSize()) {
            mAdapter.setHasMore(false);
        } else {
            mAdapter.setHasMore(true);
        }

        // Clearing before addItems makes a refresh replace the old list instead of appending page
        // 1 to it.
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
                // The request starts 1000 ms after the swipe, and the flag is set inside the
                // delayed task, just before the request.
                UIUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefreshing=true;
                        getPaymentOrderData();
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
                        // Marks this as a load-more, so getPaymentOrderData raises pageNumber and
                        // setDateToUI appends rather than clears.
                        isRefreshing=false;
                        getPaymentOrderData();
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
