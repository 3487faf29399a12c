/*
 * Sets or changes the user's six-digit payment password after SMS verification. A code request
 * sends the stored user's phone with a type of "1" when the user already has a payment password
 * and "0" otherwise. Success starts a 60-second resend countdown on the send button. Confirming
 * needs a non-empty code and two equal six-digit passwords. It then posts the MD5 of the password
 * with the code and, on success, updates and saves the local user before closing. A touch outside
 * the focused text field hides the soft keyboard.
 */
package com.ixravel.parking.activity;

import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.method.DialerKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixravel.parking.R;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.model.User;
import com.ixravel.parking.utils.Md5Util;
import com.ixravel.parking.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付密码界面
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView mPhoneCode;
    private EditText mPayPwd;
    private EditText mPayPwdToo;
    private EditText mCode;
    private TextView mBtnNotarize;
    private TextView mBtnSendCode;
    /**
     * Set only when the send-code button is clicked.
     */
    private String Phone;
    private String mStartTwoWord;

    @Override
    public int initLayout() {

        return R.layout.activity_set_password;
    }

    @Override
    public void initView(View mRootView) {
        mIvBack.setVisibility(View.VISIBLE);
        mIvRight.setVisibility(View.GONE);
        mPhoneCode = (TextView) findViewById(R.id.et_phone_code);  //手机号
        mPayPwd = (EditText) findViewById(R.id.et_pay_password);  //设置支付密码
        mPayPwdToo = (EditText) findViewById(R.id.et_pay_password_too);   //重复设置支付密码
        mCode = (EditText) findViewById(R.id.et_code);         //短信验证码
        mBtnNotarize = (TextView) findViewById(R.id.bt_notarize);        //确定按钮
        mBtnSendCode = (TextView) findViewById(R.id.bt_send_code);     //发送验证码、
        // Limits typing to dialer characters, which include symbols such as * and #, so
        // checkString must still reject non-digits.
        mPayPwd.setKeyListener(DialerKeyListener.getInstance());
        mPayPwdToo.setKeyListener(DialerKeyListener.getInstance());

    }

    @Override
    public void initData() {
        mPhoneCode.setText(UIUtils.getUser().getPhone());
        // A hasPayPass of 1 picks the "change" title, any other value the "set" title;
        // doGainVerifyCode uses the same test.
        if (1 == UIUtils.getUser().getHasPayPass()) {
            mTxtTitle.setText("修改支付密码");
        } else {
            mTxtTitle.setText("设置支付密码");
        }
    }

    @Override
    public void initEvent() {
        mBtnSendCode.setOnClickListener(this);
        mBtnNotarize.setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on ACTION_DOWN, and always passes the event on, so the touched view still
        // receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on the edge counts as outside: for a field
            // at left 40, a touch at x 40 hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_send_code:          //发送验证码
                Phone = mPhoneCode.getText().toString().trim();
                if (!TextUtils.isEmpty(Phone)) {
                    gainVerifyCode();
                } else {
                    Toast.makeText(mContext, "请您先输入手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_notarize:                  //确定
                String mCodes = mCode.getText().toString().trim();
                // Only emptiness of the code is checked here; its content is left to the server.
                if (!TextUtils.isEmpty(mCodes)) {
                    JudgePassWord();
                }else{
                    Toast.makeText(mContext, "请您输入验证码", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 判断两次输入密码是否符合要求
     */
    private void JudgePassWord() {
        String pwd = mPayPwd.getText().toString().trim();
        String pwdconfirm = mPayPwdToo.getText().toString().trim();
        // "123456" twice passes, while "12345" or two different values both show the same message.
        if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwdconfirm) && (pwd.equals(pwdconfirm)) && checkString(pwd)) {
            doSetPwd();
        } else {
            Toast.makeText(this, "请必须输入6位相同的数字密码", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *判断 输入密码必需是6位的
     */
    private boolean checkString(String passWord) {
        // Anchored so the whole string must be exactly six digits.
        return passWord.matches("^\\d{6}$");
    }

    /**
     * 获取验证码
     */
    private void gainVerifyCode() {
        int count = mPhoneCode.getText().length();
        // Counts the untrimmed text; any length other than 11 does nothing, with no message.
        if (11 == count) {
            doGainVerifyCode();
        }
    }

    /**
     * 请求发送短信验证码
     */
    private void doGainVerifyCode() {
        showProgress();
        Map<String, Object> params = new HashMap<>();
        if (1 == UIUtils.getUser().getHasPayPass()) {           //设置支付密码 0    修改支付密码 1
            params.put("type", "1");
        } else {
            params.put("type", "0");
        }
        params.put("appToken", UIUtils.getAppToken());
        params.put("phone", mPhoneCode.getText().toString().trim());
        HttpHelper httpHelper = new HttpHelper(mContext);
        httpHelper.request("http://www.parking-service.example/parkinglot/mobile/phoneSendSmsCodeAction/psmsSend", params, "doGainVerifyCodeResult");
    }

    private void doGainVerifyCodeResult(boolean success, String result, String method) {
        if (success) {
            dismissProgress();
            // Runs 60000 ms in 1000 ms ticks. Each tick disables the button and shows the whole
            // seconds left, e.g. 59500 ms shows 59. onFinish enables it again.
            new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mBtnSendCode.setText(millisUntilFinished / 1000 + "秒后重发");
                    mBtnSendCode.setClickable(false);
                }

                @Override
                public void onFinish() {
                    mBtnSendCode.setClickable(true);
                    mBtnSendCode.setText(R.string.str_gain_verify_again);
                }
            }.start();
            JSON.parseObject(result);
            Toast.makeText(mContext, UIUtils.getString(R.string.str_send_sms_success), Toast.LENGTH_SHORT).show();
        } else {
            dismissProgress();
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置新的支付密码
     * 链接网络
     */
    private void doSetPwd() {
        showProgress();
        String pwd = mPayPwd.getText().toString().trim();
        Map<String, Object> params = new HashMap<>();
        params.put("appToken", UIUtils.getAppToken());
        params.put("userId", "" + UIUtils.getUserId());
        params.put("phone", mPhoneCode.getText().toString().trim());
        params.put("smsCode", mCode.getText().toString().trim());
        // Sends the MD5 hash of the password, not the plain text.
        params.put("newPwd", Md5Util.md5(pwd));
        HttpHelper httpHelper = new HttpHelper(mContext);
        httpHelper.request("http://www.parking-service.example/parkinglot/mobile/userMobileAction/userUpdatePayPwd", params, "doSetPwdResult");
    }

    /**
     * 请求回来更改用户属性
     */
    private void doSetPwdResult(boolean success, String result, String method) {
        if (success) {
            // Takes newPwd from the response and sets hasPayPass to 1, so the title and code type
            // read as "change" next time.
            String newPwd = JSON.parseObject(result).getString("newPwd");
            User user = UIUtils.getUser();
            user.setPayPwd(newPwd);
            user.setHasPayPass(1);
            UIUtils.saveUser(user);
            Toast.makeText(mContext, "支付密码更新成功", Toast.LENGTH_SHORT).show();
            dismissProgress();
            finish();
        } else {
            dismissProgress();
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        // Hands the app validation result to the base class's doValidateApp.
        doValidateApp(success, msg, method);
    }
}
