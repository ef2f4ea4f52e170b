/*
 * Holds endpoint address templates as string constants and does no work of its own. Tokens in
 * braces such as {id}, {series_id}, {team_id} and {mamaID} are placeholders that nothing in this
 * class fills in. A caller has to replace them before requesting the address, and the trailing
 * comment on each field names the identifier that goes there.
 */
package com.sky.exchange.extras;

public class ApiUrls {

    public static final String Schedule = "http://synd.cricbuzz.com/cbzandroid/2.0/sch_calendar.json"; // schedule list
    public static final String Info = "http://mapps.cricbuzz.com/cbzios/match/{id}"; // {id} = match_id
    public static final String Series = "http://mapps.cricbuzz.com/cricbuzz-android/series/"; // series list
    public static final String Squad = "http://mapps.cricbuzz.com/cricbuzz-android/series/{id}/teams/"; // {id} = series_id
    public static final String Players = "http://mapps.cricbuzz.com/cricbuzz-android/stats/player/{id}"; // {id} = player_id
    public static final String Ranking = "http://webclient.cricbuzz.com/statistics/android/rankings/json"; // ranking data
    public static final String News = "http://mapps.cricbuzz.com/cbzios/news/index/"; // news list
    public static final String News_Details = "http://mapps.cricbuzz.com/cbzios/news/details/{id}"; // {id} = news_id
    public static final String Point_Table = "http://mapps.cricbuzz.com/cricbuzz-android/pointstable/series/{id}"; // {id} = series_id
    public static final String Scoreboard = "http://mapps.cricbuzz.com/cbzios/match/{id}/scorecard.json"; // {id} = match_id
    /**
     * Unlike the other fields, the three flag templates are not final, so any code can reassign
     * them at run time and every later reader sees the new value.
     */
    public static String Flags_IMG_2 = "http://i.cricketcb.com/i/stats/flags/web/official_flags/team_{id}.png"; // {id} = team_id
    /**
     * This template stops at the team identifier with no extension, while the one below appends
     * _50.png.
     */
    public static String Flags_IMG = "http://sng.mapps.cricbuzz.com/cbzandroid/2.0/flags/team_{id}"; // {id} = team_id
    public static String Flags_IMG_3 = "http://sng.mapps.cricbuzz.com/cbzandroid/2.0/flags/team_{id}_50.png"; // {id} = team_id
    public static final String News_IMG = "http://img.cricketcb.com/i/news/fth/{id}"; // {id} = image id
    public static final String Players_IMG = "http://i.cricketcb.com/stats/img/faceImages/{id}.jpg?p=thumb&d=high"; // {id} = player_id
    /**
     * The only template with two placeholders; both {series_id} and {team_id} have to be replaced.
     */
    public static final String Teams = "http://mapps.cricbuzz.com/cbzios/series/{series_id}/teams/{team_id}/squads/"; // {series_id} and {team_id}

    public static final String Live_DETAILS = "http://mapps.cricbuzz.com/cbzios/match/{id}/leanback.json"; // {id} = match_id

    // {mamaID} = match id in the realtime database
    public static final String mamaLINK_Info = "https://cricket-exchange-6.firebaseio.com/info/{mamaID}/.json";
    /**
     * The live list takes no placeholder and ends in a slash rather than the /.json used by the
     * info and scorecard paths.
     */
    public static final String mamaLINK_List = "https://cricket-exchange-6.firebaseio.com/liveMatches/";
    public static final String mamaLINK_Scorecards = "https://cricket-exchange-6.firebaseio.com/scorecards/{mamaID}/.json";
    /**
     * The base path and the three below it lack the .json suffix that the realtime database REST
     * interface uses to return JSON. The numbered ones extend the base with the child keys p0, p1
     * and p2.
     */
    public static final String mamaLINK_Base = "https://cricket-exchange-6.firebaseio.com/sV1/{mamaID}";
    public static final String mamaLINK_1 = "https://cricket-exchange-6.firebaseio.com/sV1/{mamaID}/p0";
    public static final String mamaLINK_2 = "https://cricket-exchange-6.firebaseio.com/sV1/{mamaID}/p1";
    public static final String mamaLINK_3 = "https://cricket-exchange-6.firebaseio.com/sV1/{mamaID}/p2";
}
