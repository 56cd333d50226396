/*
 * News list adapter that binds each cell to a NewsItemView and skips setData for empty cells past
 * the last item. Like its parent, it signals the end-of-list observer with moreItems whenever the
 * last row is bound.
 */
package com.callator.adapters;

import android.content.Context;
import android.view.View;

import com.callator.R;
import com.callator.controls.NewsItemView;
import com.callator.data.Feed_Item_Entity;

public class NewsItemListAdapter extends FeedItemListAdapter
{
	public NewsItemListAdapter(Context context)
	{
		super(context, R.layout.latestnews_1_listitem);
	}

	@Override
	protected void fillItemView(int row, int col, View colView, View rowView)
	{
		try
		{
			View view = colView.findViewById(R.id.newsitem);
			NewsItemView v = null; 
			if (view instanceof NewsItemView)
				v = (NewsItemView)view;
			v.setTag(getColumnCount() * row + col);
			v.setOnClickListener(this);
			Feed_Item_Entity feedItemEntity = (Feed_Item_Entity)getItem(row, col);
			if (feedItemEntity != null)
				v.setData(feedItemEntity);
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		if ((mListObserver != null) && ((row+1) == getCount()))
		{
			mListObserver.onEndOfListShown(moreItems);
		}
	}
}
