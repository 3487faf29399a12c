/*
 * Builds the three order pages (booking, payment and rental) and hands them with their tab titles
 * to TabPagerAdapter, which attaches itself to the ViewPager and the RadioGroup of tabs.
 */
package com.ixravel.parking.activity;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.ixravel.parking.R;
import com.ixravel.parking.adapter.TabPagerAdapter;
import com.ixravel.parking.fragment.BookOrderFragment;
import com.ixravel.parking.fragment.PaymentOrderFragment;
import com.ixravel.parking.fragment.RentOrderFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的订单：预约订单、缴费订单、包租订单三个页签，点页签或左右滑动切换
 */
public class MyOrderActivity extends BaseActivity {

    private RadioGroup mRgTabs;
    private ViewPager mViewPager;

    @Override
    public int initLayout() {
        return R.layout.activity_my_order;
    }

    @Override
    public void initView(View rootView) {
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("我的订单");
        mIvRight.setVisibility(View.GONE);

        mRgTabs = (RadioGroup) findViewById(R.id.rg_my_order);
        mViewPager = (ViewPager) findViewById(R.id.vp_my_order);
    }

    @Override
    public void initData() {
        // Titles and fragments are matched by index, so both lists must keep the same order and
        // length.
        List<String> titles = Arrays.asList("预约订单", "缴费订单", "包租订单");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new BookOrderFragment());
        fragments.add(new PaymentOrderFragment());
        fragments.add(new RentOrderFragment());
        // Uses the platform FragmentManager because the pages are android.app.Fragment, not
        // support fragments.
        new TabPagerAdapter(getFragmentManager(), titles, fragments).attach(mViewPager, mRgTabs);
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        doValidateApp(success, msg, method);
    }
}
