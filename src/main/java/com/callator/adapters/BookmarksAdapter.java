/*
 * Bookmarked items in a multi-column grid with a delete mode. setDeleteMode gives each item a
 * check flag, the checkboxes write into it by flat index, getDeleteList reports the checked ids,
 * and setNormalMode(true) drops those items. getDeleteList has to be called before setNormalMode,
 * which discards the flags.
 */
package com.callator.adapters;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.callator.R;
import com.callator.controls.BookmarkView;
import com.callator.data.Feed_Item_Entity;

import java.util.ArrayList;

public class BookmarksAdapter extends FeedItemListAdapter
{
	/**
	 * One flag per item, indexed as row times columns plus column; null outside delete mode.
	 */
	private boolean mDeleteChecks[];
	public BookmarksAdapter(Context context)
	{
		super(context, R.layout.my_bookmarks_listitem);
	}
	
	/**
	 * Matched by id: the list holds its own copies of items that other lists show too.
	 */
	public void removeItem(Feed_Item_Entity item)
	{
		for (int i = mData.size() - 1; i >= 0; --i)
		{
			if (mData.get(i).Id.contentEquals(item.Id))
				mData.remove(i);
		}
		notifyDataSetChanged();
	}

	public void setDeleteMode()
	{
		mDeleteChecks = new boolean[mData.size()];
		notifyDataSetChanged();
	}
	
	/**
	 * With andDelete false, the checks are discarded and every item is kept.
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
		notifyDataSetInvalidated();
	}
	
	/**
	 * Null when not in delete mode; an empty list when nothing is checked.
	 */
	public ArrayList<String> getDeleteList()
	{
		if (mDeleteChecks != null)
		{
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < mDeleteChecks.length; ++i)
			{
				if (mDeleteChecks[i])
					list.add(mData.get(i).Id);
			}
			return list;
		}
		return null;
	}
	
    /**
     * The checkbox tag holds the flat index set in fillItemView.
     */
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
			BookmarkView v = (BookmarkView)colView.findViewById(R.id.bookmark);
			// Flat index: row 2, column 1 of a three-column grid gives 7, and
			// MultiColumnAdapter.onClick passes it to the item listener.
			v.setTag(getColumnCount() * row + col);
			v.setOnClickListener(this);
			Feed_Item_Entity bookmark = (Feed_Item_Entity)getItem(row, col);
			v.setData(bookmark);
			
	    	CheckBox deleteCheck = (CheckBox)colView.findViewById(R.id.deletemark);
	        if (mDeleteChecks != null)
	        {
	        	int pos = getColumnCount() * row + col;
        		deleteCheck.setVisibility(View.VISIBLE);
        		// The tag is set before setChecked, so if a recycled box still carries
        		// mCheckChanged, the change writes this cell's own flag.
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
