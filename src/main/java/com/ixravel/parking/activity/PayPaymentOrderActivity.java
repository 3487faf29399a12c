/*
 * Runs payment for an online parking fee order: the PaymentOrder received through the intent
 * provides the order details and a total that seeds payMoney, and the server is asked which
 * coupons apply. A coupon picked in ChooseOrderCouponActivity recalculates payMoney from the full
 * total and enables or disables pay options. doPay passes the chosen payWay and amount to
 * PaymentManager. After an outside payment, onRestart checks the cached "isWechatPaySuccess" flag
 * and reports the payment to the server, closing the screen on success.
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
import com.ixravel.parking.model.OrderCouponBean;
import com.ixravel.parking.model.PaymentOrder;
import com.ixravel.parking.model.TempOrderBean;
import com.ixravel.parking.utils.DateUtils;
import com.ixravel.parking.utils.UIUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线缴费订单支付
 */
public class PayPaymentOrderActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	@Override
	public int initLayout() {
		return R.layout.activity_payment_order_pay;
	}

	/**
	 * Begins as balance payment; onCheckedChanged updates it, including when onActivityResult
	 * forces the balance option.
	 */
	private int payWay = PaymentManager.payWayBalance;//账户余额支付
	private TextView mTvOrderNumber;
	private TextView mTvPlatNumber;
	private TextView mTvParkName;
	private TextView mTvEndTime;
	private TextView mTvChooseCoupon;
	private TextView mTvStartTime;
	private TextView mTvPayNow;
	private TextView mTvTotalAmout;
	private RadioGroup mRg;

	@Override
	public void initView(View view) {
		// The title is set here, during view binding, rather than in initData.
		mTxtTitle.setText(R.string.str_order_pay);
		//显示数据
		mTvOrderNumber = (TextView) findViewById(R.id.txt_payment_order_number);
		mTvPlatNumber = (TextView) findViewById(R.id.txt_payment_order_plat_number);
		mTvParkName = (TextView) findViewById(R.id.txt_payment_order_park_name);
		mTvEndTime = (TextView) findViewById(R.id.txt_payment_order_end_time);
		mTvStartTime = (TextView) findViewById(R.id.txt_payment_order_start_time);
		mTvPayNow = (TextView) findViewById(R.id.txt_payment_order_pay_now);
		// The coupon text uses the same view id as the booking screen, which is why onClick
		// matches txt_book_order_coupon.
		mTvChooseCoupon = (TextView) findViewById(R.id.txt_book_order_coupon);
		mTvTotalAmout = (TextView) findViewById(R.id.txt_payment_order_totalAmout);
		mRg = (RadioGroup) findViewById(R.id.rg_payment_order);
	}

	private PaymentOrder mPaymentOrder;
	private TempOrderBean mTempOrderBean;
	/**
	 * Amount due after coupon handling, read by doPay and doPaySuccessInvoke.
	 */
	private double payMoney;

	/**
	 * 可用优惠券
	 */
	private List<OrderCouponBean> myOrderCouponBean;

	@Override
	public void initData() {
		// Requires a PaymentOrder under the "order" key; a missing extra fails on null in the next
		// line.
		mPaymentOrder = (PaymentOrder) getIntent().getSerializableExtra("order");
		// The total is converted to double once here; onActivityResult converts it again before
		// each coupon so discounts do not accumulate.
		payMoney = mPaymentOrder.getTotalAmount().doubleValue();
		mTvOrderNumber.setText(mPaymentOrder.getOrderNo());
		mTvPlatNumber.setText(mPaymentOrder.getPlateNumber());
		mTvParkName.setText(mPaymentOrder.getParkName());
		mTvStartTime.setText(mPaymentOrder.getEnterTime());
		mTvTotalAmout.setText(String.valueOf(payMoney));
		mTvEndTime.setText(mPaymentOrder.getOutTime());
		// The coupon request is sent only after the order fields are shown, since it needs the
		// order number.
		getOrderCoupon();
	}

	/**
	 * Asks which coupons fit this order, using order type "1"; getCouponResult handles the reply.
	 */
	private void getOrderCoupon() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appToken", UIUtils.getAppToken());
		params.put("orderId", mPaymentOrder.getOrderNo());
		params.put("orderType", "1");

		HttpHelper httpHelper = new HttpHelper(mContext);
		String url = "http://www.parking.example/parkinglot/mobile/promotionCoupon/availableUsedCouponByOrderId";
		// The string names the receiving method getCouponResult, so both must change together.
		httpHelper.request(url, params, "getCouponResult");
	}

	/**
	 * A failed request shows the server text and keeps the previous list, null on the first call.
	 */
	private void getCouponResult(boolean success, String result, String method) {
		if (success) {
			myOrderCouponBean = JSON.parseArray(result, OrderCouponBean.class);
		} else {
			Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
		}
		setCouponUI();
	}

	/**
	 * A list of two coupons, for example, gives "2张优惠券可用"; null or empty gives the no-coupon
	 * message.
	 */
	private void setCouponUI() {
		if (myOrderCouponBean != null && myOrderCouponBean.size() > 0) {
			mTvChooseCoupon.setText(myOrderCouponBean.size() + "张优惠券可用");
		} else {
			mTvChooseCoupon.setText("暂无优惠券可用");
		}
	}

	@Override
	public void initEvent() {
		mTvPayNow.setOnClickListener(this);
		mRg.setOnCheckedChangeListener(this);
		mTvChooseCoupon.setOnClickListener(this);
	}

	/**
	 * The flag is reset before reporting so returning to this screen again does not send a second
	 * report.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		boolean isWechatPaySuccess = CacheManager.getValue("isWechatPaySuccess", Boolean.class, false);
		if (isWechatPaySuccess) {
			CacheManager.setValue("isWechatPaySuccess", false);
			doPaySuccessInvoke();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_book_order_coupon:
				// Without any loaded coupons the click is ignored.
				if (myOrderCouponBean != null && myOrderCouponBean.size() > 0) {
					Intent intent = new Intent(mContext, ChooseOrderCouponActivity.class);
					intent.putExtra("orderCoupon", (Serializable) myOrderCouponBean);
					startActivityForResult(intent, request_code_chooseCoupon);
				}
				break;
			case R.id.txt_payment_order_pay_now:
				doPay();
				break;
		}
	}
	private void doPay() {
		// Sets up the password popup on the root view first, then builds the request.
		PaymentManager.getInstance().initPopupwindowPass(mContext, findViewById(R.id.root));

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appToken", UIUtils.getAppToken());
		params.put("userId", UIUtils.getUserId() + "");
		params.put("orderNo", mPaymentOrder.getOrderNo());
		params.put("orderType", "1");
		params.put("parkCode", mPaymentOrder.getParkCode());
		// No password value is put in here; couponId is empty when no coupon is in use.
		params.put("payPwd", "");
		params.put("couponId", chooseOrderCouponId);
		// Sends the discounted amount, for instance "16.0" for a 20 total with an 8 rate coupon.
		params.put("totalAmount", String.valueOf(payMoney));
		PaymentManager.getInstance().pay(params, payWay, mContext);
	}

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
	 * Sends the completed payment details, including the pay order number and stay times, with the
	 * device's current time as payTime.
	 */
	public void doPaySuccessInvoke() {
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appToken", UIUtils.getAppToken());
		params.put("userId", UIUtils.getUserId() + "");
		params.put("totalAmount", String.valueOf(payMoney));
		params.put("payWay", payWay + "");//支付方式：1、支付宝；2、微信；3、余额支付
		params.put("payTime", DateUtils.getCurrentDateTime());
		params.put("payOrderNo", mPaymentOrder.getPayOrderNo());
		params.put("orderNo", mPaymentOrder.getOrderNo());
		params.put("enterTime", mPaymentOrder.getEnterTime());
		params.put("outTime", mPaymentOrder.getOutTime());
		params.put("parkCode", mPaymentOrder.getParkCode());
		params.put("portCode", mPaymentOrder.getPortCode());
		HttpHelper httpHelper = new HttpHelper(mContext);
		String url = "http://www.parking.example/parkinglot/mobile/parkingOrderMobileAction/userParkOrderPay";
		httpHelper.request(url, params, "doPaySuccessInvokeResult");
	}

	/**
	 * Closes the screen on success; on failure it keeps the screen and shows the server message.
	 */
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
		// Ids outside the three options keep the current payWay.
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
	 * Shows the success message and finishes without a server request.
	 */
	public void doPaySuccess() {
		Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * 选择订单优惠券编号
	 */
	private String chooseOrderCouponId = "";//优惠券ID
	/**
	 * Request code for the coupon chooser, checked when it returns.
	 */
	private final int request_code_chooseCoupon = 100;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 1 is handled; Activity.RESULT_OK, which is -1, is ignored here.
		if (resultCode == 1) {
			switch (requestCode) {
				case request_code_chooseCoupon: {
					if (data != null) {
						// Recomputing from the full total means a second pick replaces the first
						// rather than adding to it.
						payMoney = mPaymentOrder.getTotalAmount().doubleValue();
						// Index of the chosen coupon in myOrderCouponBean; -1, also the default
						// when the extra is missing, means none.
						int couponNub = data.getIntExtra("couponNUmb", -1);
						if (couponNub > -1) {
							//有使用优惠券
							OrderCouponBean oc = myOrderCouponBean.get(couponNub);

							// Stored so doPay sends this coupon's id.
							chooseOrderCouponId = String.valueOf(oc.getCouponId());

							int couponType = oc.getCouponType();
							double couponAccount = Double.valueOf(oc.getCouponAccount());
							// Types 1 and 2 subtract a fixed sum and type 3 scales by a rate;
							// other types leave payMoney at the full total while the id is still
							// kept.
							switch (couponType) {
								case 1: {
									mTvChooseCoupon.setText("-" + couponAccount);
									// With a 20 total and a 5 coupon the result is 15.0;
									// BigDecimal keeps decimal sums exact.
									payMoney = BigDecimal.valueOf(payMoney).subtract(BigDecimal.valueOf(couponAccount)).doubleValue();
									break;
								}
								case 2: {
									mTvChooseCoupon.setText("-" + couponAccount);
									payMoney = BigDecimal.valueOf(payMoney).subtract(BigDecimal.valueOf(couponAccount)).doubleValue();
									break;
								}
								case 3: {
									//折扣券
									mTvChooseCoupon.setText(couponAccount + "折");
									// The rate is in tenths: 20 * 8 / 10 = 16.00, set to two
									// places half up; division by ten always ends exactly.
									payMoney = BigDecimal.valueOf(payMoney).multiply(BigDecimal.valueOf(couponAccount)).divide(BigDecimal.TEN).setScale(2, RoundingMode.HALF_UP).doubleValue();
									break;
								}
							}

							RadioButton zhifubao = (RadioButton) findViewById(R.id.rb_pay_zhifubao);
							RadioButton wechat = (RadioButton) findViewById(R.id.rb_pay_wechat);
							// A coupon larger than the total, such as 5 on 3, gives -2, clamped to
							// 0; balance is forced and the other two options are greyed and
							// disabled.
							if (payMoney <= 0) {
								payMoney = 0;
								mRg.check(R.id.rb_pay_balance);
								zhifubao.setEnabled(false);
								zhifubao.setBackgroundColor(Color.parseColor("#F0F0F0"));
								wechat.setEnabled(false);
								wechat.setBackgroundColor(Color.parseColor("#F0F0F0"));
							} else {
								zhifubao.setEnabled(true);
								zhifubao.setBackgroundColor(Color.parseColor("#FFFFFF"));
								wechat.setEnabled(true);
								wechat.setBackgroundColor(Color.parseColor("#FFFFFF"));
							}

						} else {
							//未使用优惠券
							chooseOrderCouponId = "";
							mTvChooseCoupon.setText("未使用优惠券");
							// Clearing the coupon restores the full total, so both options are
							// enabled again.
							findViewById(R.id.rb_pay_zhifubao).setEnabled(true);
							findViewById(R.id.rb_pay_zhifubao).setBackgroundColor(Color.parseColor("#FFFFFF"));
							findViewById(R.id.rb_pay_wechat).setEnabled(true);
							findViewById(R.id.rb_pay_wechat).setBackgroundColor(Color.parseColor("#FFFFFF"));
						}
						// Shows the amount after any coupon, or the full total when none is used.
						mTvTotalAmout.setText(String.valueOf(payMoney));
					}
					break;
				}
			}
		}
	}

	/**
	 * Passes the app check result to the base class.
	 */
	@Override
	public void doValidateAppResult(boolean success, String msg, String method) {
		doValidateApp(success, msg, method);
	}
}
