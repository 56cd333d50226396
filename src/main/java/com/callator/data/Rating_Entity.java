/*
 * Gson-exposed rating for one feed item. It carries either a single headline rating or three
 * question ratings with a completion flag. Fields a constructor doesn't set stay at 0, false or
 * null.
 */
package com.callator.data;

import com.google.gson.annotations.Expose;

public class Rating_Entity {
	
	@Expose
	public int FeedItemId;
	
	@Expose
	public double Q1Rating;
	@Expose
	public double Q2Rating;
	@Expose
	public double Q3Rating;
	@Expose
	public boolean Complete;
	@Expose
	public String MoreComments;
	@Expose
	public double HeadlineRating;
	
	public Rating_Entity(int itemId, double rating, String comments) {
		FeedItemId = itemId;
		HeadlineRating = rating;
		MoreComments = comments;
	}
	public Rating_Entity(int itemId, double Q1, double Q2, double Q3, boolean complete, String comments) {
		FeedItemId = itemId;
		Q1Rating = Q1;
		Q2Rating = Q2;
		Q3Rating = Q3;
		Complete = complete;
		MoreComments = comments;
	}

}
