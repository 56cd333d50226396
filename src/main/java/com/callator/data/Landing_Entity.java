/*
 * Groups subscribed feeds, bookmarked items and the latest news feed.
 */
package com.callator.data;

import java.util.ArrayList;

public class Landing_Entity {
	public ArrayList<Feed_Entity> Subscriptions;
	public ArrayList<Feed_Item_Entity> Bookmarks;
	public Feed_Entity LatestNews;

}
