/*
 * Runs the app's home screen: it obtains an app token, then loads the carousel pictures, the
 * weather card, the count of nearby car parks, a server version check and the user's most recent
 * parking record. tokenValue is the shared gate; an empty string means no token yet, and most
 * requests and jumps wait until it is filled. initData creates myHandler before asking for a
 * token, because doTokenResult and the pull-to-refresh listener start each round of loading by
 * posting message 1 or 2 to it. A left drawer holds the personal centre, and title buttons open
 * it, the QR scanner and the message centre. A dynamically registered broadcast receiver and
 * onResume share an unread-message counter in CacheManager that switches the message icon.
 */
package com.ixravel.parking.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixravel.navigate.mylibrary.util.StringUtils;
import com.ixravel.parking.R;
import com.ixravel.parking.adapter.PicturePagerAdapter;
import com.ixravel.parking.config.PathConstants;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.manager.ActivityManager;
import com.ixravel.parking.manager.CacheManager;
import com.ixravel.parking.manager.LocationManager;
import com.ixravel.parking.manager.ThreadManager;
import com.ixravel.parking.model.CarouselPicBean;
import com.ixravel.parking.model.Park;
import com.ixravel.parking.model.PlatNubmer;
import com.ixravel.parking.model.QrCodeBean;
import com.ixravel.parking.model.RecentlyParkCodeBean;
import com.ixravel.parking.model.WeatherBean;
import com.ixravel.parking.qrcode.QrCodeScanner;
import com.ixravel.parking.services.LocatService;
import com.ixravel.parking.updateApk.VersionInfo;
import com.ixravel.parking.updateservice.UpdateService;
import com.ixravel.parking.utils.ImageLoader;
import com.ixravel.parking.utils.Logger;
import com.ixravel.parking.utils.PasswordValidator;
import com.ixravel.parking.utils.StringChecker;
import com.ixravel.parking.utils.UIUtils;
import com.ixravel.parking.view.DotView;
import com.ixravel.parking.view.MyViewPager;
import com.ixravel.parking.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each clickable view on the page and in the drawer is routed to the single onClick below by view
 * id.
 */
public class MainActivity1 extends BaseActivity implements View.OnClickListener {
    private DrawerLayout myDrawerLayout;
    private SwipeRefreshLayout mSwipeLayout;

    private RelativeLayout mShowWeather, mLookPark;
    private TextView mCityTemp; // 温度,城市名,
    private TextView mCityLimit; //限行车牌尾号
    private TextView mCityQuality;//城市空气质量,城市PM2.5
    private TextView mDIssWeather;//天气获取失败时显示
    private TextView mSearchPark_list;// 搜索附近停车场,返回数量
    private TextView mRecentlyCode;
    private TextView mAdd_park_list;
    private TextView mMyWallet;
    private TextView mParkCode;
    private TextView mAppointment;
    private TextView mGasolinePrice;//今日油价
    private TextView mBreakRules;//违章查询
    private TextView mInsurence;//车险
    private TextView mCleanPark;//洗车
    private LinearLayout mDrawLayout;

    private RelativeLayout mRlPersonInfo;
    private RoundImageView headImg;               //头像
    private TextView usernameTxt;                 // 用户名
    private TextView phoneText;                  // 登录手机号码
    private TextView mPersonalMyOrder, mRlCenterInviteFriends, mRlPersanlMyWallet, mMyMessage,
            mMyPlatNumber, mMyCollection, mAboutUs, mMore;

    /**
     * Time of the last back press that only showed the exit toast; a second press within 2000 ms
     * of it closes the app.
     */
    private long lastClickTime;
    private LocationManager locatInstance;
    private String tokenValue;
    private Handler myHandler;

    /**
     * Pages shown by the carousel; the same list object is handed to the adapter, so clearing or
     * adding here changes what the pager holds.
     */
    private List<Bitmap> mBitmaps = new ArrayList<>();
    private MyViewPager mViewPaper;
    private DotView mDotView;
    private PicturePagerAdapter mAdapter;
    private String weatherCity = "now?city=CN101110101";
    private final String weatherKey = "&key=YOUR_WEATHER_API_KEY";
    /**
     * Index of the carousel page the auto-scroll timer moves to next; it wraps modulo
     * mBitmaps.size().
     */
    private int currentItem = 0;
    private CountDownTimer countDownTimer;
    private String mServiceVersion;
    private String mLocalVersionName;
    /**
     * Server carousel entries, indexed by pager position when a page is clicked; it can be null or
     * empty when only the default picture is shown.
     */
    private List<CarouselPicBean> mCarouselPicBeanList;
    /**
     * Request code passed to QrCodeScanner.startScan and matched in onActivityResult.
     */
    private final int REQUEST_QRCODE = 3;
    private final int REQUEST_CODE_INFO = 702;
    /**
     * Set only after the server returns at least one carousel entry; later loads then skip
     * reloading the pictures.
     */
    private boolean hasCarousePicData = false;
    /**
     * Temperature unit appended to the weather value, so a feels-like value of 12 shows as "12℃".
     */
    private String tempD = "℃";


