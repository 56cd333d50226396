package com.callator.adapters;

import android.content.Context;

import com.callator.data.Product_Entity;

import java.util.ArrayList;

/**
 * Spinner rows showing product names. The session keeps one instance, so every search page shares
 * the product list once it is loaded.
 */
public class ProductSpinnerAdapter extends NameSpinnerAdapter<Product_Entity>
{
	public ProductSpinnerAdapter(Context context)
	{
		super(context);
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
		return indexOf(id);
	}

	@Override
	protected int idOf(Product_Entity product)
	{
		return product.getId();
	}

	@Override
	protected String nameOf(Product_Entity product)
	{
		return product.getName();
	}
}
