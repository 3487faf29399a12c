/*
 * Login screen that checks the phone and password formats, then sends the phone and an Md5Util.md5
 * hash of the password to the login endpoint. On success it passes the user to UIUtils.saveUser,
 * sets the is_login flag and opens MainActivity1. The user's id is then registered as the JPush
 * alias through mHandler, which initData must have created before a login result or alias callback
 * arrives. Because the alias callback reposts the same message on a timeout, the handler also
 * drives the retries. Taps outside the focused text field hide the soft keyboard.
 */
package com.ixravel.parking.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.ixravel.parking.R;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.manager.CacheManager;
import com.ixravel.parking.model.User;
import com.ixravel.parking.utils.Logger;
import com.ixravel.parking.utils.Md5Util;
import com.ixravel.parking.utils.PasswordValidator;
import com.ixravel.parking.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 登陆
 * Login
 *
 */
public class LoginActivity1 extends BaseActivity implements View.OnClickListener {

    /** 手机号 */
    private EditText mLoginPhone;
    /** 密码 */
    private EditText mLoginPassword;
    /** 登录 */
    private TextView mLogin;
    /** 注册 */
    private TextView mRegister;
    /** 忘记密码*/
    private TextView mForgetPassword;

    /**发送消息 */
   private Handler mHandler;
    private boolean showPass = false;

    /**
     * This is the message code for both the first alias request and each delayed retry.
     */
    private  final  int MSG_SET_ALIAS = 100;


    @Override
    public int initLayout() {
        return R.layout.activity_login1;
    }

    /**
     * 初始化View
     */
    @Override
    public void initView(View view) {
        //预处理
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("登录");
        mLoginPhone= (EditText) findViewById(R.id.et_login_phone);
        mLoginPassword= (EditText) findViewById(R.id.et_login_password);
        mLogin= (TextView)findViewById(R.id.tv_login_log);
        mRegister= (TextView) findViewById(R.id.tv_register);
        mForgetPassword= (TextView) findViewById(R.id.tv_forgetPass);
    }

    /**
     * 加载数据
     */
    @Override
    public void initData() {
        //handler初始化
        mHandler = new Handler() {
            // handleMessage runs on the looper of the thread that ran initData, where this Handler
            // was created.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SET_ALIAS:

                        JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                        break;
                    default:
                }
            }
        };

    }

    /**
     * 监听器
     */
    @Override
    public void initEvent() {
        mLogin.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, and every event is still passed on, so the tap
        // also reaches the view under it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * 点击其他部分隐藏键盘，如果点击的是EditText就不进行任何操作
     * This method is to hide the keyboard when user clicked other spaces
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Example: a field at window position (100, 200) sized 300 by 80 spans x 100 to 400 and y
        // 200 to 280. A tap at (150, 250) keeps the keyboard and one at (50, 250) hides it. A tap
        // exactly on an edge counts as outside, because the tests are strict.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }
    private void hideKeyboard(IBinder token) {
        // With no window token there is no window to hide the keyboard from, so the call is
        // skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_log:
            Logger.error(TAG ,"login click");
                doLogin();
                break;
            case R.id.tv_forgetPass:
                // The login screen finishes after opening password recovery or registration, so
                // Back from those screens does not return here.
                startActivity(new Intent(mContext,ForgetPassWordActivity.class));
                finish();
                break;
            case R.id.tv_register:
                startActivity(new Intent(mContext,RegisterActivity.class));
                finish();
                break;
        }

    }

    /**
     * 登录
     */
    private void doLogin() {
        // The phone is checked first, then the password; whichever fails first shows its own
        // toast, and no request is sent.
        if (PasswordValidator.isPhoneNumber(mLoginPhone.getText().toString().trim())) {
            if (PasswordValidator.isValidPassword(mLoginPassword.getText().toString().trim())) {
                // The progress indicator opened here is closed by doLoginResult on both success
                // and failure.
                showProgress();
                String password=mLoginPassword.getText().toString().trim();
                // The trimmed password is hashed, so leading or trailing spaces typed by the user
                // never reach the server.
                String MD5bedPsd= Md5Util.md5(password);
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("appToken", UIUtils.getAppToken());
                paramsMap.put("phone", mLoginPhone.getText().toString().trim());
                paramsMap.put("password", MD5bedPsd);

                // The last argument names doLoginResult, the method this screen defines to handle
                // the reply.
                new HttpHelper(mContext).request("https://parking-server.example/parkinglot/mobile/userMobileAction/userLoginPass", paramsMap, "doLoginResult");
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.str_check_password_log), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.str_check_phone), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 请求返回
     */
    private void doLoginResult(boolean success, String result, String method) {
        dismissProgress();
        if (success) {
            // On success, result holds the user JSON that fastjson parses; on failure, it is the
            // text shown in the toast.
            User user = com.alibaba.fastjson.JSON.parseObject(result).toJavaObject(User.class);
            UIUtils.saveUser(user);
            // The alias is the user id as a decimal string, e.g. id 42 gives "42". It goes through
            // the handler so that the first attempt and later retries take the same path.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, String.valueOf(user.getId())));
            CacheManager.setValue("is_login", true);
            Intent intent = new Intent(getApplicationContext(), MainActivity1.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * define JPush callback interface
     * 定义JPush
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 is logged as success and 6002 as a timeout. Each 6002 reply schedules another
            // try with the same alias 60000 ms later; any other code is only logged.
            switch (code) {
                case 0:
                    Logger.info(TAG, "Set tag and alias success");
                    break;
                case 6002:
                    Logger.info(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    // delay 60s and try again.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    String logs = "Failed with errorCode = " + code;
                    Logger.error(TAG, logs);
            }

        }
    };

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {

    }
}
