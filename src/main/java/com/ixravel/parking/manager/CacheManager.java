/*
 * Stores typed values in one private SharedPreferences file and reads them back by the type the
 * caller names. setValue picks the putter from the value's runtime type and stores anything else
 * as JSON text. getValue makes the same choice from the requested class, so a value must be read
 * as the type it was written with. getUser and setUser use the JSON path for the user model.
 */
package com.ixravel.parking.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.ixravel.parking.model.User;
import com.ixravel.parking.utils.UIUtils;

/**
 * 持久化的键值缓存(SharedPreferences)，进程结束后仍保留
 */
public class CacheManager {

    private static final String PREFERENCE_NAME = "parking_cache";

    private static SharedPreferences getPreferences() {
        return UIUtils.getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getValue(String key, Class<T> type, T defaultValue) {
        SharedPreferences sp = getPreferences();
        // A missing key returns defaultValue; because the key is known to exist past this point,
        // the fallbacks passed to the getters below are never used.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        if (type == Boolean.class) {
            return (T) Boolean.valueOf(sp.getBoolean(key, false));
        } else if (type == Integer.class) {
            return (T) Integer.valueOf(sp.getInt(key, 0));
        } else if (type == Long.class) {
            return (T) Long.valueOf(sp.getLong(key, 0));
        } else if (type == Float.class) {
            return (T) Float.valueOf(sp.getFloat(key, 0));
        } else if (type == String.class) {
            return (T) sp.getString(key, null);
        }
        // Any other class is parsed from stored JSON text, for example a User saved through
        // setUser.
        return JSON.parseObject(sp.getString(key, null), type);
    }

    public static void setValue(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Storing null deletes the key, so a later getValue returns the caller's default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            editor.putString(key, JSON.toJSONString(value));
        }
        // commit writes synchronously and returns only after the write finishes.
        editor.commit();
    }

    public static User getUser(String key) {
        return getValue(key, User.class, null);
    }

    public static void setUser(String key, User user) {
        setValue(key, user);
    }

    /**
     * 清除全部持久化的值(退出登录)
     */
    public static void removePermanentSharedPreference() {
        getPreferences().edit().clear().commit();
    }
}
