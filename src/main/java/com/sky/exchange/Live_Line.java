/*
 * Hosts one live match as a three-tab pager. It reads the optional title extra and hands it, with
 * the header view, to HeaderLoader. It keeps the screen awake and gives SectionsPagerAdapter to
 * both the ViewPager and the TabLayout, so tabs and swipes stay in step. The fragments fetch their
 * own match data, so this activity only builds the frame around them.
 */
package com.sky.exchange;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sky.exchange.extras.crash_handler.BaseActivity;
import com.sky.exchange.live_line_fragments.Info;
import com.sky.exchange.live_line_fragments.Live_Line_Fragment;
import com.sky.exchange.live_line_fragments.Scorecard;
import com.sky.exchange.utils.HeaderLoader;

/**
 * One live match in three tabs, Live Line, Scorecard and Info. The fragments read id_match from
 * this activity's intent; the header shows the "title" extra.
 */
public class Live_Line extends BaseActivity {

    /**
     * Stays null when the intent has no extras or no title, and HeaderLoader is then given null.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_line);

        Bundle extras = getIntent().getExtras();
        if (extras != null) title = extras.getString("title");

        new HeaderLoader().load(findViewById(R.id.header), title, this);

        // Keeps the display from sleeping while this window is shown, so a viewer following the
        // score need not touch the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ViewPager viewPager = findViewById(R.id.container2);
        viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        // A limit of two keeps all three fragments and their listeners alive while the user swipes.
        viewPager.setOffscreenPageLimit(2);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager builds one tab per page and takes each label from getPageTitle, so
        // the adapter's titles are the tab texts.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation ends this screen the same way back does, by finishing the activity.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Positions 0, 1 and 2 map to Live_Line_Fragment, Scorecard and Info.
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
            // Position 0, and any position other than 1 or 2, falls through to the live line
            // fragment.
            return new Live_Line_Fragment();
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Live Line";
                case 1:
                    return "Scorecard";
                case 2:
                    return "Info";
            }
            // Positions outside 0 to 2 get no title.
            return null;
        }
    }
}
