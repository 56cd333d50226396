/*
 * Feed item adapter that tells an observer when the last row is drawn, so a screen can ask for
 * another page. addItems records whether the last fetch returned data, and fillItemView passes
 * that flag on when it binds the final row.
 */
package com.callator.adapters;

import android.content.Context;
import android.view.View;

import com.callator.R;
import com.callator.controls.FeedItemView;
import com.callator.data.Feed_Item_Entity;

import java.util.ArrayList;

public class FeedItemListAdapter extends MultiColumnAdapter<Feed_Item_Entity>
{
	protected EndOfListObserver mListObserver;
	/**
	 * False until a batch arrives; a null batch sets it back to false, meaning there are no more
	 * pages.
	 */
	protected boolean moreItems;
	
	public FeedItemListAdapter(Context context, int rowId)
	{
		super(context, rowId);
	}
	
	public FeedItemListAdapter(Context context)
	{
		super(context, R.layout.feeditems_1_listitem);
	}

	public interface EndOfListObserver
	{
		void onEndOfListShown(boolean more);
	}

	public void setOnEndOfListObserver(EndOfListObserver obs)
	{
		mListObserver = obs;
	}
	
	@Override
	public void addItems(ArrayList<Feed_Item_Entity> data)
	{
		if (data != null)
		{
			super.addItems(data);
			moreItems = true;
		}
		else
			moreItems = false;
		if (mListObserver != null)
		{
			// Called with false on every addItems, whether or not data came.
			mListObserver.onEndOfListShown(false);
		}
	}
	
	/**
	 * Source of each item in list order; an empty list gives an empty array.
	 */
	public String[] getItemURLs()
	{
		String[] ret = new String[mData.size()];
		int i = 0;
		for (Feed_Item_Entity f : mData)
		{
			ret[i++] = f.Source;
		}
		return ret;
	}

	@Override
	protected void fillItemView(int row, int col, View colView, View rowView)
	{
		try
		{
			View view = colView.findViewById(R.id.newsitem);
			FeedItemView v = null; 
			if (view instanceof FeedItemView)
				v = (FeedItemView)view;
			v.setTag(getColumnCount() * row + col);
			v.setOnClickListener(this);
			Feed_Item_Entity feedItemEntity = (Feed_Item_Entity)getItem(row, col);
			v.setData(feedItemEntity);
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		// getCount counts rows, so this fires whenever the last row is bound, which happens again
		// on each redraw of that row.
		if ((mListObserver != null) && ((row+1) == getCount()))
		{
			mListObserver.onEndOfListShown(moreItems);
		}
	}
}
