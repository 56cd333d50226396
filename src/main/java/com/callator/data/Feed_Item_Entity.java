/*
 * Feed item record exposed to Gson, with helpers that test its source flags and bookmark state.
 */
package com.callator.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Feed_Item_Entity implements Serializable {
	/**
	 * Source values are bit flags combined with OR: SOURCE_DEFAULT is 3 (blog and article) and
	 * SOURCE_ALL is 7.
	 */
	public static final int SOURCE_BLOG = 1;
	public static final int SOURCE_ARTICLE = 2;
	public static final int SOURCE_DEFAULT = SOURCE_BLOG | SOURCE_ARTICLE;
	public static final int SOURCE_TWITTER = 4;
	public static final int SOURCE_ALL = SOURCE_DEFAULT | SOURCE_TWITTER;
	
	@Expose
	public String Id;
	@Expose
	public String Title;
	@Expose
	public String Snippet;
	@Expose
	public double Rating;
	@Expose
	public String ImageUrl;
	@Expose
	public String Timestamp;
	@Expose
	public String Source;
	@Expose
	public String BookmarkDate;
	@Expose
	public Feed_Source_Entity FeedSource;
	
	public Feed_Item_Entity() {
		FeedSource = new Feed_Source_Entity();
	}
	public boolean isArticle() {
		// Tests only the article bit, so a source value of 3 counts as an article and 4 does not.
		return (FeedSource.FeedSource & SOURCE_ARTICLE) == SOURCE_ARTICLE;
	}
	
	public boolean isBookmarked() {
		return this.BookmarkDate != null;
	}
}
