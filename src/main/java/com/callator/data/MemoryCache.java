/*
 * Static, process-wide slots for the user's feeds and the latest news.
 */
package com.callator.data;

import java.util.ArrayList;

public class MemoryCache {
	public static ArrayList<Feed_Entity> myFeeds;
	public static Feed_Entity latestNews;
}
