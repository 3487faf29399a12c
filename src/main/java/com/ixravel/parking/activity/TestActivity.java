/*
 * Shows a full-screen text view with the title and alert text of the push notification that opened
 * this activity, read from the launching intent's extras using JPush's keys. A fixed label stays
 * if there is no intent.
 */
package com.ixravel.parking.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

public class TestActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 显示推送通知的标题和内容
		TextView tv = new TextView(this);
		tv.setText("用户自定义打开的Activity");
		if (null != this.getIntent()) {
			Bundle bundle = this.getIntent().getExtras();
			tv.setText("Title : " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE) +
					"  Content : " + bundle.getString(JPushInterface.EXTRA_ALERT));
		}
		addContentView(tv, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
	}

}
