/*
 * Shows one feed item as a row built from the news item layout: its title, relative time, source
 * name and snippet. The constructor inflates the layout once and keeps its views, and setData
 * fills them from the item. The thumbnail is always hidden.
 */
package com.callator.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callator.R;
import com.callator.data.Feed_Item_Entity;
import com.callator.helper.DateUtil;

public class FeedItemView extends LinearLayout {

	private TextView latestNewsTitle;
	private TextView latestNewsTime;
	private TextView latestNewsFeedSourceName;
	private TextView latestNewsSnippet;
	private ImageView latestNewsThumbnail;
	private ImageView bookmarkIcon;
		

	public FeedItemView(Context context) {
		this(context, null, 0);
	}
	
	public FeedItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FeedItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflated without a parent and added as this layout's child, so all view lookups go
		// through root.
		ViewGroup root = (ViewGroup) View.inflate(context, R.layout.layout_newsitem, null);
		
		// Find views and ids
		latestNewsTitle = (TextView) root.findViewById(R.id.latestNewsTitle);
		latestNewsTime = (TextView) root.findViewById(R.id.latestNews_Time);
		latestNewsFeedSourceName = (TextView) root.findViewById(R.id.latestNews_SourceName);
		latestNewsSnippet = (TextView) root.findViewById(R.id.latestNews_Snippet);
		latestNewsThumbnail = (ImageView) root.findViewById(R.id.newsThumbnail);	
		bookmarkIcon = (ImageView) root.findViewById(R.id.bookmarkIcon);					
        addView(root);
	}
	
	public void setData(Feed_Item_Entity data) {
		latestNewsTitle.setText(data.Title);
    	

    	// The timestamp is shown as time elapsed, formatted by DateUtil with this view's
    	// resources.
    	latestNewsTime.setText(DateUtil.timeSince(getResources(), data.Timestamp));
	
    	// FeedSource must be non-null, or this line throws.
    	latestNewsFeedSourceName.setText(data.FeedSource.Name);
    	

    	latestNewsSnippet.setText(data.Snippet);
	
    	// The null check allows a layout without a thumbnail view. When the view is present it is
    	// hidden, since this class loads no images.
    	if (latestNewsThumbnail != null) {
    		latestNewsThumbnail.setVisibility(View.GONE);
    	}
	}
}
