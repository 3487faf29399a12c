/*
 * Shows the user's wallet screen: balance, whether a payment password is set, and whether small
 * password-free payment is on, plus links to top-up, coupons, distribution, money details and
 * password screens. initData loads the allowed password-free amounts from a dictionary request,
 * and onResume reloads the user info every time the screen returns. Both requests go through
 * HttpHelper with the name of a result method here, and those methods fill the fields and views.
 * Tapping the free-pass row either asks to close it or opens SmallLimitDialog to pick an amount.
 * The choice is then sent through PaymentManager, and the reply updates the cached user and the
 * label.
 */
package com.ixravel.parking.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixravel.parking.R;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.manager.PaymentManager;
import com.ixravel.parking.model.AvoidInfoBean;
import com.ixravel.parking.model.User;
import com.ixravel.parking.utils.UIUtils;
import com.ixravel.parking.utils.Logger;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Last dictionary value copied by setData; while null the free-pass row only shows a network
     * toast, so it works as the "amounts loaded" flag.
     */
    private String mValue;
    private TextView mTopUp;
    private RelativeLayout mAvoidClose;
    private TextView mHowMuchMoney;
    private TextView mTvDredge;
    public SmallLimitDialog mLimitDialog;
    private RelativeLayout mRlSetPayPwd;
    /**
     * Amount picked in SmallLimitDialog; sent as freeAmount when enabling and stored on the cached
     * user once the server confirms.
     */
    private int mFreePassAmount;
    private RelativeLayout myDistrubition;
    private RelativeLayout myCoupon;
    private TextView mMoneyDetailSelect;
    private TextView mSetPayPwd;
    /**
     * Amounts shown on the dialog's radio buttons, in response order; SmallLimitDialog reads
     * indexes 0 to 2, so it needs at least three entries.
     */
    private String[] values;

    @Override
    public int initLayout() {
        return R.layout.activity_my_wallet;
    }

    @Override
    public void initView(View v) {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("我的钱包");
        mIvRight.setVisibility(View.GONE);
        mTopUp = (TextView) findViewById(R.id.btn_top_up);
        mAvoidClose = (RelativeLayout) findViewById(R.id.ll_avoid_close);
        mHowMuchMoney = (TextView) findViewById(R.id.tv_how_much_money);
        mTvDredge = (TextView) findViewById(R.id.tv_dredge);
        myDistrubition = (RelativeLayout) findViewById(R.id.rl_my_distribution);
        myCoupon = (RelativeLayout) findViewById(R.id.rl_my_coupon);
        mMoneyDetailSelect = (TextView) findViewById(R.id.tv_money_detail_select);
        mSetPayPwd = (TextView) findViewById(R.id.tv_set_pay_password);
        mRlSetPayPwd = (RelativeLayout) findViewById(R.id.rl_set_pay_password);
    }

    @Override
    public void initData() {
        // Uses the cached user so the label is right before getUserInfo answers; setDataToUI later
        // overwrites it with server data.
        if (1 == UIUtils.getUser().getHasPayPass()){
            mSetPayPwd.setText("修改支付密码");
        }

        getAvoidInfo();
    }

    private void getAvoidInfo() {
        showProgress();

        Map<String, Object> params = new HashMap<>();
        params.put("appToken", UIUtils.getAppToken());
        // Asks for the dictionary entries whose parent key is ExemptedAmount, which become the
        // selectable free-pass amounts.
        params.put("parentKey", "ExemptedAmount");

        HttpHelper httpHelper = new HttpHelper(mContext);
        // The third argument matches the name of getAvoidInfoResult below, which receives this
        // response.
        httpHelper.request("https://www.server.example/parkinglot/mobile/dictionaryMobileAction/getDataDictionaryMsgByParentKey",
                params, "getAvoidInfoResult");
    }

    private void getAvoidInfoResult(boolean success, String result, String method) {
        if (success) {
            List<AvoidInfoBean> beanList = JSON.parseArray(result, AvoidInfoBean.class);
            setData(beanList);
        } else {
            // On failure the response text is shown as the toast message, and values and mValue
            // stay unset.
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
            dismissProgress();
        }
    }

    /**
     * Copies each entry's value into values by index and leaves mValue as the last one. For
     * example, three entries give a three-slot array and mValue equal to the third. An empty list
     * leaves mValue null, so the free-pass row keeps refusing to open.
     */
    private void setData(List<AvoidInfoBean> beanList) {
        //获取小额免密dialog的金额
        this.values = new String[beanList.size()];
        for (int i = 0; i < beanList.size(); i++) {
            mValue = beanList.get(i).getValue();
            values[i] = mValue;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from SetPasswordActivity or WalletPayActivity
        // refreshes the balance and the password label.
        getUserInfo();
    }

    private void getUserInfo() {
        showProgress();;
        // userId is sent as a string by appending an empty string.
        Map params = new HashMap();
        params.put("appToken", UIUtils.getAppToken());
        params.put("userId", UIUtils.getUserId() + "");

        HttpHelper httpHelper = new HttpHelper(mContext);
        httpHelper.request("https://www.server.example/parkinglot/mobile/userMobileAction/getUserInfo", params,
                "getUserInfoResult");

    }

    private void getUserInfoResult(boolean success, String result, String method) {
        if (success) {
            User user = JSON.parseObject(result, User.class);
            setDataToUI(user);
        } else {
            dismissProgress();
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The balance is printed with BigDecimal's own string form, so the scale the server sent is
     * kept. For example, 12.50 stays 12.50.
     */
    private void setDataToUI(User user) {
        BigDecimal money = user.getBalance();
        mHowMuchMoney.setText(money + "");

        if (1 == user.getHasPayPass()){
            mSetPayPwd.setText("修改支付密码");
        }else{
            mSetPayPwd.setText("设置支付密码");
        }
        //判断是否开启小额免密
        int hasFreePass = user.getHasFreePass();
        if (1 == hasFreePass) {
            mTvDredge.setText("已开启");
            mTvDredge.setTextColor(UIUtils.getColor(R.color.color_about_us_tv_parking));
        } else {
            mTvDredge.setText("未开启");
            mTvDredge.setTextColor(UIUtils.getColor(R.color.color_about_us_tv_parking));
        }

        // Only hasFreePass is copied into the cached user; openOrColse later reads that cache, so
        // this sync keeps the tap logic in line with the server.
        User cachedUser = UIUtils.getUser();
        cachedUser.setHasFreePass(user.getHasFreePass());
        UIUtils.saveUser(cachedUser);

        dismissProgress();
    }

    @Override
    public void initEvent() {
        mTopUp.setOnClickListener(this);
        mAvoidClose.setOnClickListener(this);
        mRlSetPayPwd.setOnClickListener(this);
        myDistrubition.setOnClickListener(this);
        myCoupon.setOnClickListener(this);
        mMoneyDetailSelect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_money_detail_select:
                startActivity(new Intent(mContext, MoneyDetailsSelectActivity.class));
                break;
            case R.id.rl_my_coupon:
                startActivity(new Intent(mContext, MyCouponActivity.class));
                break;

            case R.id.rl_my_distribution:
                startActivity(new Intent(mContext, MyDistributionActivity.class));
                break;
            case R.id.rl_set_pay_password:
                startActivity(new Intent(mContext, SetPasswordActivity.class));
                break;

            case R.id.ll_avoid_close:
                // mValue is non-null only after the amounts dictionary has loaded with at least
                // one entry.
                if (null != mValue) {
                    openOrColse();
                } else {
                    Toast.makeText(mContext, "网络不给力,请稍后再试", Toast.LENGTH_SHORT).show();
                }
                break;

            // 跳到充值界面
            case R.id.btn_top_up:
                startActivity(new Intent(mContext, WalletPayActivity.class));
                break;
        }

    }

    //点开小额免密开启或者关闭
    private void openOrColse() {
        // Decides from the cached user: with a password, it closes if free pass is on and
        // otherwise picks an amount to open; without a password, it offers to go to
        // SetPasswordActivity.
        if (1 == UIUtils.getUser().getHasPayPass()) {//-----已设置支付密码
            if (1 == UIUtils.getUser().getHasFreePass()) {//-----小额免密开启
                //弹出对话框关闭小额免密
                alertJumpCloseFreePass();
            } else {//-----小额免密关闭
                // A new dialog is built on each tap and kept in mLimitDialog, because the dialog's
                // own listener dismisses itself through this field.
                mLimitDialog = new SmallLimitDialog(mContext);
                mLimitDialog.show();
            }
        } else {//-----没有支付密码弹出对话框提示设置支付密码
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("请先设置支付密码")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(mContext, SetPasswordActivity.class));
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create().show();
        }
    }

    private void alertJumpCloseFreePass() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("是否关闭小额免密")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 0 asks the server to turn free pass off; no amount is sent in that case.
                        doOpenOrColseFreePass(0);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }
    private void doOpenOrColseFreePass(int hasFreePass) {
        // Prepares PaymentManager's password popup anchored on the activity_my_purse view before
        // the request is handed over.
        PaymentManager.getInstance().initPopupwindowPass(mContext,findViewById(R.id.activity_my_purse));

        Map map = new HashMap();
        map.put("appToken", UIUtils.getAppToken());
        map.put("userId", UIUtils.getUserId() + "");
        map.put("hasFreePass", hasFreePass + "");
        // freeAmount carries the chosen amount only when enabling; when disabling it is sent as an
        // empty string.
        if (hasFreePass == 1)
            map.put("freeAmount", mFreePassAmount + "");
        else
            map.put("freeAmount", "");
        PaymentManager.getInstance().openOrColoseFreePass(map,mContext);
    }
    private void doOpenOrColoseFreePassResult(boolean success, String result, String method) {
        if (success) {
            JSONObject object = JSON.parseObject(result);
            // Trusts the server's returned hasFreePass rather than the requested value, so the
            // label always shows what the server reports.
            if (1 == object.getInteger("hasFreePass")) {
                User user = UIUtils.getUser();
                user.setHasFreePass(1);
                // The amount saved is the one chosen in the dialog, not a value read from the
                // reply.
                user.setFreeAmount(mFreePassAmount+"");
                UIUtils.saveUser(user);
                mTvDredge.setText("已开启");
                mTvDredge.setTextColor(UIUtils.getColor(R.color.color_about_us_tv_parking));
                Toast.makeText(mContext, "小额免密开启成功", Toast.LENGTH_SHORT).show();
            } else {
                User user = UIUtils.getUser();
                user.setHasFreePass(0);
                UIUtils.saveUser(user);
                mTvDredge.setText("未开启");
                mTvDredge.setTextColor(UIUtils.getColor(R.color.color_about_us_tv_parking));
                Toast.makeText(mContext, "小额免密关闭成功", Toast.LENGTH_SHORT).show();
            }
            dismissProgress();
        } else {
            dismissProgress();
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
        // The payment popup is closed whether the request succeeded or failed.
        PaymentManager.getInstance().closePopupWindow();
        dismissProgress();
    }
    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        // Passes the app-validation result straight to doValidateApp from the base activity.
        doValidateApp(success, msg, method);
    }

    //小额免密dialog
    class SmallLimitDialog extends Dialog {

        /**
         * Looked up in the constructor but not read again in the shown code.
         */
        private final LinearLayout mLlDialog;
        private final LinearLayout mPasswordDialog;
        private RadioButton mTvFive;
        private RadioButton mTvTen;
        private RadioButton mTvTwenty;
        private RadioGroup mRgSmallMoney;
        private EditText mEtPass;

        public SmallLimitDialog(Context context) {
            super(context, R.style.Theme_Light_Dialog);
            this.setContentView(R.layout.dialog_limit_small);

            Window win = this.getWindow();

            WindowManager.LayoutParams params = win.getAttributes();
            // Pins the dialog to the bottom of the screen at full width.
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            win.setAttributes(params);

            mTvFive = (RadioButton) this.findViewById(R.id.rb_five);
            mTvTen = (RadioButton) this.findViewById(R.id.rb_ten);
            mTvTwenty = (RadioButton) this.findViewById(R.id.rb_twenty);
            mRgSmallMoney = (RadioGroup) this.findViewById(R.id.rg_small_money);

            // Each button's text is the currency sign plus a dictionary value; the check listener
            // later strips the sign to get the amount back.
            mTvFive.setText("￥" + values[0]);
            mTvTen.setText("￥" + values[1]);
            mTvTwenty.setText("￥" + values[2]);

            mPasswordDialog = (LinearLayout) this.findViewById(R.id.ll_password_dialog);
            mLlDialog = (LinearLayout) this.findViewById(R.id.ll_dialog);

            mRgSmallMoney.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                    String string = radioButton.getText().toString().trim();

                    // For example, the text "￥10" becomes "10" and then the int 10. A value that
                    // is not a whole number makes parseInt throw.
                    int moneyInt = Integer.parseInt(string.replaceAll("￥", ""));

                    // Dismisses through the outer field, which openOrColse sets before calling
                    // show.
                    mLimitDialog.dismiss();

                    Logger.error("", new Object[]{"点击------------------" + moneyInt});

                    mFreePassAmount = moneyInt;
                    // Checks the payment password again before sending 1, which asks the server to
                    // turn free pass on with mFreePassAmount.
                    if (1 == UIUtils.getUser().getHasPayPass()) {
                        doOpenOrColseFreePass(1);
                    } else {
                        Toast.makeText(mContext, "请先设置支付密码", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        }
    }

}
