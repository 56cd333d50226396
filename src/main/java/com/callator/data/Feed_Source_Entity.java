/*
 * Gson-exposed pair of a feed source flag value and its name.
 */
package com.callator.data;

import com.google.gson.annotations.Expose;

public class Feed_Source_Entity {
	@Expose
	public int FeedSource;
	@Expose
	public String Name;

}
