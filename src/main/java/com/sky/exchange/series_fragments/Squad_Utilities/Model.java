/*
 * One squad row: id forms the flag address and click extra, alongside team and series_id.
 */
package com.sky.exchange.series_fragments.Squad_Utilities;

public class Model {
    public String id;
    public String team;
    public String series_id;
}
