/*
 * Holds an id and a value; the adapter reads only value.
 */
package com.sky.exchange.l6b_utilities;

public class Model {

    public String id;
    public String value;
}
