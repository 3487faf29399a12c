/*
 * Shows the user's saved collections as a paged list with pull-to-refresh and load-more. It also
 * prepares the Baidu navigation SDK and starts a location client once permissions allow. The
 * isRefreshing flag steers every request: when true, it resets to page 1 and replaces the list;
 * when false, it moves to the next page and appends. onResume reloads page 1 each time the screen
 * returns. The latest location fix is kept in mLatitude and mLongitude and handed to the adapter
 * whenever a page is shown. DemoRoutePlanListener opens the navigation screen with the node it was
 * built with.
 */
package com.ixravel.parking.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.ixravel.parking.R;
import com.ixravel.parking.adapter.BaseRecyclerAdapter;
import com.ixravel.parking.adapter.MyCollectionAdapter;
import com.ixravel.parking.adapter.ParkListAdapter;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.model.ListMyCollectionBean;
import com.ixravel.parking.model.MyCollectionBean;
import com.ixravel.parking.model.Park;
import com.ixravel.parking.utils.Logger;
import com.ixravel.parking.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//我的收藏
public class MyCollectActivity extends BaseActivity {
  private SwipeRefreshLayout mSwipeRefreshLayout;
  private RecyclerView mRecyclerView;
  /**
   * The 1-based page last requested; it goes up before each load-more and back down if that load
   * fails.
   */
  private int pageNumber = 1;
  private MyCollectionAdapter mAdapter;
  /**
   * True means the next response replaces the list from page 1; false means it is appended as the
   * next page.
   */
  private boolean isRefreshing;
  private MyCollectionBean myCollectionBean;
  private FrameLayout mFlCollect;
  private String city;
  private double mLatitude;
  private double mLongitude;
  private LatLng mLl;
  private List<Park> mPark;
  private ParkListAdapter mParkListAdapter;
  private RecyclerView recyclerView;
  private boolean isFirst = true;

  @Override
  public int initLayout() {
    return R.layout.activity_my_collection;
  }

  @Override
  public void initView(View view) {
    mIvBack.setVisibility(View.VISIBLE);
    mTxtTitle.setText("我的收藏");
    mIvRight.setVisibility(View.GONE);

    mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
    mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
    mFlCollect = (FrameLayout) findViewById(R.id.fl_collect);
    mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF4081"));
    // Posted so the spinner is switched on after the layout is attached, showing that the first
    // load is under way.
    mSwipeRefreshLayout.post(new Runnable() {
      @Override
      public void run() {
        mSwipeRefreshLayout.setRefreshing(true);
      }
    });
  }

  @Override
  public void initData() {
    // The adapter is created only once and reused when initData runs again.
    if (mAdapter == null) {
      mAdapter = new MyCollectionAdapter(mContext, mRecyclerView, mSwipeRefreshLayout);
    }
    mRecyclerView.setAdapter(mAdapter);
    //初始化导航SDK
    if (initDirs()) {
      initNavi();
    }
    requestLocationPermission();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Each return to the foreground reloads from page 1, so collections changed elsewhere show up
    // here.
    isRefreshing = true;
    getMyCollectionData();
  }

  private void getMyCollectionData() {
    // For example, after page 1 a load-more asks for page 2 and then 3, and a refresh at any point
    // goes back to 1.
    if (isRefreshing) {
      pageNumber = 1;
    } else {
      pageNumber++;
    }
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("userId", UIUtils.getUserId());
    map.put("appToken", UIUtils.getAppToken());
    map.put("pageNum", pageNumber);
    // The last argument is the name of the private handler below, which receives the result.
    new HttpHelper(mContext).request("http://api.parking.example/parkinglot/mobile/userMobileAction/userCollectionList", map,
        "getCollectionInfoInfoResult");
  }

  private void getCollectionInfoInfoResult(boolean success, String result, String method) {
    if (success) {
      myCollectionBean = JSON.parseObject(result, MyCollectionBean.class);
      setDataToUI();
    } else {
      // Undoes the earlier increment: if page 3 fails, pageNumber returns to 2, so the next
      // load-more asks for page 3 again.
      if (!isRefreshing) {
        pageNumber--;
      }
      // The spinner is hidden after a 500 ms delay, as it is on the success path.
      mSwipeRefreshLayout.postDelayed(new Runnable() {
        @Override
        public void run() {
          mSwipeRefreshLayout.setRefreshing(false);
        }
      }, 500L);
      // On failure the response text itself is shown to the user.
      Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
    }
  }

