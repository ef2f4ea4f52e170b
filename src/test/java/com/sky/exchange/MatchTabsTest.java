/*
 * Covers the Scorecard and Info tabs inside Live_Line, mostly for match 101, using shared JSON
 * constants that MatchListsTest also reads. PLAYERS maps player ids to first names, and the ids in
 * squads, batsmen, bowlers, fall of wickets and next batsmen are expected to show as those names.
 * scorecard registers the Info answer and a two-innings scorecard, India then Australia, built
 * from the INNINGS template. Tests find a tab's fragment with tab, wait for it to fill and check
 * texts, visibilities and the effect of taps, refreshes and repeated loads.
 */
package com.sky.exchange;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sky.exchange.live_line_fragments.Info;
import com.sky.exchange.live_line_fragments.Scorecard;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 8 and 9: the Scorecard and Info tabs of a match. */
public class MatchTabsTest extends HostTest {

    /**
     * Ids 1 to 3 form team one's squad; 11 to 14 are used when a test swaps in a fuller squad for
     * team two.
     */
    static final String PLAYERS = "'players':[{'id':'1','f_name':'Arjun'},{'id':'2','f_name':'Rahul'},{'id':'3','f_name':'Kabir'},"
            + "{'id':'11','f_name':'Liam'},{'id':'12','f_name':'Noah'},{'id':'13','f_name':'Jack'},{'id':'14','f_name':'Ethan'}]";
    /**
     * Team two's squad is empty, which drives the not-announced texts; tests derive variants with
     * String.replace, so key spellings such as 'squad':[] and 'toss' must stay exact.
     */
    static final String INFO = "{'header':{'match_desc':'1st T20','start_time':'1900000000','end_time':'1900000000'},"
            + "'venue':{'name':'Adelaide Oval','location':'Adelaide'},'series_name':'Tour 2030',"
            + "'toss':{'winner':'IND','decision':'Fielding'},'official':{'umpire1':{'name':'Grant'},'umpire2':{'name':'Iyer'},"
            + "'umpire3':{'name':'Hart'},'referee':{'name':'Price'}},'team1':{'id':'2','s_name':'IND','name':'India','squad':['1','2','3']},"
            + "'team2':{'id':'4','s_name':'AUS','name':'Australia','squad':[]}," + PLAYERS + "}";
    /**
     * The first %s is the batting team name and the second the score; everything else is fixed, so
     * both innings share one batsman (id 1, 45 off 30 balls), one bowler (id 12) and one wicket
     * (id 2).
     */
    static final String INNINGS = "{'bat_team_name':'%s','score':'%s','wkts':'2','ovr':'20.0','extras':{'t':'9','b':'1','lb':'2','nb':'4','p':'0'},"
            + "'next_batsman_label':'Yet to bat','next_batsman':'3, 2','batsmen':[{'id':'1','r':'45','b':'30','4s':'5','6s':'1','out_desc':'not out'}],"
            + "'bowlers':[{'id':'12','o':'3.4','m':'0','r':'14','w':'1'}],'fow':[{'id':'2','score':'40','over':'5.1'}]}";

    /**
     * Returns the root view of the first attached fragment of the given type, or fails the test.
     */
    static View tab(Live_Line activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no " + type);
    }

    private Live_Line match() {
        return start(Live_Line.class, "id_match", "101", "title", "IND vs AUS");
    }

    /**
     * Registers both answers before the activity starts; pullToRefreshReloadsTheScorecard calls it
     * a second time so that the reload picks up a new score.
     */
    private void scorecard(String first, String second) throws Exception {
        api(API + "cbzios/match/101", INFO);
        api(API + "cbzios/match/101/scorecard.json", "{'Innings':[" + String.format(INNINGS, "India", first) + ","
                + String.format(INNINGS, "Australia", second) + "]}");
    }

