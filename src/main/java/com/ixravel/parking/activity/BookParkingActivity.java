/*
 * Lists parking lots near the device. initData sets up the adapter, starts the navigation engine
 * and requests the list using the current location, and pull-to-refresh repeats that request. The
 * reply arrives in getParkListDataResult, which parses a JSON array into Park objects, gives the
 * adapter the location used for the query and replaces its items.
 */
package com.ixravel.parking.activity;

import android.graphics.Color;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.ixravel.parking.R;
import com.ixravel.parking.adapter.ParkListAdapter;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.manager.LocationManager;
import com.ixravel.parking.model.Park;
import com.ixravel.parking.utils.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约停车：当前位置附近的停车场列表，点击进入车场详情(由详情预约车位)，点距离导航前往
 */
public class BookParkingActivity extends BaseActivity {

    /**
     * Folder name, under the storage root, that is handed to the navigation engine for its data.
     */
    private static final String APP_FOLDER_NAME = "BNSDKSimpleDemo";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ParkListAdapter mAdapter;
    /**
     * Location used by the last request, kept so the adapter's distances use the same point the
     * server searched from.
     */
    private double mLatitude;
    private double mLongitude;

    @Override
    public int initLayout() {
        return R.layout.activity_book_parking;
    }

    @Override
    public void initView(View view) {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("预约停车");
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF4081"));
    }

    @Override
    public void initData() {
        mAdapter = new ParkListAdapter(mContext, mRecyclerView, mSwipeRefreshLayout);
        mRecyclerView.setAdapter(mAdapter);
        // Engine setup is started before the first list request, and only its failure is reported
        // to the user.
        initNavi();
        getParkListData();
    }

    @Override
    public void initEvent() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getParkListData();
            }
        });
    }

    /**
     * 导航引擎：列表中点距离时由 ParkListAdapter 发起导航
     */
    private void initNavi() {
        BaiduNaviManager.getInstance().init(this, Environment.getExternalStorageDirectory().getAbsolutePath(),
                APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                    }

                    @Override
                    public void initStart() {
                    }

                    @Override
                    public void initSuccess() {
                    }

                    @Override
                    public void initFailed() {
                        Toast.makeText(mContext, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
                    }
                }, null, null, null);
    }

    /**
     * 按当前定位查询附近停车场
     */
    private void getParkListData() {
        LocationManager locationManager = LocationManager.getInstance(mContext);
        mLatitude = locationManager.getmLatitude();
        mLongitude = locationManager.getmLongitude();
        // Only positive coordinates are sent. A zero value, as before any fix, or a negative value
        // takes the failure branch.
        if (mLatitude > 0 && mLongitude > 0) {
            // The spinner is turned on by hand because this method also runs from initData, not
            // only from a swipe.
            mSwipeRefreshLayout.setRefreshing(true);
            Map<String, Object> params = new HashMap<>();
            params.put("appToken", UIUtils.getAppToken());
            params.put("latitude", mLatitude);
            params.put("longitude", mLongitude);
            // The last argument matches the name of getParkListDataResult below, which receives
            // the reply, so the two names must be kept in step.
            new HttpHelper(mContext).request("http://parking.example/parkinglot/mobile/parkinglotAction/parkinglotList", params, "getParkListDataResult");
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(mContext, "定位失败,请下拉刷新", Toast.LENGTH_SHORT).show();
        }
    }

    private void getParkListDataResult(boolean success, String result, String method) {
        // The spinner stops whether or not the request succeeded.
        mSwipeRefreshLayout.setRefreshing(false);
        if (success) {
            // On success, result is a JSON array of parks; on failure, it is the message shown in
            // the toast.
            List<Park> parks = JSON.parseArray(result, Park.class);
            // An empty list still replaces the old items, so the screen is cleared as well as
            // showing the toast.
            if (parks.size() == 0) {
                Toast.makeText(mContext, "附近没有找到停车场", Toast.LENGTH_SHORT).show();
            }
            // The location is set before the items, so any rebinding uses the matching point.
            mAdapter.setUserLocation(mLatitude, mLongitude);
            mAdapter.replaceItems(parks);
            mAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        doValidateApp(success, msg, method);
    }
}
