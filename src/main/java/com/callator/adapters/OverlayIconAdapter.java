package com.callator.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.callator.R;
import com.callator.data.OverlayIcon;

/**
 * One grey icon per OverlayIcon entry. A position indexes IconNames and GreyResIds alike.
 */
public class OverlayIconAdapter extends BaseAdapter
{
	private Context mContext;
	
	public OverlayIconAdapter(Context context)
	{
		mContext = context;
	}

	public int positionOf(String icon)
	{
		return OverlayIcon.getIndex(icon);
	}
	
	@Override
	public int getCount()
	{
		return OverlayIcon.IconNames.length;
	}

	@Override
	public Object getItem(int position)
	{
		// There is no item object. Callers map positions to icons through OverlayIcon.IconNames
		// and positionOf.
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

		// The colour swatch cell is a plain ImageView, so it serves for icons too.
		if (v == null)
			v = (ImageView)View.inflate(mContext, R.layout.feedcolour_listitem, null);

		v.setImageDrawable(OverlayIcon.GreyIcon(mContext, pos));
		
		return v;
	}
}
