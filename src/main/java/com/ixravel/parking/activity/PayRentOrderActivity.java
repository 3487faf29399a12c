/*
 * Shows a rent order that is waiting for payment, lets the user pick a coupon and a payment
 * method, and starts payment or cancellation. initData reads the order from the launching Intent,
 * fills the labels and fetches available coupons. The coupon chooser's result recomputes payMoney,
 * and payMoney is what the pay request and the server notification both send. Each network call
 * passes the name of the handler method below that receives its reply. A WeChat payment is
 * confirmed later in onRestart through a flag in CacheManager. The back arrow and the back key
 * both lead to the same cancel dialog.
 */
package com.ixravel.parking.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixravel.parking.R;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.manager.CacheManager;
import com.ixravel.parking.manager.PaymentManager;
import com.ixravel.parking.model.CharterOrderBean;
import com.ixravel.parking.model.OrderCouponBean;
import com.ixravel.parking.model.ParkDetailBean;
import com.ixravel.parking.model.RentOrderBean;
import com.ixravel.parking.utils.UIUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayRentOrderActivity extends BaseActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView mPayOrderNumber;
    private TextView mPayOrderPlatNumber;
    private TextView mPayAcharterStopCar;
    private TextView mPayParkName;
    private TextView mPayStartTime;
    private TextView mPayEndTime;
    private TextView mPayChargeStandard;
    private TextView mPayTotalAmout;
    private TextView mPayOrderNow;
    private RadioGroup mRg;
    private RentOrderBean mRentOrderBean;
    /**
     * Starts as balance payment and changes only in onCheckedChanged; doPay and doPaySuccessInvoke
     * both send the current value.
     */
    private int payWay = PaymentManager.payWayBalance;

    private String mPlatNumber;
    private String mHirerType;
    private String mOrderDate;
    private ParkDetailBean mParkDetailBean;
    private int mIsRentAgain; // 标识是否是从续租选项进入的订单
    private CharterOrderBean mCharterOrderBean;
    private final int request_code_chooseCoupon = 100;
    private TextView mTvChooseCoupon;

    private List<OrderCouponBean> myOrderCouponBean;//可用的优惠券
    /**
     * Starts as the order amount, is recomputed from that amount after every coupon choice, and is
     * never negative because onActivityResult clamps it at 0.
     */
    private double payMoney;//支付时总钱
    /**
     * An empty string means no coupon is applied; doPay sends it as couponId either way.
     */
    private String chooseOrderCouponId = "";//选择优惠券时的id

    @Override
    public int initLayout() {
        return R.layout.activity_rent_order_pay;
    }

    @Override
    public void initView(View rootView) {
        mTxtTitle.setText("订单支付");
        mPayOrderNumber = (TextView) findViewById(R.id.txt_rent_order_number);
        mPayOrderPlatNumber = (TextView) findViewById(R.id.txt_rent_order_plat_number);
        mPayAcharterStopCar = (TextView) findViewById(R.id.txt_acharter_stop_car);
        mPayParkName = (TextView) findViewById(R.id.txt_rent_order_park_name);
        mPayChargeStandard = (TextView) findViewById(R.id.txt_charge_standard);
        mPayStartTime = (TextView) findViewById(R.id.txt_rent_order_start_time);
        mPayEndTime = (TextView) findViewById(R.id.txt_rent_order_end_time);
        mTvChooseCoupon = (TextView) findViewById(R.id.txt_book_order_coupon);
        mPayTotalAmout = (TextView) findViewById(R.id.txt_rent_order_totalAmout);
        mPayOrderNow = (TextView) findViewById(R.id.txt_pay_rent_order_now);
        mRg = (RadioGroup) findViewById(R.id.rg_rent_order);
    }

    @Override
    public void initData() {
        // The extra must be present, because every later step reads the order from mRentOrderBean.
        mRentOrderBean = (RentOrderBean) getIntent().getSerializableExtra("rentOrderBean");
        // Only the value 1 counts as a renewal in doCancel; 0, which is also the default when the
        // extra is missing, takes the charter-cancel path.
        mIsRentAgain = getIntent().getIntExtra("isRentAgain", 0);
        // Double.valueOf throws if the amount is null or not numeric, so the order must carry a
        // numeric amount string.
        payMoney = Double.valueOf(mRentOrderBean.getAmount());
        mPayOrderNumber.setText(mRentOrderBean.getOrderNo());
        mPayOrderPlatNumber.setText(mRentOrderBean.getPlateNumber());
        mPayParkName.setText(mRentOrderBean.getParkName());
        mPayStartTime.setText(mRentOrderBean.getStartTime());
        mPayEndTime.setText(mRentOrderBean.getEndTime());
        mPayTotalAmout.setText(String.valueOf(payMoney));
        // Started after the labels are filled; the coupon label is set only when the reply reaches
        // getCouponResult.
        getOrderCoupon();
    }

    private void getOrderCoupon() {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("appToken", UIUtils.getAppToken());
        args.put("orderId", mRentOrderBean.getOrderNo());
        // doPay sends the same orderType value, so coupons are looked up for the same kind of
        // order that is later paid.
        args.put("orderType", "3");
        // The last argument names the reply handler; getCouponResult below has that name and
        // signature.
        new HttpHelper(mContext).request(
                "http://www.parking-api.example/parkinglot/mobile/promotionCoupon/availableUsedCouponByOrderId",
                args, "getCouponResult");
    }

    private void getCouponResult(boolean success, String result, String method) {
        if (success) {
            // This list is used for the count label and is indexed by position when a coupon comes
            // back from the chooser.
            myOrderCouponBean = JSON.parseArray(result, OrderCouponBean.class);
        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
        // Runs on failure as well, so the label changes from its layout text to the no-coupon
        // message.
        setCouponUI();
    }

    private void setCouponUI() {
        if (myOrderCouponBean != null && myOrderCouponBean.size() > 0) {
            mTvChooseCoupon.setText(myOrderCouponBean.size() + "张优惠券可用");
        } else {
            mTvChooseCoupon.setText("暂无优惠券可用");
        }
    }

    @Override
    public void initEvent() {
        mPayOrderNow.setOnClickListener(this);
        mRg.setOnCheckedChangeListener(this);
        mTvChooseCoupon.setOnClickListener(this);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCancel();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared before notifying the server, so a later restart does not report the
        // same payment again.
        if (CacheManager.getValue("isWechatPaySuccess", Boolean.class, false)) {
            CacheManager.setValue("isWechatPaySuccess", false);
            doPaySuccessInvoke();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_book_order_coupon:
                // The chooser opens only when at least one coupon is available; otherwise the tap
                // does nothing.
                if (myOrderCouponBean != null && myOrderCouponBean.size() > 0) {
                    Intent intent = new Intent(mContext, ChooseOrderCouponActivity.class);
                    intent.putExtra("orderCoupon", (Serializable) myOrderCouponBean);
                    // The chosen index comes back in onActivityResult under request code 100.
                    startActivityForResult(intent, request_code_chooseCoupon);
                }
                break;
            case R.id.txt_pay_rent_order_now:
                doPay();
                break;
        }
    }

    private void doPay() {
        // The popup is set up against the root view before PaymentManager.pay receives the
        // arguments and the selected payWay.
        PaymentManager.getInstance().initPopupwindowPass(mContext, findViewById(R.id.root));
        Map args = new HashMap();
        args.put("appToken", UIUtils.getAppToken());
        args.put("userId", UIUtils.getUserId() + ""); // String
        args.put("orderNo", mRentOrderBean.getOrderNo());
        args.put("orderType", "3");
        args.put("parkCode", mRentOrderBean.getParkCode());
        args.put("payPwd", "");
        // Empty when no coupon is chosen or the choice was cleared.
        args.put("couponId", chooseOrderCouponId);
        // The amount after any coupon, for example 80.0 for a 100 order with a 20 coupon.
        args.put("totalAmount", String.valueOf(payMoney));
        PaymentManager.getInstance().pay(args, payWay, mContext);
    }

    private void doPayResult(boolean success, String result, String method) {
        if (success) {
            dismissProgress();
            Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(mContext, PaySucceedActivity.class));
            finish();
        } else {
            dismissProgress();
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    // 通知服务器订单已支付
    public void doPaySuccessInvoke() {
        // Called from onRestart after the WeChat flag is seen; the reply goes to
        // doPaySuccessInvokeResult.
        showProgress();
        Map args = new HashMap();
        args.put("appToken", UIUtils.getAppToken());
        args.put("userId", UIUtils.getUserId() + ""); // String
        args.put("payOrderNo", mRentOrderBean.getPayOrderNo());
        // Sends the coupon-adjusted payMoney together with the payWay that was selected when
        // payment started.
        args.put("amount", String.valueOf(payMoney));
        args.put("payWay", payWay + "");
        args.put("orderNo", mRentOrderBean.getOrderNo());
        new HttpHelper(mContext).request(
                "http://www.parking-api.example/parkinglot/mobile/parkUserPlaceowerMobileAction/userPlaceowerOrderPay",
                args, "doPaySuccessInvokeResult");
    }

    private void doPaySuccessInvokeResult(boolean success, String result, String method) {
        if (success) {
            dismissProgress();
            Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(mContext, PaySucceedActivity.class));
            finish();
        } else {
            dismissProgress();
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id not listed leaves payWay unchanged.
        switch (checkedId) {
            case R.id.rb_pay_balance:
                payWay = PaymentManager.payWayBalance;
                break;
            case R.id.rb_pay_zhifubao:
                payWay = PaymentManager.payWayZhifubao;
                break;
            case R.id.rb_pay_wechat:
                payWay = PaymentManager.payWayWechat;
                break;
        }
    }

    private void doCancel() {
        // The same mIsRentAgain test picks both the dialog title and which cancel request runs.
        String type = (1 == mIsRentAgain ? "续租" : "包租");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("是否取消" + type + "?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is sent unless the user confirms; the negative button only
                        // closes the dialog.
                        if (1 == mIsRentAgain) {
                            doCancelRentAgain();
                        } else {
                            doCancelRent();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    // 撤销包租
    private void doCancelRent() {
        // The progress indicator is dismissed in doCancelRentResult on both success and failure.
        showProgress();
        Map<String, Object> args = new HashMap<>();
        args.put("appToken", UIUtils.getAppToken());
        args.put("userId", UIUtils.getUserId());
        args.put("parkCode", mRentOrderBean.getParkCode());
        args.put("plateNumber", mRentOrderBean.getPlateNumber());
        args.put("orderNo", mRentOrderBean.getOrderNo());
        new HttpHelper(mContext).request(
                "http://www.parking-api.example/parkinglot/mobile/parkUserPlaceowerMobileAction/userRevokedPlaceowerOrder",
                args, "doCancelRentResult");
    }

    private void doCancelRentResult(boolean success, String result, String method) {
        if (success) {
            dismissProgress();
            Toast.makeText(mContext, "取消成功", Toast.LENGTH_SHORT).show();
            PayRentOrderActivity.this.finish();
        } else {
            dismissProgress();
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    // 撤销续租
    private void doCancelRentAgain() {
        showProgress();
        Map<String, Object> args = new HashMap<>();
        args.put("appToken", UIUtils.getAppToken());
        args.put("userId", UIUtils.getUserId());
        args.put("parkCode", mRentOrderBean.getParkCode());
        args.put("plateNumber", mRentOrderBean.getPlateNumber());
        args.put("orderNo", mRentOrderBean.getOrderNo());
        // The renewal cancel differs from the charter cancel only by this extra hirerType field.
        args.put("hirerType", mRentOrderBean.getHirerType());
        new HttpHelper(mContext).request(
                "http://www.parking-api.example/parkinglot/mobile/parkUserPlaceowerMobileAction/userRevokedUpdatePlaceowerOrder",
                args, "doCancelRentAgainResult");
    }

    private void doCancelRentAgainResult(boolean success, String result, String method) {
        if (success) {
            dismissProgress();
            Toast.makeText(mContext, "取消成功", Toast.LENGTH_SHORT).show();
            PayRentOrderActivity.this.finish();
        } else {
            dismissProgress();
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the screen directly; it only opens the
        // cancel dialog.
        doCancel();
    }

    public void doPaySuccess() {
        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(mContext, ParkDetailActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is handled; any other result, such as the chooser closing without
        // setting a result, leaves the coupon and amount unchanged.
        switch (resultCode) {
            case 1:
                switch (requestCode) {
                    case request_code_chooseCoupon:
                        if (data != null) {
                            // Resetting from the order amount first means a new choice replaces an
                            // earlier discount instead of stacking on it.
                            payMoney = Double.valueOf(mRentOrderBean.getAmount());
                            // -1 is both the default and the chooser's way of saying no coupon is
                            // used.
                            int couponNUmb = data.getIntExtra("couponNUmb", -1);
                            if (couponNUmb > -1) {
                                // The index refers to the same list that was passed to the chooser
                                // in onClick.
                                OrderCouponBean currentCouponBean = myOrderCouponBean.get(couponNUmb);
                                chooseOrderCouponId = String.valueOf(currentCouponBean.getCouponId());
                                int couponType = currentCouponBean.getCouponType();
                                double couponAccount = Double.valueOf(currentCouponBean.getCouponAccount());
                                // Types 1 and 2 subtract a fixed amount and type 3 applies a
                                // discount rate; any other type records the coupon id but leaves
                                // payMoney at the full amount.
                                switch (couponType) {
                                    case 1:
                                    case 2:
                                        mTvChooseCoupon.setText("-" + couponAccount);
                                        // For example, amount 100 and couponAccount 20 give 80.0;
                                        // BigDecimal avoids binary rounding errors in the
                                        // subtraction.
                                        payMoney = BigDecimal.valueOf(payMoney).subtract(BigDecimal.valueOf(couponAccount)).doubleValue();
                                        break;
                                    case 3:
                                        mTvChooseCoupon.setText(couponAccount + "折");
                                        // couponAccount is on a scale of ten, so 8 on an amount of
                                        // 100 gives 100 × 8 / 10 = 80.00, rounded half-up to two
                                        // decimals.
                                        payMoney = BigDecimal.valueOf(payMoney).multiply(BigDecimal.valueOf(couponAccount)).divide(BigDecimal.TEN).setScale(2, RoundingMode.HALF_UP).doubleValue();
                                        break;
                                }
                                RadioButton mRbPayZhifubao = (RadioButton) findViewById(R.id.rb_pay_zhifubao);
                                RadioButton mRbPayWechat = (RadioButton) findViewById(R.id.rb_pay_wechat);
                                // A coupon worth at least the amount, for example 30 off a 25
                                // order, gives 0, forces balance payment and greys out the two
                                // third-party options.
                                if (payMoney <= 0) {
                                    payMoney = 0;
                                    mRg.check(R.id.rb_pay_balance);//选中余额支付
                                    mRbPayZhifubao.setEnabled(false);
                                    mRbPayZhifubao.setBackgroundColor(Color.parseColor("#F0F0F0"));
                                    mRbPayWechat.setEnabled(false);
                                    mRbPayWechat.setBackgroundColor(Color.parseColor("#F0F0F0"));
                                } else {
                                    mRbPayZhifubao.setEnabled(true);
                                    mRbPayZhifubao.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                    mRbPayWechat.setEnabled(true);
                                    mRbPayWechat.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                }
                            } else {
                                // Clearing the coupon restores full payMoney, which was already
                                // reset above, and re-enables both third-party options.
                                chooseOrderCouponId = "";
                                mTvChooseCoupon.setText("未使用优惠券");
                                findViewById(R.id.rb_pay_zhifubao).setEnabled(true);
                                findViewById(R.id.rb_pay_zhifubao).setBackgroundColor(Color.parseColor("#FFFFFF"));
                                findViewById(R.id.rb_pay_wechat).setEnabled(true);
                                findViewById(R.id.rb_pay_wechat).setBackgroundColor(Color.parseColor("#FFFFFF"));
                            }
                            // The total label always shows the value that doPay will send.
                            mPayTotalAmout.setText(String.valueOf(payMoney));
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        doValidateApp(success, msg, method);
    }
}
