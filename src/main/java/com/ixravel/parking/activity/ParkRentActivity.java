/*
 * Lets a user rent or renew a monthly parking place at the park passed in through the starting
 * Intent, then opens PayRentOrderActivity with the order the server returns. initView builds three
 * popups (plate wheel, rent-type wheel, date picker) and initData reads the park and requests its
 * charter info. The reply fills index-aligned lists of type labels, fees and cars that feed the
 * wheels. The TextViews serve as the form's state: each picker writes its label and later steps
 * read those labels back. Confirming the form posts a new-order request, while picking a plate
 * whose car is already renting offers a renewal request.
 */
package com.ixravel.parking.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixravel.parking.R;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.model.CharterOrderBean;
import com.ixravel.parking.model.MonthlyTypeBean;
import com.ixravel.parking.model.ParkDetailBean;
import com.ixravel.parking.model.RentOrderBean;
import com.ixravel.parking.utils.DateUtils;
import com.ixravel.parking.utils.ImageLoader;
import com.ixravel.parking.utils.Logger;
import com.ixravel.parking.utils.UIUtils;
import com.ixravel.parking.view.CarBean;
import com.ixravel.parking.view.WheelPopupWindow;
import com.ixravel.parking.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form screen that gathers plate, rent type and start date, checks them, and posts either a
 * new-order or a renewal request.
 */
