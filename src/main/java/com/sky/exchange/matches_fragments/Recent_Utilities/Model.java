/*
 * Public string fields for one finished match, read directly by the recent Adapter when binding a
 * row.
 */
package com.sky.exchange.matches_fragments.Recent_Utilities;

public class Model {

public String team_1_logo;
public String team_2_logo;
public String nickname_1;
public String nickname_2;
public String venue;
public String match_no;
public String series;
public String id;
public String series_id;
public String date;
public String result;
}
