/*
 * Hosts one finished match as a three-tab pager with no header text. It reuses the Scorecard and
 * Info fragments of the live line screen and puts the Live fragment in the first tab.
 * SectionsPagerAdapter feeds both the ViewPager and the TabLayout, and up and back finish the
 * activity.
 */
package com.sky.exchange;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sky.exchange.extras.crash_handler.BaseActivity;
import com.sky.exchange.live_line_fragments.Info;
import com.sky.exchange.live_line_fragments.Scorecard;
import com.sky.exchange.recent_details_fragments.Live;

/**
 * One finished match in three tabs, Live, Scorecard and Info. The fragments read id_match from
 * this activity's intent.
 */
public class Recent_Details extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_details);

        ViewPager viewPager = findViewById(R.id.container3);
        viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        // Keeps the two pages beside the current one alive, which for three pages means all of
        // them.
        viewPager.setOffscreenPageLimit(2);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Positions 0, 1 and 2 map to Live, Scorecard and Info.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {
        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return new Scorecard();
                case 2:
                    return new Info();
            }
            // Position 0, or any other position outside 1 and 2, gives the Live fragment.
            return new Live();
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Live";
                case 1:
                    return "Scorecard";
                case 2:
                    return "Info";
            }
            // No title for positions beyond the three pages.
            return null;
        }
    }
}
