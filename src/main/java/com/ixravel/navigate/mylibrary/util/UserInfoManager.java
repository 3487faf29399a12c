/*
 * Keeps one process-wide user holder, built on the first getInstance call with that caller's
 * context, and ignores the contexts passed later. getUserInfo supplies an empty UserInfo when none
 * is set, so even after setUserInfo(null) the next read returns an object.
 */
package com.ixravel.navigate.mylibrary.util;

import android.content.Context;

import com.ixravel.navigate.mylibrary.model.UserInfo;

/**
 * 用户信息管理器，全局单态模式
 */
public class UserInfoManager {

    private String placeholder = "";

    private static UserInfoManager instance;

    private UserInfo userInfo;

    private UserPreferences preferences;

    private Context context;

    private UserInfoManager(Context context){
        this.context = context;
        preferences = new UserPreferences(context);
    }

    /**
     * 获取当前的用户信息
     * 若为空则初始化一个空的预定义的变量
     */
    public UserInfo getUserInfo(){
        if(userInfo == null){
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo){
        this.userInfo = userInfo;
    }

    public static UserInfoManager getInstance(Context context){
        if(instance == null){
            instance = new UserInfoManager(context);
        }
        return instance;
    }
}
