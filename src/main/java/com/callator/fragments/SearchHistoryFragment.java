/*
 * Lists previous search requests from the session's shared adapter and reruns one as a search when
 * tapped. An edit mode, entered from the edit_history menu item, swaps the menu to a single Done
 * item and shows the Delete button. It also hands the adapter mAddClick, which opens the feed
 * preview page for a row. Done, Back and Delete each return to normal mode through resetMode.
 */
package com.callator.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.actionbarsherlock.view.MenuItem;
import com.callator.FragmentSelector;
import com.callator.MainActivity;
import com.callator.R;
import com.callator.adapters.SearchHistoryAdapter;
import com.callator.data.Search_Request_Entity;

/**
 *  This class shows the list of previous searches.
 */
public class SearchHistoryFragment extends CallaTorFragmentWithList implements AdapterView.OnItemClickListener  {
	
	
	SearchHistoryAdapter mSearchHistoryAdapter;
	
	Button mDeleteButton;
	
	boolean mEditMode;
	
	
	public SearchHistoryFragment() {
		// Set in the constructor, so the normal menu is ready before onCreate runs.
		mVisibleMenuItems = new int[] {R.id.edit_history};
	}
	

	/* Armies of menu sets */
	int[] mEditModeMenuItems = {R.id.done};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSearchHistoryAdapter = MainActivity.mSession.getSearchHistoryAdapter();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.search_history, null);
		mDeleteButton = (Button)fragmentView.findViewById(R.id.btn_delete);
		mDeleteButton.setOnClickListener(mDeleteClick);
		return fragmentView;
	}


	private void resetMode() {
		mEditMode = false;		
		mSearchHistoryAdapter.setNormalMode(false);
		mDeleteButton.setVisibility(View.GONE);
	}


	@Override
	public void onStart() {
		super.onStart();
		// Every start begins in normal mode; resetMode needs mDeleteButton, which onCreateView has
		// set by this point.
		resetMode();
		setListAdapter(mSearchHistoryAdapter);
		mSearchHistoryAdapter.setOnItemClickListener(this);
	}
	

	@Override
	public int[] getVisibleMenuItems() {
		return (mEditMode == false ? mVisibleMenuItems : mEditModeMenuItems);
	}
	
	
	@Override
	public boolean onBackPressed() {
		// Returning true marks Back as used up in leaving edit mode; false leaves the press
		// unhandled here.
		if (mEditMode == false) {
			return false;
		} else {
			resetMode();
			return true;
		}
	}
	
	
	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.edit_history:	/* Flick the modes over */
			mEditMode = true;
			mSearchHistoryAdapter.setEditMode(mAddClick);
			mDeleteButton.setVisibility(View.VISIBLE);
			break;
			
		case R.id.done:	/* Return both modes to normal */
			resetMode();
			break;
			
		default: break;
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> container, View view, int pos, long id) {
		// Taps in edit mode do nothing here.
		if (mEditMode == false) {
			Search_Request_Entity selectedItem = (Search_Request_Entity) mSearchHistoryAdapter.getItem(pos);
			MainActivity.ShowPage(FragmentSelector.PageFragments.SEARCH_RESULTS_PAGE, selectedItem, false);
		}
	}
	
	
	View.OnClickListener mDeleteClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The adapter receives setNormalMode(true) first and then setNormalMode(false) from
			// resetMode, which also hides the button and leaves edit mode.
			mSearchHistoryAdapter.setNormalMode(true);
			resetMode();
		}
	};
	
	

	View.OnClickListener mAddClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    // Expects the clicked view's tag to hold the row index as an Integer; a missing tag
		    // would throw a NullPointerException on unboxing.
		    int idx = (Integer) v.getTag();
		    Search_Request_Entity selectedItem = (Search_Request_Entity) mSearchHistoryAdapter.getItem(idx);
			MainActivity.ShowPage(FragmentSelector.PageFragments.FEED_PREVIEW_PAGE, selectedItem, false);
		}
	};
}
