/*
 * Base adapter that lays a flat item list out in rows of one to three columns. The column count
 * comes from the row layout: the constructor inflates one row and checks which column ids it
 * contains, and getView rechecks recycled rows. ListView positions are rows; subclasses fill each
 * cell in fillItemView and tag its view with the flat index, which onClick forwards to the item
 * click listener.
 */
package com.callator.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.callator.R;

import java.util.ArrayList;

public abstract class MultiColumnAdapter<T> extends BaseAdapter implements View.OnClickListener
{
	private AdapterView.OnItemClickListener mClickListener;
	protected ArrayList<T> mData;
	protected final Context mContext;
	/**
	 * Counted from the row layout, always 1 to 3.
	 */
	private int mColumns = 1;
	private int mRowResId;
	
	public MultiColumnAdapter(Context ctx, int row_layout)
	{
		mContext = ctx;
		mData = new ArrayList<T>();
		mRowResId = row_layout;
		
		// A throwaway row inflated only to count its columns.
		View row = View.inflate(ctx, row_layout, null);
		mColumns = countColumns(row);
	}

	private int countColumns(View row)
	{
		// Column three is checked first so that a three-column row is not taken for two.
		if (row.findViewById(R.id.list_col3) != null)
			return 3;
		else if (row.findViewById(R.id.list_col2) != null)
			return 2;
		return 1;
	}
	
	abstract protected void fillItemView(int row, int col, View colView, View rowView);

	public void setOnItemClickListener(AdapterView.OnItemClickListener obs)
	{
		mClickListener = obs;
	}

	/**
	 * Recounts columns from a freshly inflated row and leaves the data untouched.
	 */
	public void reset()
	{
		View row = View.inflate(mContext, mRowResId, null);
		mColumns = countColumns(row);
	}

	public void addItems(ArrayList<T> data)
	{
		if (data != null)
		{
			for (T f : data)
				mData.add(f);
			notifyDataSetChanged();
		}
	}
	
	public void addItem(T data)
	{
		if (data != null)
		{
			if (mData == null)
				mData = new ArrayList<T>();
			mData.add(data);
			notifyDataSetChanged();
		}
	}

	public ArrayList<T> getItems()
	{
		// Returns the live list rather than a copy, so changes made through it skip the change
		// notification.
		return mData;
	}

	public void clear()
	{
		mData.clear();
		notifyDataSetInvalidated();
	}

	protected int getColumnCount()
	{
		return mColumns;
	}
	
	@Override
	public int getCount()
	{
		final int items = mData.size();
		// Rows, rounded up: 7 items in 3 columns give (2+7)/3 = 3 rows.
		return (mColumns-1+items) / mColumns;
	}

	@Override
	public Object getItem(int pos)
	{
		// Indexed by flat item index, not by row.
		return mData.get(pos);
	}
	
	public Object getItem(int row, int col)
	{
		// Null for a cell past the end, such as the empty cells of a partly filled last row.
		return ((mColumns * row + col) < mData.size()) ? mData.get(mColumns * row + col) : null;
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup root)
	{
		if (convertView != null)
		{
			// A recycled row whose layout has a different column count from the one recorded is
			// discarded; the adapter adopts the new count and invalidates so rows are rebuilt.
			int cols = countColumns(convertView);
			if (cols != mColumns)
			{
				notifyDataSetInvalidated();
				mColumns = cols;
				convertView = null;
			}
		}
		if (convertView == null)
			convertView = View.inflate(mContext, mRowResId, null);
		
		final int start = pos * mColumns;
		
		ViewGroup col1 = (ViewGroup)convertView.findViewById(R.id.list_col1);
		fillItemView(pos, 0, col1, convertView);
		
		if (mColumns > 1)
		{
			ViewGroup col2 = (ViewGroup)convertView.findViewById(R.id.list_col2);
			if (col2 != null)
			{
				// With 7 items in 3 columns, row 2 starts at 6, so column 2 (index 7) and column 3
				// (index 8) are hidden; INVISIBLE keeps their space so the row stays aligned.
				if ((start + 1) < mData.size())
				{
					fillItemView(pos, 1, col2, convertView);
					col2.setVisibility(View.VISIBLE);
				}
				else
					col2.setVisibility(View.INVISIBLE);
			}
		}
		
		if (mColumns > 2)
		{
			ViewGroup col3 = (ViewGroup)convertView.findViewById(R.id.list_col3);
			if (col3 != null)
			{
				if ((start + 2) < mData.size())
				{
					fillItemView(pos, 2, col3, convertView);
					col3.setVisibility(View.VISIBLE);
				}
				else
					col3.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	@Override
	public void onClick(View v)
	{
		int pos = (Integer)v.getTag();
		if (mClickListener != null)
		{
			// The adapter holds no AdapterView, so parent is null and the id is 0; pos is the flat
			// item index taken from the tag.
			mClickListener.onItemClick(null, v, pos, 0);
		}
	}

}
