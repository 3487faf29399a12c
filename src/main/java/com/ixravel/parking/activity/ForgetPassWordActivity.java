/*
 * Handles the first step of password recovery by sending an SMS code to a validated phone number.
 * Once a code is typed, it opens ResetPasswordActivity with the phone and code. The code request
 * goes through HttpHelper with getindenfity named as its result handler. That handler starts a
 * 60-second resend countdown on success or shows the server's message on failure. The code itself
 * is not checked here; it is only carried forward as an extra.
 */
package com.ixravel.parking.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravel.parking.R;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.utils.PasswordValidator;
import com.ixravel.parking.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener {
    private EditText mForgetPhone;//忘记密码页面的手机号码
    private EditText mForgetIndenfity;//忘记密码页面的验证码
    private TextView mForgetGetIndentify;//忘记密码页面的获取验证码
    private TextView mForgetNext;//忘记密码页面的下一步
    @Override
    public int initLayout() {
        return R.layout.activity_forget_pass_word;
    }

    @Override
    public void initView(View view) {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("忘记密码");
        mForgetPhone=(EditText) findViewById(R.id.et_forget_phone_number);
        mForgetIndenfity=(EditText)findViewById(R.id.et_forget_verify);
        mForgetGetIndentify=(TextView) findViewById(R.id.tv_forget_getVerify);
        mForgetNext=(TextView) findViewById(R.id.tv_forget_next);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        mForgetGetIndentify.setOnClickListener(this);
        mForgetNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_forget_getVerify://获取验证码的点击事件
                String username=mForgetPhone.getText().toString().trim();
                if(PasswordValidator.isPhoneNumber(username))
                {
                    showProgress();
                    Map<String, Object> map=new HashMap<>();
                    map.put("appToken",UIUtils.getAppToken());
                    map.put("phone",username);
                    // Adds a type field of 3, which the code requests in the other screens shown
                    // here do not send.
                    map.put("type",3);
                    new HttpHelper(mContext).request("http://www.server.example/parkinglot/mobile/phoneSendSmsCodeAction/psmsSend",map,"getindenfity");
                }else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_check_phone), Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_forget_next://点击下一步的点击事件
                String phone=mForgetPhone.getText().toString().trim();
                // The number is read and validated again at this click, so editing it after
                // requesting a code passes the edited value on.
                if(PasswordValidator.isPhoneNumber(phone))
                {
                    String indentify=mForgetIndenfity.getText().toString().trim();
                    if(indentify.length()>0)
                    {
                        Intent i=new Intent(mContext, ResetPasswordActivity.class);
                        i.putExtra("phone", phone);
                        i.putExtra("smsCode",indentify);
                        // This screen is not finished, so going back from the reset screen returns
                        // here.
                        startActivity(i);
                    }else
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_indentify_nonull), Toast.LENGTH_SHORT).show();
                }else
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.str_check_phone), Toast.LENGTH_SHORT).show();
                break;
        }
    }
    private void getindenfity(boolean success,String result, String method)
    {
        // Progress is dismissed before either branch, so it does not stay up after a response.
        dismissProgress();
        if(success)
        {
            // Ticks once a second for 60 seconds. Each tick shows the whole seconds left, for
            // example 42300 ms gives 42, and keeps the button unclickable until onFinish restores
            // it.
            new CountDownTimer(60000, 1000) {//60秒不可点击
                public void onTick(long millisUntilFinished) {//计时过程
                    mForgetGetIndentify.setText((millisUntilFinished / 1000)+"秒后重发");
                    mForgetGetIndentify.setClickable(false);
                }
                public void onFinish() {//计时完毕时触发
                    mForgetGetIndentify.setClickable(true);
                    mForgetGetIndentify.setText(R.string.str_gain_verify_again);
                }
            }.start();
            Toast.makeText(mContext,UIUtils.getString(R.string.str_send_sms_success),Toast.LENGTH_SHORT).show();
        }else
            Toast.makeText(mContext,result,Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing with the token check result.
     */
    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {

    }

}
