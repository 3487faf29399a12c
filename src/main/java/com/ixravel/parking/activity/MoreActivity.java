/*
 * Runs the "more" settings screen: rows that open feedback and about-us screens, a voice switch
 * kept in CacheManager, and an app version check. initData asks the server for its current
 * version, and getAppVersionNumberResult compares it part by part with the installed version name.
 * When the server is ahead, it sets isExsitUpdate and shows a badge. mServiceVersion,
 * mLocalVersionName, appUrl and isExsitUpdate are written by that handler and later read by
 * onClick and showNoticeDialog, so the update dialog reflects the last successful response.
 */
package com.ixravel.parking.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixravel.navigate.mylibrary.util.StringUtils;
import com.ixravel.parking.R;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.manager.CacheManager;
import com.ixravel.parking.updateApk.VersionInfo;
import com.ixravel.parking.updateservice.UpdateService;
import com.ixravel.parking.utils.Logger;
import com.ixravel.parking.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

//更多页面
public class MoreActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private RelativeLayout mUseGaid;
    private RelativeLayout mFeedbackQuestion;
    private RelativeLayout mAboutUs;
    private String mLocalVersionName;
    private VersionInfo mPackUtils;
    private RelativeLayout checkUpdate;
    private boolean isExsitUpdate = false;
    private String mServiceVersion;
    private ToggleButton tb_voice_switch;
    private String appUrl;
    private TextView exist_update;

    @Override
    public int initLayout() {
        return R.layout.activity_personal_center_more;
    }

    @Override
    public void initView(View view) {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("更多");

        mUseGaid = (RelativeLayout) findViewById(R.id.rl_persanl_center_usegaid);
        mFeedbackQuestion = (RelativeLayout)findViewById(R.id.rl_persanl_center_feedback_question);
        mAboutUs = (RelativeLayout)findViewById(R.id.rl_persanl_center_about);
        checkUpdate = (RelativeLayout)findViewById(R.id.rl_persanl_center_check);
        tb_voice_switch = (ToggleButton) findViewById(R.id.tb_voice_switch);
        exist_update = (TextView) findViewById(R.id.show_exist_update);
        // Restores the switch from the cached toggleButtonFlag, which defaults to false when
        // nothing has been stored yet.
        if (CacheManager.getValue("toggleButtonFlag", Boolean.class, false)){
            tb_voice_switch.setChecked(true);
        }
    }

    @Override
    public void initData() {
        getAppVersionMessage();
    }

    @Override
    public void initEvent() {
        mUseGaid.setOnClickListener(this);
        mFeedbackQuestion.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);
        checkUpdate.setOnClickListener(this);
        tb_voice_switch.setOnCheckedChangeListener(this);

    }

    // 点击事件
    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked row; only the ids listed below are handled.
        switch (v.getId()) {
            case R.id.rl_persanl_center_feedback_question:
                startActivity(new Intent(mContext, FeedbackQuestionActivity.class));
                break;
            case R.id.rl_persanl_center_check:
                // isExsitUpdate becomes true only in the version handler, so before a response
                // arrives, or after a failed request, the user sees the already-latest toast
                // instead of the dialog.
                if (true == isExsitUpdate){
                    showNoticeDialog();
                } else {
                    Toast.makeText(mContext,"当前已是最新版本",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_persanl_center_about:
                startActivity(new Intent(mContext, AboutUsActivity.class));
                break;
        }
    }

    // 获取app版本号信息
    private void getAppVersionMessage() {
        Log.e("获取版本","=======点击=====");
        // The progress indicator is shown here and dismissed in getAppVersionNumberResult on both
        // the success and failure paths.
        showProgress();
        Map<String, Object> params = new HashMap<>();
        params.put("appFlag", "android");
        params.put("appToken", UIUtils.getAppToken());
        // The last argument is the name of the private handler below, which receives the success
        // flag, the response body and the method name.
        new HttpHelper(mContext).request("http://api.parking.example/parkinglot/mobile/applicationVersionAction/getAppVersion", params, "getAppVersionNumberResult");
    }

    private void getAppVersionNumberResult(boolean success, String result, String method) {
        if (success){
            JSONObject jsonObject = JSON.parseObject(result);
            mServiceVersion = jsonObject.getString("version");
            appUrl = jsonObject.getString("url");
            // 获取本地app的版本号
            mLocalVersionName = new VersionInfo(mContext).getVersionName();

            dismissProgress();
            Logger.error(TAG,"mLocalVersionName--"+mLocalVersionName+",mServiceVersion--"+mServiceVersion);
            if (!StringUtils.isEmpty(mServiceVersion)){
                // The split uses an escaped dot because split takes a regular expression, where a
                // bare dot would match every character.
                String serverSplitArray[] = mServiceVersion.split("\\.");
                String localSplitArray[] = mLocalVersionName.split("\\.");
                Logger.error(TAG,"mLocalVersionName--"+localSplitArray.length+",mServiceVersion--"+serverSplitArray.length);
                // Compares major, then minor, then patch as integers. Server 1.3.0 against local
                // 1.2.9 gives major 0 and minor 3 > 2, so an update is flagged. Server 1.2.10
                // against 1.2.9 ties on minor and flags on patch 10 > 9, a result that a string
                // comparison would reverse. Server 0.9.9 against 1.0.0 gives major -1, so no
                // update.
                int major = Integer.parseInt(serverSplitArray[0]) - Integer.parseInt(localSplitArray[0]);
                // && binds tighter than ||, so this reads as major > 0, or major equal with a
                // larger minor.
                if (major > 0 || major == 0 && Integer.parseInt(serverSplitArray[1]) > Integer.parseInt(localSplitArray[1])){
                    isExsitUpdate = true;
                } else if (major == 0 && Integer.parseInt(serverSplitArray[1]) == Integer.parseInt(localSplitArray[1])){
                    if (Integer.parseInt(serverSplitArray[2]) > Integer.parseInt(localSplitArray[2])){
                        isExsitUpdate = true;
                    }
                }
            }
        }

        // Sits outside the success branch; on failure it shows the badge only if an earlier check
        // had already set the flag.
        if (isExsitUpdate){
            exist_update.setVisibility(View.VISIBLE);
        }
        dismissProgress();
    }
    public void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The message uses the version strings stored by the last successful check.
        builder.setMessage("当前版本"+mLocalVersionName+",新版本"+mServiceVersion+",是否更新?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, UpdateService.class);
                // 把url参数传送到下载服务

                intent.putExtra("apkUrl", appUrl);

                startService(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // The dialog cannot be cancelled from outside, so it closes only through one of its two
        // buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    // 语音开关 ---点击事件
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the same value under two keys: toggleButtonFlag restores this switch in initView,
        // and voiceSwitch is stored alongside it.
        if (tb_voice_switch.isChecked()) {
            CacheManager.setValue("toggleButtonFlag",true);
            CacheManager.setValue("voiceSwitch",true);
        } else {
            CacheManager.setValue("toggleButtonFlag",false);
            CacheManager.setValue("voiceSwitch",false);
        }
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        // Passes the app-validation result straight to the base class handler.
        doValidateApp(success, msg, method);
    }

}
