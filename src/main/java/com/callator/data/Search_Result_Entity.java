/*
 * One page of search results with its count, plus a boxed more-items flag that is null when unset.
 */
package com.callator.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class Search_Result_Entity implements Serializable {
	@Expose
	public Boolean MoreItemsExist;
	@Expose
	public ArrayList<Feed_Item_Entity> Items;
	@Expose
	public int Count;
}