    @Override
    public int initLayout() {
        return R.layout.activity_main1;
    }

    @Override
    public void initView(View view) {
        WindowManager windowManager = getWindowManager();
        // Both sizes are in pixels and size the drawer panel further down.
        int screenWidth = windowManager.getDefaultDisplay().getWidth();    //设备当前屏幕宽度
        int screenHeight = windowManager.getDefaultDisplay().getHeight();  //设备当前屏幕高度

        myDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // 下拉刷新
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        // Sets the colour of the pull-to-refresh spinner.
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"));

        //轮播图片
        mViewPaper = (MyViewPager) findViewById(R.id.vp_main_top);
        mDotView = (DotView) findViewById(R.id.dot_carousel_top);

        //标题栏
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setBackgroundResource(R.mipmap.personal);
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setBackgroundResource(R.mipmap.qrcode);
        mIvRight2.setVisibility(View.VISIBLE);


        //天气
        mShowWeather = (RelativeLayout) findViewById(R.id.rl_showweather);
        mCityTemp = (TextView) findViewById(R.id.tv_cityTemp);
        mCityLimit = (TextView) findViewById(R.id.tv_limit);
        mCityQuality = (TextView) findViewById(R.id.tv_citycond);
        mLookPark = (RelativeLayout) findViewById(R.id.rl_lookPark);
        mSearchPark_list = (TextView) findViewById(R.id.tv_park_list);
        mRecentlyCode = (TextView) findViewById(R.id.tv_recentlycode);
        mAdd_park_list = (TextView) findViewById(R.id.tv_add_park_list);
        mMyWallet = (TextView) findViewById(R.id.tv_myWallet);
        mParkCode = (TextView) findViewById(R.id.tv_parkCode);
        mAppointment = (TextView) findViewById(R.id.my_appoint);
        mGasolinePrice = (TextView) findViewById(R.id.tv_gasolinePrice);
        mBreakRules = (TextView) findViewById(R.id.tv_lookBreakRules);
        mInsurence = (TextView) findViewById(R.id.tv_mhyInsurence);
        mCleanPark = (TextView) findViewById(R.id.tv_cleanPark);

        //initDrawLayout
        mDIssWeather = (TextView) findViewById(R.id.tv_noweather);
        mDrawLayout = (LinearLayout) findViewById(R.id.ll_drawlayou);
        ViewGroup.LayoutParams layoutParams = mDrawLayout.getLayoutParams();
        // The drawer panel takes 65 percent of the screen width and the full height, e.g. 1080 px
        // wide gives a 702 px panel.
        layoutParams.width = (int) (screenWidth * 0.65);
        layoutParams.height = screenHeight;
        mDrawLayout.setLayoutParams(layoutParams);

        //个人中心
        mRlPersonInfo = (RelativeLayout) findViewById(R.id.rl_personal_center_info);               //个人信息
        mPersonalMyOrder = (TextView) findViewById(R.id.rl_persanl_center_my_order);           //我的订单
        mRlCenterInviteFriends = (TextView) findViewById(R.id.rl_persanl_center_invite_friends);   //邀请好友
        mRlPersanlMyWallet = (TextView) findViewById(R.id.rl_persanl_center_my_wallet);           //我的钱包
        mMyMessage = (TextView) findViewById(R.id.rl_persanl_center_my_message);         //我的信息
        mMyPlatNumber = (TextView) findViewById(R.id.rl_persanl_center_my_plat_number);      //我的车牌数
        mMyCollection = (TextView) findViewById(R.id.rl_persanl_center_my_collection);      //我的收藏
        mAboutUs = (TextView) findViewById(R.id.rl_persanl_center_about_us);        //关于我们
        mMore = (TextView) findViewById(R.id.rl_persanl_center_more);               //更多
        headImg = (RoundImageView) findViewById(R.id.roundiv_personal_center_headerimg);   //头像
        usernameTxt = (TextView) findViewById(R.id.txt_personal_center_username);              // 用户名
        phoneText = (TextView) findViewById(R.id.txt_personal_center_phone);                  // 登录手机号码

    }


