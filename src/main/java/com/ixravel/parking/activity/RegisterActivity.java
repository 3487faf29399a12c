/*
 * Registers a new account by phone number. One button requests an SMS code and starts a 60-second
 * resend countdown. Another validates phone, password and code, then posts the registration with
 * the password as an MD5 hash. After a successful registration and a half-second pause, the code
 * logs in automatically with the same phone and hash; a successful login stores the user, marks
 * the app logged in and opens MainActivity1. The phone and password come from values that
 * checkPhone and checkPass capture, not from the current field text.
 */
package com.ixravel.parking.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixravel.parking.R;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.manager.CacheManager;
import com.ixravel.parking.model.User;
import com.ixravel.parking.utils.UIUtils;
import com.ixravel.parking.utils.Logger;
import com.ixravel.parking.utils.Md5Util;
import com.ixravel.parking.utils.PasswordValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPhone;
    private EditText mPassWord;
    private TextView mSendIndentify;
    private TextView mSubmit;
    private EditText mIndenfity;
    private TextView mShowPass_login;
    /**
     * Whether the password is currently shown in clear text; each tap on the eye icon flips it.
     */
    private boolean showPass = false;
    /**
     * Set as a side effect of checkPhone, so it holds the phone from the most recent check,
     * including one made by the send-code button.
     */
    private String phoneNumRegister;
    /**
     * Set by checkPass on submit and hashed again for the automatic login after registration.
     */
    private String passwordRegister;

    @Override
    public int initLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void initView(View rootView) {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("注册");

        mPhone = (EditText) findViewById(R.id.et_phone);
        mPassWord = (EditText) findViewById(R.id.et_password_login);
        mShowPass_login = (TextView) findViewById(R.id.tv_showPass_login);
        mIndenfity = (EditText) findViewById(R.id.et_indetifyCode);
        mSendIndentify = (TextView) findViewById(R.id.tv_send_indentify);
        mSubmit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        mShowPass_login.setOnClickListener(this);
        mSendIndentify.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_showPass_login: {
                // HideReturnsTransformationMethod shows the characters, and
                // PasswordTransformationMethod masks them again.
                showPass = !showPass;
                if (showPass) {
                    mShowPass_login.setBackgroundResource(R.mipmap.showpassword);
                    Logger.error(TAG, "---------------显示密码");
                    mPassWord.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    Logger.error(TAG, "---------------隐藏密码");
                    mShowPass_login.setBackgroundResource(R.mipmap.lookpassword);
                    mPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
            break;
            case R.id.tv_send_indentify: {
                if (checkPhone()) {
                    showProgress();
                    String number = mPhone.getText().toString().trim();
                    Map<String, Object> params = new HashMap<>();
                    params.put("appToken", UIUtils.getAppToken());
                    params.put("phone", number);
                    // Type 2 is sent with this code request; the reply goes to getindenfity, whose
                    // name matches the last argument.
                    params.put("type", 2);
                    HttpHelper httpHelper = new HttpHelper(mContext);
                    httpHelper.request("http://www.parking.example/parkinglot/mobile/phoneSendSmsCodeAction/psmsSend", params, "getindenfity");
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_check_phone), Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.tv_submit: {
                // Checks run in the order phone, password, code length, and only the first
                // failure's message is shown. checkPhone and checkPass also store the trimmed
                // values used below.
                if (checkPhone()) {
                    if (checkPass()) {
                        String smsCode = mIndenfity.getText().toString().trim();
                        // The code needs at least four characters after trimming: "123" is
                        // rejected, while "1234" or longer is sent.
                        if (smsCode.length() < 4) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_check_verify), Toast.LENGTH_SHORT).show();
                        } else {
                            // 发送注册请求
                            showProgress();
                            // Only the MD5 hash of the password goes out, for registration here
                            // and for the later automatic login.
                            String passMD5 = Md5Util.md5(passwordRegister);
                            Map<String, Object> params = new HashMap<>();
                            params.put("appToken", UIUtils.getAppToken());
                            params.put("phone", phoneNumRegister);
                            params.put("password", passMD5);
                            params.put("smsCode", smsCode);
                            HttpHelper httpHelper = new HttpHelper(mContext);
                            httpHelper.request("http://www.parking.example/parkinglot/mobile/userMobileAction/register", params, "resultRegister");
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_check_password_log), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_check_phone), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    private boolean checkPhone() {
        phoneNumRegister = mPhone.getText().toString().trim();
        return PasswordValidator.isPhoneNumber(phoneNumRegister);
    }

    private boolean checkPass() {
        passwordRegister = mPassWord.getText().toString().trim();
        return PasswordValidator.isValidPassword(passwordRegister);
    }

    private void getindenfity(boolean success, String result, String method) {
        dismissProgress();
        if (success) {
            // Runs 60 seconds with one-second ticks. The label shows whole seconds left by integer
            // division, so 59400 ms reads 59. The button is made unclickable on each tick until
            // onFinish.
            new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {
                    mSendIndentify.setText(millisUntilFinished / 1000 + "秒后重发");
                    mSendIndentify.setClickable(false);
                }

                public void onFinish() {
                    // Re-enables the button and switches the label to the resend text.
                    mSendIndentify.setClickable(true);
                    mSendIndentify.setText(R.string.str_gain_verify_again);
                }
            }.start();
            Toast.makeText(mContext, UIUtils.getString(R.string.str_send_sms_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    private void resultRegister(boolean success, String result, String method) {
        dismissProgress();
        if (success) {
            // The progress dialog is reused to show the success hint and stays up until
            // doLoginResult dismisses it.
            showProgress(UIUtils.getString(R.string.str_register_success_hint));
            // After 500 ms the captured phone and password log the user in, with no second entry
            // needed.
            UIUtils.postDelayed(() -> {
                String passMD5 = Md5Util.md5(passwordRegister);
                //注册成功后 自动登录
                Map<String, Object> params = new HashMap<>();
                params.put("appToken", UIUtils.getAppToken());
                params.put("phone", phoneNumRegister);
                params.put("password", passMD5);
                HttpHelper httpHelper = new HttpHelper(mContext);
                httpHelper.request("http://www.parking.example/parkinglot/mobile/userMobileAction/userLoginPass", params, "doLoginResult");
            }, 500);
        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    private void doLoginResult(boolean success, String result, String method) {
        dismissProgress();
        if (success) {
            // The login reply is a JSON object mapped onto User and saved, and the is_login flag
            // is set before MainActivity1 opens.
            JSONObject json = JSON.parseObject(result);
            User user = json.toJavaObject(User.class);
            //存储用户信息
            UIUtils.saveUser(user);
            CacheManager.setValue("is_login", true);
            //登录成功后回到首页
            Intent intent = new Intent(getApplicationContext(), MainActivity1.class);
            startActivity(intent);
            finish();
        } else {
            // A failed automatic login still closes this screen; the message adds a request to log
            // in manually.
            Toast.makeText(mContext, result + ",请手动登陆...", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {

    }
}
