/*
 * Base for every screen. onCreate registers the activity with ActivityManager, inflates the
 * subclass layout, looks up the shared title bar views, and then calls initView, initData and
 * initEvent in that order. onDestroy closes any progress dialog and unregisters the activity.
 * Subclasses also get a reusable progress dialog and a shared handler for token check results.
 */
package com.ixravel.parking.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravel.parking.R;
import com.ixravel.parking.manager.ActivityManager;
import com.ixravel.parking.utils.StringChecker;
import com.ixravel.parking.view.ProgressDialog;

/**
 * 所有界面的基类：加载initLayout()的布局与标题栏，依次调用initView、initData、initEvent
 */
public abstract class BaseActivity extends AppCompatActivity implements IActivity {

    /**
     * Not static and set per instance, so it holds the name of the runtime subclass.
     */
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;

    /** 标题栏：左侧返回、标题、右侧两个图标 */
    protected ImageView mIvBack;
    protected TextView mTxtTitle;
    protected ImageView mIvRight;
    protected ImageView mIvRight2;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityManager.getInstance().addActivity(this);
        View rootView = LayoutInflater.from(this).inflate(initLayout(), null);
        setContentView(rootView);
        mIvBack = (ImageView) findViewById(R.id.img_title_back);
        mTxtTitle = (TextView) findViewById(R.id.tv_title);
        mIvRight = (ImageView) findViewById(R.id.iv_title_right);
        mIvRight2 = (ImageView) findViewById(R.id.iv_title_right2);
        // Layouts without the title bar have no back view, and the null check lets them skip the
        // listener.
        if (mIvBack != null) {
            mIvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        initView(rootView);
        initData();
        initEvent();
    }

    @Override
    public void finish() {
        // Every finish, including the one from the back button, runs the subclass hook first.
        doSomeThingBeforeFinish();
        super.finish();
    }

    /**
     * 关闭界面之前子类要做的事
     */
    protected void doSomeThingBeforeFinish() {
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so that a showing dialog is not left attached to a window
        // that is going away.
        dismissProgress();
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void showProgress() {
        showProgress("正在加载...");
    }

    public void showProgress(String label) {
        // Skipped once the activity is finishing, since its window is going away.
        if (isFinishing()) {
            return;
        }
        // One dialog per activity, created on first use and reused with a new label on each call.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setLabel(label);
        mProgressDialog.show();
    }

    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * appToken 校验结果：失败时提示服务器的消息
     */
    protected void doValidateApp(boolean success, String msg, String method) {
        dismissProgress();
        // A failure with an empty message shows nothing, and a success never shows a toast.
        if (!success && !StringChecker.isEmpty(msg)) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
