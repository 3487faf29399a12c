/*
 * Tests the wallet screens against the test server. The seeded user starts with a balance of 100
 * and a pay password set. The tests cover turning the small free-pass on and off with the
 * password, and topping up by Alipay and WeChat, paid or not. They check the spending list's all,
 * income and payout tabs, including a load more that fails once and a server page without its
 * list, and finally my coupons and my distribution. Each test logs in first and checks both the
 * screen and the server's user record.
 */
package com.ixravel.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.ixravel.parking.activity.MoneyDetailsSelectActivity;
import com.ixravel.parking.activity.MyCouponActivity;
import com.ixravel.parking.activity.MyDistributionActivity;
import com.ixravel.parking.activity.MyWalletActivity;
import com.ixravel.parking.activity.WalletPayActivity;
import com.ixravel.parking.fragment.AllMoneyDetailsrFragment;
import com.ixravel.parking.fragment.IncomeMoneyDetailsrFragment;
import com.ixravel.parking.fragment.PayOutMoneyDetailsrFragment;
import com.ixravel.parking.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet: MyWalletActivity's balance and pay-password state, the small free-pass on and off, top
 * up (WalletPayActivity), the spending list with its tabs, my coupons and my distribution.
 */
public class WalletJobTest extends PayJobTestCase {

