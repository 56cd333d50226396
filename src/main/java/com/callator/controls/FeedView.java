/*
 * Renders a feed as a tile: its title, up to two of its latest items as snippet and time pairs, an
 * overlay icon, and a background colour chosen by name. The constructor inflates layout_feedview
 * and keeps six child views. setData then sets all of them on each call, clearing any slot with no
 * item so that no text from an earlier call remains. setOverlayIcon can replace the icon
 * afterwards.
 */
package com.callator.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callator.R;
import com.callator.data.FeedColour;
import com.callator.data.Feed_Entity;
import com.callator.data.Feed_Item_Entity;
import com.callator.data.OverlayIcon;
import com.callator.helper.DateUtil;

import java.util.ArrayList;

public class FeedView extends LinearLayout {
	
	private TextView feedTitle;
    private TextView feedSnippet1;
    private TextView feedTime1;
    private TextView feedSnippet2;
    private TextView feedTime2;
    private ImageView feedIcon;
    
	public FeedView(Context context) {
		this(context, null, 0);
	}
	
	public FeedView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FeedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup root = (ViewGroup) View.inflate(context, R.layout.layout_feedview, null);
	
		feedTitle = (TextView) root.findViewById(R.id.myFeedHeading);
		feedSnippet1 = (TextView) root.findViewById(R.id.tv_snippet1);
	    feedTime1 = (TextView) root.findViewById(R.id.time1);
	    feedSnippet2 = (TextView) root.findViewById(R.id.tv_snippet2);
	    feedTime2 = (TextView) root.findViewById(R.id.time2);
	    feedIcon = (ImageView) root.findViewById(R.id.icon_overlay);
	   
        addView(root);
	}
	
	public void setData(Feed_Entity data) {
		
		//Variable to hold string resources
		Resources res = getResources();
	
		String col = data.getColor();
		String icon = data.getOverlay();
		
		String title = data.getTitle();
		
		// A null or empty title falls back to the generic feed heading string.
		if (title == null || title.isEmpty()) {
			title = res.getString(R.string.label_feed_heading);
		}
		
		feedTitle.setText(title);
		
		// Latest items of the feed, shown as up to two snippets
		ArrayList<Feed_Item_Entity> items =  data.getLatestItems();
		
		// getLatestItems must not return null, or this check throws.
		if (!items.isEmpty())
		{
			//Set the data to the fields.
			feedSnippet1.setText(items.get(0).Snippet);
			feedTime1.setText(DateUtil.timeSince(res, items.get(0).Timestamp));
			
			// With one item the second slot is cleared. With three or more items only the first
			// two are shown.
			if (items.size() > 1)
	    	{
	    		feedSnippet2.setText(items.get(1).Snippet);
	    		feedTime2.setText(DateUtil.timeSince(res, items.get(1).Timestamp));
	    	}
	    	else
	    	{
	    		feedSnippet2.setText(null);
				feedTime2.setText(null);
	    	}
		}
    	else
    	{
    		// With no items all four text fields are cleared.
    		feedSnippet1.setText(null);
			feedTime1.setText(null);
	    	feedSnippet2.setText(null);
			feedTime2.setText(null);
    	}
		
		//Sets the overlay icon.
		feedIcon.setImageDrawable(OverlayIcon.WhiteIcon(getContext(), icon));
		
		//Sets the background colour of the feed.
		setBackgroundDrawable(FeedColour.fromName(getContext(), col));
		
	}

	/**
	 * Sets the overlay icon directly
	 * @param icon
	 */
	public void setOverlayIcon(Drawable icon)
	{
		// Replaces the icon setData chose; the next setData call sets it again from the feed.
		feedIcon.setImageDrawable(icon);
	} 
    
}
