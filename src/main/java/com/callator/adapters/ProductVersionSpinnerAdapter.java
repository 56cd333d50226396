package com.callator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callator.data.Product_Version_Entity;

import java.util.ArrayList;

/**
 * Spinner rows showing the version names of one product. The list is shown as given: a
 * Product_Entity's versions already start with Product_Version_Entity.AllVersions.
 */
public class ProductVersionSpinnerAdapter extends BaseAdapter
{
	private Context mContext;
	private ArrayList<Product_Version_Entity> mData = new ArrayList<Product_Version_Entity>();
	
	public ProductVersionSpinnerAdapter(Context context)
	{
		mContext = context;
	}

	/**
	 * Replaces the list; null empties the adapter.
	 */
	public void setData(ArrayList<Product_Version_Entity> data)
	{
		mData = (data != null) ? data : new ArrayList<Product_Version_Entity>();
		notifyDataSetChanged();
	}

	/**
	 * Returns the position of the version with this id, or 0 when there is none.
	 */
	public int findVersionIndex(int id)
	{
		for (int i = 0; i < mData.size(); ++i)
		{
			if (mData.get(i).getId() == id)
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
	 * The Product_Version_Entity at this position, or null outside the list.
	 */
	@Override
	public Object getItem(int position)
	{
		if ((position < 0) || (position >= mData.size()))
			return null;
		return mData.get(position);
	}

	/**
	 * The version's own id, so a spinner's getSelectedItemId() is the version id a search sends.
	 */
	@Override
	public long getItemId(int position)
	{
		return mData.get(position).getId();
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
		
		v.setText(mData.get(position).getName());
		return v;
	}
}
