/*
 * Base for the app's activities. Each one registers itself with the SysApplication activity list
 * when created, takes the shared UserInfoManager, and unregisters when destroyed. On recreation it
 * writes every UserInfo field into the state Bundle, then rebuilds a fresh UserInfo from a
 * returned Bundle and installs it in the manager. It also provides a lazily built loading dialog
 * and a back button that closes the activity.
 */
package com.ixravel.navigate.mylibrary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixravel.navigate.mylibrary.model.UserInfo;
import com.ixravel.navigate.mylibrary.util.UserInfoManager;
import com.ixravel.navigate.mylibrary.view.LoadingDialog;

/**
 * 所有Activity的超类
 * 主要用于进行初始化全局环境变量
 */
public class BaseActivity extends Activity {

    protected SysApplication application;

    protected UserInfoManager userManager;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = SysApplication.getInstance();
        application.addActivity(this);
        userManager = UserInfoManager.getInstance(this);
        // This runs only after userManager is set, because restoreState hands the rebuilt object
        // to it.
        if(savedInstanceState != null){
            restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        application.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Keys mirror those written in onSaveInstanceState, and any key absent from the Bundle leaves
     * that field null. The manager's previous UserInfo is replaced, not merged.
     */
    protected void restoreState(Bundle savedInstanceState) {
        UserInfo userInfo = new UserInfo();
        userInfo.phone = savedInstanceState.getString("phone");
        userInfo.token = savedInstanceState.getString("token");
        userInfo.userId = savedInstanceState.getString("");
        userInfo.name = savedInstanceState.getString("name");
        userInfo.college = savedInstanceState.getString("college");
        userInfo.gender = savedInstanceState.getString("gender");
        userInfo.figure = savedInstanceState.getString("figure");
        userInfo.major = savedInstanceState.getString("marjor");
        userInfo.grade = savedInstanceState.getString("grade");
        userManager.setUserInfo(userInfo);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // getUserInfo creates an empty UserInfo when none is set, so this object is never null,
        // though its fields may be.
        UserInfo userInfo = userManager.getUserInfo();
        outState.putString("", userInfo.userId);
        outState.putString("name", userInfo.name);
        outState.putString("figure", userInfo.figure);
        outState.putString("college", userInfo.college);
        outState.putString("marjor", userInfo.major);
        outState.putString("grade", userInfo.grade);
        outState.putString("gender", userInfo.gender);
        outState.putString("phone", userInfo.phone);
        outState.putString("token", userInfo.token);
        super.onSaveInstanceState(outState);
    }

    /**
     * An empty hook that BaseActivity never calls itself. Subclasses call it after setContentView,
     * as FigureActivity does.
     */
    protected void initViews(){}

    public void showLoading(){
        // The dialog is built on first use and reused by every later call.
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void hideLoading(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    /**
     * Needs a layout, already set by setContentView, that has an ImageView with id image_back.
     */
    protected void setupBackButton() {
        ImageView backImageBtn = (ImageView) findViewById(R.id.image_back);
        backImageBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
