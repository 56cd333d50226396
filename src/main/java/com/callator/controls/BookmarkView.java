package com.callator.controls;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callator.R;
import com.callator.data.Feed_Item_Entity;
import com.callator.helper.DateUtil;

/**
 * Bookmark View
 * Custom view that is a subclass of LinearLayout
 */
public class BookmarkView extends LinearLayout {
	
	/**
	 * Bookmark headline
	 */
	TextView mHeading;
	
	/**
	 * Bookmark time
	 */
	TextView mTime;
	
	/**
	 * Initialisation
	 * @param context	- The current context
	 */
	public BookmarkView(Context context) {
		// All constructors funnel into the three-argument one, which inflates the layout.
		this(context, null, 0);
	}

	/**
	 * Initialisation
	 * @param context - The current context 
	 * @param attrs	- Custom view attributes
	 */
	public BookmarkView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Initialisation
	 * @param context	- The current context
	 * @param attrs		- Custom view attributes
	 * @param defStyle	- Default style
	 */
	public BookmarkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The layout is inflated without a parent and then added, so its root becomes a child of
		// this view.
		View root = View.inflate(context, R.layout.layout_bookmark, null);
		
		mHeading = (TextView) root.findViewById(R.id.bookmark_heading);
		mTime = (TextView) root.findViewById(R.id.time1);
		
		addView(root);
	}
	
	/**
	 * Populates this view with data
	 * @param page	- The feed item data
	 */
	public void setData(Feed_Item_Entity page) {
		mHeading.setText(page.Title);
		
		Resources res = getResources();
		// The bookmarked label is followed directly by the relative time, with no separator added
		// here.
		mTime.setText(res.getString(R.string.label_bookmarked) + DateUtil.timeSince(res, page.BookmarkDate)); 
	}

}
