/*
 * Covers the Series screen's three tabs (matches, point table and squads), the squad details
 * screen and the browse series list. Each test gives the host a JSON answer for a URL and starts
 * an activity with intent extras. The tests reach a tab's view through the fragment manager and
 * use rows to wait until a RecyclerView has laid out the expected number of rows. Row headers
 * (match date, group name and month) should show only on the first row of their run.
 * headerAfterRebinding checks that a recycled holder turns such a header back on, because a holder
 * reused from a row with a hidden header keeps GONE unless binding sets VISIBLE again.
 */
package com.sky.exchange;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sky.exchange.more_activities.Browse_Series;
import com.sky.exchange.series_fragments.Matches;
import com.sky.exchange.series_fragments.Point_Table;
import com.sky.exchange.series_fragments.Squad;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Jobs 14 to 18 and 20: a series with its three tabs, its squads, and the browse screen. */
public class SeriesTest extends HostTest {

    /**
     * Gives the first attached fragment of the given type, or fails when the tab was never
     * created.
     */
    static View tab(Series activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no " + type);
    }

    /**
     * getChildCount counts only attached row views, so count must be no more than fit on screen,
     * or the wait never ends.
     */
    private static RecyclerView rows(View root, int id, int count) throws Exception {
        RecyclerView list = root.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == count);
        return list;
    }

    /** Binds one holder to row from and then to row 0, as scrolling back up does, and gives the header's visibility. */
    private static int headerAfterRebinding(RecyclerView list, int from, int header) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Type 0 is the only view type the helper asks for, so the lists tested with it are
        // expected to bind their rows into that type.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, from);
        assertEquals(View.GONE, holder.itemView.findViewById(header).getVisibility());
        adapter.bindViewHolder(holder, 0);
        return holder.itemView.findViewById(header).getVisibility();
    }

    /**
     * Every team shares the played, won, lost and no-result figures; only the points differ.
     */
    private static String team(String name, int points) {
        return "{'teamName':'" + name + "','played':3,'won':2,'lost':1,'noresults':0,'pointsscored':" + points + ",'runrate':'+0.5'}";
    }

    @Test
    public void seriesShowsItsNameAndThreeTabs() {
        // The name extra becomes the title directly, without waiting for any load.
        Series activity = start(Series.class, "id", "7", "name", "Tour 2030");
        assertEquals("Tour 2030", text(activity.findViewById(android.R.id.content), R.id.tvSkyExch));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Matches", tabs.getTabAt(0).getText().toString());
        assertEquals("Point Table", tabs.getTabAt(1).getText().toString());
        assertEquals("Squads", tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void seriesMatchesOpenUpcomingOrRecentDetailsByTheirResult() throws Exception {
        // Series 7 has four matches: one past with a result and three upcoming, two of them on the
        // same day. One match of series 8 must be left out.
        api(SCHEDULE, "{'matches':[{'matchid':'1','seriesid':'7','desc':'IND vs AUS, 1st T20','vnu':'MCG','team1':'2','team2':'4',"
                + "'dt':'" + day(-3) + "','strttm':'08:00','result':'IND won'},{'matchid':'2','seriesid':'7','desc':'IND vs AUS, 2nd T20',"
                + "'vnu':'SCG','team1':'2','team2':'4','dt':'" + day(3) + "','strttm':'09:00','result':''},{'matchid':'3','seriesid':'8',"
                + "'desc':'NZ vs PAK, 1st T20','vnu':'Eden Park','team1':'13','team2':'3','dt':'" + day(1) + "','strttm':'09:00','result':''},"
                + "{'matchid':'4','seriesid':'7','desc':'Final','vnu':'MCG','team1':'2','team2':'4','dt':'" + day(5) + "','strttm':'09:00','result':''},"
                + "{'matchid':'5','seriesid':'7','desc':'IND vs AUS, 3rd T20','vnu':'SCG','team1':'2','team2':'4','dt':'" + day(3)
                + "','strttm':'13:00','result':''}]}");
        View matches = tab(start(Series.class, "id", "7", "name", "Tour 2030"), Matches.class);
        RecyclerView list = rows(matches, R.id.recycler, 3);
        // Row 2 is the second match on row 1's day, so it binds with its date header hidden;
        // rebinding that holder to row 0 must show the header again.
        assertEquals(View.VISIBLE, headerAfterRebinding(list, 2, R.id.date));
        // A finished match shows its result in the bottom line.
        assertEquals("IND won", text(list.getChildAt(0), R.id.extra_bottom));
        // An upcoming match shows its start time instead, and 09:00 is expected as 02:30 PM, five
        // and a half hours later.
        assertEquals("02:30 PM", text(list.getChildAt(1), R.id.extra_bottom));

        list.getChildAt(0).findViewById(R.id.match_layout).performClick();
        Intent recent = nextStarted();
        // A match with a result opens Recent_Details, which takes the id under the key id_match.
        assertEquals(Recent_Details.class.getName(), recent.getComponent().getClassName());
        assertEquals("1", recent.getStringExtra("id_match"));
        list.getChildAt(1).findViewById(R.id.match_layout).performClick();
        Intent upcoming = nextStarted();
        // A match with an empty result opens Upcoming_Details, which takes the id under the key
        // id.
        assertEquals(Upcoming_Details.class.getName(), upcoming.getComponent().getClassName());
        assertEquals("2", upcoming.getStringExtra("id"));

        // Series 9 has none of the scheduled matches, so its tab shows the sorry view.
        View none = tab(start(Series.class, "id", "9"), Matches.class);
        waitFor(() -> none.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void seriesWithoutExtrasShowsAnEmptyTitleAndNoMatches() throws Exception {
        api(SCHEDULE, "{'matches':[]}");
        // With no extras the title is the empty string; the matches tab finds nothing, and the
        // point table has no answer.
        Series activity = start(Series.class);
        assertEquals("", text(activity.findViewById(android.R.id.content), R.id.tvSkyExch));
        View matches = tab(activity, Matches.class);
        waitFor(() -> matches.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);
        View table = tab(activity, Point_Table.class);
        waitFor(() -> table.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pointTableShowsTeamsWithOrWithoutGroups() throws Exception {
        // When considerGroup is false, the single group's key is never shown. When it is true, the
        // group name heads the first team of that group.
        api(API + "cricbuzz-android/pointstable/series/7", "{'considerGroup':false,'group':{'Teams':[" + team("India", 4) + ","
                + team("Australia", 2) + "]}}");
        api(API + "cricbuzz-android/pointstable/series/8", "{'considerGroup':true,'group':{'Group A':[" + team("India", 4) + ","
                + team("Nepal", 0) + "]}}");
        RecyclerView flat = rows(tab(start(Series.class, "id", "7"), Point_Table.class), R.id.recycler, 2);
        View india = flat.getChildAt(0);
        assertEquals("India", text(india, R.id.team));
        // Played, won, lost, no results, points and run rate fill p, w, l, nr, pts and nrr, in
        // that order.
        assertEquals("3", text(india, R.id.p));
        assertEquals("2", text(india, R.id.w));
        assertEquals("1", text(india, R.id.l));
        assertEquals("0", text(india, R.id.nr));
        assertEquals("4", text(india, R.id.pts));
        assertEquals("+0.5", text(india, R.id.nrr));
        assertEquals(View.GONE, india.findViewById(R.id.group_name).getVisibility());

        RecyclerView grouped = rows(tab(start(Series.class, "id", "8"), Point_Table.class), R.id.recycler, 2);
        assertEquals(View.VISIBLE, grouped.getChildAt(0).findViewById(R.id.group_name).getVisibility());
        assertEquals("Group A", text(grouped.getChildAt(0), R.id.group_name));
        assertEquals(View.GONE, grouped.getChildAt(1).findViewById(R.id.group_name).getVisibility());
        // Row 1 has no group header, and rebinding its holder to row 0 must bring the header back.
        assertEquals(View.VISIBLE, headerAfterRebinding(grouped, 1, R.id.group_name));
    }

    @Test
    public void pointTableShowsTheSorryViewOnAFailedLoad() throws Exception {
        // This test gives no answer for the point table URL, so the load fails.
        View table = tab(start(Series.class, "id", "7"), Point_Table.class);
        waitFor(() -> table.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, table.findViewById(R.id.main_layout).getVisibility());
    }

    @Test
    public void squadsListTheTeamsAndOpenTheirPlayers() throws Exception {
        api(API + "cricbuzz-android/series/7/teams/", "{'series':{'id':'7'},'teams':[{'id':'2','name':'India'},{'id':'4','name':'Australia'}]}");
        // The squad list is read from the series' teams answer.
        RecyclerView teams = rows(tab(start(Series.class, "id", "7"), Squad.class), R.id.recycler, 2);
        assertEquals("Australia", text(teams.getChildAt(1), R.id.team));
        teams.getChildAt(1).findViewById(R.id.main_layout).performClick();
        Intent squad = nextStarted();
        // The click passes the team id and name, plus the series id that Squad_Details needs for
        // its squads URL.
        assertEquals(Squad_Details.class.getName(), squad.getComponent().getClassName());
        assertEquals("4", squad.getStringExtra("id"));
        assertEquals("Australia", squad.getStringExtra("name"));
        assertEquals("7", squad.getStringExtra("series_id"));

        // The players come from a different API path, as a bare array whose f_name field is used
        // as the shown and passed name.
        api(API + "cbzios/series/7/teams/4/squads/", "[{'id':'11','f_name':'Liam'},{'id':'12','f_name':'Noah'}]");
        Squad_Details details = start(Squad_Details.class, "id", "4", "name", "Australia", "series_id", "7");
        RecyclerView players = rows(details.findViewById(android.R.id.content), R.id.recycler, 2);
        assertEquals("Noah", text(players.getChildAt(1), R.id.name));
        players.getChildAt(1).findViewById(R.id.main_layout).performClick();
        Intent player = nextStarted();
        assertEquals(Players.class.getName(), player.getComponent().getClassName());
        assertEquals("12", player.getStringExtra("player_id"));
        assertEquals("Noah", player.getStringExtra("name"));
    }

    @Test
    public void browseSeriesSortsManySeriesThatShareTheirStartDays() throws Exception {
        StringBuilder series = new StringBuilder();
        // Because 7919 leaves 2 when divided by 3, start runs 0, 2, 1, 0, and so on. That gives 22
        // series named S0, 21 named S1 and 21 named S2.
        for (int i = 0; i < 64; i++) {
            int start = i * 7919 % 3;
            // Each start value moves the start by 3,000,000 seconds, so the 64 series share only
            // three start times and the sort meets many equal keys.
            series.append(i == 0 ? "" : ",").append("{'id':'").append(i).append("','name':'S").append(start)
                    .append("','start_date':'").append(1899100000 + start * 3000000).append("','end_date':'1903000000'}");
        }
        api(API + "cricbuzz-android/series/", "{'series':[" + series + "]}");
        RecyclerView list = start(Browse_Series.class).findViewById(R.id.recycler_browse_series);
        // Only the rows on screen are attached, so the wait asks for more than three rather than
        // for all 64.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 3);
        assertEquals("S0", text(list.getChildAt(0), R.id.series));
        list.scrollToPosition(63);
        // Scrolling lays out the last row later, so the test waits for its holder.
        waitFor(() -> list.findViewHolderForAdapterPosition(63) != null);
        // Position 63 must hold one of the latest-starting series, so S2 comes last.
        assertEquals("S2", text(list.findViewHolderForAdapterPosition(63).itemView, R.id.series));
    }

    @Test
    public void browseSeriesSortsByStartUnderMonthHeaders() throws Exception {
        // The answer lists the series out of start order, and the dates are in seconds.
        api(API + "cricbuzz-android/series/", "{'series':[{'id':'3','name':'Asia Cup','start_date':'1902000000','end_date':'1903000000'},"
                + "{'id':'1','name':'Tour A','start_date':'1899100000','end_date':'1899500000'},"
                + "{'id':'2','name':'Tour B','start_date':'1899300000','end_date':'1899400000'}]}");
        Browse_Series activity = start(Browse_Series.class);
        RecyclerView list = rows(activity.findViewById(android.R.id.content), R.id.recycler_browse_series, 3);
        // The expected range multiplies the seconds by 1000 and formats both ends in the default
        // locale, joined by " - ".
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.getDefault());
        assertEquals("Tour A", text(list.getChildAt(0), R.id.series));
        assertEquals(day.format(new java.util.Date(1899100000000L)) + " - " + day.format(new java.util.Date(1899500000000L)),
                text(list.getChildAt(0), R.id.date));
        assertEquals("March, 2030", text(list.getChildAt(0), R.id.month));
        // Tour B starts 200,000 seconds after Tour A, in the same month, so it has no month
        // header.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.month).getVisibility());
        assertEquals("Asia Cup", text(list.getChildAt(2), R.id.series));
        // Asia Cup starts 2,900,000 seconds after Tour B in a new month, so it opens its own
        // header.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.month).getVisibility());
        assertEquals(View.VISIBLE, headerAfterRebinding(list, 1, R.id.month));

        list.getChildAt(2).findViewById(R.id.main_layout).performClick();
        Intent series = nextStarted();
        assertEquals(Series.class.getName(), series.getComponent().getClassName());
        assertEquals("3", series.getStringExtra("id"));
        // Clicking a series passes its id and name to the Series screen.
        assertEquals("Asia Cup", series.getStringExtra("name"));
    }
}
