/*
 * Lists the user's rent orders page by page after a payment, with pull-to-refresh and load-more.
 * The shared isRefreshing flag controls getRentOrderData: true reloads page 1 and replaces the
 * adapter's items, and false requests the next page and appends it. Every resume triggers a full
 * refresh. Both the back icon and the back key go to ActivityManager's finishAfterActivity with
 * ParkDetailActivity instead of closing only this screen.
 */
package com.ixravel.parking.activity;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixravel.parking.R;
import com.ixravel.parking.adapter.BaseRecyclerAdapter;
import com.ixravel.parking.adapter.RentOrderAdapter;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.manager.ActivityManager;
import com.ixravel.parking.model.MyRentOrderBean;
import com.ixravel.parking.model.RentOrderBeanDetail;
import com.ixravel.parking.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaySucceedActivity extends BaseActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set right before every request and read again in the reply handler, so it must not change
     * while a request is in flight.
     */
    private boolean isRefreshing;
    private ImageView noData;

    /**
     * Points to the last page requested; it moves forward before a load-more request and back
     * again if that request fails.
     */
    private int pageNumber = 1;

    private RentOrderAdapter mAdapter;

    private RecyclerView mRecyclerView;

    private MyRentOrderBean mRentOrderBean;

    @Override
    public int initLayout() {
        return R.layout.activity_pay_succeed;
    }

    @Override
    public void initView(View rootView) {
        mTxtTitle.setText("月租订单");
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        noData = (ImageView) findViewById(R.id.img_no_data);
        // 设置进度条的颜色变化，最多可以设置四种颜色
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF4081"));
        // Posted to the view's queue so the spinner starts after the layout pass; it is stopped
        // after each reply.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void initData() {
        // create order adapter
        if (mAdapter == null) {
            mAdapter = new RentOrderAdapter(mContext, mRecyclerView, mSwipeRefreshLayout);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume means returning to this screen always reloads from page 1.
        isRefreshing = true;
        getRentOrderData();
    }

    private void getRentOrderData() {
        // For example, after pages 1 and 2 have loaded, a load-more asks for page 3 and a refresh
        // asks for page 1 again.
        if (isRefreshing)
            pageNumber = 1;
        else
            pageNumber++;
        Map args = new HashMap();
        args.put("appToken", UIUtils.getAppToken());
        args.put("userId", UIUtils.getUserId() + ""); // String
        args.put("pageNum", "" + pageNumber);
        new HttpHelper(PaySucceedActivity.this).request(
                "http://www.parking-api.example/parkinglot/mobile/parkUserPlaceowerMobileAction/userPlaceowerOrderList",
                args, "getRentOrderDataResult");
    }

    // 获取包租订单返回
    private void getRentOrderDataResult(boolean success, String result, String method) {
        if (success) {
            mRentOrderBean = JSON.parseObject(result, MyRentOrderBean.class);
            setDateToUI();
        } else {
            // Undoes the increment, so a failed request for page 3 leaves pageNumber at 2 and the
            // next load-more asks for page 3 again.
            if (!isRefreshing)
                pageNumber--;
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 500);
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    private void setDateToUI() {
        List<RentOrderBeanDetail> list = mRentOrderBean.getList();
        // The empty image is shown only when the first page has no rows; an empty later page keeps
        // the rows already listed.
        if (isRefreshing) {
            if (list == null || list.size() == 0) {
                noData.setVisibility(View.VISIBLE);
            } else {
                noData.setVisibility(View.GONE);
            }
        } else {
            if (pageNumber == 1 && (list == null || list.size() == 0)) {
                noData.setVisibility(View.VISIBLE);
            } else {
                noData.setVisibility(View.GONE);
            }
        }
        // A null list is treated as empty so the size checks and addItems below still work.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (mRentOrderBean.getCount() == 0) {
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 500);
        }
        // A page shorter than pageSize is taken as the last one; for example, 7 rows with a
        // pageSize of 10 turn load-more off.
        if (list.size() < mRentOrderBean.getPageSize()) {
            mAdapter.setHasMore(false);
        } else {
            mAdapter.setHasMore(true);
        }
        // A refresh clears the adapter first so page 1 replaces the list instead of being added to
        // it.
        if (isRefreshing)
            mAdapter.clearItems();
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
    public void initEvent() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.getInstance().finishAfterActivity(ParkDetailActivity.class);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The request waits one second after the gesture, and the flag is set
                        // inside the delayed task so it is current when the reply arrives.
                        UIUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isRefreshing = true;
                                getRentOrderData();
                            }
                        }, 1000);
                    }
                }
        );
        mAdapter.setLoadMoreListener(new BaseRecyclerAdapter.LoadMoreListener() {
            @Override
            public void loadMoreData() {
                UIUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefreshing = false;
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

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        doValidateApp(success, msg, method);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the default back handling does not also run.
            ActivityManager.getInstance().finishAfterActivity(ParkDetailActivity.class);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
