/*
 * Drives one payment for the order screens through Alipay, WeChat Pay or the account balance,
 * chosen by pay's payWay argument. pay stores the request map, amount and calling activity in
 * shared fields that every later step reads, so each call overwrites the previous payment's state.
 * Alipay and WeChat first fetch signed order data from the server and then hand it to the matching
 * SDK. The Alipay result returns on mHandler and, on success, goes to the calling activity's
 * doPaySuccessInvoke. Balance payment checks the stored pay password, may skip entry under the
 * no-password limit, and posts the map to the server. initPopupwindowPass must run before any path
 * that shows the password popup.
 */
package com.ixravel.parking.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ixravel.parking.activity.BaseActivity;
import com.ixravel.parking.activity.PayBookOrderActivity;
import com.ixravel.parking.activity.PayMyBookOrderActivity;
import com.ixravel.parking.activity.PayMyPaymentOrderActivity;
import com.ixravel.parking.activity.PayPaymentOrderActivity;
import com.ixravel.parking.activity.PayRentOrderActivity;
import com.ixravel.parking.activity.SetPasswordActivity;
import com.ixravel.parking.pay.PayResult;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.model.BookOrder;
import com.ixravel.parking.model.DataBean;
import com.ixravel.parking.model.WechatPayBean;
import com.ixravel.parking.utils.DateUtils;
import com.ixravel.parking.utils.UIUtils;
import com.ixravel.parking.utils.Logger;
import com.ixravel.parking.utils.Md5Util;
import com.ixravel.parking.view.OnPasswordInputFinish;
import com.ixravel.parking.view.PasswordView;

import java.util.HashMap;
import java.util.Map;

//支付管理类
public class PaymentManager {

