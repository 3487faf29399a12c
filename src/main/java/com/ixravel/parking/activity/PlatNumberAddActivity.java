/*
 * Lets the user bind a new plate number. On load it fetches the plates already bound to the user
 * and shows them in a list. The new plate is built from a two-character prefix, picked on two
 * wheels in a popup, plus five typed characters. Each wheel pick is stored in platStartMap, and
 * the prefix button's text is rebuilt from that map. Submitting posts the joined plate and, when
 * the server replies with status 0, returns RESULT_OK and closes. A touch outside a focused text
 * field hides the soft keyboard.
 */
package com.ixravel.parking.activity;

import android.content.Context;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixravel.parking.R;
import com.ixravel.parking.adapter.PlateNumberAdapter;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.model.PlatNubmer;
import com.ixravel.parking.utils.UIUtils;
import com.ixravel.parking.utils.Capitalizer;
import com.ixravel.parking.view.PickerView;
import com.ixravel.parking.view.WheelPopupWindow;
import com.ixravel.parking.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加新车牌号
 *
 */
public class PlatNumberAddActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private TextView mBtnPlatNumberAdd;
    private TextView mBtnPlatNumberStart;
    private EditText mEdtPlatNumberEnd;

    /**
     * Province characters for the left wheel; index 0 also supplies the prefix's first character
     * until a province is picked.
     */
    private ArrayList<String> province_list;
    /**
     * Letters A to Z for the right wheel; index 0 is the default second character until a letter
     * is picked.
     */
    private ArrayList<String> word_list;
    private PickerView provincePickerView, wordPickerView;

    private WheelView mProvinceWheel;
    private WheelView mWordWheel;
    private WheelPopupWindow mWheelPopupWindow;
    private View mPopupContentView;
    /**
     * Parent view handed to WheelPopupWindow together with the inflated popup content.
     */
    private View mPopupParentView;

    /**
     * Latest wheel picks under the keys "fistWord" and "secondWord". The wheel listeners write
     * them and setPlatNumberStartWord reads them, so the spelling must match in both places. The
     * map is empty until a wheel reports a selection.
     */
    private Map<String, String> platStartMap = new HashMap<>();

    @Override
    public int initLayout() {
        return R.layout.activity_plat_number_add;
    }

    @Override
    public void initView(View rootView) {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("绑定车牌");
        mIvRight.setVisibility(View.GONE);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mBtnPlatNumberAdd = (TextView) findViewById(R.id.btn_plat_number_add);
        mBtnPlatNumberStart = (TextView) findViewById(R.id.btn_palt_number_add_start);
        mEdtPlatNumberEnd = (EditText) findViewById(R.id.edt_plat_number_add_edit);

        mPopupParentView = findViewById(R.id.activity_my_plat_number);
        // Must run before initWheelView, which looks the wheels up inside the popup content
        // inflated here.
        initPupupWindow();
        initWheelView();
    }

    private void initPupupWindow() {
        mPopupContentView = LayoutInflater.from(mContext).inflate(R.layout.popup_wheelview_check_palt_number, null);
        mWheelPopupWindow = new WheelPopupWindow(mContext, mPopupParentView, mPopupContentView);
    }

    private void initWheelView() {
        mProvinceWheel = (WheelView) mPopupContentView.findViewById(R.id.wv_province);
        mWordWheel = (WheelView) mPopupContentView.findViewById(R.id.wv_word);
        Display display = getWindowManager().getDefaultDisplay();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mProvinceWheel.getLayoutParams();
        // Each wheel takes half the display width, so together they span it; on a 1080-pixel-wide
        // display each is 540 pixels.
        params.width = display.getWidth() / 2;
        mProvinceWheel.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) mWordWheel.getLayoutParams();
        params.width = display.getWidth() / 2;
        mWordWheel.setLayoutParams(params);

        word_list = new ArrayList<>();
        word_list.add("A");
        word_list.add("B");
        word_list.add("C");
        word_list.add("D");
        word_list.add("E");
        word_list.add("F");
        word_list.add("G");
        word_list.add("H");
        word_list.add("I");
        word_list.add("J");
        word_list.add("K");
        word_list.add("L");
        word_list.add("M");
        word_list.add("N");
        word_list.add("O");
        word_list.add("P");
        word_list.add("Q");
        word_list.add("R");
        word_list.add("S");
        word_list.add("T");
        word_list.add("U");
        word_list.add("V");
        word_list.add("W");
        word_list.add("X");
        word_list.add("Y");
        word_list.add("Z");

        province_list = new ArrayList<>();
        province_list.add("陕");
        province_list.add("京");
        province_list.add("津");
        province_list.add("沪");
        province_list.add("苏");
        province_list.add("浙");
        province_list.add("渝");
        province_list.add("冀");
        province_list.add("豫");
        province_list.add("云");
        province_list.add("辽");
        province_list.add("黑");
        province_list.add("湘");
        province_list.add("皖");
        province_list.add("鲁");
        province_list.add("新");
        province_list.add("赣");
        province_list.add("鄂");
        province_list.add("桂");
        province_list.add("甘");
        province_list.add("晋");
        province_list.add("蒙");
        province_list.add("吉");
        province_list.add("闽");
        province_list.add("贵");
        province_list.add("粤");
        province_list.add("青");
        province_list.add("藏");
        province_list.add("川");
        province_list.add("宁");
        province_list.add("琼");

        mProvinceWheel.setOffset(2);
        mProvinceWheel.setItems(province_list);
        mProvinceWheel.setSeletion(3);

        mWordWheel.setOffset(2);
        mWordWheel.setItems(word_list);
        mWordWheel.setSeletion(3);
    }

    @Override
    public void initData() {
        // Loads the user's bound plates; the reply is handled in getBindingPlatNumberResult.
        getBindingPlatNumber();
    }

    /**
     * 已绑定的车牌
     */
    private void getBindingPlatNumber() {
        Map<String, Object> params = new HashMap<>();
        params.put("appToken", UIUtils.getAppToken());
        params.put("userId", UIUtils.getUserId());
        // The last argument matches the name of getBindingPlatNumberResult, the method that takes
        // the reply; keep the two in step when renaming.
        new HttpHelper(mContext).request("http://www.parking.example/parkinglot/mobile/userMobileAction/userGetPlatenumber", params, "getBindingPlatNumberResult");
    }

    private void getBindingPlatNumberResult(boolean success, String result, String method) {
        if (success) {
            // On success the body is a JSON array of plates, and one empty PlatNubmer is appended
            // before display, so a user with two bound plates gets three rows.
            List<PlatNubmer> numbers = JSON.parseArray(result, PlatNubmer.class);
            numbers.add(new PlatNubmer());// 最后一项是"添加车牌"
            setDateToUI(numbers);
        } else {
            // On failure the result string itself is shown as the message.
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    private void doBindingPlatNumber() {
        // This progress indicator is dismissed first thing in doBindingPlatNumberResult, on
        // success and failure alike.
        showProgress();
        Map<String, Object> params = new HashMap<>();
        params.put("appToken", UIUtils.getAppToken());
        params.put("userId", UIUtils.getUserId());
        // The plate is the prefix button's text joined to the trimmed tail passed through
        // Capitalizer.capitalizeFirstFive. With prefix "京A" and tail "12345", the value sent is
        // "京A" followed by capitalizeFirstFive("12345").
        params.put("plateNumber", mBtnPlatNumberStart.getText().toString().trim() + Capitalizer.capitalizeFirstFive(mEdtPlatNumberEnd.getText().toString().trim()));
        HttpHelper httpHelper = new HttpHelper(mContext);
        httpHelper.request("http://www.parking.example/parkinglot/mobile/userMobileAction/userAddorUpdatePlatenumber", params, "doBindingPlatNumberResult");
    }

    private void doBindingPlatNumberResult(boolean success, String result, String method) {
        dismissProgress();
        if (success) {
            PlatNubmer plateNunms = JSON.parseObject(result, PlatNubmer.class);
            // Only status 0 counts as bound: it shows the success text, reports RESULT_OK and
            // closes the screen. Any other status leaves the screen open without a message.
            int status = plateNunms.getPlateNunStatus();
            if (status == 0) {
                Toast.makeText(mContext, UIUtils.getString(R.string.str_plat_number_bindding_success), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    private void setDateToUI(List<PlatNubmer> data) {
        // A fresh adapter is built on each call and replaces any earlier one on the RecyclerView.
        PlateNumberAdapter adapter = new PlateNumberAdapter(mContext, mRecyclerView, null);
        adapter.addItems(data, false);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        mBtnPlatNumberAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tail must be exactly five characters long: "12345" submits, while "1234" or
                // "123456" shows the invalid-plate message instead.
                if (5 == mEdtPlatNumberEnd.getText().length()) {
                    doBindingPlatNumber();
                } else {
                    Toast.makeText(mContext, UIUtils.getString(R.string.str_please_input_avaliable_plat_number), Toast.LENGTH_SHORT).show();
                }

            }
        });

        mBtnPlatNumberStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the tail field's keyboard, then opens the popup. It sets the prefix text
                // at once, so the button shows a full prefix (the defaults if nothing was picked)
                // even before a wheel moves.
                disappear();
                mWheelPopupWindow.showing();
                setPlatNumberStartWord();
            }
        });

        mProvinceWheel.setOnWheelViewListener(new com.ixravel.parking.view.WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.e(TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                // Each pick overwrites the stored first character and refreshes the prefix
                // straight away.
                platStartMap.put("fistWord", item);
                setPlatNumberStartWord();
            }
        });

        mWordWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.e(TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                // Stores the letter under "secondWord", the key setPlatNumberStartWord reads.
                platStartMap.put("secondWord", item);
                setPlatNumberStartWord();
            }
        });
    }


    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        // Hands the app-validation reply to the shared handling in doValidateApp.
        doValidateApp(success, msg, method);
    }

    /**
     * 隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the start of a touch is checked, and the event is always passed on to super, so
        // views still receive it whether or not the keyboard was hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when an EditText has focus and the touch falls outside its rectangle.
        // With no focus, or focus on a view that is not an EditText, the keyboard is left alone.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Bounds come from the view's position in its window plus its size. The tests are
            // strict, so a touch exactly on an edge counts as outside: a field at left 100 with
            // width 400 accepts x strictly between 100 and 500.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击EditText区域,不隐藏
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A view not attached to a window has a null token, so there is nothing to hide.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS keeps the keyboard up if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void disappear() {
        InputMethodManager imm = (InputMethodManager) mContext.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 applies neither hide restriction; the token comes from the tail field, so this
        // works even when another view has focus.
        imm.hideSoftInputFromWindow(mEdtPlatNumberEnd.getWindowToken(), 0);
    }

    private void setPlatNumberStartWord() {

        String fistWord = platStartMap.get("fistWord");
        String secondWord = platStartMap.get("secondWord");

        // Falls back to the first item of each list for any part not yet picked. With no picks the
        // text is the first province plus "A"; after picking only "B" it is the first province
        // plus "B".
        if (TextUtils.isEmpty(fistWord)) {
            fistWord = province_list.get(0);
        }
        if (TextUtils.isEmpty(secondWord)) {
            secondWord = word_list.get(0);
        }

        mBtnPlatNumberStart.setText(fistWord + secondWord);
    }

}
