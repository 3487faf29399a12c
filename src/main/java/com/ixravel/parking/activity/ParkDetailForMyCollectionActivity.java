/*
 * Shows the details of one parking lot the user has saved, fetched by the park code from the
 * starting intent, and lets the user toggle the saved state or open the entrance/exit map.
 * initData reads the saved-lot bean and sends the detail request. The result handler parses the
 * JSON into mParkDetailBean, and setDataToUI spreads it across the views before loading the intro
 * picture. mParkDetailBean and the mIsCollect flag are shared with the click handlers: the collect
 * icon sends an add or delete request depending on mIsCollect, and each result handler flips the
 * flag and the icon only on success.
 */
package com.ixravel.parking.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixravel.parking.R;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.model.ListMyCollectionBean;
import com.ixravel.parking.model.ParkDetailBean;
import com.ixravel.parking.model.PortManagementDOListBean;
import com.ixravel.parking.utils.ImageLoader;
import com.ixravel.parking.utils.Logger;
import com.ixravel.parking.utils.UIUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParkDetailForMyCollectionActivity extends BaseActivity implements
		View.OnClickListener{


	private TextView mTvParkName;
	private TextView mTvLocation;
	private TextView mTvFreeSpace;
	private TextView mTvChargeStandard;
	private ImageView mIvIsCollect;
	private ImageView mIvPicIntroduce;
	private LinearLayout mLlCheck;
	private TextView mTvOrder;
	/**
	 * 0 means not saved and any other value means saved; it is set from the server flag in
	 * setDataToUI and changed afterwards only by the success branches of doCollectResult and
	 * unDoCollectResult.
	 */
	private int mIsCollect;
	private ListMyCollectionBean mListMyCollectionBean;
	private ParkDetailBean mParkDetailBean;
	/**
	 * Containers that receive one TextView per port in setDataToUI, chosen by the port's function
	 * type.
	 */
	private LinearLayout entrance;
	private LinearLayout exit;

	public int initLayout() {
		return R.layout.activity_park_detail_for_my_collection;
	}

	public void initView(View v) {
		mIvPicIntroduce = (ImageView) findViewById(R.id.iv_park_detail_for_my_collection_pic_introduce);
		mTvParkName = (TextView) findViewById(R.id.txt_park_detail_for_my_collection_park_name);
		mTvLocation = (TextView) findViewById(R.id.txt_park_detail_for_my_collection_location);
		mTvFreeSpace = (TextView) findViewById(R.id.txt_park_detail_for_my_collection_free_space);
		mTvChargeStandard = (TextView) findViewById(R.id.txt_park_detail_for_my_collection_charge_standard);
		mIvIsCollect = (ImageView) findViewById(R.id.iv_park_detail_for_my_collection_pic_collect);
		entrance = (LinearLayout) findViewById(R.id.txt_park_detail_entrance);
		exit = (LinearLayout) findViewById(R.id.txt_park_detail_for_my_collection_exit);
		mLlCheck = (LinearLayout) findViewById(R.id.ll_park_detail_for_collection_review);
	}

	public void initData() {
		// The caller must put a ListMyCollectionBean under this key; only its park code is used,
		// for the detail request.
		mListMyCollectionBean = (ListMyCollectionBean) getIntent()
				.getSerializableExtra("mListMyCollectionBean");
		getParkDetailForMyCollectionInfo();
	}

	private void getParkDetailForMyCollectionInfo() {
		// The progress indicator opened here is closed either at the end of setDataToUI or in the
		// failure branch of the result handler.
		showProgress();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appToken", UIUtils.getAppToken());
		map.put("userId", UIUtils.getUserId());
		map.put("parkCode", mListMyCollectionBean.getParkCode());
		// The last argument matches the name of getParkDetailForMyCollectionInfoResult below,
		// whose (success, result, method) parameters follow the same pattern as the collect and
		// uncollect handlers; nothing else in this class calls those handlers.
		new HttpHelper(mContext).request("http://www.parking-service.example/parkinglot/mobile/parkinglotAction/parkinglotInfo",
				map, "getParkDetailForMyCollectionInfoResult");
	}

	private void getParkDetailForMyCollectionInfoResult(final boolean success,
			final String result, String method) {

		// On success result is the JSON body; on failure it is shown to the user as the message.
		if (success) {
			mParkDetailBean = JSON.parseObject(result, ParkDetailBean.class);
			setDataToUI();
		} else {
			dismissProgress();
			Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
		}
	}

	private void setDataToUI() {
		mTxtTitle.setText(mParkDetailBean.getParkName());
		mTvParkName.setText(mParkDetailBean.getParkName());
		mTvLocation.setText(mParkDetailBean.getLocation());
		int parkSurplus = mParkDetailBean.getParkSurplus();
		// Concatenating with an empty string turns the count into text, e.g. 12 becomes "12";
		// passing the int itself would be read by TextView as a string resource id.
		mTvFreeSpace.setText("" + parkSurplus);
		List<PortManagementDOListBean> portList = mParkDetailBean
				.getPortManagementDOList();
		String[] name = new String[portList.size()];

		for (int i = 0; i < portList.size(); i++) {
			String portName = portList.get(i).getPortName();
			name[i] = portName;
			
			Logger.error("", "portName ------------"+portName);
			int portFunType = portList.get(i).getPortFunType();
			TextView tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setText(portName);
			tv.setPadding(8, 0, 8, 0);

			// Type 1 ports go under the entrance container and type 2 under the exit container; a
			// port of any other type is logged but not shown. An empty list adds nothing to
			// either.
			if (portFunType == 1) {

				entrance.addView(tv);

			} else if (portFunType == 2) {
				exit.addView(tv);
			}
		}
		// Each charge line is followed by a newline, so ["a", "b"] becomes "a\nb\n"; the list must
		// be non-null.
		List<String> charge = mParkDetailBean.getCharge();
		String chargeStr = "";
		for (Iterator<String> iterator = charge.iterator(); iterator.hasNext();) {
			String e = iterator.next();
			chargeStr += (e + "\n");
		}
		mTvChargeStandard.setText(chargeStr);
		// The flag arrives as a string; Integer.parseInt throws NumberFormatException on
		// non-integer text, while e.g. "1" gives 1 and shows the collected icon.
		mIsCollect = Integer.parseInt(mParkDetailBean.getIsConllection());
		mIvIsCollect
				.setBackgroundResource(mIsCollect == 0 ? R.mipmap.pic_un_collect
						: R.mipmap.pic_do_collect);
		// Progress closes before the picture request, so the image can appear after the rest of
		// the page.
		dismissProgress();
		getParkDetailPic();
	}

	/**
	 * 获取停车场介绍图片
	 */
	private void getParkDetailPic() {
		ImageLoader load = new ImageLoader(mContext);
		load.loadImageAsync(mParkDetailBean.getImg(),
				new ImageLoader.ImageLoadListener() {

					public void onImageLoader(Bitmap bitmap) {
						if (bitmap != null) {
							mIvPicIntroduce.setImageBitmap(bitmap);
						} else {
							mIvPicIntroduce
									.setImageResource(R.mipmap.pic_no_img_for_parking);
						}
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_park_detail_for_my_collection_pic_collect:
			// The request is chosen from the current flag, which changes only after the server
			// confirms, so a failed request leaves both the flag and the icon unchanged.
			if (mIsCollect == 0) {
				doCollect();
			} else {
				unDoCollect();
			}
			break;
		case R.id.ll_park_detail_for_collection_review:

			Intent intent = new Intent(mContext, ParkInOutCheckActivity.class);
			// ParkInOutCheckActivity reads this bean back under "park" and parses its coordinates
			// and port list, so the detail response must already be loaded.
			intent.putExtra("park", mParkDetailBean);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void doCollect() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appToken", UIUtils.getAppToken());
		map.put("userId", UIUtils.getUserId());
		map.put("parkCode", mParkDetailBean.getParkCode());
		new HttpHelper(mContext).request("http://www.parking-service.example/parkinglot/mobile/userMobileAction/userAddCollection",
				map, "doCollectResult");
	}

	private void doCollectResult(final boolean success, final String result,
			String method) {
		if (success) {
			mIsCollect = 1;
			Toast.makeText(mContext, "停车场收藏成功", Toast.LENGTH_SHORT).show();
			mIvIsCollect.setBackgroundResource(R.mipmap.pic_do_collect);
		} else {
			Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
		}
	}

	private void unDoCollect() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appToken",UIUtils.getAppToken());
		map.put("userId", UIUtils.getUserId());
		map.put("parkCode", mParkDetailBean.getParkCode());
		new HttpHelper(mContext).request("http://www.parking-service.example/parkinglot/mobile/userMobileAction/userDelCollection",
				map, "unDoCollectResult");
	}

	private void unDoCollectResult(final boolean success, final String result,
			String method) {
		if (success) {
			mIsCollect = 0;
			Toast.makeText(mContext, "停车场取消收藏成功", Toast.LENGTH_SHORT).show();
			mIvIsCollect.setBackgroundResource(R.mipmap.pic_un_collect);
		} else {
			Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
		}
	}

	public void initEvent() {
		// onClick tells these two views apart by id.
		mIvIsCollect.setOnClickListener(this);
		mLlCheck.setOnClickListener(this);
	}

	/**
	 * Passes the validation result on to the base class's doValidateApp unchanged.
	 */
	public void doValidateAppResult(boolean success, String msg,
			String method) {
		super.doValidateApp(success, msg, method);
	}
}
