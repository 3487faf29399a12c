package com.ixravel.parking.model;

/**
 * 临时停车订单
 */
public class TempOrderBean {
}
