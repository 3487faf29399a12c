/*
 * Adds nothing to MessageCenterAdapter and only passes its arguments to that constructor, so both
 * lists inflate, bind and handle clicks in the same way.
 */
package com.ixravel.parking.adapter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

/**
 * 推送消息列表：本地数据库里的推送消息(JPushBean)，与消息中心的列表显示相同
 */
public class JpushMessageAdapter extends MessageCenterAdapter {

    public JpushMessageAdapter(Context context, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        super(context, recyclerView, refreshLayout);
    }
}
