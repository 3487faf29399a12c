/*
 * Null-safe blank test; whitespace-only input counts as empty.
 */
package com.ixravel.parking.utils;

/**
 * 字符串检查
 */
public class StringChecker {

    /** null、空串或只有空白时为空 */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
