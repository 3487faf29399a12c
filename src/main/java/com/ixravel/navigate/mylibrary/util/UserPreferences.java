/*
 * Wraps the private SharedPreferences file named user_peference, which is opened once from the
 * given context during construction.
 */
package com.ixravel.navigate.mylibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 对SharedPreference的简单封装
 */
public class UserPreferences {
    private Context context;
    private SharedPreferences preferences;

    public UserPreferences(Context context){
        this.context = context;
        this.preferences = this.context.getSharedPreferences("user_peference",Context.MODE_PRIVATE);
    }
}
