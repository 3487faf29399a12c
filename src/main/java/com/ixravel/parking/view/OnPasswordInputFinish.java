/*
 * Single-method callback that PasswordView calls when the sixth digit is entered.
 */
package com.ixravel.parking.view;

/**
 * 支付密码输满六位时的回调
 */
public interface OnPasswordInputFinish {

    void inputFinish();
}
