/*
 * Sets a new password for the phone number and SMS code passed in the starting intent's extras.
 * Each of the two password fields has its own show/hide flag, and both use editTextShowpass to
 * switch masking and the eye icon. Submitting requires the two entries to match and to pass
 * PasswordValidator, then posts the MD5 hash with the phone and code. On success a message shows
 * for one second, then the login screen opens and this one closes.
 */
package com.ixravel.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravel.parking.R;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.utils.UIUtils;
import com.ixravel.parking.utils.Md5Util;
import com.ixravel.parking.utils.PasswordValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText mResetPassword;
    private EditText mResetPasswordAgain;
    private TextView mResetSubmit;
    /**
     * Phone and code are read from the intent extras in initData and sent unchanged with the new
     * password.
     */
    private String mSmsCode;
    private String mPhone;
    private TextView mShowPasswordAgain;
    private TextView mShowPassword;
    private boolean showPass = false;
    /**
     * Separate flags, so each field is shown or masked on its own.
     */
    private boolean showPassAgain = false;

    @Override
    public int initLayout() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void initView(View parent) {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("重置密码");

        mResetPassword = (EditText) findViewById(R.id.et_reset_password);
        mResetPasswordAgain = (EditText) findViewById(R.id.et_reset_password_again);

        mShowPassword = (TextView) findViewById(R.id.tv_showPass);
        mShowPasswordAgain = (TextView) findViewById(R.id.tv_showPass_again);
        mResetSubmit = (TextView) findViewById(R.id.tv_reset_password_sub);
    }

    @Override
    public void initData() {
        // The starting intent must carry extras; a missing "phone" or "smsCode" key leaves that
        // field null.
        Bundle bundle = getIntent().getExtras();
        mPhone = bundle.getString("phone");
        mSmsCode = bundle.getString("smsCode");
    }

    @Override
    public void initEvent() {
        mShowPassword.setOnClickListener(this);
        mShowPasswordAgain.setOnClickListener(this);
        mResetSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_showPass: {
                showPass = !showPass;
                editTextShowpass(mResetPassword, mShowPassword, showPass);
            }
            break;
            case R.id.tv_showPass_again: {
                showPassAgain = !showPassAgain;
                editTextShowpass(mResetPasswordAgain, mShowPasswordAgain, showPassAgain);
            }
            break;
            case R.id.tv_reset_password_sub: {
                String password = mResetPassword.getText().toString().trim();
                String passwordAgain = mResetPasswordAgain.getText().toString().trim();
                // Equality is checked before validity, so when the entries differ the mismatch
                // message wins even if the password is also invalid; "abc1" against "abc2" gives
                // the mismatch message.
                if (password.equals(passwordAgain)) {
                    if (PasswordValidator.isValidPassword(password)) {
                        showProgress(); // 发送出去
                        // Only the MD5 hash is sent as newPassword. The reply goes to
                        // resultRestPssWord, whose name matches the last argument.
                        String passwordMd5 = Md5Util.md5(password);
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("appToken", UIUtils.getAppToken());
                        params.put("phone", mPhone);
                        params.put("smsCode", mSmsCode);
                        params.put("newPassword", passwordMd5);
                        HttpHelper httpHelper = new HttpHelper(mContext);
                        httpHelper.request("http://www.parking.example/parkinglot/mobile/userMobileAction/forgetPassword", params, "resultRestPssWord");
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_check_password_type), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_resetPassword_error_noEqual), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    /**
     * Shared by both fields: true shows plain text with the show icon, and false masks the text
     * with the look icon.
     */
    private void editTextShowpass(EditText passEdaittext, TextView showPass, boolean isShown) {
        if (isShown) {
            passEdaittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPass.setBackgroundResource(R.mipmap.showpassword);
        } else {
            passEdaittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPass.setBackgroundResource(R.mipmap.lookpassword);
        }
    }

    private void resultRestPssWord(boolean success, String result, String method) {
        dismissProgress();
        if (success) {
            // The progress dialog is reused to show the success message and is dismissed after
            // 1000 ms, just before LoginActivity1 opens and this screen closes.
            showProgress(getResources().getString(R.string.str_change_password_result));
            UIUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    // 重置成功后，须重新登陆一次
                    startActivity(new Intent(getApplicationContext(), LoginActivity1.class));
                    finish();
                }
            }, 1000);
        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {

    }
}
