/*
 * Each test drives the app from a logged-in home screen, built by HomeTestCase, and walks to the
 * message screens. It clicks a drawer entry, takes the Intent the click queued with started(), and
 * builds the target activity from it. The tests check both the rows on screen and the local
 * database, read through stored(). They share the fake server's state, which the test edits under
 * synchronized(server). Messages added with serverMessages must be in place before the screen that
 * fetches them opens. The database singleton is dropped before each test, so every test starts
 * with an empty store.
 */
package com.ixravel.parking.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixravel.parking.R;
import com.ixravel.parking.activity.JpushMsgDetailActivity;
import com.ixravel.parking.activity.JpushMsgListActivity;
import com.ixravel.parking.activity.MainActivity1;
import com.ixravel.parking.activity.MessageCenterActivity;
import com.ixravel.parking.manager.CacheManager;
import com.ixravel.parking.manager.MyDaoManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import dao.JPushBeanDao;
import model.JPushBean;

/**
 * Messages: the message center (findSysSmsMobileList kept in the local database and paged from
 * there), the message detail, the message list, and pushes through the push receiver.
 */
public class MessagesTest extends HomeTestCase {

    /**
     * Runs before every test, so the app and stored() both make getInstance build a database for
     * the current test's application rather than reuse the stale one.
     */
    @Before
    public void freshDatabase() {
        // MyDaoManager keeps the database of the first application it saw; each test has a new one.
        ReflectionHelpers.setStaticField(MyDaoManager.class, "instance", null);
    }

    @Test
    public void messageCenterListsTheServersMessagesKeepsThemAndOpensOne() throws Exception {
        // home() grants the location, phone, storage and camera permissions, logs in, sets up
        // MainActivity1 and then runs the loop for 1000 ms.
        MainActivity1 home = home();
        click(home, R.id.rl_persanl_center_my_message);
        // Built as a controller rather than with launch so the test can later pause and resume it,
        // as the user's return from the detail screen does.
        ActivityController<MessageCenterActivity> center = Robolectric.buildActivity(MessageCenterActivity.class,
                started(MessageCenterActivity.class)).setup();
        // The count must exceed 3: the server's three default messages plus one more item, as with
        // the footer counted in the next test.
        RecyclerView list = waitForRows(center.get(), 3);
        // Rows run newest first, so row 0 and row 2 are the newest and oldest of the three default
        // messages.
        assertEquals("新用户停车券", title(list, 0));
        assertEquals("欢迎使用停车", title(list, 2));
        // The first visit fetched the messages and also saved all three to the database.
        assertEquals(3, stored().size());

        // Tapping a row queues JpushMsgDetailActivity for that message.
        list.getChildAt(0).performClick();
        JpushMsgDetailActivity detail = launch(JpushMsgDetailActivity.class, started(JpushMsgDetailActivity.class));
        assertEquals("新用户停车券", text(detail, R.id.txt_jpush_msg_title));
        assertEquals("注册即送5元停车券，30天内有效。", text(detail, R.id.txt_jpush_msg_content));
        // stored() is newest first, so index 0 is the message opened from row 0; opening it set
        // its read flag to 1.
        assertEquals(1, stored().get(0).getIsRead());
        center.pause().stop().restart().resume(); // back from the detail
        runFor(100);
        // The unread dot of the opened message is hidden with INVISIBLE, not GONE, while the
        // unopened row below keeps it.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.view_message_unread).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.view_message_unread).getVisibility());

        // the message list shows what the database holds, newest first (nothing in the app opens it)
        JpushMsgListActivity all = launch(JpushMsgListActivity.class, null);
        // JpushMsgListActivity reads only the database, so it needs no server wait beyond a short
        // run.
        RecyclerView rows = (RecyclerView) all.findViewById(R.id.list_msg_list);
        runFor(100);
        // Exactly 3 here: this list has no footer item.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("新用户停车券", title(rows, 0));
    }

    @Test
    public void laterVisitsPageFromTheDatabaseAndAskTheServerOnlyForNewerMessages() throws Exception {
        // Ids 4 to 12 join the three default messages, so the server holds 12.
        serverMessages(4, 12);
        MainActivity1 home = home();
        click(home, R.id.rl_persanl_center_my_message);
        // The first visit pulls all 12 and waits for them plus the extra item.
        waitForRows(launch(MessageCenterActivity.class, started(MessageCenterActivity.class)), 12);
        assertEquals(12, stored().size());

        click(home, R.id.rl_persanl_center_my_message);
        MessageCenterActivity again = launch(MessageCenterActivity.class, started(MessageCenterActivity.class));
        RecyclerView list = waitForRows(again, 10);
        runFor(500);
        // The short run gives a server call time to add rows; none come, because the server has
        // nothing newer than the stored messages.
        assertEquals(11, list.getAdapter().getItemCount()); // ten and the "more" footer
        // Message 12 has day of month 10 + 12 = 22, the latest send time, so it heads the list.
        assertEquals("通知12", title(list, 0));
        // The second visit saved no duplicates.
        assertEquals(12, stored().size());

        // Position 10 is the footer after the first ten rows; reaching it asks the database for
        // the next page.
        list.smoothScrollToPosition(10);
        waitForRows(again, 12);
        // The adapter's items list now holds all 12, and its last entry, index 11, is the oldest
        // default message.
        assertEquals("欢迎使用停车", ((JPushBean) ReflectionHelpers.<List<?>>getField(list.getAdapter(), "items").get(11)).getTitle());
    }