public class ParkRentActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvParkName;
	private TextView mTvParkLocation;
	private TextView mTvPlatNumber;
	private TextView mTvRentType;
	private TextView mTvRentDate;
	private TextView mTvRentPayable;
	private TextView mTvRentExplain;
	private TextView mTvRentConfirm;
	private ImageView mIvPicIntroduce;
	private ImageView mIvIsCollect;
	private int mIsCollect;

	private View mPopupParentView;
	private View mPopupContentView;
	private View mPlatNumberPopupContentView;

	private ParkDetailBean mParkDetailBean;
	private CharterOrderBean mCharterOrderBean;
	/**
	 * This list and the fee list below are filled in the same loop as mMonthlyTypeList, so one
	 * index picks the same entry in all three.
	 */
	private List<String> mMothlyTypes;
	private List<Integer> mFeeMothlyTyRules;
	private List<MonthlyTypeBean> mMonthlyTypeList;

	private WheelView mMonthleTypeWheelView;
	private WheelPopupWindow mMothleTypeWheelPopupWindow;

	private List<CarBean> mCars;
	/**
	 * Starts empty so the size check in onClick works before the charter reply has arrived.
	 */
	private List<String> mPlatNumbers = new ArrayList<String>();
	/**
	 * Key sent as "hirerType". It comes from the selected rent type, or from the car's own hirer
	 * type when renewing.
	 */
	private String mHirerType;

	private WheelView mPlatNumberWheel;
	private WheelPopupWindow mPlatNumberWheelPopupWindow;

	/**
	 * Stays -1 until a plate is matched to a car. The value 1 marks a car that is already renting
	 * and triggers the renewal dialog.
	 */
	private int currentRentStatus = -1;
	private int currentRentTypeIndex = -1;
	private CarBean currentCar;
	private String currentSelectedPlatNumber;

	private Calendar calendar;
	private DatePicker mBookTimeDatePicker;
	private WheelPopupWindow mDatePickerWheelPopupWindow;
	/**
	 * Today's year, zero-based month and day, read once in initDatePicker and used as the date
	 * picker's starting date.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * 用户选择的开始时间(毫秒), 用于判断开始时间是否早于当前时间
	 */
	private long mRealySelectTime;

	@Override
	public int initLayout() {
		return R.layout.activity_park_rent;
	}

	@Override
	public void initView(View view) {
		mTvParkName = (TextView) findViewById(R.id.txt_park_rent_name);
		mTvParkLocation = (TextView) findViewById(R.id.txt_park_rent_location);
		mTvPlatNumber = (TextView) findViewById(R.id.txt_park_rent_plat_number);
		mTvRentType = (TextView) findViewById(R.id.txt_park_rent_type);
		mTvRentDate = (TextView) findViewById(R.id.txt_park_rent_start_date);
		mTvRentPayable = (TextView) findViewById(R.id.txt_park_rent_payable);
		mTvRentExplain = (TextView) findViewById(R.id.txt_park_rent_explain);
		mTvRentConfirm = (TextView) findViewById(R.id.txt_park_rent_confirm);
		mIvPicIntroduce = (ImageView) findViewById(R.id.iv_park_rent_pic_introduce);
		mIvIsCollect = (ImageView) findViewById(R.id.iv_park_rent_pic_collect);
		// The root view is found before the popups are built because each WheelPopupWindow
		// receives it as its parent.
		mPopupParentView = findViewById(R.id.root);
		initPlatNumberSeclectWheelView();
		initMothleTypeWheelView();
		initDatePicker();
	}

	private void initPlatNumberSeclectWheelView() {
		mPlatNumberPopupContentView = LayoutInflater.from(mContext).inflate(R.layout.item_wheelview, null);
		mPlatNumberWheelPopupWindow = new WheelPopupWindow(mContext, mPopupParentView, mPlatNumberPopupContentView);
		mPlatNumberWheel = (WheelView) mPlatNumberPopupContentView.findViewById(R.id.wheelview);
		mPlatNumberWheelPopupWindow.setFocusable(false);
	}

	private void initDatePicker() {
		mPopupContentView = LayoutInflater.from(mContext).inflate(R.layout.item_date_picker, null);
		mBookTimeDatePicker = (DatePicker) mPopupContentView.findViewById(R.id.datePicker);
		mDatePickerWheelPopupWindow = new WheelPopupWindow(mContext, mPopupParentView, mPopupContentView);
		calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	private void initMothleTypeWheelView() {
		mPopupContentView = LayoutInflater.from(mContext).inflate(R.layout.item_wheelview, null);
		mMonthleTypeWheelView = (WheelView) mPopupContentView.findViewById(R.id.wheelview);
		mMothleTypeWheelPopupWindow = new WheelPopupWindow(mContext, mPopupParentView, mPopupContentView);
	}

	@Override
	public void initData() {
		mTxtTitle.setText("");
		// The caller must put a ParkDetailBean under "park". The next line dereferences it with no
		// check.
		mParkDetailBean = (ParkDetailBean) getIntent().getSerializableExtra("park");
		mTvParkName.setText(mParkDetailBean.getParkName());
		mTvParkLocation.setText(mParkDetailBean.getLocation());
		getParkRentInfo();
	}

	/*********************************************************
	 * step1 网络获取包月信息
	 */
	private void getParkRentInfo() {
		// The progress shown here is dismissed in both branches of getParkRentInfoResult: by
		// setDataToUI on success and directly on failure.
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appToken", UIUtils.getAppToken());
		params.put("userId", UIUtils.getUserId());
		params.put("parkCode", mParkDetailBean.getParkCode());
		// The last argument names getParkRentInfoResult as the handler for the reply, so the two
		// names must stay in step.
		new HttpHelper(mContext).request(
				"http://www.parking.example/parkinglot/mobile/parkinglotAction/parkinglotCharterInfo", params,
				"getParkRentInfoResult");
	}

	private void getParkRentInfoResult(boolean success, String result, String method) {
		if (success) {// 取得包月类型,更新包月包月类型的wheelview item
			// The parsed bean is kept because both order requests later take their parkCode from
			// it rather than from mParkDetailBean.
			mCharterOrderBean = JSON.parseObject(result, CharterOrderBean.class);
			setDataToUI();
		} else {
			dismissProgress();
			Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Splits the charter reply into picker data. For example, monthly types {value "A", money
	 * 300.0} and {value "B", money 850.5} give labels ["A","B"] and fees [300, 850]. The (int)
	 * cast drops any fractional part.
	 */
	private void setDataToUI() {
		mMothlyTypes = new ArrayList<String>();
		mFeeMothlyTyRules = new ArrayList<Integer>();
		mMonthlyTypeList = mCharterOrderBean.getMonthlyType();
		for (MonthlyTypeBean monthlyTypeBean : mMonthlyTypeList) {
			mMothlyTypes.add(monthlyTypeBean.getValue());
			mFeeMothlyTyRules.add((int) monthlyTypeBean.getMoney());
		}

		mCars = mCharterOrderBean.getCar();
		mPlatNumbers = new ArrayList<String>();
		for (CarBean car : mCars) {
			mPlatNumbers.add(car.getPlateNumber());
		}
		initMothleTypeWheelViewData();
		initPlatNumberWheelViewData();
		// Progress is dismissed before the park picture loads. The picture loads asynchronously
		// and is not covered by the spinner.
		dismissProgress();
		getParkDetailPic();
	}

	private void getParkDetailPic() {
		ImageLoader imageLoader = new ImageLoader(mContext);
		imageLoader.loadImageAsync(mParkDetailBean.getImg(), new ImageLoader.ImageLoadListener() {

			@Override
			public void onImageLoader(Bitmap bmp) {

				// A null bitmap from the loader falls back to the bundled placeholder image.
				if (bmp != null) {
					mIvPicIntroduce.setImageBitmap(bmp);
				} else {
					mIvPicIntroduce.setImageResource(R.mipmap.pic_no_img_for_parking);
				}
			}
		});
	}

	private void initPlatNumberWheelViewData() {
		mPlatNumberWheel.setOffset(1);
		mPlatNumberWheel.setItems(mPlatNumbers);
		mPlatNumberWheel.setSeletion(1);
	}

	private void initMothleTypeWheelViewData() {
		mMonthleTypeWheelView.setOffset(1);
		mMonthleTypeWheelView.setItems(mMothlyTypes);
	}

	@Override
	public void initEvent() {
		// Runs after the plate popup closes. The check waits 500 ms before reading the label, so
		// it sees what the wheel or the default-value runnable in onClick has written by then.
		mPlatNumberWheelPopupWindow.setOnMyDismissListener(new WheelPopupWindow.OnMyDismissListener() {

			@Override
			public void onMyDismiss() {
				Logger.error(TAG, "---------platnumber poppup dismiss-----");
				// 获得当前选中的车牌是否处于包月中,包月状态显示确认续租的对话框
				UIUtils.postDelayed(new Runnable() {

					@Override
					public void run() {
						String selectedPlatnumer = mTvPlatNumber.getText().toString().trim();
						// Every matching car overwrites the three fields, so with duplicate plates
						// the last one wins. If none matches, the fields keep their earlier
						// values.
						for (CarBean carBean : mCars) {
							if (selectedPlatnumer.equals(carBean.getPlateNumber())) {
								currentRentStatus = carBean.getParkUserStatus();// 获取当前选中的车牌是否处于包月中
								currentCar = carBean;
								currentSelectedPlatNumber = carBean.getPlateNumber();
							}
						}

						if (currentRentStatus == 1) {// 包月中
							// 续租对话框确认是否续租
							alertRentOrRentAgain();
						}
					}
				}, 500);

			}
		});
		mTvRentConfirm.setOnClickListener(this);
		mTvRentType.setOnClickListener(this);
		mTvRentDate.setOnClickListener(this);
		mTvPlatNumber.setOnClickListener(this);
		// The selected label is mapped back to an index with indexOf, and that index reads the fee
		// and the type key from the aligned lists. With duplicate labels the first occurrence is
		// used. The start date is cleared so a new type must be given a date again.
		mMonthleTypeWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				Log.e(TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);

				mTvRentType.setText(item);
				int index = mMothlyTypes.indexOf(item);
				mTvRentPayable.setText(String.valueOf(mFeeMothlyTyRules.get(index)));
				mHirerType = mMonthlyTypeList.get(mMothlyTypes.indexOf(item)).getKeyes();
				mTvRentDate.setText("");
				Log.e(TAG, "---mMonthlyTypeList---" + mMonthlyTypeList.get(mMothlyTypes.indexOf(item)).toString());
			}
		});
		// The picker opens on today. Its month is zero-based, hence the +1, and month and day are
		// not zero-padded, so month index 2 and day 5 give "…-3-5".
		mBookTimeDatePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mTvRentDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				// 选中的日期加上当前时间, 得到真实的开始时间
				String currentTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " "
						+ DateUtils.getCurrentTime();
				// Appending the current clock time to the chosen day means choosing today yields
				// roughly "now", which passes the 10-minute check in checkAvaliable.
				mRealySelectTime = DateUtils.parseDateTime(currentTime);
				Logger.error(TAG, "---" + currentTime);
			}
		});

		// The plate wheel only writes its label. The car lookup happens when the popup is
		// dismissed.
		mPlatNumberWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				Log.e(TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);

				mTvPlatNumber.setText(item);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the visible form each time the screen resumes, including on return from the
		// payment screen. mHirerType, mRealySelectTime and the current-car fields are not reset
		// here.
		mTvPlatNumber.setText("");
		mTvRentType.setText("");
		mTvRentPayable.setText("");
		mTvRentDate.setText("");
		mTvRentExplain.setText("");
	}

	/**
	 * Shows a non-cancelable dialog for a car already renting. The message is built from
	 * currentCar, so the dismiss handler must have set currentCar first.
	 */
	private void alertRentOrRentAgain() {
		String alertContent = currentSelectedPlatNumber + "的包租类型为:" + currentCar.getHirerDescription() + ", 包月续租的开始时间为:"
				+ currentCar.getEndTime() + ", 确认是否续租?";
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("").setMessage(alertContent).setPositiveButton("", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// 获取订单
				mHirerType = "" + currentCar.getHirerType();
				// A renewal uses the car's existing hirer type and sends no start date. The
				// message tells the user the renewal begins at the car's end time.
				getParkRentAgainOrderInfo();
			}
		}).setNegativeButton("", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Cancel closes both popups and blanks every label, returning the form to its
				// empty starting state.
				currentRentTypeIndex = -1;// 重置缓存项
				mDatePickerWheelPopupWindow.close();
				mMothleTypeWheelPopupWindow.close();
				// 恢复到开始状态
				mTvPlatNumber.setText("");
				mTvRentType.setText("");
				mTvRentPayable.setText("");
				mTvRentDate.setText("");
				mTvRentExplain.setText("");
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false); // false 设置此属性时,须要在相应的点击事件中手动消除对话框,避免点击外部或者返回键时消除对话框
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Each field opens its picker only when the field before it is filled: plate, then rent
		// type, then start date.
		switch (v.getId()) {
		case R.id.txt_park_rent_plat_number:
			if (mPlatNumbers.size() > 0) {
				// The wheel is reset to its first item. If the label is still empty, the first
				// plate is filled in 500 ms later, so a default exists even without scrolling.
				mPlatNumberWheel.setSeletion(0);
				mPlatNumberWheelPopupWindow.showing();
				if (TextUtils.isEmpty(mTvPlatNumber.getText())) {// 自动显示一次默认值
					UIUtils.postDelayed(new Runnable() {

						@Override
						public void run() {
							mTvPlatNumber.setText(mPlatNumbers.get(0));
						}
					}, 500);
				}

			}
			break;
		case R.id.txt_park_rent_type:
			if (TextUtils.isEmpty(mTvPlatNumber.getText().toString().trim())) {
				Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
			} else {
				if (mMothlyTypes.size() > 0) {
					mMothleTypeWheelPopupWindow.showing();
					if (TextUtils.isEmpty(mTvRentType.getText())) {// 自动显示一次默认值
						UIUtils.postDelayed(new Runnable() {

							@Override
							public void run() {
								// Default is the first rent type. indexOf of the first label
								// resolves to index 0, so the fee and key both come from entry 0.
								mTvRentType.setText(mMothlyTypes.get(0));
								mTvRentPayable.setText(String.valueOf(mFeeMothlyTyRules.get(mMothlyTypes
										.indexOf(mMothlyTypes.get(0)))));
								mHirerType = mMonthlyTypeList.get(0).getKeyes();
								mTvRentDate.setText("");
							}
						}, 500);
					}
				}
			}

			break;
		case R.id.txt_park_rent_start_date:
			if (TextUtils.isEmpty(mTvRentType.getText().toString().trim())) {
				Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
			} else {
				mDatePickerWheelPopupWindow.showing();
				// Default start is today. mRealySelectTime is set to the exact current
				// millisecond, so confirming soon afterwards passes the time check.
				if (TextUtils.isEmpty(mTvRentDate.getText())) {
					UIUtils.postDelayed(new Runnable() {

						@Override
						public void run() {
							// 获取真实的时间
							mRealySelectTime = System.currentTimeMillis();
							Logger.error(TAG, "---" + DateUtils.getCurrentDateTime());
							mTvRentDate.setText(DateUtils.getCurrentDate());
						}
					}, 500);
				}
			}

			break;
		case R.id.txt_park_rent_confirm:

			// Only a form that passes every check sends the new-order request. The renewal path
			// goes through the dialog instead.
			if (checkAvaliable()) {
				getParkRentOrderInfo();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Checks plate, then type, then date, and shows at most one message. A start up to 10 minutes
	 * in the past is accepted: a selection made 5 minutes ago gives 300000 ms, which is not above
	 * 600000 ms and passes, while 11 minutes gives 660000 ms and fails. A future date gives a
	 * negative difference and passes.
	 */
	private boolean checkAvaliable() {
		boolean avaliable = false; // 是否可用

		if (TextUtils.isEmpty(mTvPlatNumber.getText())) {// 车牌
			Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mTvRentType.getText())) {// 包月类型
			Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mTvRentDate.getText())) {// 起租时间

			Toast.makeText(mContext, "请选择开始日期", Toast.LENGTH_SHORT).show();
		} else {

			// 当前时间比用户选择的开始时间晚多少毫秒
			long minu = System.currentTimeMillis() - mRealySelectTime;

			// 10 minutes in milliseconds, which is 600000.
			long minuLeft10Minu = 10 * 60 * 1000;
			if (minu > minuLeft10Minu) {
				Toast.makeText(mContext, "开始时间不能早于当前时间", Toast.LENGTH_SHORT).show();
			} else {

				avaliable = true;// 开始时间不早于当前时间10分钟以上
			}
		}
		return avaliable;
	}

	/*********************************************************
	 * step3 网络获取续租订单信息
	 */
	private void getParkRentAgainOrderInfo() {
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appToken", UIUtils.getAppToken());
		params.put("userId", UIUtils.getUserId());
		// Sends the plate from the label rather than currentSelectedPlatNumber. Both hold the same
		// text after the dismiss lookup.
		params.put("parkCode", mCharterOrderBean.getParkCode());
		params.put("hirerType", mHirerType);
		params.put("plateNumber", mTvPlatNumber.getText().toString().trim());
		new HttpHelper(mContext).request(
				"http://www.parking.example/parkinglot/mobile/parkUserPlaceowerMobileAction/userUpdatePlaceowerOrder",
				params, "getParkRentAgainOrderInfoResult");
	}

	private void getParkRentAgainOrderInfoResult(boolean success, String result, String method) {
		if (success) {// 取得包租信息,跳转到支付界面
			RentOrderBean rentOrderBean = JSON.parseObject(result, RentOrderBean.class);
			Intent intent = new Intent(mContext, PayRentOrderActivity.class);
			intent.putExtra("rentOrderBean", rentOrderBean);
			// The extra "isRentAgain" = 1 is the only difference from the new-order hand-off in
			// getParkRentOrderInfoResult.
			intent.putExtra("isRentAgain", 1);
			dismissProgress();
			startActivity(intent);
		} else {
			Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
			dismissProgress();
		}
	}

	/*********************************************************
	 * step2 网络获取包月订单信息
	 */
	private void getParkRentOrderInfo() {
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appToken", UIUtils.getAppToken());
		params.put("userId", UIUtils.getUserId());
		params.put("parkCode", mCharterOrderBean.getParkCode());
		params.put("hirerType", mHirerType);

		String startTime = mTvRentDate.getText().toString().trim();
		Logger.error("", "-------------mHirerType----------------  " + mHirerType + "   ");
		// 注意这里为字符串
		params.put("startTime", startTime);
		params.put("plateNumber", mTvPlatNumber.getText().toString().trim());
		new HttpHelper(mContext).request(
				"http://www.parking.example/parkinglot/mobile/parkUserPlaceowerMobileAction/userAddPlaceowerOrder",
				params, "getParkRentOrderInfoResult");
	}

	/**
	 * On success the returned order is passed on for payment. On failure the server's message is
	 * shown and the user stays on the form.
	 */
	private void getParkRentOrderInfoResult(boolean success, String result, String method) {
		if (success) {// 取得包租信息,跳转到支付界面
			RentOrderBean rentOrderBean = JSON.parseObject(result, RentOrderBean.class);
			Intent intent = new Intent(mContext, PayRentOrderActivity.class);
			intent.putExtra("rentOrderBean", rentOrderBean);
			dismissProgress();
			startActivity(intent);
		} else {
			Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
			dismissProgress();
		}
	}

	/**
	 * Passes the app-validation reply straight to the base class handler doValidateApp.
	 */
	@Override
	public void doValidateAppResult(boolean success, String msg, String method) {
		doValidateApp(success, msg, method);
	}
}
