/*
 * Builds the money-details screen as three pages, all records, income and expenses, that the user
 * reaches by tapping a tab or swiping. Each page is a fragment, and TabPagerAdapter ties the
 * ViewPager to the radio-group tabs. initData uses the two views that initView looks up, so those
 * lookups have to happen first.
 */
package com.ixravel.parking.activity;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.ixravel.parking.R;
import com.ixravel.parking.adapter.TabPagerAdapter;
import com.ixravel.parking.fragment.AllMoneyDetailsrFragment;
import com.ixravel.parking.fragment.IncomeMoneyDetailsrFragment;
import com.ixravel.parking.fragment.PayOutMoneyDetailsrFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//资金明细：全部、收入、支出三个页签，点页签或左右滑动切换
public class MoneyDetailsSelectActivity extends BaseActivity {
    private RadioGroup mRgTabs;
    private ViewPager mViewPager;

    @Override
    public int initLayout() {
        return R.layout.activity_money_details_select;
    }

    @Override
    public void initView(View view) {
        // mIvBack, mTxtTitle and mIvRight are inherited header views: back is shown, the title is
        // set and the right icon is hidden.
        mIvBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("资金明细");
        mIvRight.setVisibility(View.GONE);

        mRgTabs = (RadioGroup) findViewById(R.id.rg_money_details);
        mViewPager = (ViewPager) findViewById(R.id.vp_money_details);
    }

    @Override
    public void initData() {
        // Titles and fragments are paired by list index, so 全部 goes with the all-records fragment
        // at index 0, 收入 with income at 1 and 支出 with expenses at 2; keep both lists in the same
        // order.
        List<String> titles = Arrays.asList("全部", "收入", "支出");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new AllMoneyDetailsrFragment());
        fragments.add(new IncomeMoneyDetailsrFragment());
        fragments.add(new PayOutMoneyDetailsrFragment());
        new TabPagerAdapter(getFragmentManager(), titles, fragments).attach(mViewPager, mRgTabs);
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        // Passes the app-validation result straight to the base class handler.
        doValidateApp
                (success, msg, method);
    }
}
