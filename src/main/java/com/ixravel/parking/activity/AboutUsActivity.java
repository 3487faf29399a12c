/*
 * Shows the about-us screen with a back button and the installed version name, which is read from
 * VersionInfo when the base class calls initData after initView.
 */
package com.ixravel.parking.activity;

import android.view.View;
import android.widget.TextView;

import com.ixravel.parking.R;
import com.ixravel.parking.updateApk.VersionInfo;

/**
 * 关于我们：应用名、本地版本号与客服电话
 */
public class AboutUsActivity extends BaseActivity {

    private TextView mTvVersion;

    @Override
    public int initLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView(View view) {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("关于我们");
        mTvVersion = (TextView) findViewById(R.id.tv_about_us_version);
    }

    @Override
    public void initData() {
        // mTvVersion is set in initView, which BaseActivity calls before initData, so it is not
        // null here.
        mTvVersion.setText("版本 " + new VersionInfo(mContext).getVersionName());
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        doValidateApp(success, msg, method);
    }
}
