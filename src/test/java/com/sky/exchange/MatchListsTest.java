/*
 * Drives the match lists and both match detail screens through Robolectric. Each test hands canned
 * single-quoted JSON to api, starts an activity, waits for the views to fill, then checks texts,
 * visibilities and the intents that clicks start. schedule builds one shared answer of eight
 * matches, and their day offsets and results decide which rows land in the Upcoming list and which
 * in the Recent list. The list helper finds a tab's fragment inside MainActivity and blocks until
 * its RecyclerView has both the expected item count and as many laid-out children, so rows can
 * then be read by index.
 */
package com.sky.exchange;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sky.exchange.matches_fragments.Recent;
import com.sky.exchange.matches_fragments.Upcoming;
import com.sky.exchange.recent_details_fragments.Live;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** Jobs 10 to 13: the Upcoming and Recent tabs and the two match detail screens. */
public class MatchListsTest extends HostTest {

    /**
     * Leanback answer for a finished match: the batting side becomes team one and the bowling side
     * team two, each with one innings whose score and wkts show as runs/wickets, e.g. 270 and 6
     * give 270/6.
     */
    private static final String LEANBACK = "{'header':{'status':'SA won by 20 runs'},"
            + "'bat_team':{'id':'11','name':'South Africa','innings':[{'score':'270','wkts':'6','overs':'50.0'}]},"
            + "'bow_team':{'id':'9','name':'England','innings':[{'score':'250','wkts':'10','overs':'48.1'}]}}";

    /**
     * Builds one schedule entry whose dt comes from day(days), so 0 is today, negative days are
     * past and positive ones future; every entry carries seriesid 7.
     */
    private static String match(String id, String desc, int days, String result) {
        return "{'matchid':'" + id + "','seriesid':'7','desc':'" + desc + "','vnu':'MCG','team1':'2','team2':'4','dt':'"
                + day(days) + "','strttm':'08:00','result':'" + result + "'}";
    }

    /**
     * Upcoming expects three of these entries (ids 4 and 5 today, 6 in three days) and Recent two
     * (ids 3 and 2, past and with a result); id 1 is past but has an empty result, so it shows in
     * neither list.
     */
    private void schedule() throws Exception {
        api(SCHEDULE, "{'matches':[" + match("1", "IND vs AUS, old", -40, "") + "," + match("2", "ENG vs SA, 1st ODI", -9, "ENG won")
                + "," + match("3", "ENG vs SA, 2nd ODI", -2, "SA won") + "," + match("4", "IND vs AUS, 1st T20", 0, "")
                + "," + match("5", "NZ vs PAK, 1st T20", 0, "") + "," + match("6", "IND vs AUS, 2nd T20", 3, "")
                // entries that do not parse are left out
                + "," + match("7", "Final", 1, "") + "," + match("8", "Final", -1, "NZ won")
                + "],'series':[{'id':'7','name':'Tour 2030'},{'id':'8','name':'Other'}]}");
    }

