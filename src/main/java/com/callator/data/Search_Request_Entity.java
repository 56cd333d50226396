/*
 * Search parameters sent as exposed fields, each with accessors. By default a request asks for
 * blog and article sources and 100 items.
 */
package com.callator.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Search_Request_Entity implements Serializable {
	@Expose
	public String SearchTerm;
	@Expose
	public int ProductId;
	@Expose
	public int ProductVersionId;
	/**
	 * Paging position, which starts at 0 for a new request.
	 */
	@Expose
	public long Offset;
	/**
	 * Bit flags from Feed_Item_Entity: OR in SOURCE_TWITTER, or use SOURCE_ALL (7), to include
	 * tweets.
	 */
	@Expose
	public int Sources = Feed_Item_Entity.SOURCE_DEFAULT;
	@Expose
	public long ItemCount = 100;
	@Expose
	public long BeforeId = 99999999;
	@Expose
	public String BeforeDate = "2020-01-01";

	public long searchDate;

	public String getSearchTerm() {
		return SearchTerm;
	}
	public void setSearchTerm(String searchTerm) {
		SearchTerm = searchTerm;
	}
	public int getProductId() {
		return ProductId;
	}
	public void setProductId(int productId) {
		ProductId = productId;
	}
	public int getProductVersionId() {
		return ProductVersionId;
	}
	public void setProductVersionId(int productVersionId) {
		ProductVersionId = productVersionId;
	}
	public int getSources() {
		return Sources;
	}
	public void setSources(int sources) {
		Sources = sources;
	}
	public long getItemCount() {
		return ItemCount;
	}
	public void setItemCount(long itemCount) {
		ItemCount = itemCount;
	}
	public long getBeforeId() {
		return BeforeId;
	}
	public void setBeforeId(long beforeId) {
		BeforeId = beforeId;
	}
	public String getBeforeDate() {
		return BeforeDate;
	}
	public void setBeforeDate(String beforeDate) {
		BeforeDate = beforeDate;
	}
	public long getOffset() {
		return Offset;
	}
	public void setOffset(long offset) {
		Offset = offset;
	}
	
	
}