    /**
     * Single shared instance, so the fields below always hold the state of whichever payment ran
     * last.
     */
    private static PaymentManager instance = null;
    /*
        * 获取PaymentManager的单例
        */
    public static PaymentManager getInstance() {
        // The unlocked check avoids synchronizing once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (PaymentManager.class) {
                if (instance == null) {
                    instance = new PaymentManager();
                }
            }
        }
        return instance;
    }

    private int payWay;
    /**
     * Set by initPopupwindowPass and replaced by pay; backgroundAlpha casts it to
     * AppCompatActivity, so it must be one.
     */
    private Context mContext;
    /**
     * Total amount as a string from the map's totalAmount entry; it is parsed as a double only for
     * the no-password comparison.
     */
    private String mAmount;
    private BookOrder mBoolOrderBean;
    private static final int SDK_PAY_FLAG = 1;
    private View mParentView;
    /**
     * The caller's own map, not a copy: balance payment adds payPwd to it before posting it.
     */
    private Map<String, Object> mMap ;
    private WechatPayBean mWechatPayBean;
    private String mPayTime;
    private  PopupWindow mPopupWindowPass;
    private PasswordView mPasswordView;
    /**
     * Whole-unit part of the user's no-password limit, with any fraction dropped.
     */
    private int mFreePassAmount;

    /**
     * Builds the bottom password popup for context and parentView; call it before pay with the
     * balance way or openOrColoseFreePass, since both show this popup and use mParentView from
     * here.
     */
    public void initPopupwindowPass(Context context,View parentView) {

        mContext = context;
        mParentView = parentView;
        mPasswordView = new PasswordView(context);
        mPopupWindowPass = new PopupWindow();
        mPopupWindowPass.setContentView(mPasswordView);
        mPopupWindowPass.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindowPass.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable lets the password view take key input, and with a background drawable and
        // outside touch enabled a tap outside closes the popup.
        mPopupWindowPass.setFocusable(true);
        mPopupWindowPass.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindowPass.setOutsideTouchable(true);
        mPopupWindowPass.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window brightness, dimmed to 0.7 when the popup opened, however
                // the popup is closed.
                backgroundAlpha(1f);
            }
        });
    }
    /**
     * object must be the calling activity, as it is cast to Context here and to activity types
     * later; map must hold totalAmount and orderNo as strings. An unknown payWay does nothing.
     */
    public void pay(Map<String, Object> map, int payWay, Object object) {
        this.payWay = payWay;
        mContext = (Context) object;
        mAmount = (String) map.get("totalAmount");
        mMap = map;
        switch (payWay) {
            case payWayZhifubao:
                doPayZhiFuBao();
                break;
            case payWayWechat:
                doWechatPay();
                break;
            case payWayBalance:
                /**余额支付*/
                if (checkPayPwd()){
                    // The limit string is cut at the decimal point, e.g. "50.80" becomes 50; an
                    // amount of "50.5" then exceeds it and shows the popup, while "50" does not
                    // and pays at once.
                    if (checkFreePwd()){//免密功能
                        String freepass = UIUtils.getUser().getFreeAmount();
                        if (freepass.contains(".")){
                             mFreePassAmount = Integer.parseInt(freepass.split("\\.")[0]);
                        }else {
                            mFreePassAmount = Integer.parseInt(freepass);
                        }
                        if (mFreePassAmount < Double.parseDouble(mAmount)){ //直接进入弹出框
                            popupPassWindow(object);
                        }else {
                            /**可以免密直接支付*/
                            mMap.put("payPwd", UIUtils.getUser().getPayPwd());
                            // Skips entry by sending the stored password hash, the same value a
                            // correct entry in the popup would produce.
                            doPayBalance(object);
                        }
                    }else {
                        popupPassWindow(object);
                    }
                }else {
                    // No pay password is set yet, so the user is offered the screen that sets one
                    // instead of paying.
                    alertJumpSetPassword();
                }
                break;
            default:
                break;
        }
    }
    /**阿里支付*/
    private void doPayZhiFuBao() {
        // Current date-time with its dashes, colons and spaces stripped, giving a compact stamp.
        mPayTime = DateUtils.getCurrentDateTime().replaceAll("-","").replaceAll(":","").replaceAll(" ","");
        Map<String, Object> map = new HashMap<>();
        map.put("appToken", UIUtils.getAppToken());
        map.put("orderName","停车费用");
        map.put("body","充值");
        map.put("price",mAmount);
        map.put("orderNo",(String)mMap.get("orderNo"));//订单号
        // The last argument matches the name of getALiPayResult below, which takes the server
        // reply.
        HttpHelper httpHelper = new HttpHelper(this);
        httpHelper.request("http://www.parking-server.example/parkinglot/mobile/applilcationAliPayAction/getParkAliPay",map,"getALiPayResult");
    }

    /**
     * On success the reply's sign field is the order string handed to the Alipay SDK; on failure
     * the method does nothing.
     */
    private void getALiPayResult(boolean success, String jsonString, String method) {
        if (success){
            final DataBean dataBean = JSON.parseObject(jsonString, DataBean.class);
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // The SDK's PayTask needs an Activity to show its cashier, so mContext must be
                    // one here.
                    PayTask alipay = new PayTask((Activity)mContext);

                    // pay blocks until the user finishes in the cashier, which is why this runs on
                    // its own thread and passes the raw result string to mHandler rather than
                    // touching the UI.
                    String result = alipay.pay(dataBean.getSign(),true);
                    Logger.error("", "alipy result------------"+result);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            dismissProgress();
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    Logger.error("","支付宝-----------------------"+resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        doPaySuccessInvoke();
                    } else {
                        // "8000"代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mContext, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(mContext, "支付失败",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * 支付成功相关的操作
     */
    private void doPaySuccessInvoke() {
        // Each supported order screen has its own doPaySuccessInvoke; a context of any other type
        // gets no callback.
        if(mContext instanceof PayPaymentOrderActivity){
            PayPaymentOrderActivity activity = (PayPaymentOrderActivity)mContext;
            activity.doPaySuccessInvoke();
        }
        if(mContext instanceof PayBookOrderActivity){
            PayBookOrderActivity activity = (PayBookOrderActivity)mContext;
            activity.doPaySuccessInvoke();
        }
        if(mContext instanceof PayRentOrderActivity){
            PayRentOrderActivity activity = (PayRentOrderActivity)mContext;
            activity.doPaySuccessInvoke();
        }
        if(mContext instanceof PayMyBookOrderActivity){
            PayMyBookOrderActivity activity = (PayMyBookOrderActivity)mContext;
            activity.doPaySuccessInvoke();
        }
        if(mContext instanceof PayMyPaymentOrderActivity){
            PayMyPaymentOrderActivity activity = (PayMyPaymentOrderActivity)mContext;
            activity.doPaySuccessInvoke();
        }
    }

    //微信支付
    private void doWechatPay() {
            getOrderInfoFromService();
    }

    /**
     * Like the Alipay request: the server returns signed WeChat prepay fields for this order and
     * price, taken by getOrderInfoFromServiceResult.
     */
    private void getOrderInfoFromService() {
        showProgress();
        String payTime = DateUtils.getCurrentDateTime().replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "");
        Map map = new HashMap();
        map.put("appToken", UIUtils.getAppToken());
        map.put("orderNo", (String)mMap.get("orderNo"));//订单号
        map.put("body", "停车费用");
        map.put("price", ""+mAmount);
        HttpHelper httpHelper = new HttpHelper(this);
        httpHelper.request("http://www.parking-server.example/parkinglot/mobile/applilcationWeixinPayAction/getParkWeixinPay",map,"getOrderInfoFromServiceResult");
    }

    /**
     * On failure the raw result string is shown to the user as the message.
     */
    private void getOrderInfoFromServiceResult(boolean success, String result, String method) {
        dismissProgress();
        if (success){
            mWechatPayBean = JSON.parseObject(result,WechatPayBean.class);
            wxPay();
        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    //微信支付的方法
    private void wxPay() {
        // 用WXAPIFactory 来得到IWXAPI实例
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        // app向微信注册appId
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        // 以下数据都是从服务器获取到的
        PayReq req = new PayReq();
        // Every field is copied one to one from the server reply parsed into mWechatPayBean.
        req.appId = mWechatPayBean.getAppid();
        req.partnerId = mWechatPayBean.getPartnerid();
        req.prepayId = mWechatPayBean.getPrepayid();
        req.packageValue = mWechatPayBean.getPackageV();
        req.nonceStr = mWechatPayBean.getNoncestr();
        req.timeStamp = mWechatPayBean.getTimestamp();
        req.sign = mWechatPayBean.getSign();
        //发起支付请求
        dismissProgress();
        // sendReq hands the request to the WeChat app; no method of this class receives its
        // outcome.
        wxapi.sendReq(req);
    }

    /**
     * Reuses the password popup to confirm the user before switching no-password payment on or
     * off; the caller's map gets payPass added and is then posted. Needs initPopupwindowPass
     * first.
     */
    public void openOrColoseFreePass(final Map<String, Object> map , final Object object) {
        mPopupWindowPass.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
        //设置Popupwindow显示位置（从底部弹出）
        backgroundAlpha(0.7f);
        mPasswordView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                String pwd = mPasswordView.getStrPassword();
                String strPass = Md5Util.md5(pwd);
                // The typed password is hashed with MD5 and compared with the hash stored on the
                // user, so a wrong entry is never sent to the server.
                if (strPass.equals(UIUtils.getUser().getPayPwd())) {
                    map.put("payPass", strPass);
                    doOpenOrColoseFreePass(map,object);
                } else {
                    alertIsPayAgain();
                }
            }
        });
    }
    /**
     * HttpHelper is given the caller object rather than this manager, and no method here has the
     * reply name passed.
     */
    private void doOpenOrColoseFreePass(Map<String, Object> map, Object object) {
        HttpHelper httpHelper = new HttpHelper(object);
        httpHelper.request("http://www.parking-server.example/parkinglot/mobile/userMobileAction/userOpenAndOffPayPwd", map,"doOpenOrColoseFreePassResult");
    }

    /**
     * Each call replaces the popup's finish listener, so whichever of this method and
     * openOrColoseFreePass ran last decides what a finished entry does.
     */
    private void popupPassWindow(final Object object) {
        mPopupWindowPass.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
        //设置Popupwindow显示位置（从底部弹出）
        backgroundAlpha(0.7f);
        mPasswordView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                String pwd = mPasswordView.getStrPassword();
                String strPass = Md5Util.md5(pwd);
                if (strPass.equals(UIUtils.getUser().getPayPwd())) {
                    // Only the verified hash is added to the request map before the balance
                    // payment is posted.
                    mMap.put("payPwd", strPass);
                    doPayBalance(object);
                } else {
                    alertIsPayAgain();
                }
            }
        });
    }

    /**
     * Posts the request map, now holding payPwd, to the balance payment endpoint, with the caller
     * object given to HttpHelper as for the no-password toggle.
     */
    private void doPayBalance(Object object) {
        showProgress();
        HttpHelper httpHelper = new HttpHelper(object);
        httpHelper.request("http://www.parking-server.example/parkinglot/mobile/parkingOrderMobileAction/userOrderPay", this.mMap,"doPayResult");
    }

    /**
     * Confirm clears the entered digits and leaves the popup open for another try; cancel closes
     * it, which restores brightness through the dismiss listener.
     */
    public void alertIsPayAgain() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Build an AlertDialog
        builder.setTitle("支付密码错误，是否重新输入?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mPasswordView.clear();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (mPopupWindowPass.isShowing()) {
                    mPopupWindowPass.dismiss();
                }
            }
        });
        // Create the AlertDialog
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Cancel just closes the dialog; confirm opens the password setup screen, and in both cases no
     * payment is started.
     */
    private void alertJumpSetPassword() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Build an AlertDialog
        builder.setTitle("是否设置支付密码?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mContext.startActivity(new Intent(mContext, SetPasswordActivity.class));
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        // Create the AlertDialog
        AlertDialog ad = builder.create();
        ad.show();
    }

    private boolean checkPayPwd() {
        // The flags are integers on the stored user; only exactly 1 counts as set.
        return 1 == UIUtils.getUser().getHasPayPass();
    }
    private boolean checkFreePwd() {
        return 1 == UIUtils.getUser().getHasFreePass();
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Dims or restores the whole activity window, 0.7 while the popup is up and 1 after; the
        // cast throws if mContext is not an AppCompatActivity.
        WindowManager.LayoutParams lp = ((AppCompatActivity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((AppCompatActivity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Dismisses only when showing, so calling it with the popup closed has no effect.
     */
    public void closePopupWindow() {
        if (mPopupWindowPass.isShowing()) {
            mPopupWindowPass.dismiss();
        }
    }

    public void showProgress(){
        // Only the listed payment screens get a progress indicator, while dismissProgress accepts
        // any BaseActivity.
        if(mContext instanceof PayPaymentOrderActivity){
            PayPaymentOrderActivity activity = (PayPaymentOrderActivity)mContext;
            activity.showProgress();
        }
        if(mContext instanceof PayBookOrderActivity){
            PayBookOrderActivity activity = (PayBookOrderActivity)mContext;
            activity.showProgress();
        }
        if(mContext instanceof PayRentOrderActivity){
            PayRentOrderActivity activity = (PayRentOrderActivity)mContext;
            activity.showProgress();
        }
        if(mContext instanceof PayMyBookOrderActivity){
            PayMyBookOrderActivity activity = (PayMyBookOrderActivity)mContext;
            activity.showProgress();
        }
        if(mContext instanceof PayMyPaymentOrderActivity){
            PayMyPaymentOrderActivity activity = (PayMyPaymentOrderActivity)mContext;
            activity.showProgress();
        }
    }

    public void dismissProgress(){
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).dismissProgress();
        }
    }

    /**
     * Values for pay's payWay argument.
     */
    public static final int payWayZhifubao = 1;
    public static final int payWayWechat = 2;
    public static final int payWayBalance = 3;
}
