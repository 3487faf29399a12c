package com.ixravel.parking.model;

/**
 * 订单可用的优惠券：与 ListCoupon 同为一张优惠券
 */
public class OrderCouponBean extends ListCoupon {
}
