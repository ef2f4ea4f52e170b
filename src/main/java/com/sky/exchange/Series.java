package com.sky.exchange;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sky.exchange.extras.crash_handler.BaseActivity;
import com.sky.exchange.series_fragments.Matches;
import com.sky.exchange.series_fragments.Point_Table;
import com.sky.exchange.series_fragments.Squad;

/**
 * Shows one series in three swipeable tabs, Matches, Point Table and Squads. The title text comes from the
 * "name" extra and is left empty when no extras are passed.
 */
public class Series extends BaseActivity {

    private static final String TAG = Series.class.getSimpleName();

    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series);

        Bundle extras = getIntent().getExtras();
        if (extras != null) name = extras.getString("name");

        ((TextView) findViewById(R.id.tvSkyExch)).setText(name);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Create an adapter that knows which fragment should be shown on each page
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());

        ViewPager viewPager = findViewById(R.id.container4);

        // Set the adapter onto the view pager
        viewPager.setAdapter(adapter);
        // With three pages, a limit of two keeps all fragments alive while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(2);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // The tabs are built from getCount and getPageTitle, so every position below getCount
        // needs a title.
        tabLayout.setupWithViewPager(viewPager);

        findViewById(android.R.id.content);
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
     * Positions 0, 1 and 2 map to Matches, Point_Table and Squad. getCount, getItem and
     * getPageTitle must change together.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {
        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new Matches();
                case 1:
                    return new Point_Table();
                case 2:
                    return new Squad();
            }
            // Any position other than 0, 1 or 2 falls back to Matches. With getCount returning 3,
            // the pager never asks for one.
            return new Matches();
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Matches";
                case 1:
                    return "Point Table";
                case 2:
                    return "Squads";
            }
            return null;
        }
    }
}
