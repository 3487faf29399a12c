/*
 * Receives JPush broadcasts and routes them by action. A custom message is rebroadcast to the home
 * screen while that screen is in front. An opened notification starts the message detail screen
 * with the push extras. Any other action is ignored.
 */
package com.ixravel.parking.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.ixravel.parking.activity.JpushMsgDetailActivity;
import com.ixravel.parking.activity.MainActivity1;

/**
 * 接收推送：自定义消息转给首页(MainActivity1.MessageReceiver)标记未读，打开的通知显示在消息详情界面
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            processCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // 打开消息详情，显示通知的标题和内容
            Intent detail = new Intent(context, JpushMsgDetailActivity.class);
            detail.putExtras(bundle);
            // NEW_TASK is needed because a receiver's Context is not an Activity and cannot start
            // one without this flag.
            detail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(detail);
        }
    }

    /**
     * 首页在前台时把消息发给它
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        // When the home screen is not in front, the message is dropped here and not queued.
        if (MainActivity1.isForeground) {
            // This action string must match the one that MainActivity1's receiver registers for,
            // or the message never arrives.
            Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", bundle.getString(JPushInterface.EXTRA_MESSAGE));
            msgIntent.putExtra("extras", bundle.getString(JPushInterface.EXTRA_EXTRA));
            context.sendBroadcast(msgIntent);
        }
    }
}
