/*
 * Feeds a fixed list of fragments to a ViewPager and links it with a RadioGroup used as tabs. The
 * titles and fragments lists are matched by index, and the page count comes from the fragments
 * list. attach labels each radio button with its page title, checks the first one, and adds a
 * listener on each side so that picking a tab changes the page and swiping a page checks its tab.
 */
package com.ixravel.parking.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private List<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragments are returned as given, so the same instances serve every time the page is
        // asked for.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * 页签(RadioGroup 的 RadioButton，依次为各页的标题)与 ViewPager 互相跟随，选中第一页
     */
    public void attach(final ViewPager pager, final RadioGroup tabs) {
        // The RadioGroup needs at least getCount children, and those shown must be RadioButtons,
        // or the cast and lookups fail. titles must also be at least as long as fragments.
        pager.setAdapter(this);
        for (int i = 0; i < getCount(); i++) {
            ((RadioButton) tabs.getChildAt(i)).setText(getPageTitle(i));
        }
        // The first tab is checked right after setting the adapter, matching page 0. The pager
        // listener is added after this, so this first check does not call back into it.
        tabs.check(tabs.getChildAt(0).getId());
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's index in the group is the page number, so the tab order
                // must match the fragment order. Checking a tab moves the page, whose listener
                // checks the same tab again; since that tab is already checked, the loop stops
                // there.
                pager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabs.check(tabs.getChildAt(position).getId());
            }
        });
    }
}
