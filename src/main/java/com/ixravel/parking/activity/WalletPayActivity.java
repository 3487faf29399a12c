/*
 * Tops up the user's wallet. It loads the recharge amounts from a data-dictionary endpoint into
 * six buttons, lets the user pick one amount and a channel, and on confirm asks the server for a
 * WeChat or Alipay order, which it hands to that SDK. The picked amount is kept in money and
 * mSelectedAmount, and the channel in flag. Alipay's result comes back on a worker thread and is
 * posted to mHandler. WeChat's result is read from a CacheManager value in onRestart, and either
 * success then records the recharge through userAddRecharge with money.
 */
package com.ixravel.parking.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ixravel.parking.R;
import com.ixravel.parking.pay.PayResult;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.manager.CacheManager;
import com.ixravel.parking.model.DataBean;
import com.ixravel.parking.model.WalletBean;
import com.ixravel.parking.model.WechatPayBean;
import com.ixravel.parking.utils.DateUtils;
import com.ixravel.parking.utils.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 钱包充值页面
 */
public class WalletPayActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    @Override
    public int initLayout() {
        return R.layout.activity_wallet_pay;
    }

    /**
     * The labels on these six buttons are replaced by server values, and the checked label minus
     * its ￥ sign becomes the amount.
     */
    private RadioButton mFifty;//五十元
    private RadioButton mOneHundred;//一百元
    private RadioButton mThreeHundred;//三百元
    private RadioButton mFiveHundred;//五百元
    private RadioButton mThousand;//一千元
    private RadioButton mTwoThousand;//两千元

    private RadioButton mALiPayRadio;//支付宝支付
    private RadioButton mWaChaRadio;//微信支付
    /**
     * mPayLine and mPaylineOne each hold part of the amount buttons; onCheckedChanged keeps a
     * single amount checked across both.
     */
    private RadioGroup mPayLine;

    private RadioGroup mPaylineOne;

    private RadioGroup mGroup;

    /**
     * Payment channel: 1 for WeChat and 0 for Alipay, set by mGroup's listener; as an int field it
     * starts at 0, so Alipay is used if the channel radios are never touched.
     */
    public int flag;

    private TextView mConfirmPay;//确认支付

    /**
     * Sent as chargeAmount once a payment succeeds; it starts as "50", setData overwrites it with
     * the last dictionary value, and each amount pick overwrites it again.
     */
    private String money = "50";

    /**
     * Stays null until an amount is checked; onClick refuses to pay while it is null, and it is
     * the price sent when an order is created.
     */
    private String mSelectedAmount = null;
    private String mValue;
    /**
     * Amount strings from the server in reply order; only the first six label buttons.
     */
    private String[] values;

    /**
     * Non-null from a successful WeChat order reply until the next onRestart, which uses it to
     * tell a failed WeChat payment from no attempt.
     */
    private WechatPayBean mWechatPayBean;

    /**
     * Created only in doWechatPay, which must run before wxPay sends through it.
     */
    private IWXAPI mMsgApi;
    @Override
    public void initView(View view) {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("钱包充值");
        mIvRight.setVisibility(View.GONE);

        mFifty = (RadioButton) findViewById(R.id.rb_fifty);//50元
        mOneHundred = (RadioButton) findViewById(R.id.rb_oneHundred);//100元
        mThreeHundred = (RadioButton) findViewById(R.id.rb_threeHundred);//300元
        mFiveHundred = (RadioButton) findViewById(R.id.rb_fiveHundred);//500元
        mThousand = (RadioButton) findViewById(R.id.rb_thousand);//1000元
        mTwoThousand = (RadioButton) findViewById(R.id.rb_twoThousand);//2000元

        mPayLine = (RadioGroup) findViewById(R.id.rg_pay_line);
        mPaylineOne = (RadioGroup) findViewById(R.id.rg_pay_line_one);


        mWaChaRadio = (RadioButton) findViewById(R.id.wacha_radio);
        mALiPayRadio = (RadioButton) findViewById(R.id.alipay_radio);

        mGroup = (RadioGroup) findViewById(R.id.group);

        mConfirmPay = (TextView) findViewById(R.id.but_confirm_pay);


        // An id other than the two channel radios leaves flag unchanged.
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.wacha_radio:
                        flag = 1;
                        break;
                    case R.id.alipay_radio:
                        flag = 0;
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        getWalletPay();
    }

    private void getWalletPay() {
        showProgress();
        Map<String, Object> map = new HashMap<>();
        map.put("appToken", UIUtils.getAppToken());
        // parentKey selects which dictionary entries the server returns, here the recharge
        // amounts.
        map.put("parentKey", "RechargeAmount");
        HttpHelper httpHelper = new HttpHelper(mContext);
        String url = "http://www.parking-service.example/parkinglot/mobile/dictionaryMobileAction/getDataDictionaryMsgByParentKey";
        // The last argument is the name of the result method below; keep the two in step if either
        // is renamed.
        httpHelper.request(url, map, "getWalletPayResult");
    }

    private void getWalletPayResult(boolean success, String result, String method) {
        if (success) {
            // At least six entries are needed, because values[0] to values[5] are read next; any
            // further entries get no button.
            List<WalletBean> walletPayBeans = JSON.parseArray(result, WalletBean.class);
            setData(walletPayBeans);
            mFifty.setText("￥" + values[0]);
            mOneHundred.setText("￥" + values[1]);
            mThreeHundred.setText("￥" + values[2]);
            mFiveHundred.setText("￥" + values[3]);
            mThousand.setText("￥" + values[4]);
            mTwoThousand.setText("￥" + values[5]);

            dismissProgress();
        } else {
            dismissProgress();
            // On failure, result holds the message shown to the user.
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    private void setData(List<WalletBean> walletPayBeans) {

        // Rebuilt on every reply, and money ends holding the last entry: for 50, 100, 300, 500,
        // 1000, 2000 it becomes "2000", while mSelectedAmount stays null, so the user still has to
        // pick.
        values = new String[walletPayBeans.size()];
        for (int x = 0; x < walletPayBeans.size(); x++) {
            mValue = walletPayBeans.get(x).getValue();
            values[x] = mValue;
            money = mValue;
        }
    }

    @Override
    public void initEvent() {
        mFifty.setOnCheckedChangeListener(this);
        mOneHundred.setOnCheckedChangeListener(this);
        mThreeHundred.setOnCheckedChangeListener(this);
        mFiveHundred.setOnCheckedChangeListener(this);
        mThousand.setOnCheckedChangeListener(this);
        mTwoThousand.setOnCheckedChangeListener(this);
        // The channel radios reach onCheckedChanged too but match no case there; flag is set by
        // mGroup's listener.
        mALiPayRadio.setOnCheckedChangeListener(this);
        mWaChaRadio.setOnCheckedChangeListener(this);
        mConfirmPay.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 查看微信支付结果
        Boolean isSuccess = CacheManager.getValue("isWechatPaySuccess", Boolean.class, false);
        // The success value is read from CacheManager, defaulting to false when absent.
        if (isSuccess) {
            doPaySuccessInvoke();
            // Reset so that a later restart does not record the same payment twice.
            CacheManager.setValue("isWechatPaySuccess", false);
        } else if (mWechatPayBean != null) {
            Toast.makeText(mContext, "会员充值失败", Toast.LENGTH_SHORT).show();
        }
        // Cleared on every restart, so a restart with no new order shows neither message.
        mWechatPayBean = null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one of the first three amounts clears rg_pay_line_one and one of the last three
        // clears rg_pay_line, so one amount stays checked; the uncheck callbacks this causes carry
        // isChecked false and are ignored.
        switch (buttonView.getId()) {
            case R.id.rb_fifty:
                if (isChecked) {
                    mPaylineOne.clearCheck();
                    // The label is trimmed and its ￥ removed, so "￥100" gives "100"; after a pick,
                    // money and mSelectedAmount hold the same string.
                    money = mFifty.getText().toString().trim().replaceAll("￥", "");
                    mSelectedAmount = money + "";
                }
                break;
            case R.id.rb_oneHundred:
                if (isChecked) {
                    mPaylineOne.clearCheck();
                    money = mOneHundred.getText().toString().trim().replaceAll("￥", "");
                    mSelectedAmount = money + "";
                }
                break;
            case R.id.rb_threeHundred:
                if (isChecked) {
                    mPaylineOne.clearCheck();
                    money = mThreeHundred.getText().toString().trim().replaceAll("￥", "");
                    mSelectedAmount = money + "";
                }
                break;
            case R.id.rb_fiveHundred:
                if (isChecked) {
                    mPayLine.clearCheck();
                    money = mFiveHundred.getText().toString().trim().replaceAll("￥", "");
                    mSelectedAmount = money + "";
                }
                break;
            case R.id.rb_thousand:
                if (isChecked) {
                    mPayLine.clearCheck();
                    money = mThousand.getText().toString().trim().replaceAll("￥", "");
                    mSelectedAmount = money + "";
                }
                break;
            case R.id.rb_twoThousand:
                if (isChecked) {
                    mPayLine.clearCheck();
                    money = mTwoThousand.getText().toString().trim().replaceAll("￥", "");
                    mSelectedAmount = money + "";
                }
                break;
        }
    }


    /**
     * Message code the Alipay worker thread uses when posting its result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.but_confirm_pay:
                // Only flag values 1 and 0 start a payment, and both need a chosen amount.
                if (flag == 1) {
                    if (mSelectedAmount != null) {
                        doWechatPay();
                    } else {
                        Toast.makeText(mContext, "请您选择充值金额", Toast.LENGTH_SHORT).show();
                    }
                } else if (flag == 0) {

                    if (mSelectedAmount != null) {
                        doALiPay();
                    } else {
                        Toast.makeText(mContext, "请您选择充值金额", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    private void doWechatPay() {
        mMsgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        mMsgApi.registerApp("YOUR_WECHAT_APP_ID");
        getOrderInfoFromService();
    }

    private void getOrderInfoFromService() {
        showProgress();
        String out_trade_no = DateUtils.getCurrentDateTimeMillis();
        // Hyphens, colons and spaces are stripped from the date-time string, and the order number
        // becomes "ch" + the rest + "_" + user id, ending in "_42" for user 42.
        out_trade_no = out_trade_no.replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "");
        Map<String, Object> map = new HashMap<>();
        map.put("appToken", UIUtils.getAppToken());
        map.put("orderNo", "ch" + out_trade_no + "_" + UIUtils.getUserId());
        map.put("body", "充值");
        map.put("price", mSelectedAmount + "");
        HttpHelper httpHelper = new HttpHelper(mContext);
        String url = "http://www.parking-service.example/parkinglot/mobile/applilcationWeixinPayAction/getParkWeixinPay";
        httpHelper.request(url, map, "getOrderInfoFromServiceResult");
    }

    private void getOrderInfoFromServiceResult(boolean success, String result, String method) {
        if (success) {
            // Stored before paying, so that onRestart can tell a WeChat attempt was made.
            mWechatPayBean = JSON.parseObject(result, WechatPayBean.class);
            dismissProgress();
            wxPay();
        } else {
            dismissProgress();
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    private void wxPay() {
        final PayReq req = new PayReq();
        req.appId = mWechatPayBean.getAppid();
        req.partnerId = mWechatPayBean.getPartnerid();
        req.prepayId = mWechatPayBean.getPrepayid();
        req.packageValue = mWechatPayBean.getPackageV();
        req.nonceStr = mWechatPayBean.getNoncestr();
        req.timeStamp = mWechatPayBean.getTimestamp();
        req.sign = mWechatPayBean.getSign();
        // This only hands the request to WeChat; the outcome comes back through the cached
        // isWechatPaySuccess value read in onRestart.
        mMsgApi.sendReq(req);

    }


    /**
     * Built with the activity on its thread, so results posted from the Alipay worker thread are
     * handled there, where the toasts and the follow-up request run.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The raw string from PayTask.pay is parsed to obtain resultStatus.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        doPaySuccessInvoke();
                    } else {
                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(mContext, "会员充值失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
            }
        }

        ;
    };

    private void doALiPay() {
        // Same order-number format as the WeChat path, but no progress dialog is shown here.
        String out_trade_no = DateUtils.getCurrentDateTimeMillis();
        out_trade_no = out_trade_no.replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "");
        Map<String, Object> map = new HashMap<>();
        map.put("appToken", UIUtils.getAppToken());
        map.put("orderName", "充值金额");
        map.put("body", "充值");
        map.put("price", mSelectedAmount + "");
        map.put("orderNo", "ch" + out_trade_no + "_" + UIUtils.getUserId());
        HttpHelper httpHelper = new HttpHelper(mContext);
        String url = "http://www.parking-service.example/parkinglot/mobile/applilcationAliPayAction/getParkAliPay";
        httpHelper.request(url, map, "getALiPayResult");
    }

    private void getALiPayResult(boolean success, String response, String method) {
        // A failed order request ends here silently, unlike the WeChat path, which shows the
        // message.
        if (success) {
            final DataBean dataBean = JSON.parseObject(response, DataBean.class);
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(WalletPayActivity.this);
                    // pay blocks until the Alipay flow ends, which is why it runs off the main
                    // thread; the reply's sign field is passed whole as the order string.
                    String result = alipay.pay(dataBean.getSign(), true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            // 在子线程中发起支付
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * 支付成功回调充值接口
     */
    private void doPaySuccessInvoke() {
        // Shared by both channels after success; this request is what records the recharge on the
        // server.
        showProgress();
        Map<String, Object> map = new HashMap<>();
        map.put("appToken", UIUtils.getAppToken());
        // money matches mSelectedAmount after a pick, since onCheckedChanged sets both together.
        map.put("chargeAmount", money);
        map.put("userId", UIUtils.getUserId() + "");
        HttpHelper httpHelper = new HttpHelper(mContext);
        String url = "http://www.parking-service.example/parkinglot/mobile/userMobileAction/userAddRecharge";
        httpHelper.request(url, map, "doPaySuccessInvokeResult");
    }

    private void doPaySuccessInvokeResult(boolean success, String result, String method) {
        // Progress is closed before either outcome is shown.
        dismissProgress();
        if (success) {
            Toast.makeText(mContext, "会员充值成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        // Validation results go unchanged to the base handler.
        doValidateApp(success, msg, method);
    }
}
