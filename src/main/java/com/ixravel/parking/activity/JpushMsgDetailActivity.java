/*
 * Shows one message's title and body in two text views, taking both from the launching intent.
 * That intent comes either from the in-app message center or from a tapped JPush notification, and
 * its action string decides which extras are read.
 */
package com.ixravel.parking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixravel.parking.R;

public class JpushMsgDetailActivity extends BaseActivity {

    private TextView title_tv, content_tv;

    @Override
    public int initLayout() {
        return R.layout.activity_jpush_msg_detail;
    }

    @Override
    public void initView(View view) {
        title_tv = (TextView) findViewById(R.id.txt_jpush_msg_title);
        content_tv = (TextView) findViewById(R.id.txt_jpush_msg_content);
    }

    @Override
    public void initData() {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("消息详情");
        mIvRight.setVisibility(View.GONE);
        Intent intent = getIntent();
        if (intent != null) {
            // MessageCenterActivity sets this action, which is compared ignoring case, and passes
            // the text as listBeanTitle and listBeanContent.
            if ("messageCenter".equalsIgnoreCase(intent.getAction())) {
                String listBeanTitle = intent.getStringExtra("listBeanTitle");
                String listBeanContent = intent.getStringExtra("listBeanContent");
                title_tv.setText(listBeanTitle);
                content_tv.setText(listBeanContent);
            } else {
                mIvBack.setVisibility(View.VISIBLE);
                mTxtTitle.setText("消息详情");
                mIvRight.setVisibility(View.GONE);
                // Any other action is read as a notification open, so the title and alert text are
                // looked up in the extras under the JPushInterface keys.
                Bundle bundle = getIntent().getExtras();
                String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                String content = bundle.getString(JPushInterface.EXTRA_ALERT);
                title_tv.setText(title);
                content_tv.setText(content);
            }
        }
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        doValidateApp(success, msg, method);
    }
}
