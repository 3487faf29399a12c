/*
 * Shows a parking lot's entrances and exits on a Baidu map, each as a marker that opens a photo of
 * that port when tapped, together with the device's own position. initData reads the
 * ParkDetailBean passed under "park" and centres the map on the lot. When the bean lists at least
 * one port, it starts background downloads of the port photos and adds one marker per port. Marker
 * index, port-list index and the key in the shared images map all refer to the same port, which is
 * how onMarkerClick finds the photo.
 */
package com.ixravel.parking.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.ixravel.navigate.mylibrary.util.StringUtils;
import com.ixravel.parking.R;
import com.ixravel.parking.model.ParkDetailBean;
import com.ixravel.parking.model.PortManagementDOListBean;
import com.ixravel.parking.utils.Logger;
import com.ixravel.parking.utils.UIUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 进出口检测
 */
public class ParkInOutCheckActivity extends BaseActivity implements
		BaiduMap.OnMarkerClickListener {

	private BaiduMap baiduMap;
	private MapView mMapView;
	private LatLng mPoint;
	public LocationClient locationClient = null;
	private LocationClient mLocClient;
	/**
	 * True until the first location fix, which alone moves the camera to the device; later fixes
	 * only update the location dot.
	 */
	boolean isFirstLoc = true;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Kept in the same order as mPortManagementDOList, so markers[i] belongs to port i.
	 */
	private Marker[] markers;
	private InfoWindow mInfoWindow;
	private ImageView mInfoImg;
	private String[] mPirUrls;
	private ExecutorService pool;
	private List<PortManagementDOListBean> mPortManagementDOList;
	private String mMImg;
	private double mLatitude;
	private double mLongitude;
	private ParkDetailBean mParkDetailBean;

	public int initLayout() {
		return R.layout.activity_park_in_out_check;
	}
	//定位监听器
	public BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that arrive with no data or before the map view is assigned are ignored.
			if (location == null || mMapView == null) {
				return;
			}
			//根据百度地图SDK文档说明,配置MyLocationData对为MyLocationData
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100) //设置定位的方向
					.latitude(location.getLatitude())//设置定位的纬度
					.longitude(location.getLongitude())//设置定位的经度
					.build();
			baiduMap.setMyLocationData(locData);//将配置好的数据设置给地图
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location
						.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(19.0f);
				baiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
			}
		}
	};

	public void initView(View view) {
		mMapView = (MapView) findViewById(R.id.map_view);
		Button btnChange = (Button) findViewById(R.id.button);
		Button btnBg = (Button) findViewById(R.id.button2);
		mPirUrls = new String[] {
				"http://img01.taopic.com/150522/267818-15052206394474.jpg",
				"http://pic.58pic.com/58pic/11/79/85/13t58PICsap.jpg",
				"http://pic250.quanjing.com/imageclk007/ic01704475.jpg",
				"http://pic250.quanjing.com/imageclk007/ic01700950.jpg",
				"http://pic250.quanjing.com/imageclk007/ic01660500.jpg",
				"http://pic250.quanjing.com/wavebreak004/wavebreak-63778.jpg",

		};
	}

	public void initData() {
		mTxtTitle.setText(R.string.str_check_in_out);
		//获取跳转传递过来的数据
		mParkDetailBean = (ParkDetailBean) getIntent().getSerializableExtra(
				"park");
		// Both coordinates are stored as strings; Double.parseDouble throws on null or non-numeric
		// text. They must be parsed before initMap, which centres the map on them.
		mLatitude = Double.parseDouble(mParkDetailBean.getLatitude());
		mLongitude = Double.parseDouble(mParkDetailBean.getLongitude());
		Logger.error("", "当前停车场的纬度-------"+mLatitude);
		Logger.error("", "当前停车场的经度-------"+mLongitude);
		initMap();
		// With a null or empty port list no photos are downloaded and no markers are added; only a
		// notice is shown.
		if (mParkDetailBean.getPortManagementDOList() != null && mParkDetailBean.getPortManagementDOList().size()>=1) {
			mPortManagementDOList = mParkDetailBean.getPortManagementDOList();
			initDataImages();
			addMarker();
		} else {
			Toast.makeText(mContext, "暂无出入口信息", Toast.LENGTH_SHORT).show();
		}
	}

	//初始化地图
	private void initMap() {
		mMapView.showZoomControls(true);
		baiduMap = mMapView.getMap();//获取地图
		baiduMap.setMyLocationEnabled(true); //设置定位功能可用
		// setLocationOption needs this client to exist and runs before start(), so the first fixes
		// already use those options.
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(myListener);
		setLocationOption();
		locationClient.start();
		// The map starts on the lot at zoom 19; the first location fix later animates it to the
		// device.
		LatLng ll = new LatLng(mLatitude, mLongitude);
		MapStatusUpdate update = MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().target(ll).zoom(19)
						.build());
		baiduMap.setMapStatus(update);
	}

	private void setData(List<PortManagementDOListBean> list) {
		String[] Img = new String[list.size()];

		for (int i = 0; i < list.size(); i++) {
			mMImg = list.get(i).getImg();
			Img[i] = mMImg;

			Logger.error("", "mImg ------------" + mMImg);

		}
	}

	private void addMarker() {
		// Sized to the port list so each marker's index matches its port's index.
		markers = new Marker[mPortManagementDOList.size()]; //设置Marker覆盖物
		for (int i = 0; i < mPortManagementDOList.size(); i++) {
			mPoint = new LatLng(Double.parseDouble(mPortManagementDOList.get(i)
					.getLatitude()), Double.parseDouble(mPortManagementDOList
					.get(i).getLongitude()));
			Logger.error("", "-------------+++++++++++++++++++"+mPoint);
			MarkerOptions option = new MarkerOptions()
					.position(mPoint)
					.icon(BitmapDescriptorFactory
							.fromResource(R.mipmap.pic_map_park_dot)).zIndex(9)
					.draggable(true);
			markers[i] = ((Marker) baiduMap.addOverlay(option));

			InitMapClick();
		}

	}

	//显示Marker覆盖物上泡泡，显示照片
	public boolean onMarkerClick(final Marker marker) {
		// A fresh view is inflated on each tap because BitmapDescriptorFactory.fromView turns it
		// into a bitmap for the info window.
		View mMarkerLy = LayoutInflater.from(this).inflate(
				R.layout.layout_in_out_image, null);
		ImageView  mInfoImg= (ImageView) mMarkerLy.findViewById(R.id.img_in_out);
		// The tapped marker is matched by identity to get its index, e.g. the third marker gives i
		// = 2, which is also the key into images and the port list.
		for (int i = 0; i < markers.length; i++) {
			if (marker == markers[i]) {
				Bitmap bitmap = images.get(i);
				// No bitmap means the download has not finished, failed, or never started because
				// the port has no image URL, so the user is asked to retry later.
				if (bitmap == null) {
					Toast.makeText(mContext, "请稍后再试", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(mContext,
							mPortManagementDOList.get(i).getPortName(),
							Toast.LENGTH_SHORT).show();
					mInfoImg.setImageBitmap(bitmap);
					mInfoImg.setScaleType(ImageView.ScaleType.FIT_XY);
					LatLng ll = marker.getPosition();
					mInfoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(mMarkerLy), ll,
							-80, null);
					baiduMap.showInfoWindow(mInfoWindow);
				}
			}
		}
		// Returning true marks the tap as handled.
		return true;
	}

	//点击Map空间使InfoWindow隐藏
	private void InitMapClick() {
		// Tapping elsewhere on the map hides the open info window; POI taps are left unhandled.
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				baiduMap.hideInfoWindow();
			}
		});

	}

	public void initEvent() {
		// baiduMap is assigned in initMap during initData, so this must run after initData.
		baiduMap.setOnMarkerClickListener(this);

	}
	//定位的设置
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// bd09ll keeps the fixes in the same coordinate system as the map.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		locationClient.setLocOption(option);
	}

	/**
	 * Keyed by port index; synchronized because pool threads write entries while the UI thread
	 * reads them in onMarkerClick.
	 */
	private Map<Integer, Bitmap> images = Collections.synchronizedMap(new HashMap<Integer, Bitmap>());

	public void initDataImages() {
		showProgress();
		// Up to eight photos download at once; ports with an empty image URL get no task and so no
		// entry.
		pool = Executors.newFixedThreadPool(8);
		for (int i = 0; i < mPortManagementDOList.size(); i++) {
			if (!StringUtils.isEmpty(mPortManagementDOList.get(i)
					.getImg())) {
				pool.execute(new DownloadTask(mPortManagementDOList.get(i)
						.getImg(), i));
			}
		}
		// Progress closes after a fixed three seconds whether or not the downloads have finished;
		// late photos still land in images and show on a later tap.
		UIUtils.postDelayed(new Runnable() { // 3 seconds to dismiss progress

					public void run() {
						dismissProgress();
					}
				}, 3000);
	}

	/**
	 * Downloads one port photo and stores it under that port's index.
	 */
	class DownloadTask implements Runnable {
		private String url;
		private int position;

		public DownloadTask(String url, int position) {
			this.url = url;
			this.position = position;
		}

		public DownloadTask(String url) {
			super();
		}

		public void run() {
			try {
				URL url = new URL(this.url);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// Only an HTTP 200 response is decoded; any other code or an exception leaves no
				// entry. decodeStream returns null for undecodable data, and that null is then
				// treated like a missing photo.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = conn.getInputStream();

					Bitmap bmp = BitmapFactory.decodeStream(in);
					images.put(position, bmp);
				}

			} catch (Exception e) {

			}
		}

	}

	/**
	 * Passes the validation result on to the base class's doValidateApp unchanged.
	 */
	public void doValidateAppResult(boolean success, String msg,
			String method) {
		super.doValidateApp(success, msg, method);
	}

}
