package com.callator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callator.data.Product_Entity;

import java.util.ArrayList;

/**
 * Spinner rows showing product names. The session keeps one instance, so every search page shares
 * the product list once it is loaded.
 */
public class ProductSpinnerAdapter extends BaseAdapter
{
	private Context mContext;
	private ArrayList<Product_Entity> mData = new ArrayList<Product_Entity>();
	
	public ProductSpinnerAdapter(Context context)
	{
		mContext = context;
	}

	/**
	 * Replaces the list. Null entries, which JsonHelper adds for products it cannot read, are
	 * left out; a null list empties the adapter.
	 */
	public void setData(ArrayList<Product_Entity> data)
	{
		mData = new ArrayList<Product_Entity>();
		if (data != null)
		{
			for (Product_Entity p : data)
			{
				if (p != null)
					mData.add(p);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the product with this id, or null.
	 */
	public Product_Entity findProduct(int id)
	{
		for (Product_Entity p : mData)
		{
			if (p.getId() == id)
				return p;
		}
		return null;
	}
	
	/**
	 * Returns the position of the product with this id, or 0 when there is none.
	 */
	public int findProductIndex(int id)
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
	 * The Product_Entity at this position, or null outside the list.
	 */
	@Override
	public Object getItem(int position)
	{
		if ((position < 0) || (position >= mData.size()))
			return null;
		return mData.get(position);
	}

	/**
	 * The product's own id, so a spinner's getSelectedItemId() is the product id a search sends.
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
