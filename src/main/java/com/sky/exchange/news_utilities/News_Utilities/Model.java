/*
 * Plain holder for one news item, read by the news Adapter and passed on to Details.
 */
package com.sky.exchange.news_utilities.News_Utilities;

public class Model {
    public String image;
    public String title;
    public String summary;
    public String from;
    public String content;
}
