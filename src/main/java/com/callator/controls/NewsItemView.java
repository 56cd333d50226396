/*
 * Shows one news item with its title, relative time, source name, snippet and, when the item has
 * an image URL, a thumbnail taken from ImageCache. setData fills the views kept by the
 * constructor. On a cache miss it passes the URL and the image view to ImageCache.load and leaves
 * the thumbnail's visibility unchanged.
 */
package com.callator.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callator.R;
import com.callator.data.Feed_Item_Entity;
import com.callator.helper.DateUtil;
import com.callator.helper.ImageCache;

public class NewsItemView extends LinearLayout {

	private TextView latestNewsTitle;
	private TextView latestNewsTime;
	private TextView latestNewsFeedSourceName;
	private TextView latestNewsSnippet;
	private ImageView latestNewsThumbnail;
	private ImageView bookmarkIcon;
		

	public NewsItemView(Context context) {
		this(context, null, 0);
	}
	
	public NewsItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public NewsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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
    	

    	latestNewsTime.setText(DateUtil.timeSince(getResources(), data.Timestamp));
	
    	// FeedSource must be non-null, or this line throws.
    	latestNewsFeedSourceName.setText(data.FeedSource.Name);
    	

    	latestNewsSnippet.setText(data.Snippet);
	
    	// The null check allows a layout without a thumbnail view.
    	if (latestNewsThumbnail != null) {
			// A null URL and the text "null" both count as no image.
			if(data.ImageUrl==null || data.ImageUrl.contentEquals("null")){				
				latestNewsThumbnail.setVisibility(View.GONE);						
			}
			else
			{	
				Bitmap bmp = ImageCache.get(data.ImageUrl);
				// There are three outcomes. Not cached starts a load. Cached and wider than 5
				// pixels is shown. Cached but 5 pixels wide or less, for example a 1-pixel bitmap,
				// hides the thumbnail.
				if (bmp == null)
				{
					ImageCache.load(data.ImageUrl, latestNewsThumbnail);
				}
				else if (bmp.getWidth() > 5)
				{
					latestNewsThumbnail.setVisibility(View.VISIBLE);
					latestNewsThumbnail.setImageBitmap(bmp);				
				}
				else 
				{
					latestNewsThumbnail.setVisibility(View.GONE);
				}
			}
		}
	}
}