    @Test
    public void newerMessagesFromTheServer_theNextPageRepeatsNone() throws Exception {
        // The first visit stores ids 4 to 12; ids 13 to 15 are added afterwards, so only the
        // server has them.
        serverMessages(4, 12);
        MainActivity1 home = home();
        click(home, R.id.rl_persanl_center_my_message);
        waitForRows(launch(MessageCenterActivity.class, started(MessageCenterActivity.class)), 12);
        serverMessages(13, 15);

        click(home, R.id.rl_persanl_center_my_message);
        MessageCenterActivity again = launch(MessageCenterActivity.class, started(MessageCenterActivity.class));
        RecyclerView list = waitForRows(again, 13); // ten from the database, three newer from the server
        // Position 13 is the footer after the 13 rows.
        list.smoothScrollToPosition(13);
        waitForRows(again, 15);
        runFor(500);
        List<JPushBean> shown = ReflectionHelpers.getField(list.getAdapter(), "items");
        // 3 default + 12 added = 15 distinct messages, so any repeated row would push the count
        // past 15 or move the oldest out of last place.
        assertEquals(15, shown.size());
        assertEquals("欢迎使用停车", shown.get(14).getTitle());
    }

    @Test
    public void pushedMessageMarksTheHomeScreenAndAnOpenedNotificationShowsItsText() throws Exception {
        // The controller is kept so the home screen can be paused later in the test.
        ActivityController<MainActivity1> controller = homeController();
        MainActivity1 home = controller.get();
        Bundle message = new Bundle();
        message.putString(JPushInterface.EXTRA_MESSAGE, "钟楼停车场今晚关闭");
        message.putString(JPushInterface.EXTRA_EXTRA, "{\"smsType\": \"1\"}");
        // A custom message with a text and an extra of smsType 1 goes to the app while the home
        // screen is resumed.
        JPushInterface.sendPush(home, JPushInterface.ACTION_MESSAGE_RECEIVED, message);
        runFor(100);
        // The app records an unread message as the value 1 under "ifExistMessUnread" in
        // CacheManager.
        assertEquals(1, (int) CacheManager.getValue("ifExistMessUnread", Integer.class, 0));
        // The home title bar's right icon is then drawn from the message_unread image.
        assertEquals(R.mipmap.message_unread,
                shadowOf(home.findViewById(R.id.iv_title_right2).getBackground()).getCreatedFromResId());

        controller.pause(); // only the home screen in front hears messages
        JPushInterface.sendPush(home, JPushInterface.ACTION_MESSAGE_RECEIVED, message);
        runFor(100);
        assertEquals(1, (int) CacheManager.getValue("ifExistMessUnread", Integer.class, 0));

        Bundle notification = new Bundle();
        notification.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, "预约提醒");
        notification.putString(JPushInterface.EXTRA_ALERT, "您预约的车位将在15分钟后保留到期");
        // Opening a notification opens the detail screen with the notification's title and alert
        // as its title and content.
        JPushInterface.sendPush(home, JPushInterface.ACTION_NOTIFICATION_OPENED, notification);
        runFor(100);
        JpushMsgDetailActivity detail = launch(JpushMsgDetailActivity.class, started(JpushMsgDetailActivity.class));
        assertEquals("预约提醒", text(detail, R.id.txt_jpush_msg_title));
        assertEquals("您预约的车位将在15分钟后保留到期", text(detail, R.id.txt_jpush_msg_content));
    }

    /**
     * Polls until the adapter holds more than the given count, then runs 100 ms more so the rows
     * are laid out before callers read child views. Callers pass the number of message rows, and
     * the extra item makes the count strictly larger.
     */
    private static RecyclerView waitForRows(MessageCenterActivity center, final int rows) throws Exception {
        final RecyclerView list = (RecyclerView) center.findViewById(R.id.recyclerview);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > rows;
            }
        });
        runFor(100);
        return list;
    }

    /** Messages "通知<id>" on the server, sent on June 10 + id. */
    private void serverMessages(int from, int to) {
        // Locked because the server reads its state on its own thread. Send day is 10 + id, so a
        // higher id is a newer message, and ids up to 20 keep the day within the month.
        synchronized (server) {
            for (int id = from; id <= to; id++) {
                server.state().getJSONArray("messages").add(JSONObject.parseObject("{\"id\": " + id + ", \"title\": \"通知" + id
                        + "\", \"content\": \"内容\", \"sender\": \"系统\", \"sendTime\": \"2024-06-" + (10 + id) + " 08:00:00\", \"smsType\": \"1\"}"));
            }
        }
    }

    /**
     * Reads a laid-out child view, so the row index must be one currently on screen.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txt_message_title)).getText().toString();
    }

    /** The local database's messages, newest first. */
    private static List<JPushBean> stored() {
        // Built after the @Before reset, so this is the current test's database.
        MyDaoManager manager = MyDaoManager.getInstance(RuntimeEnvironment.getApplication());
        // Sorts by sendTime descending (false), page 1 of size 100, which is large enough to
        // return every stored message in these tests.
        return manager.search(manager.getDao(JPushBean.class), JPushBeanDao.Properties.sendTime, false, 1, 100);
    }
}
