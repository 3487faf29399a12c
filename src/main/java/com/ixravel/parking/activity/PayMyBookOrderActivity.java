/*
 * Pays for a reservation order the same way PayBookOrderActivity does, but for an order passed as
 * a BookOrderBean whose total is converted with Double.valueOf. initData sets payMoney, requests
 * the available coupons and fills the views. The coupon chooser's reply in onActivityResult
 * recomputes payMoney, and doPay and doPaySuccessInvoke send it with the selected payWay. Unlike
 * that screen, a successful payment simply closes this one, and this class adds no confirmation on
 * back.
 */
package com.ixravel.parking.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.ixravel.parking.model.BookOrderBean;
import com.ixravel.parking.model.OrderCouponBean;
import com.ixravel.parking.model.ParkBookBean;
import com.ixravel.parking.model.ParkDetailBean;
import com.ixravel.parking.utils.DateUtils;
import com.ixravel.parking.utils.UIUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayMyBookOrderActivity extends BaseActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView mTvPayNumber, mTvPlatNumber, mTvParkName, mTvEndTime,
            mTvTotalAmount, mTvStartTime, mTvPayNow, mTvChooseCoupon;
    private RadioGroup mRg;
    /**
     * Order passed by the launcher under the bookOrdreBean key. Its total is read again on every
     * coupon choice.
     */
    private BookOrderBean mBookOrderBean;
    private int payWay = PaymentManager.payWayBalance;
    private List<OrderCouponBean> myOrderCouponBean;
    private final int request_code_chooseCoupon = 100;
    /**
     * Amount to charge, starting at the order total. A coupon lowers it, and it is set to zero if
     * the coupon takes it to zero or below.
     */
    private double payMoney;
    /**
     * Chosen coupon id, sent as couponId. An empty string means no coupon is chosen.
     */
    private String chooseOrderCouponId = "";
    private String mPlatNumber,mOrderTime;
    private ParkBookBean mParkBookBean;
    private ParkDetailBean mParkDetailBean;
    @Override
    public int initLayout() {
        return R.layout.activity_book_order_pay;
    }

    @Override
    public void initView(View view) {
        mTvPayNumber = (TextView) findViewById(R.id.txt_book_order_pay_number);
        mTvPlatNumber = (TextView) findViewById(R.id.txt_book_order_plat_number);
        mTvParkName = (TextView) findViewById(R.id.txt_book_order_park_name);
        mTvEndTime = (TextView) findViewById(R.id.txt_book_order_end_time);
        mTvTotalAmount = (TextView) findViewById(R.id.txt_book_order_totalAmout);
        mTvStartTime = (TextView) findViewById(R.id.txt_book_order_start_time);
        mTvChooseCoupon = (TextView) findViewById(R.id.txt_book_order_coupon);
        mTvPayNow = (TextView) findViewById(R.id.txt_book_order_pay_now);
        mRg = (RadioGroup) findViewById(R.id.rg_book_order);
    }

    @Override
    public void initData() {
        mTxtTitle.setText("订单支付");
        mBookOrderBean = (BookOrderBean) this.getIntent()
                .getSerializableExtra("bookOrdreBean");
        // payMoney must be set before setDataToUI, which shows it as the total.
        payMoney = Double.valueOf(mBookOrderBean.getTotalAmount());
        getOrderCoupon();
        setDataToUI();
    }
    
    private void setDataToUI(){
        mTvPayNumber.setText(mBookOrderBean.getBookNum());
        mTvPlatNumber.setText(mBookOrderBean.getPlateNumber());
        mTvParkName.setText(mBookOrderBean.getParkName());
        mTvEndTime.setText(mBookOrderBean.getBookEndTime());
        mTvTotalAmount.setText(String.valueOf(payMoney));
        mTvStartTime.setText(mBookOrderBean.getBookStartTime());
    }

    private void getOrderCoupon() {
        // appToken 应用Token
        // orderId 订单ID
        // orderType 订单类型
        // 2为预约订单
        Map<String, Object> params = new HashMap<>();
        params.put("appToken", UIUtils.getAppToken());
        params.put("orderId", mBookOrderBean.getBookNum());
        params.put("orderType", "2");
        // The third argument matches the name of getCouponResult below, which receives the reply.
        new HttpHelper(mContext).request(
                "http://parking.example/parkinglot/mobile/promotionCoupon/availableUsedCouponByOrderId",
                params, "getCouponResult");
    }

    /**
     * Failure shows the body as a toast and keeps any earlier list. The coupon label is refreshed
     * either way.
     */
    private void getCouponResult(boolean success, String result, String method) {
        if (success) {
            myOrderCouponBean = JSON.parseArray(result,
                    OrderCouponBean.class);
        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();

        }
        setCouponUI();
    }
    private void setCouponUI(){
        // Null and empty lists get the same no-coupon text. Otherwise the label starts with the
        // number of coupons.
        if(myOrderCouponBean==null||myOrderCouponBean.size()<=0){
            mTvChooseCoupon.setText("暂无优惠券可用");
        }else{
            mTvChooseCoupon.setText(myOrderCouponBean.size()+"张优惠券可用");
        }            
    }
    @Override
    public void initEvent() {
        mTvPayNow.setOnClickListener(this);
        mRg.setOnCheckedChangeListener(this);
        mTvChooseCoupon.setOnClickListener(this);
       
    }
    @Override
    public void doValidateAppResult(boolean success, String msg,
            String method) {
        doValidateApp(success, msg, method);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The default of false means an absent flag does nothing. Clearing the flag before the
        // server call keeps a second restart from recording the payment again.
        if (CacheManager.getValue("isWechatPaySuccess", Boolean.class,
                false)) {
            CacheManager.setValue("isWechatPaySuccess", false);
            doPaySuccessInvoke();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_book_order_pay_now:
                doPay();

                break;
            case R.id.txt_book_order_coupon:
                // With no coupons loaded a tap does nothing. The chooser opens only with a
                // non-empty list and replies with the chosen position.
                if((myOrderCouponBean==null)||(myOrderCouponBean.size()<=0)){
                    
                }else{
                    
                    Intent mIntent = new Intent(mContext,
                            ChooseOrderCouponActivity.class);
                    mIntent.putExtra("orderCoupon", (Serializable) myOrderCouponBean);
                    startActivityForResult(mIntent, request_code_chooseCoupon);
                    
                }
                
    
                break;
    
            default:
                break;
        }

    }

    private void doPay() {
        // The password popup is set up on the root view before PaymentManager.pay receives the
        // parameters and payWay.
        PaymentManager.getInstance().initPopupwindowPass(mContext, findViewById(R.id.root));
        Map<String, Object> params = new HashMap<>();
        params.put("appToken", UIUtils.getAppToken());
        params.put("userId", UIUtils.getUserId() + "");
        params.put("orderNo", mBookOrderBean.getBookNum());
        params.put("orderType", "2");
        params.put("parkCode", mBookOrderBean.getParkCode());
        params.put("payPwd", "");
        // couponId and totalAmount carry the state left by the last coupon choice in
        // onActivityResult.
        params.put("couponId", chooseOrderCouponId);
        params.put("totalAmount", String.valueOf(payMoney));
        PaymentManager.getInstance().pay(params, payWay, mContext);
    }
    
    /**
     * Success shows a toast and closes this screen without opening another one. Failure shows the
     * body as a toast and leaves the screen open.
     */
    private void doPayResult(boolean success, String result, String method) {
        if (success) {
            dismissProgress();

            Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            dismissProgress();
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Records the finished payment with the current payMoney, payWay and a device-side timestamp.
     * The progress shown here ends in doPaySuccessInvokeResult.
     */
    public void doPaySuccessInvoke() {
        showProgress();
        Map<String, Object> params = new HashMap<>();
        // appToken 应用Token
        // userId 用户ID
        // bookNum 订单号
        // totalAmount 金额
        // payWay 支付方式
        // 1表示支付宝支付；
        // 2表示微信支付，
        // 3表示余额支付。
        // payTime 支付时间
        // payOrderNo 支付订单号
        params.put("appToken", UIUtils.getAppToken());
        params.put("userId", UIUtils.getUserId() + "");
        params.put("bookNum", mBookOrderBean.getBookNum());
        params.put("totalAmount", String.valueOf(payMoney));
        params.put("payWay", payWay + "");
        params.put("payTime", DateUtils.getCurrentDateTime());
        params.put("payOrderNo", mBookOrderBean.getPayOrderNo());
        new HttpHelper(mContext).request(
                "http://parking.example/parkinglot/mobile/userReservationMobileAction/userReservationPay",
                params, "doPaySuccessInvokeResult");
    }

    private void doPaySuccessInvokeResult(boolean success, String result, String method) {
        if (success) {
            dismissProgress();

            Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
            finish();

        } else {
            dismissProgress();
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids not listed keep the previous payWay.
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

    /**
     * Shows a toast and closes the screen, with no progress to dismiss.
     */
    public void doPaySuccess() {
        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 for the chooser's request is handled. Other results keep the current
        // coupon and amount.
        switch (resultCode) {// 优惠券页面回传的结果码为1
        case 1: 
            switch (requestCode) {// 根据上面发送过去的请求吗来区别 
            case request_code_chooseCoupon:
                if(data!=null){
                    // Starting again from the full total means a new choice replaces the old
                    // coupon rather than stacking. For example, 20.0 with a 5.0 coupon and then a
                    // 3.0 coupon ends at 17.0, not 12.0.
                    payMoney = Double.valueOf(mBookOrderBean.getTotalAmount());

                    // A position of -1, which is also the default when the extra is absent, means
                    // no coupon.
                    int chooseItemNumb = data.getIntExtra("couponNUmb", -1);
                    
                    if(chooseItemNumb > -1){
                        OrderCouponBean mOrderCouponBean = myOrderCouponBean.get(chooseItemNumb);
                        chooseOrderCouponId = String.valueOf(mOrderCouponBean.getCouponId());
                        int mCouponType = mOrderCouponBean.getCouponType();
                        double couponAccount = Double.valueOf(mOrderCouponBean.getCouponAccount());
                        // Types 1 and 2 subtract the amount, e.g. 30.0 - 10.0 = 20.0. Type 3
                        // computes total * couponAccount / 10, rounded half-up to two places, e.g.
                        // 30.0 * 9.5 / 10 = 28.5. Other types keep the full total.
                        switch(mCouponType){
                        case 1:
                        case 2:
                            mTvChooseCoupon.setText("-"+couponAccount);
                            payMoney = BigDecimal.valueOf(payMoney).subtract(BigDecimal.valueOf(couponAccount)).doubleValue();
                            break;
                        case 3:
                            mTvChooseCoupon.setText(couponAccount+"折");
                            payMoney = BigDecimal.valueOf(payMoney).multiply(BigDecimal.valueOf(couponAccount)).divide(BigDecimal.TEN).setScale(2, RoundingMode.HALF_UP).doubleValue();
                            break;
                            
                        }
                        RadioButton mRbPayZhiFuBao = (RadioButton) findViewById(R.id.rb_pay_zhifubao);
                        RadioButton mRbPayWechat = (RadioButton) findViewById(R.id.rb_pay_wechat);
                        // At or below zero, the amount is set to 0, balance is checked, and the
                        // other two methods are disabled and greyed. Otherwise they are
                        // re-enabled, undoing an earlier zero-amount choice.
                        if(payMoney<=0){
                            payMoney = 0;
                            mRg.check(R.id.rb_pay_balance);
                            mRbPayZhiFuBao.setEnabled(false);
                            mRbPayZhiFuBao.setBackgroundColor(Color.parseColor("#F0F0F0"));
                            mRbPayWechat.setEnabled(false);
                            mRbPayWechat.setBackgroundColor(Color.parseColor("#F0F0F0"));
                        }else{
                            mRbPayZhiFuBao.setEnabled(true);
                            mRbPayZhiFuBao.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            mRbPayWechat.setEnabled(true);
                            mRbPayWechat.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        }                        
                    }else{
                        // With no coupon, the id is cleared and both methods are enabled again,
                        // while payMoney stays at the full total from the reset.
                        chooseOrderCouponId = "";
                        mTvChooseCoupon.setText("未使用优惠券");
                        findViewById(R.id.rb_pay_zhifubao).setEnabled(true);
                        findViewById(R.id.rb_pay_zhifubao).setBackgroundColor(Color.parseColor("#FFFFFF"));
                        findViewById(R.id.rb_pay_wechat).setEnabled(true);
                        findViewById(R.id.rb_pay_wechat).setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                    // The recomputed amount is shown after every handled choice, with or without a
                    // coupon.
                    mTvTotalAmount.setText(String.valueOf(payMoney));
                }
                break; 
            }

        }
    }

}
