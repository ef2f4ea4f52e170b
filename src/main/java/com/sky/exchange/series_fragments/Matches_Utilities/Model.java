/*
 * Holds one match row as nullable Strings; the adapter shows them, tests result and passes id on.
 */
package com.sky.exchange.series_fragments.Matches_Utilities;

public class Model {
    public String date;
    public String match_no;
    public String result;
    public String time;
    public String venue;
    public String nickname_1;
    public String nickname_2;
    public String team_1_logo;
    public String team_2_logo;
    public String id;
}
