package com.ixravel.parking.model;

/**
 * 充值金额(数据字典 RechargeAmount 的一项)，与小额免密额度同为字典项
 */
public class WalletBean extends AvoidInfoBean {
}
