/*
 * Lets a user choose a product, a version and which sources (articles, blogs, tweets) to follow.
 * It reuses the search layout with the search bar hidden and the button relabelled Next. Choosing
 * a product reloads the version spinner from that product's versions. On resume, products are
 * fetched if the shared adapter is empty, and setProducts receives the list. When the session is
 * logged in, Next packs the selections into FeedPreviewArgs and opens the feed preview page;
 * otherwise a not-logged-in dialog is shown.
 */
package com.callator.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;

import com.callator.FragmentSelector;
import com.callator.MainActivity;
import com.callator.NotLoggedInDialog;
import com.callator.R;
import com.callator.adapters.ProductSpinnerAdapter;
import com.callator.adapters.ProductVersionSpinnerAdapter;
import com.callator.data.Product_Entity;
import com.callator.data.Product_Version_Entity;
import com.callator.helper.WebJSON_Get_Products;

import java.util.ArrayList;

public class AddFeedFragment extends CallaTorFragment implements WebJSON_Get_Products.ProductListObserver {

	Spinner mProductSpinner;
	Spinner mVersionSpinner;
	Switch mArticlesCheck;
	Switch mBlogCheck;
	Switch mTweetsCheck;
	Button mNextButton;
	
	ProductSpinnerAdapter mProductAdapter;
	ProductVersionSpinnerAdapter mVersionAdapter;

	AdapterView.OnItemSelectedListener mProductSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int pos, long id) {
			Product_Entity product = (Product_Entity)mProductAdapter.getItem(pos);
			
			// Each product's version list starts with the all-versions entry that Product_Entity's
			// constructor adds, so selecting 0 resets the version to that entry whenever the
			// product changes.
			mVersionAdapter.setData(product.getVersions());
			mVersionSpinner.setSelection(0);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};
	
	/**
	 * Nothing happens on a version change, because the chosen version is read straight from the
	 * spinner when Next is pressed.
	 */
	AdapterView.OnItemSelectedListener mVersionSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	};
	
	
	View.OnClickListener mNextClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			/* Go to next step */

			if (MainActivity.mSession.isLoggedIn()) {
				FeedPreviewFragment.FeedPreviewArgs args = new FeedPreviewFragment.FeedPreviewArgs();
				// These casts rely on the product and version adapters returning entity objects
				// from getSelectedItem.
				args.mProduct = (Product_Entity)mProductSpinner.getSelectedItem();
				args.mVersion = (Product_Version_Entity)mVersionSpinner.getSelectedItem();
				args.mArticles = mArticlesCheck.isChecked();
				args.mBlogs = mBlogCheck.isChecked();
				args.mTweets = mTweetsCheck.isChecked();
				MainActivity.ShowPage(FragmentSelector.PageFragments.FEED_PREVIEW_PAGE, args);
			} else
				NotLoggedInDialog.show(getSherlockActivity());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter comes from the session, so a product list loaded once is reused by later
		// instances of this fragment and the fetch in onResume is skipped.
		mProductAdapter = MainActivity.mSession.getProductsAdapter();
		mVersionAdapter = new ProductVersionSpinnerAdapter(getSherlockActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.search_1, null);
		/* Remove the search bar */
		v.findViewById(R.id.searchbar).setVisibility(View.GONE);
		
		/* Get references of all the views */
		mProductSpinner = (Spinner)v.findViewById(R.id.product_spinner);
		mVersionSpinner = (Spinner)v.findViewById(R.id.product_version_spinner);
		mArticlesCheck = (Switch)v.findViewById(R.id.articles_switch);
		mBlogCheck = (Switch)v.findViewById(R.id.blogs_switch);
		mTweetsCheck = (Switch)v.findViewById(R.id.tweets_switch);
		mNextButton = (Button)v.findViewById(R.id.btn_search_Search);
		mNextButton.setText(R.string.button_next);
		
		/* Set up products and version adapter */
		mProductSpinner.setAdapter(mProductAdapter);
		mProductSpinner.setOnItemSelectedListener(mProductSelected);
		mVersionSpinner.setAdapter(mVersionAdapter);
		mVersionSpinner.setOnItemSelectedListener(mVersionSelected);
		
		/* Set up event handler for continue button */
		mNextButton.setOnClickListener(mNextClicked);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		getArguments();
		
		// Fetches only when nothing is loaded; the fetched list comes back through setProducts,
		// the ProductListObserver callback.
		if (mProductAdapter.isEmpty()) {
			WebJSON_Get_Products getProducts = new WebJSON_Get_Products(getSherlockActivity(), this);
			getProducts.execute(new String[] { "" });
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void setProducts(ArrayList<Product_Entity> data) {
		mProductAdapter.setData(data);
	}

}