    @Override
    public void initData() {

        // Both messages run the same set of loads on the main thread, except that only message 1,
        // the first load after a token is known, also checks the server version; the carousel is
        // fetched only while no server pictures have been received.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Posted from initData when a cached token exists and from doTokenResult after
                    // a new token arrives.
                    case 1:     //token 判断为空,第一次加载
                        if (!hasCarousePicData) {
                            getCarousePic();
                        }
                        getWeather();
                        getParkByLocat();
                        getAppVersionNumber();
                        getRecentlyParkCode();
                        break;
                    // Posted by the pull-to-refresh listener when a token is already known.
                    case 2:  // 手动下拉刷新
                        if (!hasCarousePicData) {
                            getCarousePic();
                        }
                        getWeather();
                        getParkByLocat();
                        getRecentlyParkCode();
                        break;
                    default:
                        break;
                }

            }
        };
        // Asks for runtime permissions before the location service starts; a denial ends the
        // activity in onRequestPermissionsResult.
        requestLocationPermission();
        // The receiver registered here is unregistered in onDestroy, so the two calls stay paired.
        registerMessageReceiver();   // used for receive msg
        // 启动定位服务
        Intent intent = new Intent(this, LocatService.class);
        // The location service is stopped again in onDestroy; getParkByLocat reads the coordinates
        // it produces through LocationManager.
        startService(intent);
        // 判断token 是否为空
        tokenValue = UIUtils.getAppToken();
        // An empty token means no token is cached yet, so a token is requested first and the loads
        // start from its result.
        if (tokenValue.equals("")) {
            doToken();
        } else {
            myHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void initEvent() {
        // SwipeLayout 下拉的刷新设置
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh repeats the token request when none is known; otherwise it posts
                // message 2, which reloads everything except the version check.
                Logger.error(TAG, "-------SwipeLayout RefreshListener --------------");
                // 开始定位,根据GPS 定位附近停车场,
                mSearchPark_list.setText(" 正在搜寻停车场...");
                // The placeholder text stays until getParkByLocat or its result replaces it.
                if (tokenValue.equals("")) {
                    doToken();
                } else {
                    myHandler.sendEmptyMessage(2);
                }
            }
        });

        // 标题title的点击事件
        mIvRight.setOnClickListener(this);
        // The left title button opens the drawer, the right one scans a QR code and the second
        // right one opens messages; all three go through onClick.
        mIvBack.setOnClickListener(this);
        mIvRight2.setOnClickListener(this);
        // 内容的点击事件
        mLookPark.setOnClickListener(this);
        mAdd_park_list.setOnClickListener(this);
        mMyWallet.setOnClickListener(this);
        mParkCode.setOnClickListener(this);
        mAppointment.setOnClickListener(this);
        mGasolinePrice.setOnClickListener(this);
        mBreakRules.setOnClickListener(this);
        mInsurence.setOnClickListener(this);
        mCleanPark.setOnClickListener(this);
        //抽屉（个人中心）的点击事件
        mRlPersonInfo.setOnClickListener(this);
        mRlCenterInviteFriends.setOnClickListener(this);
        mRlPersanlMyWallet.setOnClickListener(this);
        mMyMessage.setOnClickListener(this);
        mMyPlatNumber.setOnClickListener(this);
        mMyCollection.setOnClickListener(this);
        mPersonalMyOrder.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);
        mMore.setOnClickListener(this);
    }

    /**
     * 请求定位权限（android 6.0及以上手机还需要动态请求权限）
     *
     */
    private void requestLocationPermission() {
        // Runtime permissions exist only from Android 6.0 (API 23); older versions grant them at
        // install and skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<String>();
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                    .PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager
                    .PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }
            // Only permissions not yet granted are requested, and no dialog appears when all four
            // are already held.
            if (!permissionList.isEmpty()) {
                // Request code 1 is the value onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Any single denied permission shows a toast and finishes the activity; an empty
                // result array, which occurs when the request is interrupted, also finishes it
                // with a generic error.
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(mContext, UIUtils.getString(R.string.str_grant_permission), Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                    }
                } else {
                    Toast.makeText(mContext, UIUtils.getString(R.string.str_unknow_error), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Public static flag read outside this class; it is true between onResume and onPause.
        isForeground = true;  // used for JPush
        // The counter is raised by MessageReceiver and reset to 0 when the message icon is tapped;
        // any value above 0 shows the unread icon.
        int ifExistMessUnread = CacheManager.getValue("ifExistMessUnread", Integer.class, 0);
        Logger.error(TAG, "-------------RECIVE_MESSAGES :" + ifExistMessUnread + "----------------");
        if (ifExistMessUnread > 0) {
            mIvRight2.setBackgroundResource(R.mipmap.message_unread);
        } else {
            mIvRight2.setBackgroundResource(R.mipmap.message);
        }
        // 每次回到本Activity 都需要重新更新用户信息
        if (UIUtils.getUser() != null) {
            // The user name is written only when non-empty, so a blank name keeps the previous
            // text; the phone number is always written.
            String userName = UIUtils.getUser().getUserName();
            if (userName!=null&&userName.length()>0) {
                usernameTxt.setText(userName);
            }
            phoneText.setText(UIUtils.getUser().getPhone());
            // The head image loads asynchronously and replaces the view only on a non-null bitmap,
            // leaving the old picture on failure.
            new ImageLoader(mContext).loadImageAsync(UIUtils.getUser().getHeadImg(), new ImageLoader.ImageLoadListener() {
                @Override
                public void onImageLoader(Bitmap bitmap) {
                    if (bitmap != null) {
                        headImg.setImageBitmap(bitmap);
                    }
                }
            });
        }

    }

    /**
     * 获取token
     */
    private void doToken() {
        // The progress dialog is dismissed in doTokenResult on both success and failure.
        showProgress();
        Map<String, Object> parms = new HashMap<>();
        parms.put("appName", PathConstants.APP_KEY);
        parms.put("appPwd", PathConstants.DEFAULT_PASSWORD);
        // The last argument spells the name of doTokenResult, which nothing in this class calls
        // directly, so the two names are kept identical; the same holds for every request call
        // below.
        new HttpHelper(mContext).request("http://parking.example/parkinglot/mobile/applicationTokenMobileAction/getApplicationToken", parms, "doTokenResult");
    }


    private void doTokenResult(boolean success, String result, String method) {
        dismissProgress();
        if (success) {
            // The token is read from the appToken field of the response JSON.
            tokenValue = JSON.parseObject(result).getString("appToken");
            // Caching the token lets later launches skip doToken and post message 1 straight away.
            CacheManager.setValue("appToken", tokenValue);
            // The full first load, including the version check, runs only after the token is
            // stored in tokenValue.
            myHandler.sendEmptyMessage(1);
        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 获取服务器上的app版本；
     */
    private void getAppVersionNumber() {
        // The progress dialog opened here is closed in getAppVersionNumberResult on both branches.
        showProgress();
        Map<String, Object> parms = new HashMap<>();
        parms.put("appFlag", "android");
        parms.put("appToken", tokenValue);
        new HttpHelper(mContext).request("http://parking.example/parkinglot/mobile/applicationVersionAction/getAppVersion", parms, "getAppVersionNumberResult");
    }

    private void getAppVersionNumberResult(boolean success, String result, String method) {
        if (success) {
            JSONObject parseObject = JSON.parseObject(result);
             mServiceVersion = parseObject.getString("version");
            String apkDownPath = parseObject.getString("url");
            // Versions are compared as dot-separated numbers, major, then minor, then patch, read
            // from the server string and the installed version name.
            mLocalVersionName = new VersionInfo(mContext).getVersionName();
            dismissProgress();
            Logger.error(TAG, "mLocalVersionName--" + mLocalVersionName + ",mServiceVersion--" + mServiceVersion);
            Logger.error(TAG, "-----------------------------------------------");
            // An empty server version ends the check without a dialog.
            if (StringUtils.isEmpty(mServiceVersion)) {
                return;
            }
            String[] serverSplitArray = mServiceVersion.split("\\.");
            String[] localSplitArray = mLocalVersionName.split("\\.");
            // Positive means the server major number is higher; the minor number is compared only
            // when the majors are equal.
            int major = Integer.parseInt(serverSplitArray[0]) - Integer.parseInt(localSplitArray[0]);
            // E.g. server 1.3.0 against local 1.2.5 gives major 0 and 3 > 2, so the update dialog
            // opens; server 2.0.0 against local 1.9.9 gives major 1 and opens it too.
            if (major > 0 || major == 0 && Integer.parseInt(serverSplitArray[1]) > Integer.parseInt(localSplitArray[1])) {
                showNoticeDialog(apkDownPath);
            } else if (major == 0 && Integer.parseInt(serverSplitArray[1]) == Integer.parseInt(localSplitArray[1])) {
                if (Integer.parseInt(serverSplitArray[2]) > Integer.parseInt(localSplitArray[2])) {
                    showNoticeDialog(apkDownPath);
                }
            }
        } else {
            dismissProgress();
        }

    }

    /**
     * 升级对话框
     */
    public void showNoticeDialog(final String apkUrl) {
        // The dialog text shows both version strings; confirming hands the download address to
        // UpdateService, which runs apart from this screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("当前版本" + mLocalVersionName
                + ",新版本" + mServiceVersion + ",是否更新?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            //后台启动更新服务
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent updateIntent = new Intent(mContext, UpdateService.class);
                updateIntent.putExtra("apkUrl", apkUrl);
                startService(updateIntent);
            }
        });
        // Declining finishes the screen when the character at index 2 of the two version strings
        // differs, e.g. local 1.2.5 against server 1.3.0 compares '2' with '3' and closes, while
        // 1.2.5 against 1.2.6 only dismisses the dialog.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 取消更新时,若版本号第3个字符不同,直接关闭程序
                if (mLocalVersionName.charAt(2) != mServiceVersion.charAt(2)) {
                    finish();
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Not cancelable, so the back key cannot close the dialog and one of the two buttons must
        // be chosen.
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * 获取天气咨询
     */
    private void getWeather() {
        Map<String, Object> parms = new HashMap<>();
        parms.put("appToken", tokenValue);
        parms.put("userId", "");
        // The weather request always sends this fixed city code and an empty user id.
        parms.put("cityCode", "CN101110101");
        new HttpHelper(mContext).request("http://parking.example/parkinglot/mobile/parkIndexActon/getHeWeather", parms, "getWeatherResult");
    }

    private void getWeatherResult(boolean success, String result, String method) {
        if (success) {
            // A null bean or a failed request hides the weather card and shows the failure text
            // instead.
            WeatherBean weatherBean = JSONObject.parseObject(result, WeatherBean.class);
            if (weatherBean != null) {
                mShowWeather.setVisibility(View.VISIBLE);
                mDIssWeather.setVisibility(View.GONE);
                WeatherBean.Now now = weatherBean.getNow();
                // Shows the feels-like temperature, two spaces and the city name, e.g. "12℃  "
                // followed by the name.
                mCityTemp.setText(now.fl + tempD + "  " + now.name);
                WeatherBean.Vehicle limit = weatherBean.getVehicle_restriction();
                mCityLimit.setText(limit.number);
                WeatherBean.Aqi aqi = weatherBean.getAqi();
                // Air quality and the PM2.5 value are joined as "quality | pm25".
                mCityQuality.setText(aqi.qlty + " | " + aqi.pm25);
            } else {
                mShowWeather.setVisibility(View.GONE);
                mDIssWeather.setVisibility(View.VISIBLE);
            }

        } else {
            mShowWeather.setVisibility(View.GONE);
            mDIssWeather.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据定位回显示附近停车场
     */
    private void getParkByLocat() {
        // The LocationManager instance is fetched once and kept for later refreshes.
        if (locatInstance == null) {
            locatInstance = LocationManager.getInstance(mContext);
        }
        // Reading the coordinates is delayed by 1500 ms, giving the location service time to
        // produce a position after it starts.
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                double mLongitude = locatInstance.getmLongitude();
                double mLatitude = locatInstance.getmLatitude();
                // Only a position with both longitude and latitude above zero is sent; otherwise
                // the spinner stops and the user is asked to pull to refresh again.
                if (mLongitude > 0 && mLatitude > 0) {
                    Map<String, Object> parms = new HashMap<>();
                    parms.put("appToken", tokenValue);
                    parms.put("latitude", mLatitude);
                    parms.put("longitude", mLongitude);
                    new HttpHelper(mContext).request("http://parking.example/parkinglot/mobile/parkinglotAction/parkinglotList", parms, "getParkSearchDataResult");
                } else {
                    mSwipeLayout.setRefreshing(false);
                    mSearchPark_list.setText(" 刷新失败,请下拉刷新");
                }
            }
        }, 1500);

    }

    private void getParkSearchDataResult(boolean success, String result, String method) {
        // Stops the pull-to-refresh spinner on both branches, so each refresh ends here or in the
        // failure branch of getParkByLocat.
        mSwipeLayout.setRefreshing(false);
        if (success) {
            // Only the number of parks in the returned list is shown, e.g. 7 entries give "
            // 附近停车场7家".
            List<Park> objectles = JSON.parseArray(result, Park.class);
            mSearchPark_list.setText(" 附近停车场" + objectles.size() + "家");
            mSwipeLayout.setRefreshing(false);
        } else {
            mSearchPark_list.setText(" 刷新失败,请下拉刷新");
        }
    }

    /**
     * 获取轮播图片
     */
    private void getCarousePic() {
        // The progress dialog is closed in getCarousePicResult or in the steps it calls.
        showProgress();
        Map<String, Object> parms = new HashMap<>();
        parms.put("appToken", tokenValue);
        parms.put("userId", "");
        new HttpHelper(mContext).request("http://parking.example/parkinglot/mobile/parkIndexActon/getParkIndex", parms, "getCarousePicResult");
    }

    private void getCarousePicResult(boolean success, String result, String method) {
        if (success) {
            dismissProgress();
            mCarouselPicBeanList = JSON.parseArray(result, CarouselPicBean.class);
            // A non-empty list starts image loading and marks the pictures as received; an empty
            // list or a failed request shows one default picture with the dot indicator hidden.
            if (mCarouselPicBeanList.size() > 0) {
                hasCarousePicData = true;
                setDataToUI();
            } else {
                mDotView.setVisibility(View.GONE);
                // Clearing first keeps the default picture from being added on top of pages left
                // by an earlier load.
                mBitmaps.clear();
                mBitmaps.add(BitmapFactory.decodeResource(getResources(), R.mipmap.pic_lbt_default_new));
                setCarouselData();
            }
        } else {
            dismissProgress();
            mDotView.setVisibility(View.GONE);
            mBitmaps.clear();
            mBitmaps.add(BitmapFactory.decodeResource(getResources(), R.mipmap.pic_lbt_default_new));
            setCarouselData();
        }
    }

    private void setDataToUI() {
        // Images are fetched on a long-running pool thread so the network work stays off the main
        // thread.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                // Each bean contributes one page; its image goes into mBitmaps in list order.
                for (CarouselPicBean bean : mCarouselPicBeanList) {
                    new ImageLoader(mContext).loadImage(bean.getAdverImg(), new ImageLoader.ImageLoadListener() {
                        @Override
                        public void onImageLoader(Bitmap bitmap) {
                            if (bitmap != null) {
                                mBitmaps.add(bitmap);
                                Logger.error(TAG, "---- add bitmap---" + mBitmaps.size());
                            } else {   // 当网络图片加载失败，仍然显示本地轮播图
                                // A failed image is replaced by a local carousel picture rather
                                // than dropped.
                                mBitmaps.add(BitmapFactory.decodeResource(getResources(), R.mipmap.pic_carousel));
                                UIUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                    }
                                });
                            }
                        }
                    });
                }
                // The pager and timer are set up on the main thread once the loop over the beans
                // has finished.
                UIUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setCarouselData();
                    }
                });
            }
        });
        // Runs straight after the job is queued, without waiting for the images.
        dismissProgress();
    }

    private void setCarouselData() {
        // The dot count follows the number of bitmaps present at this moment.
        mDotView.setDotNum(mBitmaps.size());
        // The adapter is created only on the first call and keeps the mBitmaps list it was given;
        // later calls reuse it.
        if (mAdapter == null) {
            mAdapter = new PicturePagerAdapter(mContext, mBitmaps);
        }
        // The adapter is set again on each call, so the pager rebuilds its pages from the current
        // list.
        mViewPaper.setAdapter(mAdapter);
        // The timer is restarted and the listeners are set again each time the pages change.
        initTimer();
        initMyEvent();
        dismissProgress();
    }

    /**
     * 查询最近停车场记录
     */
    private void getRecentlyParkCode() {
        // The recent parking record is fetched only for a user whose is_login flag is cached as
        // true.
        boolean is_login = CacheManager.getValue("is_login", Boolean.class, false);
        if (is_login) {
            Map<String, Object> parms = new HashMap<>();
            parms.put("appToken", tokenValue);
            parms.put("userId", UIUtils.getUserId());
            new HttpHelper(mContext).request("http://parking.example/parkinglot/mobile/parkIndexActon/recentlyParkRecord", parms, "getRecentParkCodeResult");
        }

    }

    private void getRecentParkCodeResult(boolean success, String result, String method) {
        if (success) {
            RecentlyParkCodeBean resultBean = JSONObject.parseObject(result, RecentlyParkCodeBean.class);
            // The response is a single record, not an array; a null bean leaves the current text
            // in place.
            if (resultBean != null) {  //这里不需要适用数组处理
                // The add-plate entry is hidden once a record shows that a plate is already in
                // use.
                mAdd_park_list.setVisibility(View.GONE);
                StringBuffer mBuffer = new StringBuffer("您的爱车 ");
                mBuffer.append(resultBean.getPlateNumber());
                // Status 0 means the car entered the named park and any other value means it left,
                // giving e.g. "您的爱车 " + plate + "已驶入" + park name.
                if (resultBean.getStatus() == 0) {
                    mBuffer.append("已驶入");
                } else {
                    mBuffer.append("已驶出");
                }
                mBuffer.append(resultBean.getParkName());
                mRecentlyCode.setText(mBuffer);
            }
        }
    }


    /**
     * 轮播图相关事件 (1)页码监听 (2)点击事件
     */
    private void initMyEvent() {
        // Selecting a page, by swipe or by the timer, moves the highlighted dot to that page.
        mViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mDotView.setCurrentId(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mAdapter.setClickListener(new PicturePagerAdapter.OnPictureClickListener() {
            @Override
            public void onClick(int position) {
                // Clicks do nothing while only the default picture is shown, since the bean list
                // is then null or empty.
                if (mCarouselPicBeanList != null && mCarouselPicBeanList.size() > 0) {
                    CarouselPicBean bean = mCarouselPicBeanList.get(position);
                    // A page opens the detail screen only when its bean carries a non-empty link,
                    // passing the whole bean as an extra.
                    if (!TextUtils.isEmpty(bean.getAdverUrl())) {
                        Intent intent = new Intent(mContext, CarouselPicActivity.class);
                        intent.putExtra("carouselPicBean", bean);
                        startActivity(intent);
                    }
                }
            }
        });

    }

    private void initTimer() {
        // No timer starts for an empty carousel, since the modulo below would divide by zero.
        if (mBitmaps.size() > 0) {
            // Cancelling the previous timer keeps a single auto-scroll running when the carousel
            // data is set again.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Ticks every 3000 ms for 6,000,000 ms, i.e. about 2000 page changes over 100 minutes,
            // then stops.
            countDownTimer = new CountDownTimer(6000000, 3000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Wraps to the first page, e.g. with 3 pictures the index runs 1, 2, 0, 1.
                    currentItem = (currentItem + 1) % mBitmaps.size();
                    mViewPaper.setCurrentItem(currentItem);
                    mDotView.setCurrentId(currentItem);
                }

                @Override
                public void onFinish() {

                }
            };
            countDownTimer.start();
        }
    }

    //============================= @Override click Method =============================================================================================================

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_lookPark:
                // The park map opens only once a token exists; otherwise a message shows for 1500
                // ms and the user is sent back to pull-to-refresh.
                if (!tokenValue.equals("")) {
                    startActivity(new Intent(this, ParkListMapActivity.class));
                } else {
                    showProgress("网络连接错误，请下拉刷新连接");
                    UIUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                        }
                    }, 1500);
                }
                break;
            case R.id.tv_add_park_list:
                // These entries first pass noLog2Jump, which opens the login screen after a delay
                // when the user is not logged in.
                if (noLog2Jump()) {
                    startActivity(new Intent(this, PlatNumberAddActivity.class));
                }
                break;
            case R.id.tv_myWallet:
                if (noLog2Jump()) {
                    startActivity(new Intent(mContext, MyWalletActivity.class));
                }
                break;
            case R.id.tv_parkCode:
                if (noLog2Jump()) {
                    startActivity(new Intent(mContext, MyOrderActivity.class));
                }
                break;
            case R.id.my_appoint:
                if (noLog2Jump()) {
                    startActivity(new Intent(mContext, BookParkingActivity.class));
                }
                break;
            case R.id.tv_gasolinePrice:
                // These entries need no token or login and just open an external page in the
                // in-app web view with the given title.
                toWeb("今日油价","http://ny.gold600.com/");
                break;
            case R.id.tv_lookBreakRules:
                toWeb("违章查询","http://m.weizhang8.cn/");
                break;
            case R.id.tv_mhyInsurence:
                toWeb("车险","http://www.epicc.com.cn/wap/views/carProposal2g/");
                break;
            case R.id.tv_cleanPark:
                toWeb("洗车","https://m.nuomi.com/xa/0/0-0/0-0-0-0-0?cid=008602&channel_content=%E6%B4%97%E8%BD%A6&kw=%E6%B4%97%E8%BD%A6");
                break;
            // Drawer entries skip the login check themselves, because the drawer opens only
            // through the title button, which calls noLog2Jump first.
            case R.id.rl_persanl_center_my_plat_number:     //我的车牌数
                startActivity(new Intent(mContext, PlatNumberAddActivity.class));
                myDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.rl_persanl_center_my_collection:      //我的收藏
                startActivity(new Intent(mContext, MyCollectActivity.class));
                myDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.rl_persanl_center_my_order:           //我的订单
                startActivity(new Intent(mContext, MyOrderActivity.class));
                myDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.rl_persanl_center_my_wallet:          //我的钱包
                startActivity(new Intent(mContext, MyWalletActivity.class));
                myDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.rl_persanl_center_my_message:         //我的信息
                startActivity(new Intent(mContext, MessageCenterActivity.class));
                myDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.rl_persanl_center_invite_friends:     //邀请好友
                startActivity(new Intent(mContext, InviteFriendsActivity.class));
                myDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.rl_persanl_center_about_us:           //关于我们
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-0000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                myDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.rl_persanl_center_more:               //更多
                startActivity(new Intent(mContext, MoreActivity.class));
                myDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.rl_personal_center_info:              //个人信息界面
                // Opened for a result with REQUEST_CODE_INFO; the drawer closes after the jump.
                startActivityForResult(new Intent(mContext, PersonalInfoEditActivity.class), REQUEST_CODE_INFO);
                myDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.img_title_back:
                if (noLog2Jump()) {
                    myDrawerLayout.openDrawer(Gravity.LEFT);
                }
                break;
            case R.id.iv_title_right:                       //二维码扫描
                if (noLog2Jump()) {
                    QrCodeScanner.startScan(this, REQUEST_QRCODE);
                }
                break;
            case R.id.iv_title_right2:
                if (noLog2Jump()) {
                    // Tapping the message icon resets the unread counter, so onResume shows the
                    // plain icon on return.
                    CacheManager.setValue("ifExistMessUnread", 0);
                    startActivity(new Intent(mContext, MessageCenterActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 功能列表跳转时,未登录的情况下,跳转到登录界面,跳转成功返回true;否则false
     */
    private boolean noLog2Jump() {
        // The method returns at once; when it returns false the login jump happens later from the
        // delayed task.
        boolean isAble2Jump = false;
        // A missing token wins over the login state and shows the network message instead of
        // sending the user to log in.
        if (!tokenValue.equals("")) {
            boolean is_login = CacheManager.getValue("is_login", Boolean.class, false);
            if (is_login) {
                isAble2Jump = true;
            } else {
                // The message stays up for 1500 ms before the login screen opens.
                showProgress("当前用户未登录,请先登录...");
                UIUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        jumpToLogin();
                    }
                }, 1500);
            }
        } else {
            showProgress("网络连接错误，请下拉刷新连接");
            UIUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            }, 1500);
        }
        return isAble2Jump;
    }

    /**
     * 存在网页的需要跳转到WebviewActivity
     */
    private void toWeb(String titleText, String url) {
        // The title goes in webview_hint and the address in webview_content, the two extras
        // WebviewActivity is handed.
        Intent intent = new Intent(getApplicationContext(), WebviewActivity.class);
        intent.putExtra("webview_hint", titleText);// 设置参数
        intent.putExtra("webview_content", url);
        startActivity(intent);
    }

    private void jumpToLogin() {
        startActivity(new Intent(mContext, LoginActivity1.class));
    }

    /**
     * 双击退出
     */
    @Override
    public void onBackPressed() {
        // A first press, or one more than 2000 ms after the last, only shows the toast and records
        // the time.
        if (System.currentTimeMillis() - lastClickTime > 2000) {
            Toast.makeText(mContext, R.string.str_click_exit_again, Toast.LENGTH_SHORT).show();
            lastClickTime = System.currentTimeMillis();
        } else {
            // A second press within 2000 ms closes every tracked activity through ActivityManager,
            // not just this screen.
            ActivityManager.getInstance().finishAllActivityAndClose();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only the scanner result is handled here; other request codes fall to the default
            // branch.
            case REQUEST_QRCODE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result");
                    Logger.error(TAG, "-------------------QRCode-----------------------" + scanResult);
                    // A scan that is already a web address opens straight in the web view, using
                    // the address as the title too.
                    if (PasswordValidator.isUrl(scanResult)) { //直接跳转到web
                        toWeb(scanResult, scanResult);
                    } else {
                        // Other scan contents go to the server for interpretation, with the
                        // current token and user id.
                        showProgress();
                        Map<String, Object> parms = new HashMap<>();
                        parms.put("appToken", tokenValue);
                        parms.put("userId", UIUtils.getUserId());
                        parms.put("qrcode", scanResult);
                        new HttpHelper(mContext).request("http://parking.example/parkinglot/mobile/parkQRcode/paraseQRcode", parms, "getQRCodeResult");
                    }
                } else {
                    Logger.error(TAG, "------------QRCode-------Error:" + resultCode);
                }
                break;
            default:
                break;
        }

    }

    /**
     * The progress dialog shown before the QR request is closed here on both branches.
     */
    private void getQRCodeResult(boolean success, String result, String method) {
        dismissProgress();
        if (success) {
            QrCodeBean codeBean = JSON.parseObject(result, QrCodeBean.class);
            // Only content type 2, a web page, is acted on; every other type is ignored.
            switch (codeBean.getContentType()) {  // 2 表示网页
                case 2:
                    String param = codeBean.getParam();
                    // The server's param opens only when it passes the URL check; otherwise a
                    // toast reports an invalid link.
                    if (PasswordValidator.isUrl(param)) {
                        toWeb(param, param);
                    } else {
                        Toast.makeText(mContext, "当前二维码链接无效", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }


        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 是否有，绑定车牌
     */
    private void getBindingPlatNumber() {
        showProgress();
        Map<String, Object> parms = new HashMap<>();
        parms.put("appToken", tokenValue);
        parms.put("userId", UIUtils.getUserId());
        new HttpHelper(mContext).request("http://parking.example/parkinglot/mobile/userMobileAction/userGetPlatenumber", parms, "getBindingPlatNumberResult");
    }

    private void getBindingPlatNumberResult(boolean success, String result, String method) {
        if (success) {
            List<PlatNubmer> numbers = JSON.parseArray(result, PlatNubmer.class);
            if (numbers.size() > 0) {
                dismissProgress();
                startActivity(new Intent(mContext, PaymentOrderActivity.class));
            } else {
                dismissProgress();
                alertBindingPlatNumber();
            }
        } else {
            dismissProgress();
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    private void alertBindingPlatNumber() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.str_is_dinding_platnumber)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        startActivity(new Intent(mContext, PlatNumberAddActivity.class));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // ignore
                    }
                });
        builder.create().show();
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        // Forwards the base class's validation callback to doValidateApp with the same arguments.
        doValidateApp(success, msg, method);
    }

    //============================= @Override MessageReceiver Method ==========================================================================================================================
    @Override
    protected void onPause() {
        // Cleared before the base call, pairing with the true set in onResume.
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops its ticks from moving the pager once this screen is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Matches registerMessageReceiver in initData.
        unregisterReceiver(mMessageReceiver);
        Intent intent = new Intent(this, LocatService.class);
        // Stops the location service started in initData.
        stopService(intent);
        super.onDestroy();
    }

    /**
     * Set by registerMessageReceiver and needed by onDestroy to unregister the same instance.
     */
    private MessageReceiver mMessageReceiver;

    public static boolean isForeground = false;

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // SYSTEM_HIGH_PRIORITY puts this receiver ahead of lower-priority receivers of the same
        // broadcast.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Inner class so it can switch this activity's message icon directly when a message arrives.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error(TAG, "-------------onReceive JPush--------------");
            // The filter already limits the action; the check also guards against other intents
            // reaching this receiver.
            if ("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String messge = intent.getStringExtra("message");
                String extras = intent.getStringExtra("extras");
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                // Only a message with non-empty extras marks mail as unread; a message without
                // extras changes neither the icon nor the counter.
                if (!StringChecker.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                    mIvRight2.setBackgroundResource(R.mipmap.message_unread);
                    // Adds one to the cached counter, starting from 0 when unset, so onResume
                    // keeps the unread icon until the message centre is opened.
                    CacheManager.setValue("ifExistMessUnread", CacheManager.getValue("ifExistMessUnread", Integer.class, 0) + 1);
                }
            }
        }
    }


}
