/*
 * Shows parking lots around one search center on a Baidu map and in a slide-up list, with a footer
 * card for one selected lot and voice and turn-by-turn navigation hooks. The center depends on
 * mMapStatue: the device fix in mode 0, the map center after a drag in mode 2, or a destination
 * returned by the search screen in mode 1. Location fixes, drag ends, the location button and
 * search results all call getParkListData, which posts the center and names getParkListDataResult
 * to take the reply. The reply replaces mShowPark, whose order fixes the numbered markers held by
 * index in mParkListMarker and the list rows. showData then copies one lot into the footer fields
 * and the navigation target.
 */
package com.ixravel.parking.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.ixravel.parking.R;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.manager.CacheManager;
import com.ixravel.parking.manager.LocationManager;
import com.ixravel.parking.model.Park;
import com.ixravel.parking.utils.Logger;
import com.ixravel.parking.utils.UIUtils;
import com.ixravel.parking.view.SpinnerPopWindow;
import com.ixravel.parking.wight.ParkListAdapter;
import com.ixravel.parking.wight.ScreenUtils;
import com.ixravel.parking.wight.ScrollLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener for buttons, for list rows and for map marker taps, so one
 * instance handles every user action on this screen.
 */
public class ParkListMapActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,BaiduMap.OnMarkerClickListener {
    private ImageView mSerchMapBack;
    private TextView mEdtMapSerch;
    private MapView mapView;
    private TextView mTvLocation;
    private ScrollLayout mScrollLayout;
    private TextView mTv_road;
    private TextView mParkName;
    private TextView mParkAddress;
    private TextView mCountPark;
    private TextView mAllCountPark;
    private TextView mDistancePark;
    private TextView mDistanceDist;
    private BaiduMap baiduMap;
    private final int radius=100;
    /**
     * Stays true until the first fix that arrives in mode 0; that fix centers the map and runs the
     * first query.
     */
    private boolean isFirstLocat=true;
    private LatLng mCurrentLocation;
    /**
     * Device fix at the last successful mode-0 query; receiveLocation measures movement from here
     * to decide whether to query again.
     */
    private LatLng mBeforeLocation;
    /**
     * Movement threshold in meters for re-querying in mode 0, e.g. a new fix 520 m from
     * mBeforeLocation triggers a query, one 480 m away does not.
     */
    private int mRoundDistance=500;
    /**
     * Current query result; its order sets marker numbers and list rows, it is replaced on each
     * successful reply and sorted in place by switchOrderType.
     */
    private List<Park> mShowPark;
    private ParkListAdapter mParkListAdapter;
    private BitmapDescriptor parkImage_default;
    /**
     * Parallel to mShowPark: element i is the marker drawn for mShowPark.get(i), which
     * onMarkerClick relies on to map a tapped marker back to its lot.
     */
    private Marker[] mParkListMarker;
    private LinearLayout mText_foot;
    private ListView listView;
    /**
     * Added as the list's first row, so adapter positions are shifted by one relative to
     * mShowPark.
     */
    private View mListHeader;
    private RelativeLayout mRl2Nacigtion;
    private static final String APP_FOLDER_NAME = "BNSDKSimpleDemo";
    private TextView orderType;
    private  SpinnerPopWindow<String> orderTypePopWindow;
    private Spinner distanceSp;
    private String[] searchDis={"500m","800m","1000m"};
    private TextView seachparkNub;
    /**
     * Lot currently shown in the footer card; passed to the detail screen when the footer is
     * tapped.
     */
    private Park mParkFist;
    /**
     * Map center recorded when a map move finishes; used as the query center only in mode 2.
     */
    private double mCenterLat;
    private double mCenterLog;
    /**
     * Latest device fix; the user's position for distances, the route start and the list adapter.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * Coordinates of the footer lot, set by showData and used as the navigation destination.
     */
    private double mChoseLat;
    private double mChoseLog;
    private String mSDCardPath = null;
    /**
     * Destination from the search screen; mResultLat greater than zero means a destination is
     * active, and the location button resets it to 0.
     */
    private double mResultLat;
    private double mResultLog;
    /**
     * Toggled by the road button and passed straight to the traffic layer.
     */
    private boolean showRoad=false;
    /**
     * Whether the slide-up sheet last settled in a non-exit state; decides footer visibility when
     * new results arrive.
     */
    private boolean isScrollOpen;
    //地图的缩放状态：0==定位；1==搜索；2==拖动
    private int mMapStatue=0;
    @Override
    public int initLayout() {
        return R.layout.activity_map_list_park;
    }

