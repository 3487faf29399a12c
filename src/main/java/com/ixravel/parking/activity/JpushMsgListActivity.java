/*
 * Lists the push messages saved in the local JPushBean table in a RecyclerView, loading them all
 * in one query when the screen is set up.
 */
package com.ixravel.parking.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixravel.parking.R;
import com.ixravel.parking.adapter.JpushMessageAdapter;
import com.ixravel.parking.manager.MyDaoManager;

import dao.JPushBeanDao;
import de.greenrobot.dao.AbstractDao;
import model.JPushBean;

public class JpushMsgListActivity extends BaseActivity {

    private RecyclerView msgList;

    private JpushMessageAdapter adapter;

    @Override
    public int initLayout() {
        return R.layout.activity_jpush_msg_list;
    }

    @Override
    public void initView(View view) {
        msgList = (RecyclerView) findViewById(R.id.list_msg_list);
    }

    @Override
    public void initData() {
        // The adapter is attached before the query runs, so replaceItems below has a target to
        // fill.
        adapter = new JpushMessageAdapter(mContext, msgList, null);
        msgList.setAdapter(adapter);
        // The messages that the message center keeps in the local database, newest first.
        MyDaoManager daoManager = MyDaoManager.getInstance(getApplicationContext());
        AbstractDao dao = daoManager.getDao(JPushBean.class);
        // The last two arguments are 1 and the table's row count narrowed to int, and the result
        // replaces whatever the adapter held.
        adapter.replaceItems(daoManager.<JPushBean>search(dao, JPushBeanDao.Properties.sendTime, false, 1, (int) daoManager.getTotalCount(dao)));
    }

    @Override
    public void initEvent() {
        // The header is set up here rather than in initData; the back icon, title and right icon
        // are inherited from BaseActivity.
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("消息列表");
        mIvRight.setVisibility(View.GONE);
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        doValidateApp(success, msg, method);
    }
}
