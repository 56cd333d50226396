package com.callator.adapters;

import android.content.Context;

import com.callator.data.Product_Version_Entity;

import java.util.ArrayList;

/**
 * Spinner rows showing the version names of one product. The list is shown as given: a
 * Product_Entity's versions already start with Product_Version_Entity.AllVersions.
 */
public class ProductVersionSpinnerAdapter extends NameSpinnerAdapter<Product_Version_Entity>
{
	public ProductVersionSpinnerAdapter(Context context)
	{
		super(context);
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
		return indexOf(id);
	}

	@Override
	protected int idOf(Product_Version_Entity version)
	{
		return version.getId();
	}

	@Override
	protected String nameOf(Product_Version_Entity version)
	{
		return version.getName();
	}
}