    @Test
    public void balanceAndPayPassword_freePassOnThenOff() throws Exception {
        login();
        MyWalletActivity wallet = launch(MyWalletActivity.class, null);
        // The balance text fills in only after the server answers, hence the wait for the seeded
        // 100.
        waitForText(wallet, R.id.tv_how_much_money, "100");
        assertEquals("修改支付密码", text(wallet, R.id.tv_set_pay_password));
        assertEquals("未开启", text(wallet, R.id.tv_dredge));

        click(wallet, R.id.ll_avoid_close);
        // The free-pass dialog offers amounts, and the 10 choice is taken before the password is
        // asked.
        View ten = ShadowDialog.getLatestDialog().findViewById(R.id.rb_ten);
        assertEquals("￥10", ((TextView) ten).getText().toString());
        ten.performClick();
        typePayPassword("123456");
        waitForText(wallet, R.id.tv_dredge, "已开启");
        assertEquals("小额免密开启成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverUser(PHONE).getIntValue("hasFreePass"));
        // The amount reaches the server as the string "10", so getString is used rather than a
        // number.
        assertEquals("10", serverUser(PHONE).getString("freeAmount"));

        click(wallet, R.id.ll_avoid_close);
        // Turning the free-pass off asks for confirmation and then the password again.
        confirmDialog(); // 是否关闭小额免密
        typePayPassword("123456");
        waitForText(wallet, R.id.tv_dredge, "未开启");
        assertEquals(0, serverUser(PHONE).getIntValue("hasFreePass"));
    }

    @Test
    public void topUp_unpaidByAlipayAndWechat_thenPaidByAlipay() throws Exception {
        login();
        MyWalletActivity wallet = launch(MyWalletActivity.class, null);
        click(wallet, R.id.btn_top_up);
        WalletPayActivity topUp = follow(wallet);
        waitForText(topUp, R.id.rb_oneHundred, "￥100");
        click(topUp, R.id.rb_oneHundred);

        click(topUp, R.id.but_confirm_pay);
        // The first try, with the method selected at start and nothing paid, ends in a failed
        // top-up.
        waitForToast("会员充值失败");
        click(topUp, R.id.wacha_radio);
        click(topUp, R.id.but_confirm_pay);
        // WeChat's answer screen finishes at once and must leave no progress dialog behind.
        assertTrue(((WXPayEntryActivity) follow(topUp)).isFinishing()); // WeChat's answer: not paid
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The balance stays 100 because neither try paid.
        assertEquals("100", balance());

        click(topUp, R.id.alipay_radio);
        PayTask.setPaidForTest(true);
        try {
            click(topUp, R.id.but_confirm_pay);
            waitForToast("会员充值成功");
        } finally {
            PayTask.setPaidForTest(false);
        }
        // 100 plus the 100 topped up gives 200.
        assertEquals("200", balance());
    }

    /** Back in view with no WeChat top-up started (as from the background), nothing is told; after a paid one, it is topped up. */
    @Test
    public void backInView_saysNoFailureWithoutAWechatTopUp_toppedUpAfterAPaidOne() throws Exception {
        login();
        WalletPayActivity topUp = launch(WalletPayActivity.class, null);
        waitForText(topUp, R.id.rb_oneHundred, "￥100");
        // The toast count is taken before the restart so that any toast the restart raised would
        // show up as a difference.
        int toasts = ShadowToast.shownToastCount();
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(topUp);
        runFor(500);
        assertEquals(toasts, ShadowToast.shownToastCount());

        click(topUp, R.id.rb_oneHundred);
        click(topUp, R.id.wacha_radio);
        // The WeChat flag is reset in finally so later tests get unpaid answers.
        WXAPIFactory.setPaidForTest(true);
        try {
            click(topUp, R.id.but_confirm_pay);
            assertTrue(((WXPayEntryActivity) follow(topUp)).isFinishing());
        } finally {
            WXAPIFactory.setPaidForTest(false);
        }
        // Coming back into view after a paid WeChat top-up is what finishes the top-up, raising
        // the success toast.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(topUp);
        waitForToast("会员充值成功");
        assertEquals("200", balance());
    }

    @Test
    public void spendingList_allIncomeAndPayoutTabs() throws Exception {
        // One income of 50 and one payment of 10 give two rows on the all tab and one each on the
        // others.
        seedRecords();
        login();
        MyWalletActivity wallet = launch(MyWalletActivity.class, null);
        click(wallet, R.id.tv_money_detail_select);
        MoneyDetailsSelectActivity details = follow(wallet);
        View all = page(details, AllMoneyDetailsrFragment.class);
        assertEquals("停车缴费", text(rows(all, R.id.recyclerview, 2).getChildAt(0), R.id.tv_item_money_from_where));

        click(details, R.id.rb_money_details_income);
        RecyclerView income = rows(page(details, IncomeMoneyDetailsrFragment.class), R.id.recyclerview, 1);
        assertEquals(1, income.getAdapter().getItemCount() - 1); // and the end-of-list row
        // The income tab shows the amount signed and with two decimals, so 50 appears as +50.00.
        assertEquals("+50.00", text(income.getChildAt(0), R.id.tv_item_money_income));

        click(details, R.id.rb_money_details_payout);
        RecyclerView payout = rows(page(details, PayOutMoneyDetailsrFragment.class), R.id.recyclerview, 1);
        assertEquals("-10.00", text(payout.getChildAt(0), R.id.tv_item_money_income));
    }

    @Test
    public void spendingTabs_aFailedLoadMoreIsLoadedAgain() throws Exception {
        seedRecords();
        // Two of each record with a page size of 1 leave a second page on every tab.
        seedRecords(); // two of each, one a page
        synchronized (server) {
            server.state().put("pageSize", 1);
        }
        login();
        MoneyDetailsSelectActivity details = launch(MoneyDetailsSelectActivity.class, null);
        // the tab next to the one in view has its first page before the server goes out of reach
        rows(page(details, IncomeMoneyDetailsrFragment.class), R.id.recyclerview, 2);
        loadMoreFailingOnce(page(details, AllMoneyDetailsrFragment.class));
        click(details, R.id.rb_money_details_income);
        // The payout tab gets its first page before the income tab's load more takes the server
        // out of reach.
        rows(page(details, PayOutMoneyDetailsrFragment.class), R.id.recyclerview, 2);
        loadMoreFailingOnce(page(details, IncomeMoneyDetailsrFragment.class));
        click(details, R.id.rb_money_details_payout);
        // Each tab is opened before its own load-more check, so that tab is the one in view.
        loadMoreFailingOnce(page(details, PayOutMoneyDetailsrFragment.class));
    }

    @Test
    public void spendingTabs_aPageWithoutItsListShowsNoRows() throws Exception {
        login();
        // Every tab's first load meets the page without its list.
        serveAPageWithoutList();
        MoneyDetailsSelectActivity details = launch(MoneyDetailsSelectActivity.class, null);
        View all = page(details, AllMoneyDetailsrFragment.class);
        click(details, R.id.rb_money_details_income);
        View income = page(details, IncomeMoneyDetailsrFragment.class);
        click(details, R.id.rb_money_details_payout);
        View payout = page(details, PayOutMoneyDetailsrFragment.class);
        for (View tab : new View[]{all, income, payout}) {
            waitForRefreshEnd(tab);
            // A page without its list must leave each tab with no rows at all, not even an
            // end-of-list row.
            assertEquals(0, ((RecyclerView) tab.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        }
    }

    @Test
    public void myCouponsAndMyDistribution() throws Exception {
        login();
        MyWalletActivity wallet = launch(MyWalletActivity.class, null);
        click(wallet, R.id.rl_my_coupon);
        MyCouponActivity coupons = follow(wallet);
        RecyclerView rows = rows(coupons.getWindow().getDecorView(), R.id.recyclerview, 2);
        assertEquals("八折优惠券", text(rows.getChildAt(0), R.id.tv_order_coupon_type));
        assertEquals("8折", text(rows.getChildAt(0), R.id.tv_order_coupon_value));
        // The no-coupon hint is hidden once coupons are listed.
        assertEquals(View.GONE, coupons.findViewById(R.id.tv_no_coupon).getVisibility());

        // follow takes the next started activity off the wallet's queue, so this one returns the
        // distribution screen, not the coupons screen again.
        click(wallet, R.id.rl_my_distribution);
        MyDistributionActivity distribution = follow(wallet);
        rows = rows(distribution.getWindow().getDecorView(), R.id.recyclerview, 2);
        assertEquals("13900000001", text(rows.getChildAt(0), R.id.txt_distribution_phone));
        // The first distribution row shows the seeded referral's phone and its income of 5.00.
        assertEquals("+5.00", text(rows.getChildAt(0), R.id.txt_distribution_income));
    }

    /** An income of 50 and a payment of 10 in the user's spending records. */
    private void seedRecords() {
        // The records are appended under the server's lock, so calling this twice doubles them;
        // isInCame 0 is the one the income tab shows.
        synchronized (server) {
            serverUser(PHONE).getJSONArray("records").addAll(JSON.parseArray("[{\"consumName\":\"钱包充值\",\"createTime\":"
                    + "\"2024-05-01 10:00:00\",\"isInCame\":0,\"amount\":50.00},{\"consumName\":\"停车缴费\",\"createTime\":"
                    + "\"2024-05-02 10:00:00\",\"isInCame\":1,\"amount\":10.00}]"));
        }
    }
}
