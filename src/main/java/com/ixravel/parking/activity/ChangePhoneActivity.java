/*
 * Lets the user replace the bound phone number in two steps: request SMS codes for the current
 * number and for a new one, then submit both codes together. Each click builds a parameter map
 * with the app token and passes it to HttpHelper along with the name of one of the private result
 * handlers below. Those handlers dismiss the progress dialog and react to success or failure. The
 * oldPhone and newPhone fields carry the numbers from a click to its handler. On a successful
 * change the stored user gets the new number and the screen closes after one second.
 */
package com.ixravel.parking.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravel.parking.R;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.model.User;
import com.ixravel.parking.utils.Logger;
import com.ixravel.parking.utils.PasswordValidator;
import com.ixravel.parking.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改手机号页面
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    private TextView my_old_Phone;//已绑定的手机号
    private EditText my_checkcode;//原手机验证码
    private EditText my_checkcode_new;//新输入的验证码
    private EditText my_new_Phone;//新输入的手机号码
    private TextView my_getCode;//获取原来手机号的验证码
    private TextView my_getCode_new;//获取新的手机号的验证码
    private TextView my_checkphone;//确认修改手机号
    /**
     * Read from the stored user in initData and shown read-only; both the code request and the
     * final change send it as the current number.
     */
    private String oldPhone;
    /**
     * Reassigned from the input box on every new-code or confirm click, so the success handler
     * saves whichever value was trimmed most recently.
     */
    private String newPhone;

    @Override
    public int initLayout() {
        return R.layout.content_change_phone;
    }

    @Override
    public void initView(View rootView) {
        mTxtTitle.setText("修改个人电话");
        my_old_Phone = (TextView) findViewById(R.id.tv_old_Phone);
        my_checkcode = (EditText) findViewById(R.id.et_checkcode);
        my_getCode = (TextView) findViewById(R.id.tv_getCode);
        my_new_Phone = (EditText) findViewById(R.id.et_new_Phone);
        my_checkcode_new = (EditText) findViewById(R.id.et_checkcode_new);
        my_getCode_new = (TextView) findViewById(R.id.tv_getCode_new);
        my_checkphone = (TextView) findViewById(R.id.bt_checkphone);
        my_checkcode.clearFocus();
    }

    @Override
    public void initData() {
        oldPhone = UIUtils.getUser().getPhone();
        my_old_Phone.setText(oldPhone);
    }

    @Override
    public void initEvent() {
        my_getCode.setOnClickListener(this);
        my_getCode_new.setOnClickListener(this);
        my_checkphone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The current number comes from the stored user, so it is sent without the format
            // check that the new number gets.
            case R.id.tv_getCode:
                showProgress();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("appToken", UIUtils.getAppToken());
                map.put("phone", oldPhone);
                // The last argument is the name of the handler below that receives this request's
                // outcome.
                new HttpHelper(mContext).request("http://www.server.example/parkinglot/mobile/phoneSendSmsCodeAction/psmsSend", map,
                        "doGainVerifyCodeResult");
                break;
            case R.id.tv_getCode_new:
                newPhone = my_new_Phone.getText().toString().trim();
                // An invalid or empty new number only shows a toast and sends nothing, so no
                // progress dialog is opened.
                if (PasswordValidator.isPhoneNumber(newPhone)) {
                    showProgress();
                    Map<String, Object> map2 = new HashMap<String, Object>();
                    map2.put("appToken", UIUtils.getAppToken());
                    map2.put("phone", newPhone);
                    new HttpHelper(mContext).request("http://www.server.example/parkinglot/mobile/phoneSendSmsCodeAction/psmsSend", map2,
                            "doGainVerifyNewCodeResult");
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.str_check_phone), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_checkphone:
                newPhone = my_new_Phone.getText().toString().trim();
                if (PasswordValidator.isPhoneNumber(newPhone)) {
                    showProgress();
                    // Both codes are sent as typed, even if empty; the server's error text, if
                    // any, is shown by the handler.
                    Map map3 = new HashMap();
                    map3.put("appToken", UIUtils.getAppToken());
                    map3.put("userId", "" + (UIUtils.getUserId()));
                    map3.put("nowPhone", oldPhone);
                    map3.put("nowsSmscode", my_checkcode.getText().toString().trim());
                    map3.put("newPhone", newPhone);
                    map3.put("newSmscode", my_checkcode_new.getText().toString().trim());
                    new HttpHelper(mContext).request("http://www.server.example/parkinglot/mobile/userMobileAction/modifyPhone", map3, "changePhoneCodeResult");
                } else {
                    Toast.makeText(mContext, "修改号码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        doValidateApp(success, msg, method);
    }

    /**
     * 获取原来手机号的验证码结果回调
     *
     * @param success
     * @param msg
     * @param result
     */
    private void doGainVerifyCodeResult(boolean success, String result, String method) {
        dismissProgress();
        if (success) {
            // The countdown starts only after the server confirms the send, so a failed request
            // leaves the button usable right away.
            updateSedSMS(my_getCode);
            Toast.makeText(mContext, UIUtils.getString(R.string.str_send_sms_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取新的手机号的验证码结果回调
     *
     * @param success
     * @param msg
     * @param result
     */
    private void doGainVerifyNewCodeResult(boolean success, String result, String method) {
        dismissProgress();
        if (success) {
            updateSedSMS(my_getCode_new);
            Toast.makeText(mContext, UIUtils.getString(R.string.str_send_sms_success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs a 60-second countdown with one tick per second on the given button. Each tick shows the
     * whole seconds left, for example 42300 ms left shows 42, and keeps the button unclickable.
     * onFinish restores the click and the retry text.
     */
    private void updateSedSMS(final TextView mTextView) { //更新60秒不能点击
        new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                mTextView.setText((millisUntilFinished / 1000) + "秒后重发");
                mTextView.setClickable(false);
            }

            public void onFinish() {
                mTextView.setClickable(true);
                mTextView.setText(R.string.str_gain_verify_again);
            }
        }.start();
        mTextView.setEnabled(true);
    }

    //修改手机号结果的回调
    private void changePhoneCodeResult(boolean success, String result, String method) {
        // On success the progress dialog from the confirm click is replaced by one with a message,
        // not dismissed, and stays up until the delayed close.
        if (success) {
            showProgress("成功修改手机号码,正在跳转,请稍后...");
            User user = UIUtils.getUser();
            user.setPhone(newPhone);
            Logger.error(TAG, "--------- 修改的手机号为：" + newPhone + "----------");
            // Saving the user keeps the new number for later reads of the stored user, such as
            // initData of this screen.
            UIUtils.saveUser(user);
            // The one-second delay lets the message show before the dialog is dismissed and the
            // activity finishes.
            UIUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    finish();
                }
            }, 1000);
        } else {
            dismissProgress();
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }
}
