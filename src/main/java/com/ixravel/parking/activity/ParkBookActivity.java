/*
 * Lets the user reserve a parking space at one lot and then hand the new order on to payment. The
 * lot arrives as an intent extra, and the server's reservation info fills in the lot name,
 * location, notes, the user's plate numbers and the business hours. A wheel popup picks the plate,
 * and one shared time-picker popup fills either the start or the end time, chosen by isStartTime.
 * Each time the time popup closes, the edited time is checked against the current time and the
 * business hours, and a cost quote is requested once both times pass and start is before end. The
 * order button posts the reservation and opens the payment screen with the order the server
 * returns.
 */
package com.ixravel.parking.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixravel.parking.R;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.model.BookOrder;
import com.ixravel.parking.model.ParkBookBean;
import com.ixravel.parking.model.ParkDetailBean;
import com.ixravel.parking.utils.DateUtils;
import com.ixravel.parking.utils.ImageLoader;
import com.ixravel.parking.utils.UIUtils;
import com.ixravel.parking.view.CarBean;
import com.ixravel.parking.view.WheelPopupWindow;
import com.ixravel.parking.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParkBookActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Parsed reply of the reservation-info request; null until getParkOderInfoResult succeeds, and
     * setDataToUI, updatePrice-related parsing and the business hours all depend on it.
     */
    private ParkBookBean mParkBookBean;

    private TextView mTvParkName;

    private TextView mTvParkLocation;

    private WheelView mPlatNumberWheel;

    private WheelPopupWindow mPlatNumberWheelPopupWindow;

    private WheelPopupWindow bookTimePopupWindow;

    /**
     * Root view of the layout, used as the parent for both popup windows.
     */
    private View mPopupParentView;

    private View mBookTimePopupParentView;

    private View mPlatNumberPopupContentView;

    private View mBookTimePopupContentView;

    private ImageView mIvIsCollect;

    private ImageView mIvPicIntroduce;

    private TextView mTvParkExplain;

    private TextView mTvOrderTime_start;

    private TextView mTvOrderTime_end;

    private TextView mTvOrder_cost;

    private TextView mTvPlatNumber;

    private TextView mTvOrderNow;

    /**
     * Plate numbers copied from the reply's car list, in server order; the plate wheel shows them
     * and the first one is the default plate.
     */
    private List<String> mPlatNumbers;

    /**
     * Lot passed in under the intent key "park"; its park code goes into every request and its
     * image is the picture shown.
     */
    private ParkDetailBean mParkDetailBean;

    /**
     * Start and end times as text built by the time listener, the current date plus hour and
     * two-digit minute, for example a pick of 9:05 gives "<date> 9:05"; ":00" is appended before
     * parsing.
     */
    private String mBookStarTime;

    private String mBookEndTime;

    private TimePicker bookTime;


    /**
     * Results of the last checkAvaliable run for each end; updatePrice quotes a cost only when
     * both are true.
     */
    private boolean sTimeIsTrue = false;

    private boolean eTimeIsTrue = false;

    /**
     * Gate for both time fields and for pricing; it becomes true only in the delayed runnable in
     * onClick, after the plate wheel is first opened with an empty plate field.
     */
    private boolean havaParkNumb = false;

    /**
     * Tells the shared time picker and checkAvaliable which field is being edited; set by the
     * click that opened the popup.
     */
    private boolean isStartTime;

    /**
     * Business hours split on "~", with index 0 the opening time and index 1 the closing time; set
     * only after the reservation info arrives.
     */
    private String[] openTime;

    @Override
    public int initLayout() {
        return R.layout.activity_order_park;
    }

    @Override
    public void initView(View rootView) {

        mTvParkName = (TextView) findViewById(R.id.txt_park_order_name);
        mTvParkLocation = (TextView) findViewById(R.id.txt_park_order_location);
        mTvPlatNumber = (TextView) findViewById(R.id.txt_park_order_plat_number);
        mTvOrderTime_start = (TextView) findViewById(R.id.txt_park_order_time);
        mTvOrderTime_end = (TextView) findViewById(R.id.txt_park_order_endTime);
        mTvOrder_cost = (TextView) findViewById(R.id.txt_park_order_cost);
        mTvParkExplain = (TextView) findViewById(R.id.txt_park_order_explain);
        mTvOrderNow = (TextView) findViewById(R.id.txt_park_order_now);
        mIvPicIntroduce = (ImageView) findViewById(R.id.iv_park_order_pic_introduce);
        mPopupParentView = findViewById(R.id.root);
        mIvIsCollect = (ImageView) findViewById(R.id.iv_park_order_pic_collect);

        // The popup views created here are used by initEvent, so initView must run before
        // initEvent registers listeners.
        initPlatNumberSeclectWheelView();
        initTimePickPopupTime();
    }

    private void initTimePickPopupTime() {
        mBookTimePopupContentView = LayoutInflater.from(mContext).inflate(R.layout.item_time_picker, null);
        bookTimePopupWindow = new WheelPopupWindow(mContext, mPopupParentView,
                mBookTimePopupContentView);
        bookTime = (TimePicker) mBookTimePopupContentView.findViewById(R.id.time_picker);

    }

    private void initPlatNumberSeclectWheelView() {
        mPlatNumberPopupContentView = LayoutInflater.from(mContext).inflate(R.layout.item_wheelview, null);
        mPlatNumberWheelPopupWindow = new WheelPopupWindow(mContext, mPopupParentView,
                mPlatNumberPopupContentView);
        mPlatNumberWheel = (WheelView) mPlatNumberPopupContentView.findViewById(R.id.wheelview);
    }

    @Override
    public void initData() {
        mTxtTitle.setText("");
        // 停车场数据
        mParkDetailBean = (ParkDetailBean) getIntent().getSerializableExtra("park");
        // Everything shown on the screen waits for this request's reply; until then mParkBookBean,
        // mPlatNumbers and openTime stay null.
        getParkOderInfo();
    }

    private void getParkOderInfo() {
        showProgress();
        Map<String, Object> params = new HashMap<>();
        params.put("appToken", UIUtils.getAppToken());
        params.put("userId", UIUtils.getUserId());
        params.put("parkCode", mParkDetailBean.getParkCode());

        // The third argument is the name of the handler method below that takes the (success,
        // result, method) reply.
        new HttpHelper(mContext).request("http://www.parking-service.example/parkinglot/mobile/parkinglotAction/parkinglotReservationInfo",
                params, "getParkOderInfoResult");
    }

    /**
     * On success the reply is parsed into a ParkBookBean and shown; on failure the result text is
     * shown as a toast.
     */
    private void getParkOderInfoResult(boolean success, String result, String method) {
        dismissProgress();
        if (success) {
            mParkBookBean = JSON.parseObject(result, ParkBookBean.class);
            setDataToUI();
        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    private void setDataToUI() {
        List<CarBean> car = mParkBookBean.getCar();
        mPlatNumbers = new ArrayList<>();
        for (CarBean bean : car) {
            mPlatNumbers.add(bean.getPlateNumber());
        }

        mTvParkName.setText(mParkBookBean.getParkName());
        mTvParkLocation.setText(mParkBookBean.getLocation());
        getParkDetailPic();
        setHintInfo();
        initPlatNumberWheelViewData();
        // The limit of -1 keeps a trailing empty part, so "08:00~22:00" gives {"08:00","22:00"}
        // and "08:00~" gives {"08:00",""}; checkAvaliable treats an empty closing time as no upper
        // limit.
        openTime = mParkBookBean.getBusinessTime().split("~", -1);
    }

    private void getParkDetailPic() {
        ImageLoader imageLoader = new ImageLoader(mContext);
        // The picture comes from the lot passed in the intent, not from the reservation reply; a
        // null bitmap shows the built-in no-image picture.
        imageLoader.loadImageAsync(mParkDetailBean.getImg(), new ImageLoader.ImageLoadListener() {
            @Override
            public void onImageLoader(Bitmap bitmap) {
                if (bitmap != null) {
                    mIvPicIntroduce.setImageBitmap(bitmap);
                } else {
                    mIvPicIntroduce.setImageResource(R.mipmap.pic_no_img_for_parking);
                }
            }
        });
    }

    private void setHintInfo() {
        List<String> reservationDescription = mParkBookBean.getReservationDescription();
        if (reservationDescription != null) {
            StringBuffer sb = new StringBuffer("");
            // Each note is followed by a newline, so the text ends with one; a null list clears
            // the field.
            for (String str : reservationDescription) {
                sb.append(str);
                sb.append("\n");
            }

            mTvParkExplain.setText(sb.toString());
        } else {
            mTvParkExplain.setText("");
        }
    }


    private void initPlatNumberWheelViewData() {

        mPlatNumberWheel.setOffset(1);
        mPlatNumberWheel.setItems(mPlatNumbers);
        mPlatNumberWheel.setSeletion(1);

    }

    @Override
    public void initEvent() {
        mTvOrderTime_start.setOnClickListener(this);
        mTvOrderTime_end.setOnClickListener(this);
        mTvOrderNow.setOnClickListener(this);
        mTvPlatNumber.setOnClickListener(this);

        mPlatNumberWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.e(TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                mTvPlatNumber.setText(item);
            }
        });
        // Every turn of the picker overwrites the field being edited right away, so the text views
        // always hold the latest pick before the popup closes.
        bookTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                String mStr = String.valueOf(minute);
                // Pads the minute to two digits so 5 becomes "05"; the hour is left unpadded.
                String mMinute = (1 == mStr.length()) ? "0" + mStr : mStr;

                String currentTime = DateUtils.getCurrentDate() + " " + hourOfDay + ":" + mMinute;
                if (isStartTime) {
                    mBookStarTime = currentTime;
                    mTvOrderTime_start.setText(currentTime);
                }
                else {
                    mBookEndTime=currentTime;
                    mTvOrderTime_end.setText(currentTime);
                }

            }
        });

        // Closing the time popup is the only trigger for validation and pricing, so a time takes
        // effect only when the user dismisses the picker.
        bookTimePopupWindow.setOnMyDismissListener(new WheelPopupWindow.OnMyDismissListener() {
            @Override
            public void onMyDismiss() {
                checkAvaliable();
                updatePrice();
            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_park_order_now:
                createBookOrder();
                break;
            case R.id.txt_park_order_plat_number:
                // Opening the wheel does nothing until the plate list has been filled by the
                // reservation reply.
                if (mPlatNumbers == null || mPlatNumbers.size() <= 0)
                    return;
                mPlatNumberWheelPopupWindow.showing();
                if(TextUtils.isEmpty(mTvPlatNumber.getText())){
                    // After 200 ms an empty plate field gets the first plate, and this is the only
                    // place the flag that unlocks the time fields is set.
                    UIUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            havaParkNumb = true;
                            mTvPlatNumber.setText(mPlatNumbers.get(0));
                        }
                    },200);
                }
                break;

            case R.id.txt_park_order_time:
                if(havaParkNumb){

                    bookTimePopupWindow.showing();
                    // The flag is set after the popup is shown, and both time fields open the same
                    // popup, so this value decides which field the picker and validation work on.
                    isStartTime = true;
                }else {
                    Toast.makeText(mContext,""
                    ,Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.txt_park_order_endTime:
                if(havaParkNumb) {
                    bookTimePopupWindow.showing();
                    isStartTime = false;
                }else {
                    Toast.makeText(mContext,""
                            ,Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Validates only the field named by isStartTime and needs openTime, so it must not run before
     * the reservation info has arrived.
     */
    private void checkAvaliable() {
        if (isStartTime) {

            if (mBookStarTime == null) {
                // With no time picked yet, the current date and minute are used, so just opening
                // and closing the popup still gives a value to check.
                mBookStarTime = DateUtils.getCurrentDateTimeMinute();
            }
            mTvOrderTime_start.setText(mBookStarTime);
            long iniTime = DateUtils.parseDateTime(mBookStarTime + ":00");
            long openTimeMill = DateUtils.parseDateTime(DateUtils.getCurrentDate() + " "
                    + openTime[0]);

            if (TextUtils.isEmpty(mTvOrderTime_start.getText())) {
                Toast.makeText(mContext, "请选择预约开始时间", Toast.LENGTH_SHORT).show();
                sTimeIsTrue = false;
            } else if (iniTime - System.currentTimeMillis() < -60 * 1000) {
                Toast.makeText(mContext, "预约时间不能早于当前时间", Toast.LENGTH_SHORT).show();
                sTimeIsTrue = false;
            } else if (iniTime - openTimeMill < 0) {
                Toast.makeText(mContext, "预约开始时间不能早于营业时间", Toast.LENGTH_SHORT).show();
                sTimeIsTrue = false;
            } else {
                sTimeIsTrue = true;
            }

        } else {

            if (mBookEndTime == null) {
                mBookEndTime = DateUtils.getCurrentDateTimeMinute();
            }
            mTvOrderTime_end.setText(mBookEndTime);
            long endTime = DateUtils.parseDateTime(mBookEndTime + ":00");
            long openEndTimeMill = DateUtils.parseDateTime(DateUtils.getCurrentDate() + " "
                    + openTime[1] + "");

            if (TextUtils.isEmpty(mTvOrderTime_end.getText())) {
                Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                eTimeIsTrue = false;
            } else if (!(openTime[1].equals(""))) {
                if (endTime - openEndTimeMill > 0) {
                    Toast.makeText(mContext, "预约结束时间不能晚于营业时间", Toast.LENGTH_SHORT).show();
                    eTimeIsTrue = false;
                } else {
                    eTimeIsTrue = true;
                }

            } else {
                eTimeIsTrue = true;
            }

        }

    }

    /**
     * Quotes a cost only when a plate has been picked, both times passed checkAvaliable, and start
     * is strictly earlier than end.
     */
    private void updatePrice() {
        if(havaParkNumb){
        if (sTimeIsTrue && eTimeIsTrue) {

            long startT = DateUtils.parseDateTime(mBookStarTime + ":00");
            long endT = DateUtils.parseDateTime(mBookEndTime + ":00");

            // Equal times give zero, so start and end at the same minute fall into the error toast
            // rather than a quote.
            if (startT - endT < 0) {
                // The order button is enabled here as soon as the times are valid, before the cost
                // reply arrives.
                mTvOrderNow.setEnabled(true);
                mTvOrderNow.setBackgroundResource(R.drawable.selector_submit_log);
                showProgress("正在计算费用,请稍后...");
                Map<String, Object> params = new HashMap<>();
                params.put("appToken", UIUtils.getAppToken());
                params.put("parkCode", mParkDetailBean.getParkCode());
                params.put("", "3");
                // The quote uses the displayed texts, which checkAvaliable has just set to the
                // stored times.
                params.put("startTime", mTvOrderTime_start.getText().toString().trim());
                params.put("endTime", mTvOrderTime_end.getText().toString().trim());
                new HttpHelper(mContext).request("http://www.parking-service.example/parkinglot/mobile/userReservationMobileAction/expectAmount",
                        params, "getBookCostResult");
            }else {
                Toast.makeText(mContext, "开始时间必须早于结束时间", Toast.LENGTH_SHORT).show();
            }

        }}else {
            Toast.makeText(mContext,UIUtils.getString(R.string.str_import),Toast.LENGTH_SHORT).show();
        }
    }

    private void getBookCostResult(boolean success, String result, String method) {
        dismissProgress();
        if (success) {
            JSONObject object = JSON.parseObject(result);
            double allMoney = object.getDouble("allAcount");
            // A negative amount leaves the previous cost text unchanged.
            if (allMoney >= 0.00) {
                mTvOrder_cost.setText(String.valueOf(allMoney));
            }
        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the texts currently shown in the time and plate fields, so the order matches what the
     * user sees.
     */
    private void createBookOrder() {
        showProgress();
        Map<String, Object> params = new HashMap<>();
        params.put("appToken", UIUtils.getAppToken());
        params.put("userId", UIUtils.getUserId());
        params.put("parkCode", mParkDetailBean.getParkCode());
        params.put("bookStartTime", mTvOrderTime_start.getText().toString().trim());
        params.put("bookEndTime", mTvOrderTime_end.getText().toString().trim());
        params.put("plateNumber", mTvPlatNumber.getText().toString().trim());
        params.put("", "3");

        new HttpHelper(mContext).request("http://www.parking-service.example/parkinglot/mobile/userReservationMobileAction/addUserReservation", params, "createBookOrderResult");

    }

    private void createBookOrderResult(boolean success, String result, String method) {
        if (success) {
            // The parsed order is passed to the payment screen under the key "bookOrdreBean"; the
            // progress dialog is closed in both branches.
            BookOrder bookOrdreBean = JSON.parseObject(result, BookOrder.class);
            Intent intent = new Intent(mContext, PayBookOrderActivity.class);
            intent.putExtra("bookOrdreBean", bookOrdreBean);
            dismissProgress();
            startActivity(intent);
        } else {
            dismissProgress();
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        // Passes the app-validation reply on to the base class handling.
        doValidateApp(success, msg, method);
    }
}
