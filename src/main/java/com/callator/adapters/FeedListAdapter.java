/*
 * Grid of the user's feeds with an edit mode and a delete mode. setEditMode shows an edit button
 * on every feed, tagged with the feed id, that calls the given listener; setDeleteMode adds a
 * checkbox per feed that writes into a flag array by flat index. getDeleteList must be read before
 * setNormalMode, which clears both modes and, with andDelete true, removes the checked feeds
 * working backwards from the end.
 */
package com.callator.adapters;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.callator.R;
import com.callator.controls.FeedView;
import com.callator.data.Feed_Entity;

import java.util.ArrayList;

public class FeedListAdapter extends MultiColumnAdapter<Feed_Entity>
{
	/**
	 * One flag per feed present when delete mode began; null otherwise.
	 */
	private boolean mDeleteChecks[];
	/**
	 * Non-null while edit mode is on.
	 */
	private View.OnClickListener mEditListener;

	public FeedListAdapter(Context context)
	{
		super(context, R.layout.myfeeds_1_listitem);
	}

	/**
	 * Linear search by id; returns null when no feed matches.
	 */
	public Feed_Entity findItem(String id)
	{
		for (Feed_Entity f : mData)
		{
			if (f.getId().contentEquals(id))
				return f;
		}
		return null;
	}
	
	public void setEditMode(View.OnClickListener listener)
	{
		mEditListener = listener;
		notifyDataSetChanged();
	}
	
	public void setDeleteMode()
	{
		mDeleteChecks = new boolean[mData.size()];
		notifyDataSetChanged();
	}
	
	/**
	 * Example: with five feeds and indices 1 and 3 checked, index 3 is removed and then 1, leaving
	 * feeds 0, 2 and 4.
	 */
	public void setNormalMode(boolean andDelete)
	{
		if (andDelete && (mDeleteChecks != null))
		{
			// Remove from the end so earlier indices stay valid
			for (int i = mDeleteChecks.length - 1; i >= 0; --i)
			{
				if (mDeleteChecks[i])
					mData.remove(i);
			}
		}
		mDeleteChecks = null;
		mEditListener = null;
		notifyDataSetInvalidated();
	}
	
	/**
	 * Null outside delete mode.
	 */
	public ArrayList<String> getDeleteList()
	{
		if (mDeleteChecks != null)
		{
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < mDeleteChecks.length; ++i)
			{
				if (mDeleteChecks[i])
					list.add(mData.get(i).getId());
			}
			return list;
		}
		return null;
	}
	
    private CompoundButton.OnCheckedChangeListener mCheckChanged = new CompoundButton.OnCheckedChangeListener() {
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        Integer pos = (Integer)buttonView.getTag();
	        mDeleteChecks[pos] = isChecked;
	    }
    };

	@Override
	protected void fillItemView(int row, int col, View colView, View rowView)
	{
		try
		{
			FeedView v = (FeedView)colView.findViewById(R.id.feedview);
			v.setTag(getColumnCount() * row + col);
			v.setOnClickListener(this);
			Feed_Entity feed = (Feed_Entity)getItem(row, col);
			v.setData(feed);
			
	    	ImageButton editButton = (ImageButton)colView.findViewById(R.id.editfeed);
	        if (mEditListener != null)
	        {
	        	editButton.setVisibility(View.VISIBLE);
	        	editButton.setOnClickListener(mEditListener);
	        	// The tag carries the feed id, so the shared listener knows which feed to edit.
	        	editButton.setTag(feed.getId());
	        }
	        else
	        {
	        	editButton.setVisibility(View.GONE);
	        }
	        
	    	CheckBox deleteCheck = (CheckBox)colView.findViewById(R.id.deletefeed);
	        if (mDeleteChecks != null)
	        {
	        	int pos = getColumnCount() * row + col;
        		deleteCheck.setVisibility(View.VISIBLE);
        		// The tag is set before setChecked, so a recycled box's listener writes this
        		// feed's own flag.
        		deleteCheck.setTag(pos);
	        	deleteCheck.setChecked(mDeleteChecks[pos]);
        		deleteCheck.setOnCheckedChangeListener(mCheckChanged);
	        	colView.findViewById(R.id.deleteicon).setVisibility(View.VISIBLE);
	        }
	        else
	        {
	        	deleteCheck.setVisibility(View.GONE);
	        	colView.findViewById(R.id.deleteicon).setVisibility(View.GONE);
	        }
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
	}
}
