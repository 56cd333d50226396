package com.callator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner rows showing each entry's name. getItemId answers the entry's own id, so a spinner's
 * getSelectedItemId() is the id a search sends.
 */
public abstract class NameSpinnerAdapter<T> extends BaseAdapter
{
	private Context mContext;
	protected ArrayList<T> mData = new ArrayList<T>();
	
	public NameSpinnerAdapter(Context context)
	{
		mContext = context;
	}

	abstract protected int idOf(T entry);
	
	abstract protected String nameOf(T entry);

	/**
	 * Returns the position of the entry with this id, or 0 when there is none.
	 */
	protected int indexOf(int id)
	{
		for (int i = 0; i < mData.size(); ++i)
		{
			if (idOf(mData.get(i)) == id)
				return i;
		}
		return 0;
	}
	
	@Override
	public int getCount()
	{
		return mData.size();
	}

	/**
	 * The entry at this position, or null outside the list.
	 */
	@Override
	public Object getItem(int position)
	{
		if ((position < 0) || (position >= mData.size()))
			return null;
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return idOf(mData.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return nameView(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return nameView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}
	
	private View nameView(int position, View convertView, ViewGroup parent, int layout)
	{
		TextView v = (TextView)convertView;
		
		if (v == null)
			v = (TextView)LayoutInflater.from(mContext).inflate(layout, parent, false);
		
		v.setText(nameOf(mData.get(position)));
		return v;
	}
}
