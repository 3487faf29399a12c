/*
 * Message center screen that lists push messages from the local JPushBean table and merges in new
 * ones from the server. mMessage is the one list shared by the adapter, paging and click handling.
 * Local pages of ten rows, newest sendTime first, are appended to it, while server rows go to its
 * front and are also written to the table. On first load a local page is read, then the server is
 * asked for messages keyed by the newest shown row's sendTime. Pull-to-refresh repeats only the
 * server call, scrolling to the end reads the next local page, and tapping a row opens the detail
 * screen and stores the message as read.
 */
package com.ixravel.parking.activity;

import model.JPushBean;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixravel.parking.R;
import com.ixravel.parking.adapter.BaseRecyclerAdapter;
import com.ixravel.parking.adapter.MessageCenterAdapter;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.manager.MyDaoManager;
import com.ixravel.parking.model.ListMessageCenterBean;
import com.ixravel.parking.model.MessageCenterBean;
import com.ixravel.parking.utils.Logger;
import com.ixravel.parking.utils.UIUtils;

import dao.JPushBeanDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCenterActivity extends BaseActivity {

    private MyDaoManager mDaoManager;
    private FrameLayout mFrameLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MessageCenterAdapter mAdapter;
    private List<JPushBean> mMessage;
    private int pageNumber = 1;
    /**
     * This is the number of rows per local page; a page shorter than this means the table has no
     * more rows.
     */
    private final int mNum_page = 10;
    private RecyclerView mRecyclerView;
    private JPushBeanDao mJPushBeanDao;

    @Override
    public int initLayout() {
        return R.layout.activity_message_center;
    }

    @Override
    public void initView(View view) {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("消息中心");
        mIvRight.setVisibility(View.GONE);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mFrameLayout = (FrameLayout) findViewById(R.id.fl_messages);

        mAdapter = new MessageCenterAdapter(mContext, mRecyclerView, mSwipeRefreshLayout);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF4081"));

    }

    @Override
    public void initData() {
        mMessage = new ArrayList<>();
        mDaoManager = MyDaoManager.getInstance(getApplicationContext());
        // The DAO is looked up by the entity class JPushBean and cast to JPushBeanDao.
        mJPushBeanDao = (JPushBeanDao) mDaoManager.getDao(JPushBean.class);
        // Posted to the view's queue so it runs on the UI thread once the layout is attached.
        mSwipeRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        getMessageByLocal(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs again when the user comes back from the detail screen, so the rows redraw after a
        // click has changed a message.
        mAdapter.notifyDataSetChanged();

    }

    /**
     * ********get message inf from Local
     */
    private void getMessageByLocal(final boolean isFirst) {
        Logger.error(TAG, "-----getLocalData--------currPage --" + pageNumber + "-----------");
        // The rows after those shown: the server's newer rows, put in front, shift the pages.
        List<JPushBean> tempList = mJPushBeanDao.queryBuilder().orderDesc(JPushBeanDao.Properties.sendTime)
                .offset(mMessage.size()).limit(mNum_page).list();
        // Example with 23 stored rows: offsets 0, 10 and 20 return 10, 10 and 3 rows, so only the
        // third read turns hasMore off.
        if (tempList.size() < mNum_page) {
            mAdapter.setHasMore(false);
        } else {
            mAdapter.setHasMore(true);
        }
        // An empty page leaves mMessage and the adapter untouched.
        if (tempList.size() > 0) {
            mMessage.addAll(tempList);
            mAdapter.replaceItems(mMessage);
        }
        // The first load goes on to the server, whose reply stops the spinner; a load-more read
        // stops the spinner here.
        if (isFirst) {
            getMessageByService();
        } else {
            mSwipeRefreshLayout.post(new Runnable() {

                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });

            updateAdapter();
        }
    }

    private void updateAdapter() {
        // The fl_messages frame is visible only while mMessage is empty.
        if (mMessage.size() > 0) {
            mFrameLayout.setVisibility(View.GONE);
        } else {
            mFrameLayout.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * get message inf from servise
     */
    private void getMessageByService() {
        Logger.error(TAG, "--------getServiceData------------" + pageNumber + "-----------");
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", UIUtils.getUserId() + "");
        paramsMap.put("appToken",UIUtils.getAppToken());
        // mMessage[0] is the newest row, since local pages are ordered by sendTime descending and
        // server rows are put in front. With no rows, the timestamp parameter is left out.
        if (mMessage.size() > 0) {
            paramsMap.put("timestamp", mMessage.get(0).getSendTime());
        }
        // The last argument names getMessageCenterInfoResult, the method this screen defines to
        // handle the reply.
        new HttpHelper(mContext).request("https://parking-server.example/parkinglot/mobile/sysSmsMobileAction/findSysSmsMobileList", paramsMap, "getMessageCenterInfoResult");
    }

    /**
     * 获取服务器返回数据
     */
    private void getMessageCenterInfoResult(boolean success, String result, String method) {
        // The spinner is stopped whatever the outcome.
        mSwipeRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        if (success) {
            MessageCenterBean ret_mMessageCenterBean = JSON.parseObject(result, MessageCenterBean.class);

            List<JPushBean> jpushBeanData = getJPushBeanData(ret_mMessageCenterBean);
            if (jpushBeanData != null) {
                // The batch goes in front in the order received and is also saved to the table, so
                // it is there on the next visit.
                mMessage.addAll(0, jpushBeanData);
                mAdapter.replaceItems(mMessage);
                mDaoManager.insertListInTx(mJPushBeanDao, jpushBeanData);
            }
        } else {
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
        // Runs on both paths, so the empty view matches the list after a failure too.
        updateAdapter();
    }

    @Nullable
    private List<JPushBean> getJPushBeanData(MessageCenterBean ret_mMessageCenterBean) {
        List<JPushBean> mGetData = null;
        List<ListMessageCenterBean> temp_List = ret_mMessageCenterBean.getList();

        // An empty list gives null, which the caller checks. Each id must be decimal text, or
        // Integer.valueOf throws NumberFormatException.
        int size = temp_List.size();
        if (size > 0) {
            mGetData = new ArrayList<>();
            for (ListMessageCenterBean listbean : temp_List) {
                int ids = Integer.valueOf(listbean.getId());
                String titles = listbean.getTitle();
                String contents = listbean.getContent();
                String senders = listbean.getSender();
                String sendTimes = listbean.getSendTime();
                String smsTypes = listbean.getSmsType();
                JPushBean mJPushBeanDaoBean = new JPushBean(null, ids, titles, contents, senders, sendTimes, smsTypes, 0);
                mGetData.add(mJPushBeanDaoBean);
            }

        }
        return mGetData;
    }

    @Override
    public void initEvent() {

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh only asks the server for new rows; the local pages already shown stay in
                // place.
                mSwipeRefreshLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
                getMessageByService();
            }
        });
        mAdapter.setLoadMoreListener(new BaseRecyclerAdapter.LoadMoreListener() {

            @Override
            public void loadMoreData() {
                Logger.error(TAG, "---------- Add more data -------------------");

                // The next local page is read 300 ms after the adapter asks. Its offset comes from
                // mMessage.size(), not from pageNumber.
                UIUtils.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ++pageNumber;
                        getMessageByLocal(false);
                    }
                }, 300);
            }
        });

        mAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onClick(View view, int position) {
                // position is used as an index into mMessage, the same list given to the adapter
                // through replaceItems.
                JPushBean listBean = mMessage.get(position);
                Intent intent = new Intent(mContext, JpushMsgDetailActivity.class);
                intent.putExtra("listBeanTitle", listBean.getTitle());
                intent.putExtra("listBeanContent", listBean.getContent());
                intent.setAction("messageCenter");
                mContext.startActivity(intent);
                // mark the message as read
                listBean.setIsRead(1);
                // insertReplaceData writes the changed row back, so the read flag is still set on
                // the next local load.
                mDaoManager.insertReplaceData(mJPushBeanDao, listBean);
            }
        });
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        doValidateApp(success, msg, method);
    }
}