    /**
     * Binds the views, sets up the map, the list header and the slide-up sheet, and hides the
     * sheet and footer until results exist.
     */
    @Override
    public void initView(View view) {
        mSerchMapBack = (ImageView) findViewById(R.id.serch_map_back);
        mEdtMapSerch = (TextView)findViewById(R.id.edt_map_search);
        mapView = (MapView) findViewById(R.id.bmapView);
        mTvLocation = (TextView) findViewById(R.id.tv_location);

        mTv_road = (TextView) findViewById(R.id.tv_road);
        mScrollLayout = (ScrollLayout) findViewById(R.id.scroll_down_layout);
        mParkName = (TextView) findViewById(R.id.packing);
        mParkAddress = (TextView) findViewById(R.id.address);
        mCountPark = (TextView) findViewById(R.id.tv_count);
        mAllCountPark = (TextView) findViewById(R.id.tv_all_count);
        mDistancePark = (TextView) findViewById(R.id.distance_park);
        mDistanceDist = (TextView) findViewById(R.id.distance_dist);
        mText_foot = (LinearLayout) findViewById(R.id.text_foot);
        listView = (ListView) findViewById(R.id.list_view);
        mRl2Nacigtion = (RelativeLayout) findViewById(R.id.rl_distance);
        //获取地图控件引用
        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.showZoomControls(true);
        // Every later map call in this class goes through this BaiduMap instance.
        baiduMap= mapView.getMap();
        /**
         * 为底部控件留出空间
         */
        baiduMap.setPadding(0,0,0, (int) (ScreenUtils.getScreenHeight(ParkListMapActivity.this)*0.2));
        mText_foot.setVisibility(View.GONE);
        //用来获取资源控件
        mListHeader=getLayoutInflater().inflate(R.layout.list_header_map,listView,false);
        orderType= (TextView) mListHeader.findViewById(R.id.tv_park_order_type);
        distanceSp= (Spinner) mListHeader.findViewById(R.id.sp_distance);
        seachparkNub= (TextView) mListHeader.findViewById(R.id.tv_header_park);
        //获取Spinner的数据值
        final ArrayAdapter<String> adapter=new ArrayAdapter<String>(ParkListMapActivity.this,android.R.layout.simple_spinner_item
                ,searchDis);
        //设置spinner的下拉菜单
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 绑定数据
        distanceSp.setAdapter(adapter);
        // Added as not selectable, so taps on it are ignored and it occupies position 0, which
        // onItemClick compensates for.
        listView.addHeaderView(mListHeader,null,false);
        mScrollLayout.setMinOffset(0);
        // Max offset is 40% of screen height, e.g. 768 px on a 1920 px screen; the exit offset
        // below converts 120 dp to pixels.
        mScrollLayout.setMaxOffset((int) (ScreenUtils.getScreenHeight(ParkListMapActivity.this) * 0.4));
        mScrollLayout.setExitOffset(ScreenUtils.dip2px(ParkListMapActivity.this, 120f));
        mScrollLayout.setIsSupportExit(true);
        mScrollLayout.setAllowHorizontalScroll(true);
        mScrollLayout.setOnScrollChangedListener(mOnScrollChangedListener);
        // The sheet starts in its exit state with a fully transparent background; mutate keeps
        // that alpha change from affecting other users of the same drawable resource.
        mScrollLayout.setToExit();
        mScrollLayout.getBackground().mutate().setAlpha(0);
        /**
         * 数据加载前先隐藏
         */
        mScrollLayout.setVisibility(View.GONE);

    }

