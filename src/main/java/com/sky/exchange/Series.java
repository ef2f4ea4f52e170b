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

/**
 * Shows one series in two swipeable tabs, Matches and Point Table. The title text comes from the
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
        // With only two pages, a limit of one keeps both fragments alive while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(1);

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
     * Positions 0 and 1 map to Matches and Point_Table. getCount, getItem and getPageTitle must
     * change together.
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
            }
            // Any position other than 0 or 1 falls back to Matches. With getCount returning 2, the
            // pager never asks for one.
            return new Matches();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Matches";
                case 1:
                    return "Point Table";
            }
            return null;
        }
    }
}
