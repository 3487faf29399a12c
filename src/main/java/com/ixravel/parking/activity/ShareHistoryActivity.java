/*
 * Shows a paged list of parking-space share records for one park, with pull-to-refresh, load-more,
 * and re-sharing a record to WeChat, WeChat Moments or QQ. initData reads the order from the
 * intent, binds the adapter and requests page 1. The isRefreshing flag is set before every
 * request: it decides whether getShareHistory resets or advances pageNumber, and whether
 * setDataToUI replaces or appends items. Each request passes the name of its result handler as a
 * string. Sharing first fetches the record's current state. Status 0 opens a bottom dialog whose
 * buttons share shareUrl; any other status reloads the list from page 1.
 */
package com.ixravel.parking.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixravel.parking.R;
import com.ixravel.parking.adapter.BaseRecyclerAdapter;
import com.ixravel.parking.adapter.ShareHistoryAdapter;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.model.RentOrderBeanDetail;
import com.ixravel.parking.model.ShareHistoryBean;
import com.ixravel.parking.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class ShareHistoryActivity extends BaseActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ShareHistoryAdapter mAdapter;
    private RentOrderBeanDetail mBeanDetail;
    /**
     * True means the next request loads page 1 and replaces the list; false means it fetches the
     * next page and appends it.
     */
    private boolean isRefreshing;
    /**
     * The page most recently requested. It is rolled back when a load-more request fails.
     */
    private int pageNumber = 1;
    private ShareHistoryBean mShareHistoryBean;
    private TextView TvNoData;
    private ShareParkSpaceShareDialog mShareDialog;
    /**
     * Set from the fetched record just before the dialog opens, and read by each share button.
     */
    private String shareUrl;

    @Override
    public int initLayout() {
        return R.layout.activity_share_history;
    }

    @Override
    public void initView(View view) {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("分享记录");
        mIvRight.setVisibility(View.GONE);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        TvNoData = (TextView) findViewById(R.id.txt_share_history_no_data);

        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF4081"));
        // 刷新动画补间
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void initData() {

        // Must run before getShareHistory, which reads the park code from this order on every
        // request.
        mBeanDetail = (RentOrderBeanDetail) getIntent().getSerializableExtra("rentBean");

        // The adapter is created only once, so it survives a repeated initData call, and initEvent
        // can attach its load-more listener afterwards.
        if (mAdapter == null) {
            mAdapter = new ShareHistoryAdapter(mContext, mRecyclerView, mSwipeRefreshLayout);
        }
        mRecyclerView.setAdapter(mAdapter);

        isRefreshing = true;
        getShareHistory();

    }

    /**
     * Computes the page from isRefreshing, so callers must set that flag first. For example, after
     * pages 1 to 3 have loaded, a load-more asks for page 4 and a refresh asks for page 1.
     */
    private void getShareHistory() {
        if (isRefreshing) {
            pageNumber = 1;
        } else {
            pageNumber++;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("userId", "" + UIUtils.getUserId());
        map.put("appToken", UIUtils.getAppToken());
        map.put("pageNum", pageNumber);
        map.put("parkCode", mBeanDetail.getParkCode());

        // The last argument matches the name of the handler method getShareHistoryResult below.
        new HttpHelper(mContext).request("http://www.parking.example/parkinglot/mobile/userParkSharMobileAction/getUserShareInfoList", map, "getShareHistoryResult");
    }

    /**
     * On failure the spinner stops after 500 ms and the server message is shown as a toast.
     */
    private void getShareHistoryResult(boolean success, String result, String method) {
        if (success) {
            mShareHistoryBean = JSON.parseObject(result, ShareHistoryBean.class);
            setDataToUI();

        } else {
            // Undoes the increment from getShareHistory so the next load-more asks for the same
            // page again. For example, 4 becomes 3 again, and the retry requests 4.
            if (!isRefreshing) {
                pageNumber--;
            }
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 500);
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On success this either shows the empty view or updates the adapter, and it always stops the
     * spinner after 500 ms.
     */
    private void setDataToUI() {
        int count = mShareHistoryBean.getCount();
        // An empty first page hides the list and shows the no-data text. An empty later page falls
        // through and appends nothing.
        if (isRefreshing && count == 0) {
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, 500);
            mRecyclerView.setVisibility(View.INVISIBLE);
            TvNoData.setVisibility(View.VISIBLE);
            return;
        }

        // pageSize arrives as a string. A short page means the server has nothing further: with
        // pageSize "10" and 7 items, load-more is switched off.
        if (mShareHistoryBean.getList().size() < Integer.parseInt(mShareHistoryBean.getPageSize())) {
            mAdapter.setHasMore(false);
        } else {
            mAdapter.setHasMore(true);
        }
        // Only a refresh clears old rows. It also undoes the empty view in case an earlier refresh
        // showed it.
        if (isRefreshing) {
            mAdapter.clearItems();
            mRecyclerView.setVisibility(View.VISIBLE);
            TvNoData.setVisibility(View.GONE);
        }
        mAdapter.addItems(mShareHistoryBean.getList(), isRefreshing);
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
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both listeners wait 1000 ms and then set isRefreshing inside the delayed task,
                // right before the request, so the flag matches that request.
                UIUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefreshing = true;
                        getShareHistory();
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
                        isRefreshing = false;
                        getShareHistory();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Asks the server for the current state of one share record. A progress indicator stays up
     * until doShareResult runs.
     */
    public void doShare(ShareHistoryBean.ListBean bean) {
        showProgress();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("shareId", bean.getId());
        paramsMap.put("appToken", UIUtils.getAppToken());

        new HttpHelper(mContext).request("http://www.parking.example/parkinglot/mobile/userParkSharMobileAction/getUserShareInfo", paramsMap, "doShareResult");
    }


    private void doShareResult(boolean success, String result, String method) {
        if (success) {
            dismissProgress();
            ShareHistoryBean.ListBean listBean = JSON.parseObject(result, ShareHistoryBean.ListBean.class);
            // shareStatus arrives as a string; only 0 allows sharing.
            int shareStatus = Integer.parseInt(listBean.getShareStatus());
            if (shareStatus == 0) {

                shareUrl = listBean.getShareUrl();

                mShareDialog = new ShareParkSpaceShareDialog(mContext);
                mShareDialog.show();


            } else {
                // Any other status starts a full reload from page 1 with the spinner shown, so the
                // list reflects the record's new state.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
                isRefreshing = true;
                getShareHistory();

            }

        } else {
            dismissProgress();
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * A full-width dialog anchored to the bottom of the screen, with one button per platform. All
     * three share the same shareUrl, title and text, and report to umShareListener.
     */
    class ShareParkSpaceShareDialog extends Dialog implements View.OnClickListener {


        public ShareParkSpaceShareDialog(Context context) {
            // The layout must be set before the views below are looked up, or findViewById finds
            // nothing.
            super(context, R.style.Theme_Light_Dialog);
            setContentView(R.layout.dialog_share_park);

            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();

            // Changing the window attributes is what pins the dialog to the bottom edge and
            // stretches it to the screen width.
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);

            RelativeLayout wechat = (RelativeLayout) findViewById(R.id.rl_share_wechat);
            RelativeLayout wechatCircle = (RelativeLayout) findViewById(R.id.rl_share_wechat_circle);
            RelativeLayout qq = (RelativeLayout) findViewById(R.id.rl_share_qq);

            wechat.setOnClickListener(this);
            wechatCircle.setOnClickListener(this);
            qq.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Clicks from any other view match no case and are ignored.
            switch (v.getId()) {
                case R.id.rl_share_wechat:
                    shareToWechat(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.rl_share_wechat_circle:
                    shareToWechatCircle(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case R.id.rl_share_qq:
                    shareToQq(SHARE_MEDIA.QQ);
                    break;
            }
        }

        private void shareToQq(SHARE_MEDIA qq) {
            // Each share action is bound to the activity rather than the dialog, so the platform's
            // result comes back through the activity's onActivityResult.
            new ShareAction(ShareHistoryActivity.this).setPlatform(SHARE_MEDIA.QQ).withText("获取好友分享车位得优惠").withTitle("示例停车优惠停车").withTargetUrl(shareUrl).setCallback(umShareListener).share();
        }

        private void shareToWechat(SHARE_MEDIA weixin) {
            new ShareAction(ShareHistoryActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withText("获取好友分享车位得优惠").withTitle("示例停车优惠停车").withTargetUrl(shareUrl).setCallback(umShareListener).share();
        }

        private void shareToWechatCircle(SHARE_MEDIA weixin_circle) {
            new ShareAction(ShareHistoryActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText("获取好友分享车位得优惠").withTitle("示例停车优惠停车").withTargetUrl(shareUrl).setCallback(umShareListener).share();
        }

        /**
         * Every outcome shows a toast and closes the dialog held in mShareDialog, which is the one
         * doShareResult opened most recently.
         */
        private UMShareListener umShareListener = new UMShareListener() {

            /**
             * @descrption 分享成功的回调
             */
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(ShareHistoryActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
                mShareDialog.dismiss();
            }

            /**
             * @descrption 分享失败的回调
             */
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(ShareHistoryActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
                mShareDialog.dismiss();

            }

            /**
             * @descrption 分享取消的回调
             */
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(ShareHistoryActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
                mShareDialog.dismiss();

            }
        };
    }

    /**
     * 将返回结果交给友盟分享处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result of the screen opened by the sharing library, so the library can
        // report the outcome to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        // Passes the app-validation result to the base class handler unchanged.
        doValidateApp(success,msg,method);

    }




}
