/*
 * Colour picker adapter that shows one swatch per FeedColour entry, each drawn as a top-to-bottom
 * gradient from its light to its dark colour resource. Items are identified by position, and
 * positionOf maps a colour string back to that position.
 */
package com.callator.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.callator.R;
import com.callator.data.FeedColour;

public class FeedColourAdapter extends BaseAdapter
{
	private Context mContext;
	
	public FeedColourAdapter(Context context)
	{
		mContext = context;
	}

	public int positionOf(String colour)
	{
		return FeedColour.getIndex(colour);
	}
	
	@Override
	public int getCount()
	{
		return FeedColour.Colours.length;
	}

	@Override
	public Object getItem(int position)
	{
		// There is no item object; callers work with the position.
		return null;
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		ImageView v = (ImageView)convertView;

		if (v == null)
			v = (ImageView)View.inflate(mContext, R.layout.feedcolour_listitem, null);

		Resources res = mContext.getResources();

		// The light and dark id arrays must be at least as long as Colours, since pos runs up to
		// that length.
		GradientDrawable item = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
				new int[] {res.getColor(FeedColour.LightResIds[pos]), res.getColor(FeedColour.DarkResIds[pos])});
		item.setCornerRadius(5.0f);
		
		v.setImageDrawable(item);
		
		return v;
	}
}
