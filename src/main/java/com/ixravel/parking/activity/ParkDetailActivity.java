/*
 * Shows one parking lot's details and leads from them to booking, monthly rental, favourites, the
 * entry and exit check screen and turn-by-turn navigation. initData either takes a ParkDetailBean
 * straight from the launching intent or fetches one by park code. setDataToUI then fills the views
 * and loads the picture, while onResume separately fetches the user's bound plate numbers. Each
 * request goes through HttpHelper together with the name of a *Result method below, and that
 * method updates shared fields. isGetDataSucc, mParkDetailBean, mPlatNubmerData and NETWORKSTATES
 * together decide what each click in onClick does.
 */
package com.ixravel.parking.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.ixravel.parking.R;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.manager.CacheManager;
import com.ixravel.parking.model.CharterOrderBean;
import com.ixravel.parking.model.Park;
import com.ixravel.parking.model.ParkDetailBean;
import com.ixravel.parking.model.PlatNubmer;
import com.ixravel.parking.model.PortManagementDOListBean;
import com.ixravel.parking.utils.ImageLoader;
import com.ixravel.parking.utils.Logger;
import com.ixravel.parking.utils.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 停车场详情
 */
public class ParkDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvPicIntroduce;
    private ImageView mIvIsCollect;
    private TextView mTvParkName;
    private TextView mTvLocation;
    private TextView mTvFreeSpace;
    private TextView mTvChargeStandard;
    private TextView mTvBuisTime;
    private TextView mTvOrder;
    private TextView mTvParkRent;
    private TextView mTvNavigation;
    private LinearLayout mParkPorts;
    /**
     * Used only to supply the park code for the detail request when the intent carried a Park
     * instead of a full detail bean.
     */
    private Park mParkDetail;
    /**
     * The loaded detail; every later request reads its park code, and it is passed on to the
     * booking, rental and port screens.
     */
    private ParkDetailBean mParkDetailBean;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Cleared by checkIsBindingPlatNumber while the plate list is still null, and only its
     * initializer sets it true. When it is false, a missing plate shows a network message instead
     * of the bind dialog.
     */
    private boolean NETWORKSTATES = true;
    /**
     * Gates every click in onClick: it becomes true once detail data is in hand and false again
     * when a detail request fails.
     */
    private boolean isGetDataSucc = false;
    /**
     * Favourite state from the server, where 0 means not collected and any other value means
     * collected; the collect results set it to 0 or 1.
     */
    private int mIsCollect;
    /**
     * Null until the plate request succeeds. Null is read as a network problem, and an empty list
     * as no bound plate.
     */
    private List<PlatNubmer> mPlatNubmerData;
    private CharterOrderBean mCharterOrderBean;
    private List<PortManagementDOListBean> mPortManagementDOList;
    /**
     * The start pair comes from intent extras, and the end pair from the detail bean's longitude
     * and latitude strings.
     */
    private double startJingdu;
    private double startWeidu;
    private double endJingdu;
    private double endWeidu;
    /**
     * Bundle key under which the start route node is handed to ParkNavigationActivity.
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";

    @Override
    public int initLayout() {
        return R.layout.activity_park_detail;
    }

    @Override
    public void initView(View contentView) {
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_getdate);
        mTvParkName = (TextView) findViewById(R.id.txt_park_detail_park_name);
        mTvLocation = (TextView) findViewById(R.id.txt_park_detail_location);
        mTvFreeSpace = (TextView) findViewById(R.id.txt_park_detail_free_space);

        mIvPicIntroduce = (ImageView) findViewById(R.id.iv_park_detail_pic_introduce);
        mIvIsCollect = (ImageView) findViewById(R.id.iv_park_detail_pic_collect);

        mTvChargeStandard = (TextView) findViewById(R.id.txt_park_detail_charge_standard);
        mTvBuisTime = (TextView) findViewById(R.id.txt_park_detail_busitime);

        mTvOrder = (TextView) findViewById(R.id.txt_park_detail_order);
        mTvParkRent = (TextView) findViewById(R.id.txt_park_detail_rent);
        mTvNavigation = (TextView) findViewById(R.id.txt_park_detail_navigation);

        // The port container acts as one clickable view that leads to the entry and exit check
        // screen.
        mParkPorts = (LinearLayout) findViewById(R.id.ll_park_ports);

    }

    @Override
    public void initData() {
        // The "park" extra may be a full ParkDetailBean, shown at once with no request, or a Park
        // whose code is used to fetch the details.
        Serializable park = getIntent().getSerializableExtra("park");
        if (park instanceof ParkDetailBean) {
            // Refreshing is stopped here because onRefresh re-runs this method and this branch
            // makes no request, so no result handler would stop the spinner.
            isGetDataSucc = true;
            mSwipeLayout.setRefreshing(false);
            mParkDetailBean = (ParkDetailBean) park;
            setDataToUI();
            // Double.parseDouble throws on a null or non-numeric coordinate string. The start
            // coordinates default to 0 when the extras are absent.
            endJingdu = Double.parseDouble(mParkDetailBean.getLongitude());
            endWeidu = Double.parseDouble(mParkDetailBean.getLatitude());
            startWeidu = getIntent().getDoubleExtra("weidu", 0);
            startJingdu = getIntent().getDoubleExtra("jingdu", 0);
        } else {
            mParkDetail = (Park) getIntent().getSerializableExtra("park");
            getParkDetailInfo();
        }
    }

    @Override
    public void initEvent() {
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pulling to refresh repeats the whole load; if the intent carried a detail bean,
                // it only redraws the same data.
                initData();
            }
        });
        mTvNavigation.setOnClickListener(this);
        mTvOrder.setOnClickListener(this);
        mTvParkRent.setOnClickListener(this);
        mIvIsCollect.setOnClickListener(this);
        mParkPorts.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Plates are fetched on every resume, so returning from PlatNumberAddActivity picks up a
        // newly bound plate before the next order or rent click.
        getBindingPlatNumber();
    }

    /**
     * 获取停车场详情信息
     */
    private void getParkDetailInfo() {
        showProgress();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appToken", UIUtils.getAppToken());
        params.put("userId", UIUtils.getUserId());
        params.put("parkCode", mParkDetail.getParkCode());
        // The last argument names getParkDetailInfoResult below, which has the (success, result,
        // method) shape that every result handler in this class shares.
        new HttpHelper(mContext).request(
                "http://www.parking.example/parkinglot/mobile/parkinglotAction/parkinglotInfo", params,
                "getParkDetailInfoResult");
    }

    private void getParkDetailInfoResult(boolean success, String result, String method) {
        dismissProgress();
        // Both the progress dialog and the pull-to-refresh spinner end here, whichever way the
        // request went.
        mSwipeLayout.setRefreshing(false);
        if (success) {
            isGetDataSucc = true;
            mParkDetailBean = JSON.parseObject(result, ParkDetailBean.class);
            setDataToUI();
            endJingdu = Double.parseDouble(mParkDetailBean.getLongitude());
            endWeidu = Double.parseDouble(mParkDetailBean.getLatitude());
            startWeidu = getIntent().getDoubleExtra("weidu", 0);
            startJingdu = getIntent().getDoubleExtra("jingdu", 0);
            Logger.error("", "开始的经度------------------------" + startJingdu);
            Logger.error("", "开始的纬度------------------------" + startWeidu);
        } else {
            // A failed refresh disables the action buttons even though earlier data is still on
            // screen.
            isGetDataSucc = false;
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    private void setDataToUI() {
        // The title bar also shows the park name.
        mTxtTitle.setText(mParkDetailBean.getParkName());
        mTvParkName.setText(mParkDetailBean.getParkName());
        mTvLocation.setText(mParkDetailBean.getLocation());
        // Concatenating an empty string turns the numeric free-space count into text.
        mTvFreeSpace.setText(mParkDetailBean.getParkSurplus() + "");

        mPortManagementDOList = mParkDetailBean.getPortManagementDOList();
        String[] names = new String[mPortManagementDOList.size()];
        for (int i = 0; i < mPortManagementDOList.size(); i++) {
            String portName = mPortManagementDOList.get(i).getPortName();
            names[i] = portName;
            Logger.error("", "portName ------------" + portName);
            mPortManagementDOList.get(i).getPortFunType();

            TextView text = new TextView(mContext);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            text.setText(portName);
            text.setPadding(8, 0, 8, 0);

        }

        // Each charge entry is followed by a newline, so ["A","B"] becomes "A\nB\n". An empty list
        // leaves an empty string, which shows the placeholder meaning no charge standard yet.
        Iterator<String> iterator = mParkDetailBean.getCharge().iterator();
        String charge = "";
        while (iterator.hasNext()) {
            charge += iterator.next() + "\n";
        }
        if (TextUtils.isEmpty(charge)) {
            mTvChargeStandard.setText("暂无收费标准");
        } else {
            mTvChargeStandard.setText(charge);
        }

        String startTime = mParkDetailBean.getBusinessStartTime();
        String endTime = mParkDetailBean.getBusinessEndTime();
        // Opening and closing times that both start with 00:00, such as "00:00:00" and "00:00:00",
        // display as open all day for 24 hours. "08:00" and "22:00" display as "08:00-22:00". A
        // null time throws here.
        if (startTime.startsWith("00:00") && endTime.startsWith("00:00")) {
            mTvBuisTime.setText("全天24小时");
        } else {
            mTvBuisTime.setText(startTime + "-" + endTime);
        }

        // Integer.parseInt throws on a non-numeric flag. A value of 0 picks the un-collected icon,
        // and any other value picks the collected one.
        mIsCollect = Integer.parseInt(mParkDetailBean.getIsConllection());
        mIvIsCollect.setBackgroundResource(mIsCollect == 0 ? R.mipmap.pic_un_collect
                : R.mipmap.pic_do_collect);

        // The picture loads asynchronously after all the text fields are set.
        getParkDetailPic();
    }

    /**
     * 获取停车场详情的图片
     */
    private void getParkDetailPic() {
        new ImageLoader(mContext).loadImageAsync(mParkDetailBean.getImg(),
                new ImageLoader.ImageLoadListener() {

                    @Override
                    public void onImageLoader(Bitmap bitmap) {
                        // A null bitmap, such as from a failed load, falls back to the built-in
                        // no-image picture.
                        if (bitmap != null) {
                            mIvPicIntroduce.setImageBitmap(bitmap);
                        } else {
                            mIvPicIntroduce.setImageResource(R.mipmap.pic_no_img_for_parking);
                        }

                    }
                });
    }

    /**
     * 获取绑定的车牌号
     */
    private void getBindingPlatNumber() {
        showProgress();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appToken", UIUtils.getAppToken());
        params.put("userId", UIUtils.getUserId());
        new HttpHelper(mContext).request(
                "http://www.parking.example/parkinglot/mobile/userMobileAction/userGetPlatenumber", params,
                "getBindingPlatNumberResult");
    }

    private void getBindingPlatNumberResult(boolean success, String result, String method) {
        dismissProgress();
        if (success) {
            // The parsed list replaces any earlier one. On failure the old list, or null, stays
            // and is what checkIsBindingPlatNumber reads next.
            mPlatNubmerData = JSON.parseArray(result, PlatNubmer.class);
        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 启动GPS导航
     * 
     * @param coType
     */
    private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType) {
        BNRoutePlanNode sNode = null;
        BNRoutePlanNode eNode = null;
        // Only BD09LL builds nodes; any other coordinate type leaves both null, so the check below
        // skips launching.
        switch (coType) {
            case BD09LL:
                // Each node takes longitude first, then latitude, with an empty name and no
                // description.
                sNode = new BNRoutePlanNode(startJingdu, startWeidu, "", null, coType);
                eNode = new BNRoutePlanNode(endJingdu, endWeidu, "", null, coType);
                break;

            default:
                break;
        }

        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            // The listener keeps the start node so that onJumpToNavigator can pass it to the
            // navigation screen.
            BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true,
                    new DemoRoutePlanListener(sNode));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_park_detail_order:
                // Ordering first asks the server for reservation permission; the login, plate and
                // free-space checks happen afterwards in getParkOderPowResult.
                if (isGetDataSucc) {
                    getParkOderInfo();
                } else {
                    Toast.makeText(mContext, "停车场信息获取失败,请下拉刷新", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.txt_park_detail_rent:
                if (isGetDataSucc) {
                    if (checkIsLogin()) {
                        // checkIsBindingPlatNumber may clear NETWORKSTATES, so the else branch
                        // below already sees the effect of this same call.
                        if (checkIsBindingPlatNumber()) {
                            checkIsHasRentInfo();
                        } else {
                            if (NETWORKSTATES) {
                                alertJumpBindingPlatNumber();
                            } else {
                                Toast.makeText(mContext, "网络不给力,请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        startActivity(new Intent(mContext, LoginActivity1.class));
                    }
                } else {
                    Toast.makeText(mContext, "停车场信息获取失败,请下拉刷新", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.txt_park_detail_navigation:
                if (isGetDataSucc) {
                    routeplanToNavi(BNRoutePlanNode.CoordinateType.BD09LL);
                } else {
                    Toast.makeText(mContext, "停车场信息获取失败,请下拉刷新", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.iv_park_detail_pic_collect:
                if (isGetDataSucc) {
                    if (mIsCollect == 0) {
                        doCollect();
                    } else {
                        unDoCollect();
                    }
                } else {
                    Toast.makeText(mContext, "停车场信息获取失败,请下拉刷新", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ll_park_ports:
                if (isGetDataSucc) {
                    // This guards a detail flag that stays set while the bean itself is absent.
                    if (mParkDetailBean == null) {
                        Toast.makeText(mContext, "网络不给力,请稍后再试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent i = new Intent(mContext, ParkInOutCheckActivity.class);
                    i.putExtra("park", mParkDetailBean);
                    startActivity(i);
                } else {
                    Toast.makeText(mContext, "停车场信息获取失败,请下拉刷新", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }

    }

    /**
     * 检查是否有包租业务信息
     */
    private void checkIsHasRentInfo() {
        // This only starts the rental request; whether rental is offered is decided in
        // getParkRentInfoResult.
        getParkRentInfo();
    }

    /**
     * 获取包租信息
     */
    private void getParkRentInfo() {
        showProgress();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appToken", UIUtils.getAppToken());
        params.put("userId", UIUtils.getUserId());
        params.put("parkCode", mParkDetailBean.getParkCode());
        new HttpHelper(mContext).request(
                "http://www.parking.example/parkinglot/mobile/parkinglotAction/parkinglotCharterInfo", params,
                "getParkRentInfoResult");
    }

    private void getParkRentInfoResult(boolean success, String result, String method) {
        dismissProgress();
        if (success) {
            mCharterOrderBean = JSON.parseObject(result, CharterOrderBean.class);
            // An empty monthly type list means the park offers no rental, so a message is shown
            // and the rental screen stays closed. The rental screen receives the park detail bean,
            // not the parsed charter data.
            if (mCharterOrderBean.getMonthlyType().size() < 1) {
                Toast.makeText(mContext, "当前停车场暂未开通包租业务", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent i = new Intent(mContext, ParkRentActivity.class);
            i.putExtra("park", mParkDetailBean);
            startActivity(i);
        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 取消收藏操作
     */
    private void unDoCollect() {
        // Unlike the other requests, collect and uncollect show no progress dialog.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appToken", UIUtils.getAppToken());
        params.put("userId", UIUtils.getUserId());
        params.put("parkCode", mParkDetailBean.getParkCode());
        new HttpHelper(mContext).request(
                "http://www.parking.example/parkinglot/mobile/userMobileAction/userDelCollection", params,
                "unDoCollectResult");
    }

    private void unDoCollectResult(boolean success, String result, String method) {
        if (success) {
            // Resetting the flag and the icon makes the next tap on the icon call doCollect.
            mIsCollect = 0;
            Toast.makeText(mContext, "停车场取消收藏成功", Toast.LENGTH_SHORT).show();
            mIvIsCollect.setBackgroundResource(R.mipmap.pic_un_collect);
        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 收藏操作
     */
    private void doCollect() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appToken", UIUtils.getAppToken());
        params.put("userId", UIUtils.getUserId());
        params.put("parkCode", mParkDetailBean.getParkCode());
        new HttpHelper(mContext).request(
                "http://www.parking.example/parkinglot/mobile/userMobileAction/userAddCollection", params,
                "doCollectResult");
    }

    private void doCollectResult(boolean success, String result, String method) {
        if (success) {
            // Setting the flag to 1 makes the next tap on the icon call unDoCollect.
            mIsCollect = 1;
            Toast.makeText(mContext, "停车场收藏成功", Toast.LENGTH_SHORT).show();
            mIvIsCollect.setBackgroundResource(R.mipmap.pic_do_collect);
        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 跳转绑定车牌号界面
     */
    private void alertJumpBindingPlatNumber() {
        // Confirm opens the plate-adding screen and cancel just closes the dialog. Plates added
        // there are fetched again in onResume.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.str_is_binding_platnumber)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // 跳转至车牌号界面
                        startActivity(new Intent(mContext, PlatNumberAddActivity.class));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.create().show();
    }

    /**
     * Returns true only for a non-empty list; a null list returns false and also clears
     * NETWORKSTATES.
     */
    private boolean checkIsBindingPlatNumber() {
        boolean isBinding = false;
        if (mPlatNubmerData != null) {
            if (mPlatNubmerData.size() > 0) {
                isBinding = true;
            }
        } else {
            NETWORKSTATES = false;
        }
        return isBinding;
    }

    private boolean checkIsLogin() {
        // Reads the cached is_login flag, passing false as the fallback value.
        return CacheManager.getValue("is_login",
                Boolean.class, false);
    }

    /**
     * 获取预定权限
     */
    private void getParkOderInfo() {
        showProgress();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appToken", UIUtils.getAppToken());
        params.put("userId", UIUtils.getUserId());
        params.put("parkCode", mParkDetailBean.getParkCode());
        new HttpHelper(mContext).request(
                "http://www.parking.example/parkinglot/mobile/userReservationMobileAction/parkinglotReservationAuth",
                params, "getParkOderPowResult");
    }

    private void getParkOderPowResult(boolean success, String result, String method) {
        dismissProgress();
        if (success) {
            // Once the server allows reservation, the checks run in order. No login opens the
            // login screen, and no bound plate opens the bind dialog or a network message. Zero
            // free spaces shows a message; otherwise the booking screen opens with the detail
            // bean.
            if (checkIsLogin()) {
                if (checkIsBindingPlatNumber()) {
                    if (mParkDetailBean.getParkSurplus() > 0) {
                        Intent i = new Intent(mContext, ParkBookActivity.class);
                        i.putExtra("park", mParkDetailBean);
                        startActivity(i);
                    } else {
                        Toast.makeText(mContext, "当前停车场暂无空车位", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (NETWORKSTATES) {
                        alertJumpBindingPlatNumber();
                    } else {
                        Toast.makeText(mContext, "网络不给力,请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                startActivity(new Intent(mContext, LoginActivity1.class));
            }
        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Receives the route-planning outcome of the launchNavigator call made in routeplanToNavi.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            Intent intent = new Intent(ParkDetailActivity.this, ParkNavigationActivity.class);
            Bundle bundle = new Bundle();
            // Only the start node is passed on, under ROUTE_PLAN_NODE.
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);

        }

        @Override
        public void onRoutePlanFailed() {
            // Every planning failure shows the same message, saying the destination is too close
            // to navigate.
            Toast.makeText(ParkDetailActivity.this, "抱歉，目的地太近无法导航", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        // Passes the app validation result straight to doValidateApp.
        doValidateApp(success, msg, method);
    }

    /**
     * Both TTS playback callbacks are empty, so playback start and end trigger nothing.
     */
    private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {

        @Override
        public void playStart() {
        }

        @Override
        public void playEnd() {
        }
    };

}