  private void setDataToUI() {
    // When the server reports zero items the spinner is stopped here; the end of the method
    // schedules another stop as well.
    if (myCollectionBean.getCount() == 0) {
      mSwipeRefreshLayout.postDelayed(new Runnable() {
        @Override
        public void run() {
          mSwipeRefreshLayout.setRefreshing(false);
        }
      }, 500L);
    }
    List<ListMyCollectionBean> list = myCollectionBean.getList();
    // A missing list is treated as empty, so the checks below need no null tests.
    if (list == null) {
      list = new ArrayList<ListMyCollectionBean>();
    }
    // The empty-collection view is switched only on a refresh; an empty load-more page leaves it
    // as it was.
    if (isRefreshing && list.size() == 0) {
      mFlCollect.setVisibility(View.VISIBLE);
    } else if (isRefreshing) {
      mFlCollect.setVisibility(View.GONE);
    }
    // With a page size of 10, receiving 7 items turns load-more off. Receiving exactly 10 keeps it
    // on, even when the next page turns out to be empty.
    if (list.size() < myCollectionBean.getPageSize()) {
      // 如果数据个数<每页显示个数，就让Adapter上拉不显示了（不执行上拉加载了）
      mAdapter.setHasMore(false);
    } else {
      mAdapter.setHasMore(true);
    }
    // A refresh clears the old items before the first page is added, so no duplicates remain.
    if (isRefreshing) {
      mAdapter.clearItems();
    }
    // Until the first location fix arrives, both coordinates are still their default of 0.0.
    mAdapter.setCurrentLocation(mLatitude, mLongitude);
    mAdapter.addItems(list, isRefreshing);
    mAdapter.notifyDataSetChanged();
    mSwipeRefreshLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        mSwipeRefreshLayout.setRefreshing(false);
      }
    }, 500L);
  }

  @Override
  public void initEvent() {
    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // The flag is set inside the delayed task, so it matches the request made one second
        // later.
        UIUtils.postDelayed(new Runnable() {
          @Override
          public void run() {
            isRefreshing = true;
            getMyCollectionData();
          }
        }, 1000);
      }
    });
    mAdapter.setLoadMoreListener(new BaseRecyclerAdapter.LoadMoreListener() {
      @Override
      public void loadMoreData() {
        // A load-more sets isRefreshing to false, which makes getMyCollectionData move on to the
        // next page.
        UIUtils.postDelayed(new Runnable() {
          @Override
          public void run() {
            isRefreshing = false;
            getMyCollectionData();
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
  protected void onDestroy() {
    super.onDestroy();
    // The client exists only if startLocation ran, which needs the permissions to have been
    // granted.
    if (mLocClient != null) {
      mLocClient.stop();
    }
    setContentView(R.layout.blank_view);
  }

  /**
   * The folder name is created under external storage and passed to the navigation SDK as its
   * working folder.
   */
  private static final String APP_FOLDER_NAME = "BNSDKSimpleDemo";
  private String mSDCardPath = null;

  /**
   * Returns false when external storage is not mounted or creating the folder throws; otherwise it
   * returns true and leaves mSDCardPath set for initNavi.
   */
  private boolean initDirs() {
    mSDCardPath = getSdcardDir();
    if (mSDCardPath == null) {
      return false;
    }
    File f = new File(mSDCardPath, APP_FOLDER_NAME);
    if (!f.exists()) {
      try {
        f.mkdir();
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    }
    return true;
  }

  private String getSdcardDir() {
    // Returns null unless external storage is mounted.
    if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
      return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    return null;
  }

  /**
   * Settings are applied only from initSuccess, so they are set after the SDK has finished
   * starting.
   */
  private void initNavi() {
    BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME,
        new BaiduNaviManager.NaviInitListener() {
          @Override
          public void onAuthResult(int status, String msg) {
          }

          public void initStart() {
          }

          public void initSuccess() {
            initSetting();
          }

          public void initFailed() {
          }
        }, null, ttsHandler, ttsPlayStateListener);
  }

  private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener =
      new BaiduNaviManager.TTSPlayStateListener() {
        @Override
        public void playStart() {
        }

        @Override
        public void playEnd() {
        }
      };
  /**
   * Passed to the SDK's init together with the play-state listener.
   */
  private Handler ttsHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      }
    }
  };


  private PoiSearch mPoiSearch;

  /**
   * Below API 23, permissions are granted at install, so location starts at once. Otherwise any
   * missing permissions out of the three are requested together under request code 1, which
   * onRequestPermissionsResult matches.
   */
  private void requestLocationPermission() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      startLocation();
    } else {
      List<String> denyPermission = new ArrayList<String>();
      if (ContextCompat.checkSelfPermission(mContext,
          Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        denyPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
      }
      if (ContextCompat.checkSelfPermission(mContext,
          Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
        denyPermission.add(Manifest.permission.READ_PHONE_STATE);
      }
      if (ContextCompat.checkSelfPermission(mContext,
          Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        denyPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }
      if (!denyPermission.isEmpty()) {
        ActivityCompat.requestPermissions(this,
            denyPermission.toArray(new String[denyPermission.size()]),
            1);
      } else {
        startLocation();
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case 1:
        // One denied permission closes the screen with a prompt, and location starts only when all
        // are granted. An empty result array, seen when the request is interrupted, shows an error
        // and closes the screen.
        if (grantResults.length > 0) {
          for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
              Toast.makeText(mContext, UIUtils.getString(R.string.str_grant_permission), Toast.LENGTH_SHORT)
                  .show();
              finish();
              return;
            }
          }
          startLocation();
        } else {
          Toast.makeText(mContext, UIUtils.getString(R.string.str_unknow_error), Toast.LENGTH_SHORT).show();
          finish();
        }
        break;
    }
  }

  private Button goNavigation;
  private Marker[] markers;
  private MyLocationConfiguration.LocationMode mCurrentMode;// 定位的状态
  private LocationClient mLocClient;
  /**
   * Registered with the location client in startLocation.
   */
  public MyLocationListenner myListener = new MyLocationListenner();
  private boolean isFirstLocation = true;
  private final int pageCapacity = 5;
  private final int pageNum = 0;

  /**
   * Requests coordinates in bd09ll with GPS enabled. The client keeps running until onDestroy
   * stops it.
   */
  private void startLocation() {
    mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
    mLocClient = new LocationClient(this);
    mLocClient.registerLocationListener(myListener);
    LocationClientOption option = new LocationClientOption();
    option.setOpenGps(true);
    option.setCoorType("bd09ll");
    mLocClient.setLocOption(option);
    option.setIsNeedAddress(true);
    option.setNeedDeviceDirect(true);
    mLocClient.start();
  }

  public class MyLocationListenner implements BDLocationListener {
    @Override
    public void onReceiveLocation(BDLocation location) {
      // Stores each fix for the adapter, which receives it when the next page is shown in
      // setDataToUI.
      mLatitude = location.getLatitude();
      mLongitude = location.getLongitude();
      Logger.error("", "定位到的纬度为----------------：" + mLatitude);
      Logger.error("", "定位到的经度为------------------：" + mLongitude);
      city = location.getCity();
      MyLocationData locData = new MyLocationData.Builder()
          .accuracy(location.getRadius())
          .direction(100)
          .latitude(location.getLatitude())
          .longitude(location.getLongitude())
          .build();
      mLl = new LatLng(location.getLatitude(),
          location.getLongitude());

      // Cleared after the first fix so that later fixes skip this branch.
      if (isFirstLocation) {
        isFirstLocation = false;
        // 第一次定位
      }

    }

  }

  private void initSetting() {
    // 设置导航日夜模式
    BNaviSettingManager.setDayNightMode(2);
    // 设置全程路况条显示
    BNaviSettingManager.setShowTotalRoadConditionBar(1);
    // 设置语音播报模式
    BNaviSettingManager.setVoiceMode(1);
    // 设置省电模式
    BNaviSettingManager.setPowerSaveMode(2);
    // 设置实时路况条
    BNaviSettingManager.setRealRoadCondition(1);
  }

  // 百度导航路线规划监听
  public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

    /**
     * The route node that is forwarded to the navigation screen once the route is ready.
     */
    private BNRoutePlanNode mBNRoutePlanNode = null;

    public DemoRoutePlanListener(BNRoutePlanNode node) {
      mBNRoutePlanNode = node;
    }

    @Override
    public void onJumpToNavigator() {
      // The node is passed as a Serializable extra under ParkDetailActivity.ROUTE_PLAN_NODE, the
      // key the navigation screen reads.
      Intent intent = new Intent(mContext, ParkNavigationActivity.class);
      Bundle bundle = new Bundle();
      bundle.putSerializable(ParkDetailActivity.ROUTE_PLAN_NODE, mBNRoutePlanNode);
      intent.putExtras(bundle);
      startActivity(intent);
    }

    @Override
    public void onRoutePlanFailed() {
      // Planning failures are shown to the user as a destination that is too close to navigate to.
      Toast.makeText(mContext, "抱歉，目的地太近无法导航", Toast.LENGTH_SHORT).show();
    }

  }

  @Override
  public void doValidateAppResult(boolean success, String msg, String method) {
    // Passes the app-validation result straight to the base class handler.
    doValidateApp(success, msg, method);
  }
}
