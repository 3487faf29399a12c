/*
 * Treats null, empty and whitespace-only strings as empty.
 */
package com.ixravel.navigate.mylibrary.util;

/**
 * 字符串辅助类
 */
public class StringUtils {

    public static boolean isEmpty(String s){
        return s == null || s.trim().equals("");
    }
}