    @Override
    public void initData() {
        // Asks for permissions first; the rest of setup runs regardless of the answer, which
        // arrives later in onRequestPermissionsResult.
        requestLocationPermission();
        parkImage_default = BitmapDescriptorFactory.fromResource(R.mipmap.pic_map_park_dot);
        // The navigation engine is initialized only when external storage is mounted and its
        // folder exists or was created.
        if (initNaviCookDirs()) {
            initNavi();
        }
        // Index 0 of this list makes switchOrderType sort by distance and any other index sorts by
        // free spaces.
        final List<String> statusList= new ArrayList<String>();
        statusList.add("距离排序");
        statusList.add("空位排序");
        orderTypePopWindow=new SpinnerPopWindow<String>(ParkListMapActivity.this, statusList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The label is updated and the popup dismissed, which also restores the down arrow
                // through the dismiss listener, before the list is resorted.
                orderType.setText(statusList.get(pos));
                orderTypePopWindow.dismiss();
                switchOrderType(pos);
            }
        });
    }
    @Override
    public void initEvent() {
        mSerchMapBack.setOnClickListener(this);
        mEdtMapSerch.setOnClickListener(this);
        mTvLocation.setOnClickListener(this);
        mTv_road.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        mRl2Nacigtion.setOnClickListener(this);
        mText_foot.setOnClickListener(this);
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Stores the center after every finished map move; getParkListData uses it only
                // when mMapStatue is 2, otherwise the query still goes around the device fix or
                // the destination.
                LatLng center=mapStatus.target;
                mCenterLat=center.latitude;
                mCenterLog=center.longitude;
                Logger.error("","拖动后的纬度为---------------------------："+mCenterLat);
                Logger.error("","拖动后的经度为---------------------------："+mCenterLog);
                Logger.error("ParkList","--------------------拖动搜索-------------------");
                getParkListData();
            }
        });
        //手指抬起后视为拖动状态
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if(action== MotionEvent.ACTION_UP)
                    mMapStatue=2;
            }
        });
        orderTypePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTextImage(orderType,R.mipmap.pic_down);
            }
        });
        // The popup is sized to the label's width before it is shown beneath it, and the arrow
        // flips to point up while it is open.
        orderType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderTypePopWindow.setWidth(orderType.getWidth());
                orderTypePopWindow.showAsDropDown(orderType);
                setTextImage(orderType,R.mipmap.pic_up);
            }
        });
    }
    /**
     * Before Android M permissions are granted at install, so locating starts directly; otherwise
     * only the missing ones among location, phone state and storage are requested with code 1.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.startLocation();
        } else {
            List<String> permisssionList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permisssionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permisssionList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permisssionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            // With nothing missing no dialog is shown, so startLocation must be called here
            // because no permission result will arrive.
            if (!permisssionList.isEmpty()) {
                ActivityCompat.requestPermissions(this, permisssionList.toArray(new String[permisssionList.size()]), 1);
            } else {
                startLocation();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(mContext, UIUtils.getString(R.string.str_grant_permission), Toast.LENGTH_SHORT).show();
                            this.finish();
                            return;
                        }
                    }
                    startLocation();
                } else {
                    Toast.makeText(mContext, UIUtils.getString(R.string.str_unknow_error), Toast.LENGTH_SHORT).show();
                    this.finish();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Does not start the location provider; it turns on the map's own-location layer in NORMAL
     * mode with direction enabled and the default icon (null), and registers this class for marker
     * taps. Fixes arrive through the listener registered in onStart.
     */
    private void startLocation() {
        MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, null));
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setOnMarkerClickListener(this);
    }
    /**
     * Returns true when storage is mounted and the navigation folder exists or was made; returns
     * false when storage is absent or mkdir throws.
     */
    private boolean initNaviCookDirs(){
        boolean exists=false;
        mSDCardPath = getSdcardDir();
        if (mSDCardPath != null) {
                File f = new File(mSDCardPath, APP_FOLDER_NAME);
                if (!f.exists()) {
                    try {
                        f.mkdir();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return exists;
                    }
                }
            exists=true;
        }
        return exists;
    }

    /**
     * 获取SD卡路径
     * @return
     */
    private String getSdcardDir() {
        // Yields null unless external storage is mounted, which makes initNaviCookDirs return
        // false.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }
    /**
     * 切换排序方式
     * @param pos
     */
    private void switchOrderType(int pos){
        if(mShowPark.size()>0){
            if(pos==0){
                Collections.sort(mShowPark, new Comparator<Park>() {
                    @Override
                    public int compare(Park park, Park park2) {
                        // Compares only the integer parts of the distances, so 320.7 and 320.2
                        // count as equal and keep their relative order.
                        return park.getParkDistance().intValue() - park2.getParkDistance().intValue();
                    }
                });

            }else {
                Collections.sort(mShowPark, new Comparator<Park>() {
                    @Override
                    public int compare(Park park, Park park2) {
                        // Sorts by free spaces, most first, with a null count treated as 0, e.g.
                        // counts 5, null and 12 end up as 12, 5, null.
                        int parkSurplus1 = park.getParkSurplus() == null ? 0 : park.getParkSurplus();
                        int parkSurplus2 = park2.getParkSurplus() == null ? 0 : park2.getParkSurplus();
                        return parkSurplus2 - parkSurplus1;
                    }
                });

            }
            //清空地图覆盖物
            baiduMap.clear();
            defaultUpParkData(mShowPark);
        }else {
            Toast.makeText(mContext,"当前没有停车场",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 初始化导航
     */
    private void initNavi(){
       // Initializes the engine with the storage path and folder from initNaviCookDirs;
       // initSetting runs only on success, and failure shows a toast.
       BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
            }
            @Override
            public void initStart() {
            }
            @Override
            public void initSuccess() {
                initSetting();
            }
            @Override
            public void initFailed() {
                Toast.makeText(ParkListMapActivity.this,"百度导航引擎初始化失败",Toast.LENGTH_SHORT).show();
            }
        },null,ttsHandler,ttsPlayStateListener);
    }
    private void initSetting(){
        // 设置智能导航的昼夜显示模式
        BNaviSettingManager.setDayNightMode(2);
        // 设置在全程路线概览界面是否显示实时路况条
         BNaviSettingManager.setShowTotalRoadConditionBar(1);
        // 设置语音播报模式
        BNaviSettingManager.setVoiceMode(1);
        // 设置省电模式
        BNaviSettingManager.setPowerSaveMode(2);
        // 设置实时路况条模式
         BNaviSettingManager.setRealRoadCondition(1);
    }

    /**
     * 语音引擎的播放状态的监听接口
     */
    private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener=new BaiduNaviManager.TTSPlayStateListener() {
        @Override
        public void playStart() {

        }
        @Override
        public void playEnd() {

        }
    };
    /**
     * 导航引擎的消息处理
     */
    private Handler ttsHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.serch_map_back:
                finish();
                break;
            case R.id.edt_map_search:
                // Mode 1 is set before opening the search screen so the query after the result is
                // centered on the destination; request code 50 is checked in onActivityResult.
                mMapStatue=1;
                Intent intent = new Intent(ParkListMapActivity.this, SearchParkActivity.class);
                intent.putExtra("weidu",mLatitude);
                intent.putExtra("jingdu",mLongitude);
                intent.putExtra("city", LocationManager.getInstance(getApplicationContext()).getCity());
                startActivityForResult(intent,50);
                break;
            case R.id.tv_location:
                // Returns to mode 0 and sets mResultLat to 0, which stops the result handler from
                // drawing a destination marker and distance; the query then uses the device fix.
                mMapStatue=0;
                mResultLat=0;
                mDistanceDist.setVisibility(View.GONE);
                mEdtMapSerch.setText(UIUtils.getString(R.string.str_please_input_destination));
                MapStatus mapStatus = new MapStatus.Builder().target(mCurrentLocation).build();
                Logger.error("ParkList","--------------------定位按钮搜索-------------------");
                getParkListData();
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                baiduMap.animateMapStatus(mapStatusUpdate);
                break;
            case R.id.tv_road:
                showRoad = !showRoad;
                if(showRoad){
                    mTv_road.setBackgroundResource(R.mipmap.road_down);
                }else {
                    mTv_road.setBackgroundResource(R.mipmap.road_default);
                }
                baiduMap.setTrafficEnabled(showRoad);
                break;
            case R.id.text_foot:
                // The login flag is read from the cache, defaulting to false; without it the login
                // screen opens instead of the detail screen.
                boolean islogin = CacheManager.getValue("is_login", Boolean.class, false);
                if(islogin){
                    Intent parkDetailIntent=new Intent(mContext,ParkDetailActivity.class);
                    parkDetailIntent.putExtra("weidu",mLatitude);
                    parkDetailIntent.putExtra("jingdu",mLongitude);
                    parkDetailIntent.putExtra("park",mParkFist);
                    startActivity(parkDetailIntent);
                }else {
                    startActivity(new Intent(mContext,LoginActivity1.class));

                }
                break;
            case R.id.rl_distance:
                // Routes from the device fix to the footer lot; the longitude comes first because
                // routeplanToNavi takes it before latitude.
                routeplanToNavi(BNRoutePlanNode.CoordinateType.BD09LL,mChoseLog,mChoseLat);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean hasCoordinates;
        if(requestCode==50&&resultCode==100){
            hasCoordinates=(data.hasExtra("weidu")&&data.hasExtra("jingdu"));
            if(hasCoordinates){
                mResultLat=data.getDoubleExtra("weidu",0);
                mResultLog=data.getDoubleExtra("jingdu",0);
                String value = data.getStringExtra("value");
                Logger.error("","搜索到的纬度为---------------------------："+mResultLat);
                Logger.error("","搜索到的经度为---------------------------："+mResultLog);
                Logger.error("","搜索到的地址为---------------------------："+value);
                if(mResultLat>0&&mResultLog>0){
                    // The map jumps to the destination at zoom 16 and the sheet is hidden until
                    // the new query answers.
                    zoomLocat(new LatLng(mResultLat,mResultLog),16);
                    mEdtMapSerch.setText(value);
                    mDistanceDist.setVisibility(View.VISIBLE);
                    mScrollLayout.setVisibility(View.GONE);
                    Logger.error("ParkList","--------------------搜索目的地-------------------");
                    getParkListData();
                }
            }
        }
    }
    /**
     * 定位到某个经纬度
     * @param latLng
     * @param state 定位缩放程度
     */
    private void zoomLocat(LatLng latLng,int state){
        // Moves the map at once, without animation, to the given point and zoom.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(latLng).zoom(state).build());
        baiduMap.setMapStatus(mapStatusUpdate);
    }
    /**
     * 画覆盖物
     * @param latLng
     * @param bitmapDescriptor
     */
    private Overlay drawBitmapByLocat(LatLng latLng,BitmapDescriptor bitmapDescriptor){
        // Every marker uses zIndex 10 and is draggable; callers cast the returned overlay to
        // Marker because MarkerOptions produce markers.
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor).zIndex(10).draggable(true);
      return  baiduMap.addOverlay(markerOptions);
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        boolean islogin = CacheManager.getValue("is_login", Boolean.class, false);
        if(islogin){
            // Subtracts one because the header view occupies list position 0.
            Park park = mShowPark.get(position - 1);
            Intent intent=new Intent(mContext, ParkDetailActivity.class);
            intent.putExtra("weidu",mLatitude);
            intent.putExtra("jingdu",mLongitude);
            intent.putExtra("park",park);
            startActivity(intent);
        }else {
            startActivity(new Intent(mContext,LoginActivity1.class));
        }
    }
    /**
     * 底部列表滑动监听
     */
    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener=new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onScrollProgressChanged(float progress) {
            // Background alpha falls as progress rises, e.g. progress 0.4 gives alpha 102 and a
            // background alpha of 153; values are clamped to 0..255 and negative progress leaves
            // it unchanged.
            if (progress >= 0) {
                float alpha = progress * 255;
                if (alpha > 255)
                    alpha = 255;
                else if (alpha < 0)
                    alpha = 0;
                mScrollLayout.getBackground().mutate().setAlpha(255 - (int) alpha);
            }
            // Any scroll hides the footer; onScrollFinished decides whether it comes back.
            if (mText_foot.getVisibility() == View.VISIBLE) {
                mText_foot.setVisibility(View.GONE);
            }
        }
        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {
            // Settling in the exit state shows the footer and marks the sheet closed; any other
            // state shows the list and hides the footer.
            if (currentStatus.equals(ScrollLayout.Status.EXIT)) {
                mText_foot.setVisibility(View.VISIBLE);
                isScrollOpen=false;
            } else {
                isScrollOpen=true;
                mText_foot.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void onChildScroll(int top) {

        }
    };
    /**
     * 定位更新后的回调函数
     * @param bdLocation
     */
    public void receiveLocation(BDLocation bdLocation) {
        // Position fields and the own-location layer update on every fix; queries happen only in
        // mode 0.
        mLatitude=bdLocation.getLatitude();
        mLongitude=bdLocation.getLongitude();
        mCurrentLocation=new LatLng(bdLocation.getLatitude(),bdLocation.getLongitude());
        Logger.error("","定位到的纬度为----------------："+mLatitude);
        Logger.error("","定位到的经度为------------------："+mLongitude);
        //获取到定位某个点的数据
        MyLocationData locationData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius()).direction(100).latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        baiduMap.setMyLocationData(locationData);
        if(mMapStatue==0){
            if (isFirstLocat) {
                //第一次定位
                mBeforeLocation=mCurrentLocation;
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(mCurrentLocation).zoom(16f).build());
                baiduMap.animateMapStatus(mapStatusUpdate);
                Logger.error("ParkList","--------------------首次搜索-------------------");
                getParkListData();
                isFirstLocat = false;
            }else {
                //之后定位　如果大于指定距离就会重新请求地址　后台数据
                double distance = DistanceUtil.getDistance(mBeforeLocation, mCurrentLocation);
                if(distance>=mRoundDistance){
                    Logger.error("ParkList","--------------------定位距离大于500搜索-------------------");
                    getParkListData();
                }
            }
        }
    }
    /**
     *获取搜索停车场的结果
     */
    private void getParkListData(){
        // The request always carries the app token; only modes 0, 1 and 2 add coordinates.
        Map<String, Object> params = new HashMap<>();
        params.put("appToken", UIUtils.getAppToken());
        //根据地图状态选择搜索中心点
        if(mMapStatue==0){
            params.put("latitude",mLatitude);
            params.put("longitude",mLongitude);
        }else if(mMapStatue==2){
            params.put("latitude",mCenterLat);
            params.put("longitude",mCenterLog);
        }else if(mMapStatue==1){
            params.put("latitude",mResultLat);
            params.put("longitude",mResultLog);
        }
        // The last argument names getParkListDataResult, which takes the success flag and reply
        // text.
        new HttpHelper(mContext).request("https://www.parking-app.example/parkinglot/mobile/parkinglotAction/parkinglotList",params,"getParkListDataResult");
    }
    /**
     * 放入到listview中
     * @param success
     * @param result
     * @param method
     */
    private void getParkListDataResult(boolean success,String result,String method){
        if(success){
            //当重新查询之后先将地图上的marker清掉
            baiduMap.clear();
            mShowPark = JSON.parseArray(result, Park.class);
            if(mShowPark.size()<=0){
                seachparkNub.setText("");
                mText_foot.setVisibility(View.GONE);
                mScrollLayout.setVisibility(View.GONE);
                Toast.makeText(ParkListMapActivity.this,"附近没有找到停车场",Toast.LENGTH_SHORT).show();
            }else {
                seachparkNub.setText("搜索到"+mShowPark.size()+"个停车场");
                mScrollLayout.setVisibility(View.VISIBLE);
                // The footer is shown only when the sheet is closed, so the two never overlap.
                if(isScrollOpen){
                    mText_foot.setVisibility(View.GONE);
                }else {
                    mText_foot.setVisibility(View.VISIBLE);
                }
                //语音播报
                boolean voice = CacheManager.getValue("voiceSwitch", Boolean.class, false);
                if(voice){
                    if(mShowPark.size()>0){
                        speck();
                    }
                }
                defaultUpParkData(mShowPark);
                // With a destination active, its marker is drawn on top of the new park markers
                // and its distance from the device is refreshed.
                if(mResultLat>0){
                    //重画覆盖物
                    drawBitmapByLocat(new LatLng(mResultLat, mResultLog), parkImage_default);
                    updateDista2Park();
                }
                if(mMapStatue==0){
                    // In mode 0 the new fix becomes the reference for the movement threshold in
                    // receiveLocation.
                    mBeforeLocation=mCurrentLocation;
                }else if(mMapStatue==1){
                    //当搜索到目的地之后
                    mScrollLayout.setToExit();
                    mText_foot.setVisibility(View.VISIBLE);
                }else if(mMapStatue==2){
                    //当拖动之后无需处理
                }

            }
        }else {
            Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();
        }


    }
    /**
     * Markers are always drawn from mShowPark while the list update uses the argument; both
     * callers pass mShowPark. The adapter is created once, with the location known at that moment,
     * and only gets updateData later.
     */
    public void defaultUpParkData(List<Park> list) {
        //添加mark
        addPardImage(mShowPark);

        if (mParkListAdapter == null) {
            mParkListAdapter = new ParkListAdapter(mShowPark, ParkListMapActivity.this);
            mParkListAdapter.setLocation(mLatitude, mLongitude);
            listView.setAdapter(mParkListAdapter);
        }else {
            mParkListAdapter.updateData(list);
        }
        // Fills the footer from the first lot, so the list must be non-empty; both callers check
        // size first.
        showData(0);
    }

    /**
     * 语音播报
     */
    private SynthesizerListener mSynListener=new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {

        }
        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }

        @Override
        public void onCompleted(SpeechError speechError) {

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };
    /**
     * The speech volume follows the current level of the system stream, scaled to the engine's 0-100.
     */
    private void speck(){
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        // A new synthesizer is created for each announcement, with the park count spoken through
        // the cloud engine.
        SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(mContext, null);
        mTts.setParameter("voice_name", "xiaoyan");
        mTts .setParameter("speed", "50");
        // Integer arithmetic, e.g. current 7 of max 15 gives 7*100/15 = 46.
        mTts.setParameter("volume", ""+currentVolume * 100 / maxVolume);
        mTts.setParameter("engine_type", "cloud");
        mTts.startSpeaking("已为您找到"+mShowPark.size()+"个停车场",mSynListener);
    }
    /**
     * Fills the footer from mShowPark.get(pos) and makes that lot the navigation target; its
     * coordinate strings are parsed with Double.parseDouble, which throws on non-numeric text.
     */
    private void showData(int pos) {
        Park park = mShowPark.get(pos);
        mParkName.setText(park.getParkName());
        mParkAddress.setText(park.getLocation());
        mCountPark.setText(""+park.getParkSurplus());
        mAllCountPark.setText("" + park.getSpaceCount());
        mParkFist = park;
        //选择的经纬度
        mChoseLog=Double.parseDouble(park.getLongitude());
        mChoseLat=Double.parseDouble(park.getLatitude());
        //展示距离用户大概多远
        double distance = DistanceUtil.getDistance(new LatLng(mLatitude, mLongitude), new LatLng(Double.parseDouble(mShowPark.get(pos).getLatitude()), Double.parseDouble(mShowPark.get(pos).getLongitude())));
        mDistancePark.setText("距您" + UIUtils.formatDistance(distance));

    }

    private void addPardImage(List<Park> dataList) {
        // Builds a fresh marker array sized to the list, so its indexes match mShowPark; a null or
        // empty list leaves the old array.
        if(dataList!=null&&dataList.size()>0){
            //先将以前的图片清除
            mParkListMarker=null;
            mParkListMarker=new Marker[dataList.size()];
            for (int i=0;i<dataList.size();i++){
                Park park=dataList.get(i);
                LatLng latLng = new LatLng(Double.parseDouble(park.getLatitude()), Double.parseDouble(park.getLongitude()));
                boolean haveBerth=park.getParkSurplus()!=null&&park.getParkSurplus()>0;
                // Labels are 1-based, the first lot is drawn highlighted, and a lot counts as
                // having space only when its count is non-null and above zero.
                BitmapDescriptor bitmapDescriptor=BitmapDescriptorFactory.fromBitmap(getParkShowMark(i+1,i==0,haveBerth));
                mParkListMarker[i] = (Marker) drawBitmapByLocat(latLng, bitmapDescriptor);
            }
        }
    }
    private void updateDista2Park() {
        // Straight-line distance from the device fix to the searched destination.
        double distance = DistanceUtil.getDistance(new LatLng(mLatitude, mLongitude), new LatLng(mResultLat, mResultLog));
        mDistanceDist.setText("距目的地" + UIUtils.formatDistance(distance));

    }
    /**
     * 点击坐标回调函数
     * @param clickMarker
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker clickMarker) {
        //每次点击都给原来的复原
        for (int i=0;i<mParkListMarker.length;i++){
            // The tapped marker is redrawn highlighted and shown in the footer while every other
            // one is redrawn plain; a marker outside the array, such as the destination, matches
            // none, so all are reset and the footer keeps its lot.
            Park park=mShowPark.get(i);
            boolean haveFree=park.getParkSurplus()!=null&&park.getParkSurplus()>0;
            if(clickMarker==mParkListMarker[i]){
                clickMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getParkShowMark(i+1,true,haveFree)));
                showData(i);
            }else {
                BitmapDescriptor bitmapDescriptor=BitmapDescriptorFactory.fromBitmap(getParkShowMark(i+1,false,haveFree));
                mParkListMarker[i].setIcon(bitmapDescriptor);
            }
        }
        // Returning true consumes the tap.
        return true;
    }


    /**
     * 导航
     * @param coType
     */
    private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType,double longitude,double latitude) {

        BNRoutePlanNode sNode = null;
        BNRoutePlanNode eNode = null;
        switch (coType) {
            case BD09LL: {
                sNode = new BNRoutePlanNode(mLongitude, mLatitude, "", null, coType);
                eNode = new BNRoutePlanNode(longitude,latitude, "", null, coType);
                break;
            }
            default:
                break;
        }

        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            //设定真实算路
            BaiduNaviManager.getInstance().launchNavigator(ParkListMapActivity.this, list, 1, true,new DemoRoutePlanListener(sNode));

        }
    }

    /**
     * Holds the start node of one planning request and reacts to its outcome.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            // Opens the navigation screen with the start node stored under the key defined by
            // ParkDetailActivity.
            Intent intent = new Intent(ParkListMapActivity.this,ParkNavigationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ParkDetailActivity.ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        @Override
        public void onRoutePlanFailed() {
            // Planning failure only shows a toast; the screen stays as it is.
            Toast.makeText(ParkListMapActivity.this,"抱歉，目的地太近无法导航",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Puts the drawable on the right side of the text, used for the order label's up and down
     * arrow.
     */
    private void setTextImage( TextView tv,int res){
        Drawable topMoreDrawable = getResources().getDrawable(res);
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        topMoreDrawable.setBounds(0, 0, topMoreDrawable.getMinimumWidth(), topMoreDrawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, topMoreDrawable, null);
    }
    /**
     * Chooses one of four icons by selected and free-space state, then draws the 1-based index
     * onto a copy; selected icons put the text baseline 4 px below center, others 5 px.
     */
    private Bitmap getParkShowMark(int index,boolean showDeep,boolean hasFreeBerth) {
        BitmapDrawable drawable = null;
        int paddinTop=2;
        if(showDeep){
            if(hasFreeBerth){
                //有空位并且是被选中的
                drawable= (BitmapDrawable) getResources().getDrawable(R.mipmap.pic_park_choose_free);
                paddinTop=4;
            }else {
                //没空位并且是被选中的
                drawable= (BitmapDrawable) getResources().getDrawable(R.mipmap.pic_park_choose_nofree);
                paddinTop=4;
            }
        }else {
            if(hasFreeBerth){
                //有空位但是是没被选中的
                drawable= (BitmapDrawable) getResources().getDrawable(R.mipmap.pic_park_nochoose_free);
                paddinTop=5;
            }else {
                //没空位没被选中的
                drawable= (BitmapDrawable) getResources().getDrawable(R.mipmap.pic_park_nochoose_nofree);
                paddinTop=5;
            }
        }
        Bitmap bitmap =drawable.getBitmap();
        // The copy is mutable ARGB_8888 because a Canvas can only draw onto a mutable bitmap and
        // the resource bitmap stays unchanged.
        Bitmap bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // 创建画布
        Canvas canvas = new Canvas(bmp);
        // 画数字
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        int leftPadding=8;
        // One-digit numbers use size 30 and shift 8 px left, larger ones size 20 and 11 px, e.g.
        // index 12 on a 60x80 icon not selected starts at x=19 with baseline y=45.
        if(index<10){
            leftPadding=8;
            paint.setTextSize(30);
        }else{
            leftPadding=11;
            paint.setTextSize(20);
        }
        canvas.drawText(String.valueOf(index),bmp.getWidth() / 2 -leftPadding ,bmp.getHeight() / 2+paddinTop, paint);
        return bmp;
    }
    @Override
    protected void onStart() {
        // Registers the location callback each time the screen starts, so fixes reach
        // receiveLocation while it is visible.
        LocationManager.getInstance(getApplicationContext()).setUpLocatListener(new LocationManager.upLocationListener() {
            @Override
            public void UpCurrLocation(BDLocation bdLocation) {
                receiveLocation(bdLocation);
            }
        });
        super.onStart();
    }
    @Override
    protected void onPause() {
        // MapView must receive the activity's pause, resume and destroy calls to manage its
        // rendering.
        mapView.onPause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // Stops location updates and the own-location layer before destroying the map view;
        // mapView is null afterwards.
        LocationManager.getInstance(getApplicationContext()).stopLocat();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }
    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        // Hands the app-validation result to the shared handler in doValidateApp.
        doValidateApp(success,msg,method);
    }
}