    @Test
    public void scorecardListsTheLastInningsFirstAndExpandsOnTap() throws Exception {
        scorecard("185", "126");
        View view = tab(match(), Scorecard.class);
        RecyclerView list = view.findViewById(R.id.recycler_view_main_scoreboard);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        View card = list.getChildAt(0);
        // The last innings, Australia, is listed first; team_score reads score/wkts (ovr), e.g.
        // 126/2 (20.0).
        assertEquals("Australia", text(card, R.id.team_name));
        assertEquals("126/2 (20.0)", text(card, R.id.team_score));
        View data = card.findViewById(R.id.data_layout);
        // Cards start collapsed.
        assertEquals(View.GONE, data.getVisibility());

        card.findViewById(R.id.toggle).performClick();
        assertEquals(View.VISIBLE, data.getVisibility());
        LinearLayout batting = card.findViewById(R.id.batsmen_layout);
        assertEquals("Arjun", text(batting.getChildAt(0), R.id.batsman_name));
        // 45 runs divided by 30 balls, times 100, gives 150.00.
        assertEquals("150.00", text(batting.getChildAt(0), R.id.batsman_sr));
        LinearLayout bowling = card.findViewById(R.id.bowler_layout);
        assertEquals("Noah", text(bowling.getChildAt(0), R.id.bowler_name));
        // 14 runs in 3.4 overs, 22 balls
        assertEquals("3.82", text(bowling.getChildAt(0), R.id.bowler_eco));
        // The fall-of-wicket id 2 resolves to Rahul.
        assertEquals("Rahul", text(((LinearLayout) card.findViewById(R.id.fow_layout)).getChildAt(0), R.id.name));
        // The total is t from extras, followed by each part with its label.
        assertEquals("9  b 1, lb 2, nb 4, p 0", text(card, R.id.extras));
        // next_batsman 3, 2 is resolved id by id in the given order: Kabir, then Rahul.
        assertEquals("Kabir, Rahul", text(card, R.id.ytb));

        card.findViewById(R.id.toggle).performClick();
        assertEquals(View.GONE, data.getVisibility());

        // a holder taken over by another card shows that card's state
        RecyclerView.Adapter adapter = list.getAdapter();
        // Builds a holder outside the list, expands it at position 0 and then rebinds it to
        // position 1; the collapsed result shows that the expanded state follows the position, not
        // the holder.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.toggle).performClick();
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.data_layout).getVisibility());
    }

    @Test
    public void scorecardLoadsThatOverlapListEachInningsOnce() throws Exception {
        scorecard("185", "126");
        Live_Line activity = match();
        RecyclerView list = tab(activity, Scorecard.class).findViewById(R.id.recycler_view_main_scoreboard);
        waitFor(() -> list.getChildCount() == 2);
        // a page that is shown again reloads; its spinner is stopped from the main thread
        Scorecard scorecard = (Scorecard) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Scorecard).findFirst().get();
        // Two visible hints in a row start two overlapping loads; once both finish, the list must
        // still hold two innings, not four.
        scorecard.setUserVisibleHint(true);
        scorecard.setUserVisibleHint(true);
        Thread.sleep(600);
        settle();
        assertEquals(2, list.getAdapter().getItemCount());
        // a pager may mark a page visible before it has a view
        new Scorecard().setUserVisibleHint(true);
    }

    @Test
    public void pullToRefreshReloadsTheScorecard() throws Exception {
        scorecard("185", "126");
        View view = tab(match(), Scorecard.class);
        RecyclerView list = view.findViewById(R.id.recycler_view_main_scoreboard);
        waitFor(() -> list.getChildCount() == 2);
        scorecard("185", "140");
        SwipeRefreshLayout refresh = view.findViewById(R.id.main_layout);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection, so onRefresh can be called without a swipe gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Waits until the first card, Australia, shows the new score of 140.
        waitFor(() -> list.getChildCount() == 2 && text(list.getChildAt(0), R.id.team_score).startsWith("140"));
    }

    @Test
    public void scorecardShowsTheSorryViewForNoInningsOrAFailedLoad() throws Exception {
        api(API + "cbzios/match/101", INFO);
        // An empty Innings array must end in the sorry view with the spinner gone.
        api(API + "cbzios/match/101/scorecard.json", "{'Innings':[]}");
        View empty = tab(match(), Scorecard.class);
        waitFor(() -> empty.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.progress).getVisibility());

        api(API + "cbzios/match/102", INFO);
        // Match 102 has an Info answer but no scorecard answer, so the scorecard load fails.
        View failed = tab(start(Live_Line.class, "id_match", "102"), Scorecard.class);
        waitFor(() -> failed.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);

        // no player list, then no match id at all
        View noPlayers = tab(start(Live_Line.class, "id_match", "103"), Scorecard.class);
        waitFor(() -> noPlayers.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, noPlayers.findViewById(R.id.progress).getVisibility());
        // No extras, so there is no match id at all.
        View noId = tab(start(Live_Line.class), Scorecard.class);
        waitFor(() -> noId.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void infoShowsTheMatchOfficialsAndPlayingElevens() throws Exception {
        api(API + "cbzios/match/101", INFO);
        View view = tab(match(), Info.class);
        waitFor(() -> view.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        // The title puts two spaces on each side of vs.
        assertEquals("IND  vs  AUS", text(view, R.id.title));
        assertEquals("Tour 2030", text(view, R.id.series));
        assertEquals("1st T20", text(view, R.id.match_no));
        assertEquals("Adelaide Oval", text(view, R.id.stadium));
        // A Fielding decision is worded as opting to bowl.
        assertEquals("IND won the toss and opt to bowl", text(view, R.id.toss));
        // umpire1 and umpire2 share one row, joined with a comma; umpire3 shows on its own as
        // third umpire.
        assertEquals("Grant, Iyer", text(view, R.id.umpires));
        assertEquals("Hart", text(view, R.id.third_umpire));
        assertEquals("Price", text(view, R.id.referee));
        assertEquals("India (Playing XI) :", text(view, R.id.team_1_playing_xi_txt));
        assertEquals("Arjun, Rahul, Kabir.", text(view, R.id.team_1_playing_xi));
        // This tab's empty-squad text differs from the one Upcoming_Details shows.
        assertEquals("Squads not announced yet.", text(view, R.id.team_2_playing_xi));
        assertTrue(text(view, R.id.date).endsWith("2030"));
        assertEquals(View.GONE, view.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void infoHidesMissingRowsAndShowsTheSorryViewOnABadAnswer() throws Exception {
        // Renaming the toss and official keys removes them from the answer; only their rows are
        // hidden, while the rest of the screen still shows.
        api(API + "cbzios/match/101", INFO.replace("'toss'", "'no_toss'").replace("'official'", "'no_official'"));
        View view = tab(match(), Info.class);
        waitFor(() -> view.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.toss_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.umpires_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.referee_layout).getVisibility());

        // Without a header the answer counts as bad: the sorry view shows and the main layout
        // stays hidden.
        api(API + "cbzios/match/102", "{'series_name':'no header'}");
        View bad = tab(start(Live_Line.class, "id_match", "102"), Info.class);
        waitFor(() -> bad.findViewById(R.id.sorry_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bad.findViewById(R.id.layout).getVisibility());
    }
}
