/*
 * Lets the holder of a monthly rental order offer their parking space for a window of the current
 * day at a price, then post that offer to a social platform. initData reads the serialized
 * "rentBean" order from the launching intent and shows the usage rules. One inline date/time
 * picker panel fills either the start or the end label, depending on which label opened it.
 * Pressing share copies both labels and the amount into fields, runs checkValid, and shows a
 * bottom dialog. Picking a platform there sends the share request, and its result feeds the
 * returned text, title and link into the share SDK.
 */
package com.ixravel.parking.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixravel.navigate.mylibrary.util.StringUtils;
import com.ixravel.parking.R;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.model.RentOrderBeanDetail;
import com.ixravel.parking.model.ShareParkingBean;
import com.ixravel.parking.utils.DateUtils;
import com.ixravel.parking.utils.UIUtils;
import com.ixravel.parking.utils.Logger;
import com.ixravel.parking.wight.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareParkSpaceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Window bounds as "yyyy-MM-dd HH:mm" text, copied from the labels when share is pressed;
     * ":00" is appended before parsing or sending.
     */
    private String startTime;
    private String endTime;
    /**
     * Current date-time taken each time the picker panel opens; confirm uses its first 16
     * characters to fill a label that is still empty.
     */
    private String curTime;
    /**
     * 0 when the panel was opened from the start label, 1 from the end label; read only by the
     * confirm button.
     */
    private int flag = 0;
    private RelativeLayout mRlShare;
    private TextView mParkName;
    private EditText mEtShareMoney;
    private TextView mStartTime;
    private TextView mEndTime;
    /**
     * True while the panel edits the start label; the picker listeners write to the end label
     * otherwise, including before either label has been clicked.
     */
    private boolean isBegain;
    private TextView mTvIntroduce;
    private TextView mTvShareHistory;
    private LinearLayout mLlDateTime;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    /**
     * 选择确定按钮
     */
    private TextView certainBtn;
    /**
     * 选择取消按钮
     */
    private TextView cancelBtn;
    /**
     * 点击分享车位按钮
     */
    private TextView mShareSpace;
    /**
     * Order passed in by the launching intent under "rentBean"; it must be present, because
     * initData reads it without a null check.
     */
    private RentOrderBeanDetail rentBean;
    /**
     * Year captured once in initCurrTime; the time listener builds its text with this value, not
     * with the date picker's year.
     */
    private int year;
    /**
     * Order type code: 2, 5 and 8 get one rule text and one time check, while 1, 4 and 7 get the
     * segment-bounds check.
     */
    private int mHirerType;
    private String mShareMoney;
    /**
     * Created on the first valid share press and reused afterwards.
     */
    private ShareParkSpaceShareDialog mShareDialog;
    /**
     * Platform picked in the dialog, read by share() and reset to null by every share callback.
     */
    private SHARE_MEDIA currShareType;

    /*
     * 初始化布局
     */
    @Override
    public int initLayout() {
        return R.layout.avtivity_share_park_space;
    }

    /*
     * 初始化控件
     */
    @Override
    public void initView(View v) {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("");
        mIvRight.setVisibility(View.GONE);

        mRlShare = (RelativeLayout) findViewById(R.id.rl_share);
        mParkName = (TextView) findViewById(R.id.tv_park_name);
        mEtShareMoney = (EditText) findViewById(R.id.et_share_money);
        mStartTime = (TextView) findViewById(R.id.tvStartTime);
        mEndTime = (TextView) findViewById(R.id.tv_end_time);
        mTvIntroduce = (TextView) findViewById(R.id.txt_share_park_introduce);
        mTvShareHistory = (TextView) findViewById(R.id.txt_share_history);
        cancelBtn = (TextView) findViewById(R.id.txt_popup_window_cancel);
        certainBtn = (TextView) findViewById(R.id.txt_popup_window_certain);
        mLlDateTime = (LinearLayout) findViewById(R.id.ll_date_time);
        mDatePicker = (DatePicker) findViewById(R.id.datePicker);
        mTimePicker = (TimePicker) findViewById(R.id.time_picker);
        mShareSpace = (TextView) findViewById(R.id.but_share_park_space);

        // The cursor stays hidden until the field is tapped; see the touch listener in initEvent.
        mEtShareMoney.setCursorVisible(false);
        mTimePicker.setIs24HourView(true);
        // Narrows every inner column of both pickers to 15% of the screen width.
        resizePikcer(mDatePicker);
        resizePikcer(mTimePicker);

        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS); //隐藏系统自带软键盘
        mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

    }

    /**
     * 调整picker里所有numberpicker的大小
     *
     * @param tp
     */
    private void resizePikcer(FrameLayout tp) {
        List<NumberPicker> npList = findNumberPicker(tp);
        for (NumberPicker np : npList) {
            resizeNumberPicker(np);
        }
    }

    /**
     * 得到viewGroup里面的numberpicker组件
     *
     * @param viewGroup
     * @return
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        // Walks the direct children and nested LinearLayouts depth-first. The first nested layout
        // that yields any picker ends the search with its list; otherwise the pickers found
        // directly at this level are returned. A null group gives an empty list.
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child = null;
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    /*
         * 调整numberpicker大小
         */
    private void resizeNumberPicker(NumberPicker np) {
        double screenWidth = ScreenUtils.getScreenWidth(this);
        // Truncated to whole pixels, e.g. a 1080 px wide screen gives 162 px columns, each with 5
        // px margins left and right.
        int width = (int) (screenWidth * 0.15);
        // LinearLayout params, so the column's parent must be a LinearLayout for them to take
        // effect.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 0, 5, 0);
        np.setLayoutParams(params);
    }

    /*
     * 初始化数据
     */
    @Override
    public void initData() {
        showProgress();
        rentBean = (RentOrderBeanDetail) getIntent().getSerializableExtra("rentBean");
        mHirerType = rentBean.getHirerType();
        String parkName = rentBean.getParkName();
        mParkName.setText(parkName + "");
        // Only when the order has fee segments; the first segment's end time is the daily cutoff
        // quoted in the rules.
        if (null != rentBean.getFeeSegmentDO()) {
            String endTime = rentBean.getFeeSegmentDO().get(0).getEndTime();
            if (endTime.equals("")) {
                endTime = "";
            }
            String shareIntro = "";
            // Types 2, 5 and 8 quote only the cutoff; the other types describe the window as
            // running from now until the cutoff.
            if (2 == mHirerType || 5 == mHirerType || 8 == mHirerType) {
                shareIntro = " 1.您当前的月租订单类型为：" + rentBean.getDataDictionaryMobileDO().get(0).getDescriptio() +
                        "\n2." + "可分享的有效时间段只能为当天,结束时间不得晚于" + endTime + "\n3.选择的时间段不得少于一小时";
            } else {
                shareIntro = "1.您当前的月租订单类型为：" + rentBean.getDataDictionaryMobileDO().get(0).getDescriptio() +
                        "\n2." + "可分享的有效时间段只能为当天," + "当前时间到" + endTime + "\n3.选择的时间段不得少于一小时";
            }
            mTvIntroduce.setText(shareIntro);
        }
        initCurrTime();
        dismissProgress();
    }

    /*
     * 初始化当前时间
     */
    private void initCurrTime() {
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // 初始化日历，设置当前的日历信息
        mDatePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String month = (monthOfYear + 1) + "";
                if (1 == month.length()) {
                    month = "0" + month;
                }
                String day = dayOfMonth + "";
                if (1 == day.length()) {
                    day = "0" + day;
                }
                String hour = mTimePicker.getCurrentHour() + "";
                if (hour.length() == 1) {
                    hour = "0" + hour;
                }
                String minute = mTimePicker.getCurrentMinute() + "";
                if (1 == minute.length()) {
                    minute = "0" + minute;
                }
                // isBegain decides which label receives the text.
                if (isBegain) {
                    mStartTime.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                } else {
                    mEndTime.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                }

            }
        });

        // Mirrors the date listener for time changes; for example, hour 9 and minute 5 become
        // "09:05", with month and day read from mDatePicker.
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                String month = (mDatePicker.getMonth() + 1) + "";
                if (1 == month.length()) {
                    month = "0" + month;
                }
                String day = mDatePicker.getDayOfMonth() + "";
                if (1 == day.length()) {
                    day = "0" + day;
                }
                String hour = hourOfDay + "";
                if (hour.length() == 1) {
                    hour = "0" + hour;
                }
                String minutes = minute + "";
                if (1 == minutes.length()) {
                    minutes = "0" + minutes;
                }
                if (isBegain) {
                    mStartTime.setText(year + "-" + month + "-" + day + " " + hour + ":" + minutes);
                } else {
                    mEndTime.setText(year + "-" + month + "-" + day + " " + hour + ":" + minutes);
                }

            }
        });
    }

    /*
     * 设置点击事件
     */
    @Override
    public void initEvent() {
        mEtShareMoney.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only on finger-up, so a tap brings the cursor back.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mEtShareMoney.setCursorVisible(true);// 再次点击显示光标
                }
                // Returning false lets the EditText handle the touch as usual, so focus and the
                // keyboard still work.
                return false;
            }
        });
        mShareSpace.setOnClickListener(this);
        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        mRlShare.setOnClickListener(this);
        mTvShareHistory.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        certainBtn.setOnClickListener(this);
    }

    /*
     * 自动收起软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked on every touch-down before children see the event; the event is always passed on
        // afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /*
     * 判断是否为点击EditText
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // Builds the focused field's rectangle in window coordinates and compares the touch
            // position against it.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Strict comparisons, so a touch exactly on the field's edge counts as outside and
            // hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则不隐藏
        return false;
    }

    /*
     * 隐藏键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token is ignored; HIDE_NOT_ALWAYS hides the keyboard only if it was not forced
        // open.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /*
     * 输入内容之后，校验是否合法
     */
    private boolean checkValid() {
        // Checks run in order and the first failure shows a toast and returns false; later checks
        // may assume the earlier ones passed.
        if (StringUtils.isEmpty(mShareMoney)) {
            Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Accepts digits with an optional point and fraction, or a fraction with a leading point,
        // e.g. "12", "12.", "0.5", ".5". The pattern is tested first, so Double.valueOf only sees
        // numeric text; "0.0" matches but is rejected as not above zero.
        if (!mShareMoney.matches("^(\\d+\\.?\\d*|\\.\\d+)$") || Double.valueOf(mShareMoney) <= 0) {
            Toast.makeText(mContext, "分享金额必须大于0", Toast.LENGTH_SHORT).show();
            return false;
        }
        // A chosen label holds 16 characters, so seven or fewer means no time was picked.
        if (startTime.length() <= 7) {
            Toast.makeText(mContext, "请选择开始时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (endTime.length() <= 7) {
            Toast.makeText(mContext, "请选择结束时间", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Today's date must fall between the order's start and end dates.
        if (DateUtils.parseDateTime(DateUtils.getCurrentDate() + "") < DateUtils.parseDateTime(rentBean.getStartTime() + "")
                || DateUtils.parseDateTime(DateUtils.getCurrentDate() + "") > DateUtils.parseDateTime(rentBean.getEndTime() + "")) {

            Toast.makeText(mContext, "今天不在包租期限内，无法分享", Toast.LENGTH_SHORT).show();
            return false;
        }

        Logger.error(TAG, "--------" + DateUtils.getCurrentDate());

        // The date part before the space must equal today's date for both bounds.
        if (!startTime.split(" ")[0].equals(DateUtils.getCurrentDate())
                || !endTime.split(" ")[0].equals(DateUtils.getCurrentDate())) {
            Toast.makeText(mContext, "只能分享当天的时间段", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The window must lie between the order start date plus the first segment's start time and
        // the order end date plus the segment's end time.
        if (DateUtils.parseDateTime(endTime + ":00") > DateUtils.parseDateTime(rentBean.getEndTime() + " " + rentBean.getFeeSegmentDO().get(0).getEndTime())
                || DateUtils.parseDateTime(startTime + ":00") < DateUtils.parseDateTime(rentBean.getStartTime() + " " + rentBean.getFeeSegmentDO().get(0).getStartTime())) {
            Toast.makeText(mContext, "分享时间不能超出包租时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!startTime.split(" ")[0].equals(endTime.split(" ")[0])) {

            Toast.makeText(mContext, "请按照说明选择有效的时间段", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Compares epoch milliseconds of both bounds with ":00" seconds appended.
        if (DateUtils.parseDateTime(endTime + ":00") - DateUtils.parseDateTime(startTime + ":00") < 0) {
            Toast.makeText(mContext, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        // One hour is 3,600,000 ms; e.g. 10:00 to 10:59 is 3,540,000 ms and is rejected.
        if (DateUtils.parseDateTime(endTime + ":00") - DateUtils.parseDateTime(startTime + ":00") < (60 * 60 * 1000)) {
            Toast.makeText(mContext, "分享时间段不能少于1小时", Toast.LENGTH_SHORT).show();
            return false;
        }
        // For types 1, 4 and 7, both bounds must sit inside that day's segment hours; e.g. a
        // segment of 08:00 to 18:00 rejects a 07:30 start.
        if ((1 == mHirerType || 4 == mHirerType || 7 == mHirerType) && (DateUtils.parseDateTime(startTime + ":00") < DateUtils.parseDateTime(startTime.split(" ")[0] + " " + rentBean.getFeeSegmentDO().get(0).getStartTime())
                || DateUtils.parseDateTime(endTime + ":00") > DateUtils.parseDateTime(endTime.split(" ")[0] + " " + rentBean.getFeeSegmentDO().get(0).getEndTime()))) {
            Toast.makeText(mContext, "请按照说明选择有效的时间段", Toast.LENGTH_SHORT).show();
            return false;

        } else if ((2 == mHirerType || 5 == mHirerType || 8 == mHirerType)
                && (DateUtils.parseDateTime(endTime + ":00") > DateUtils.parseDateTime(startTime.split(" ")[0] + " " + rentBean.getFeeSegmentDO().get(0).getEndTime())
                || DateUtils.parseDateTime(startTime + ":00") < DateUtils.parseDateTime(startTime.split(" ")[0] + ""))
                && (DateUtils.parseDateTime(startTime + ":00") < DateUtils.parseDateTime(startTime.split(" ")[0] + " " + rentBean.getFeeSegmentDO().get(0).getStartTime())
                || DateUtils.parseDateTime(endTime + ":00") > DateUtils.parseDateTime(startTime.split(" ")[0] + ""))) {
            Toast.makeText(mContext, "请按照说明选择有效的时间段", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every click on this screen hides the money field's cursor again.
        mEtShareMoney.setCursorVisible(false);

        switch (v.getId()) {
            case R.id.rl_share:
                mLlDateTime.setVisibility(View.GONE);
                break;

            case R.id.tvStartTime:
                // Opening from the start label: confirm will check the start label, and the picker
                // listeners will write to it.
                flag = 0;
                disappear();
                mLlDateTime.setVisibility(View.VISIBLE);
                // Captured on each opening, so confirm uses the time the panel was shown, not the
                // time of the confirm click.
                curTime = DateUtils.getCurrentDateTime();

                isBegain = true;
                break;

            case R.id.tv_end_time:
                flag = 1;
                disappear();
                mLlDateTime.setVisibility(View.VISIBLE);
                curTime = DateUtils.getCurrentDateTime();
                isBegain = false;
                break;
            case R.id.txt_share_history:
                Intent mIntent = new Intent(mContext, ShareHistoryActivity.class);
                mIntent.putExtra("rentBean", rentBean);
                startActivity(mIntent);
                break;
            case R.id.but_share_park_space:
                // 开始时间和结束时间
                startTime = mStartTime.getText().toString().trim();
                endTime = mEndTime.getText().toString().trim();
                mShareMoney = mEtShareMoney.getText().toString().trim();
                Logger.error("", "=============" + startTime);
                Logger.error("", "==============" + endTime);
                boolean valid = checkValid();
                if (valid) {
                    // The dialog is created only after validation passes.
                    if (mShareDialog == null) {
                        mShareDialog = new ShareParkSpaceShareDialog(mContext);
                    }
                    mShareDialog.show();
                }
                break;
            case R.id.txt_popup_window_cancel:
                mLlDateTime.setVisibility(View.GONE);
                break;
            case R.id.txt_popup_window_certain:
                // Confirm only fills a label that is still empty; if the picker listeners already
                // wrote a time, confirm just closes the panel.
                if (flag == 0) {
                    if (TextUtils.isEmpty(mStartTime.getText().toString())) {
                        startTime = curTime;
                        mStartTime.setText(curTime.substring(0, 16));
                    }
                } else if (1 == flag) {
                    if (TextUtils.isEmpty(mEndTime.getText().toString())) {
                        endTime = curTime;
                        mEndTime.setText(curTime.substring(0, 16));
                    }
                }
                mLlDateTime.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏软键盘
     */
    private void disappear() {
        // Hides the keyboard using the money field's window token, with no flags.
        InputMethodManager imm = (InputMethodManager) mContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtShareMoney.getWindowToken(), 0); //强制隐藏键盘
    }

    //---------------------------------------分享-----------------------------------------------
    class ShareParkSpaceShareDialog extends Dialog implements View.OnClickListener {

        public ShareParkSpaceShareDialog(Context context) {
            // Builds the platform chooser shown at the bottom of the screen.
            super(context, R.style.Theme_Light_Dialog);
            this.setContentView(R.layout.dialog_share_park);

            Window window = this.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Anchors the dialog to the bottom edge at full width.
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; //设置对话框底部居中显示
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度
            window.setAttributes(lp);

            RelativeLayout mSharWeChat = (RelativeLayout) findViewById(R.id.rl_share_wechat);
            RelativeLayout mShareWeChatFriends = (RelativeLayout) findViewById(R.id.rl_share_wechat_circle);
            RelativeLayout mShareQQFriends = (RelativeLayout) findViewById(R.id.rl_share_qq);

            mSharWeChat.setOnClickListener(this);
            mShareWeChatFriends.setOnClickListener(this);
            mShareQQFriends.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Each entry stores its platform in the outer currShareType before requesting the
            // share, since share() reads it from there.
            switch (v.getId()) {
                case R.id.rl_share_wechat:
                    currShareType = SHARE_MEDIA.WEIXIN;
                    doSharePark();
                    break;
                case R.id.rl_share_wechat_circle:
                    currShareType = SHARE_MEDIA.WEIXIN_CIRCLE;
                    doSharePark();
                    break;
                case R.id.rl_share_qq:
                    currShareType = SHARE_MEDIA.QQ;
                    doSharePark();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 请求分享接口
     */
    private void doSharePark() {
        // The progress indicator is dismissed in dosharParkResult, on success or failure.
        showProgress("正在跳转,请稍后...");
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Sends the user credentials plus the order's plate, park code and description, with the
        // validated window and price.
        paramsMap.put("userId", UIUtils.getUserId() + "");
        paramsMap.put("appToken", UIUtils.getAppToken());
        paramsMap.put("plateNumber", rentBean.getPlateNumber());
        paramsMap.put("parkCode", rentBean.getParkCode());
        // Seconds are appended, so e.g. "2024-05-01 10:00" would be sent as "2024-05-01 10:00:00".
        paramsMap.put("startTime", startTime + ":00");
        paramsMap.put("overTime", endTime + ":00");
        paramsMap.put("price", mShareMoney);
        paramsMap.put("description", rentBean.getDescription());

        HttpHelper httpHelper = new HttpHelper(mContext);
        // The last argument matches the name of dosharParkResult below, which has no other caller
        // in this class.
        httpHelper.request("http://www.parking.example/parkinglot/mobile/userParkSharMobileAction/userParkSharMobile", paramsMap, "dosharParkResult");
    }

    private void dosharParkResult(boolean success, String result, String method) {
        dismissProgress();
        if (success) {
            // The response body is parsed into the text, title and link used for the share.
            ShareParkingBean shareBean = JSON.parseObject(result, ShareParkingBean.class);
            Logger.error(TAG, "----------------dosharParkResult-------------------" + shareBean);
            share(shareBean);
        } else {
            // On failure, the result text is shown as the toast.
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        // Delegates to the base class's doValidateApp.
        doValidateApp(success,msg,method);
    }

    /**
     * 进入分享界面
     */
    private void share(ShareParkingBean shareBean) {
        // Opens the share flow for the platform chosen in the dialog, with umShareListener
        // receiving the outcome.
        new ShareAction(this)
                .setPlatform(currShareType)
                .withText(shareBean.getText())
                .withTitle(shareBean.getTitle())
                .withTargetUrl(shareBean.getUrl())
                .setCallback(umShareListener)
                .share();
    }

    /**
     * Every outcome clears the chosen platform and closes the dialog; the dialog exists here
     * because share is only reached through it.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            currShareType = null;
            Toast.makeText(ShareParkSpaceActivity.this, "", Toast.LENGTH_SHORT).show();
            mShareDialog.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            currShareType = null;
            Toast.makeText(ShareParkSpaceActivity.this, "", Toast.LENGTH_SHORT).show();
            mShareDialog.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            currShareType = null;
            Toast.makeText(ShareParkSpaceActivity.this, " 没有选择分享对象 ", Toast.LENGTH_SHORT).show();
            mShareDialog.dismiss();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so it receives the outcome of the platform screen it
        // launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
