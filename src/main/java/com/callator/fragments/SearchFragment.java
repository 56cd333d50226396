/*
 * Builds a search request from a keyword, a product, a product version and two source switches,
 * and opens the search results page with it. The product list comes from the session's shared
 * adapter. When that adapter is empty it is fetched through WebJSON_Get_Products on start, with
 * mTask marking a fetch in flight until setProducts receives the data. Picking a product fills
 * this fragment's own version adapter with that product's versions, so the version spinner tracks
 * the product spinner. Nothing is sent until the Search button builds the request.
 */
package com.callator.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;

import com.callator.FragmentSelector;
import com.callator.MainActivity;
import com.callator.R;
import com.callator.adapters.ProductSpinnerAdapter;
import com.callator.adapters.ProductVersionSpinnerAdapter;
import com.callator.data.Feed_Item_Entity;
import com.callator.data.Product_Entity;
import com.callator.data.Search_Request_Entity;
import com.callator.helper.WebJSON_Get_Products;

import java.util.ArrayList;

public class SearchFragment extends CallaTorFragment implements WebJSON_Get_Products.ProductListObserver  {

	/* UI Controls */
	AutoCompleteTextView mSearchTerm;
	Spinner mProductSpinner;
	Spinner mVersionSpinner;
	Button mSearch;
	Switch mArticlesCheck;
	Switch mBlogCheck;
	
	/* Product spinner data */
	ProductSpinnerAdapter mProductAdapter;
	/**
	 * Created fresh in onCreate, unlike the shared product adapter, and refilled on each product
	 * selection.
	 */
	ProductVersionSpinnerAdapter mVersionAdapter;

	/* Background processing task */
	AsyncTask<?, ?, ?> mTask;
	
	/**
	 * Holds the request last built by the Search button; each click replaces it with a new object.
	 */
	Search_Request_Entity searchRequestEntity;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProductAdapter = MainActivity.mSession.getProductsAdapter();
		mVersionAdapter = new ProductVersionSpinnerAdapter(getSherlockActivity());
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.search_1, null); 
		
		/* Hook up anything we want to access later */
		mSearchTerm = (AutoCompleteTextView)fragmentView.findViewById(R.id.actv_SearchKeyWordPhrase);
		mProductSpinner = (Spinner)fragmentView.findViewById(R.id.product_spinner);
		mVersionSpinner = (Spinner)fragmentView.findViewById(R.id.product_version_spinner);
		mSearch = (Button)fragmentView.findViewById(R.id.btn_search_Search);
		mArticlesCheck = (Switch)fragmentView.findViewById(R.id.articles_switch);
		mBlogCheck = (Switch)fragmentView.findViewById(R.id.blogs_switch);
		
		
		/* Fill the spinners with data if available */
		mProductSpinner.setAdapter(mProductAdapter);
		mProductSpinner.setOnItemSelectedListener(mProductSelected);
		mVersionSpinner.setAdapter(mVersionAdapter);
		mVersionSpinner.setOnItemSelectedListener(mVersionSelected);
		
		mSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchRequestEntity = new Search_Request_Entity();
				searchRequestEntity.SearchTerm = mSearchTerm.getText().toString();
				// With no selection getSelectedItemId returns AdapterView.INVALID_ROW_ID, which is
				// Long.MIN_VALUE; its low 32 bits are zero, so the int cast gives 0.
				searchRequestEntity.ProductId = (int) mProductSpinner.getSelectedItemId();
				searchRequestEntity.ProductVersionId = (int) mVersionSpinner.getSelectedItemId();
				// Bit flags: both on gives SOURCE_DEFAULT, neither gives 0.
				searchRequestEntity.Sources = (mArticlesCheck.isChecked() ? Feed_Item_Entity.SOURCE_ARTICLE : 0) | (mBlogCheck.isChecked() ? Feed_Item_Entity.SOURCE_BLOG : 0);
				MainActivity.ShowPage(FragmentSelector.PageFragments.SEARCH_RESULTS_PAGE, searchRequestEntity, false);
			}
		});
		
		return fragmentView;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();

		/* Load product data if not already available */
		if (mProductAdapter.isEmpty() && (mTask == null)) {
			// The mTask check keeps a second onStart from starting another fetch while one is
			// pending; execute returns the task that is stored in mTask.
			WebJSON_Get_Products productsFetch = new WebJSON_Get_Products(getSherlockActivity(), this);
			mTask = productsFetch.execute("");
		}
	}


	@Override
	public void setProducts(ArrayList<Product_Entity> items) {
		/* Fill in the product spinner */
		mProductAdapter.setData(items);
		// Clearing mTask lets a later onStart fetch again if the adapter is still empty after this
		// data arrives.
		mTask = null;
	}
	
	
	/**
	 * Fill the version spinner when a product is selected
	 */
	AdapterView.OnItemSelectedListener mProductSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			Product_Entity product = (Product_Entity)mProductAdapter.getItem(position);
			mVersionAdapter.setData(product.getVersions());
			// Moves the version spinner to the first version of the new product, so an index
			// chosen under the previous product is not kept.
			mVersionSpinner.setSelection(0);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	
	/**
	 * Version selection needs no handling
	 */
	AdapterView.OnItemSelectedListener mVersionSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
}
