/*
 * One player row: name is shown, and id forms the photo address and click extra.
 */
package com.sky.exchange.series_fragments.Squad_Details_Utilities;

public class Model {
    public String name;
    public String id;
}
