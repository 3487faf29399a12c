/*
 * Static, null-safe regex checks for phone numbers, passwords and http or https URLs; each method
 * returns false for null instead of calling the matcher.
 */
package com.ixravel.parking.utils;

import java.util.regex.Pattern;

/**
 * 手机号、密码与网址的校验
 */
public class PasswordValidator {

    /** 11位中国大陆手机号 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 6-16位字母或数字 */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    private static final Pattern URL = Pattern.compile("^(https?)://[^\\s/$.?#].[^\\s]*$", Pattern.CASE_INSENSITIVE);

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isUrl(String url) {
        return url != null && URL.matcher(url).matches();
    }
}