    /**
     * Fails with an AssertionError when no fragment of the given type is attached; otherwise waits
     * on the item count first and then on the child count, because getChildAt only returns rows
     * that have been laid out.
     */
    private static RecyclerView list(MainActivity activity, Class<? extends Fragment> type, int rows) throws Exception {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                RecyclerView list = fragment.getView().findViewById(R.id.recycler);
                waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
                waitFor(() -> list.getChildCount() == rows);
                return list;
            }
        }
        throw new AssertionError("no " + type);
    }

    @Test
    public void upcomingListsTodayAndLaterWithTheirSeriesDateAndShiftedTime() throws Exception {
        schedule();
        RecyclerView list = list(start(MainActivity.class), Upcoming.class, 3);
        View first = list.getChildAt(0);
        // team1 and team2 hold only ids here, so the IND and AUS codes can only come from the two
        // sides of vs in desc.
        assertEquals("IND", text(first, R.id.team_1));
        assertEquals("AUS", text(first, R.id.team_2));
        // seriesid 7 is looked up in the answer's series array, which maps 7 to Tour 2030.
        assertEquals("Tour 2030", text(first, R.id.series));
        // The top line joins desc and venue with a middle dot.
        assertEquals("IND vs AUS, 1st T20 · MCG", text(first, R.id.extra_top));
        // strttm is shown five and a half hours later: 08:00 plus 5:30 is 13:30, formatted as
        // 01:30 PM.
        assertEquals("01:30 PM", text(first, R.id.extra_bottom));
        // The header follows the default locale, so the expected text is formatted the same way
        // from the current date.
        assertEquals(new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(new Date()), text(first, R.id.date));
        // the second match of the same day shares the first one's date header
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.date).getVisibility());
        // Row three is id 6, three days later, so it opens a new date header.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.date).getVisibility());

        first.findViewById(R.id.match_layout).performClick();
        Intent details = nextStarted();
        assertEquals(Upcoming_Details.class.getName(), details.getComponent().getClassName());
        // The Upcoming details screen gets only the match id, here id 4 from the first row.
        assertEquals("4", details.getStringExtra("id"));
        first.findViewById(R.id.series_layout).performClick();
        Intent series = nextStarted();
        assertEquals(Series.class.getName(), series.getComponent().getClassName());
        assertEquals("7", series.getStringExtra("id"));
        assertEquals("Tour 2030", series.getStringExtra("name"));
    }

    @Test
    public void recentListsPastMatchesWithAResultNewestFirst() throws Exception {
        schedule();
        RecyclerView list = list(start(MainActivity.class), Recent.class, 2);
        View first = list.getChildAt(0);
        // Newest first: id 3, two days ago, comes before id 2, nine days ago; the bottom line
        // shows the result instead of a start time.
        assertEquals("ENG vs SA, 2nd ODI · MCG", text(first, R.id.extra_top));
        assertEquals("SA won", text(first, R.id.extra_bottom));
        assertEquals("ENG won", text(list.getChildAt(1), R.id.extra_bottom));

        first.findViewById(R.id.match_layout).performClick();
        Intent details = nextStarted();
        assertEquals(Recent_Details.class.getName(), details.getComponent().getClassName());
        // Unlike Upcoming, Recent passes the match id, the series id and a from marker as three
        // separate extras.
        assertEquals("3", details.getStringExtra("id_match"));
        assertEquals("7", details.getStringExtra("id_series"));
        assertEquals("recent", details.getStringExtra("from"));
        first.findViewById(R.id.series_layout).performClick();
        assertEquals(Series.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void upcomingDetailsShowTheMatchAndItsElevens() throws Exception {
        // Reuses the Info answer from MatchTabsTest: team1 squad ids 1 to 3 resolve to Arjun,
        // Rahul and Kabir, while team2's empty squad gives the not-announced text.
        api(API + "cbzios/match/6", MatchTabsTest.INFO);
        Upcoming_Details activity = start(Upcoming_Details.class, "id", "6");
        View root = activity.findViewById(android.R.id.content);
        waitFor(() -> activity.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        assertEquals("Tour 2030", text(root, R.id.series));
        assertEquals("1st T20", text(root, R.id.match_no));
        assertEquals("Adelaide Oval", text(root, R.id.stadium));
        assertEquals("Adelaide", text(root, R.id.city));
        assertEquals("IND", text(root, R.id.nickname_1));
        assertEquals("AUS", text(root, R.id.nickname_2));
        // The expected instant is start_time 1900000000 seconds times 1000, i.e. 1900000000000 ms,
        // formatted in the default locale.
        assertEquals(new SimpleDateFormat("EEE, MMM dd yyyy", Locale.getDefault()).format(new Date(1900000000000L)), text(root, R.id.date));
        assertEquals(new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(1900000000000L)), text(root, R.id.time));
        assertEquals("Arjun, Rahul, Kabir.", text(root, R.id.team_1_playing_xi));
        assertEquals("Not Announced Yet.", text(root, R.id.team_2_playing_xi));

        // team two has more names than team one
        api(API + "cbzios/match/7", MatchTabsTest.INFO.replace("'squad':[]", "'squad':['11','12','13','14']"));
        Upcoming_Details longer = start(Upcoming_Details.class, "id", "7");
        waitFor(() -> longer.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        // Squad ids 11 to 14 give four names, joined with commas and closed by a full stop.
        assertEquals("Liam, Noah, Jack, Ethan.", text(longer.findViewById(android.R.id.content), R.id.team_2_playing_xi));
        // Checks the first screen again, after the second one has loaded, to confirm that its
        // spinner ended.
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void schedulesReadTheirEnglishMonthsInAnyLocale() throws Exception {
        schedule();
        Locale locale = Locale.getDefault();
        // Runs the whole load with French as the default locale; the old locale is restored in
        // finally so later tests keep their formatting.
        Locale.setDefault(Locale.FRANCE);
        try {
            MainActivity activity = start(MainActivity.class);
            list(activity, Upcoming.class, 3);
            list(activity, Recent.class, 2);
            View matches = SeriesTest.tab(start(Series.class, "id", "7"), com.sky.exchange.series_fragments.Matches.class);
            RecyclerView series = matches.findViewById(R.id.recycler);
            // All eight entries carry seriesid 7; the two Final entries are dropped, leaving six
            // rows in the series' Matches tab.
            waitFor(() -> series.getAdapter() != null && series.getAdapter().getItemCount() == 6);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aFailedLoadEndsTheSpinnerWithAMessage() throws Exception {
        // No answer is given for any address here, so both list loads fail; each spinner must end
        // and a toast must explain why.
        MainActivity activity = start(MainActivity.class);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Upcoming || fragment instanceof Recent) {
                View progress = fragment.getView().findViewById(R.id.progress);
                waitFor(() -> progress.getVisibility() == View.GONE);
            }
        }
        assertEquals("Problem with your connection, restart app to see fixtures.", ShadowToast.getTextOfLatestToast());

        // Match 6 has no answer either, so the details screen ends its spinner and shows its own
        // toast.
        Upcoming_Details details = start(Upcoming_Details.class, "id", "6");
        waitFor(() -> details.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("Match details not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recentDetailsWithoutAnIdABadAnswerOrClosedAtOnce() throws Exception {
        // Started with no extras at all; the test only needs this not to throw.
        start(Recent_Details.class);
        api(API + "cbzios/match/3/leanback.json", "{'header':{'status':'SA won'},'bat_team':{'name':'SA','innings':[]},"
                + "'bow_team':{'name':'ENG','innings':[]}}");
        // Both innings arrays are empty, so the Live tab is expected to end with the not-available
        // toast.
        Recent_Details activity = start(Recent_Details.class, "id_match", "3");
        View live = activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Live).findFirst().get().getView();
        waitFor(() -> live.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("Match details not available.", ShadowToast.getTextOfLatestToast());
        // the answer comes in after the screen has closed
        api(API + "cbzios/match/4/leanback.json", LEANBACK);
        // setup starts the load for match 4; the sleep gives it time to be under way before the
        // screen is paused, stopped and destroyed.
        ActivityController<Recent_Details> closed = Robolectric.buildActivity(Recent_Details.class,
                new Intent(activity, Recent_Details.class).putExtra("id_match", "4")).setup();
        Thread.sleep(500);
        closed.pause().stop().destroy();
        // Nothing is asserted after this, so the test passes as long as settle runs through the
        // pending work without an exception.
        settle();
    }

    @Test
    public void recentDetailsShowBothSidesAndTheResultInTheirTabs() throws Exception {
        api(API + "cbzios/match/3/leanback.json", LEANBACK);
        Recent_Details activity = start(Recent_Details.class, "id_match", "3", "id_series", "7", "from", "recent");
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Live", tabs.getTabAt(0).getText().toString());
        assertEquals("Scorecard", tabs.getTabAt(1).getText().toString());
        assertEquals("Info", tabs.getTabAt(2).getText().toString());
        // The pager behind the tabs holds exactly these three pages.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.container3)).getAdapter().getCount());

        View live = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Live) live = fragment.getView();
        }
        // Copied into an effectively final variable so the waitFor lambda can capture it.
        View view = live;
        waitFor(() -> view.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
        // The title joins the bat_team and bow_team names with vs; the bowling side's 250 and 10
        // give 250/10, and its overs come from the same innings.
        assertEquals("South Africa vs England", text(view, R.id.match_name));
        assertEquals("SA won by 20 runs", text(view, R.id.live_line));
        assertEquals("270/6", text(view, R.id.team_1_score));
        assertEquals("250/10", text(view, R.id.team_2_score));
        assertEquals("48.1", text(view, R.id.team_2_overs));
    }
}
