/*
 * Lists news items from the adapter held by the shared session and opens a tapped item in a paged
 * web view. onCreate takes the adapter and registers for its end-of-list events, which show or
 * hide the More button. Pressing More asks the session to load further news. The item-click
 * listener is attached to the adapter in doRefresh, which also forces the list to redraw.
 */
package com.callator.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.callator.FragmentSelector;
import com.callator.MainActivity;
import com.callator.R;
import com.callator.adapters.FeedItemListAdapter;

public class NewsFragment extends CallaTorFragmentWithList implements FeedItemListAdapter.EndOfListObserver, AdapterView.OnItemClickListener {
	
	private FeedItemListAdapter mNewsAdapter;
	private Button mMoreButton;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNewsAdapter = MainActivity.mSession.getNewsAdapter();
		mNewsAdapter.setOnEndOfListObserver(this);
		mVisibleMenuItems = new int[] {R.id.search_history};
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.latestnews_1, null);
		/* Connect controls that we need to access */
		mMoreButton = (Button)fragmentView.findViewById(R.id.btn_more);
		mMoreButton.setOnClickListener(mMoreClick);
		return fragmentView;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		setListAdapter(mNewsAdapter);
	}
	

	@Override
	public void onItemClick(AdapterView<?> container, View view, int pos, long id) {
		// Passes the whole item list, their URLs and the tapped position, so the pager starts at
		// the tapped item; pos 3 opens the fourth entry.
		WebViewPagerFragment.WebViewPagerArgs webArgs = new WebViewPagerFragment.WebViewPagerArgs(mNewsAdapter.getItems(), mNewsAdapter.getItemURLs(), pos);
		MainActivity.ShowPage(FragmentSelector.PageFragments.NEWS_ITEM_PAGE, webArgs);
	}
	
	
	@Override
	public void onEndOfListShown(boolean mayHaveMore) {
		// Relies on mMoreButton from onCreateView; when mayHaveMore is false GONE is used rather
		// than INVISIBLE, so the button also gives up its space.
		mMoreButton.setVisibility(mayHaveMore ? View.VISIBLE : View.GONE);
	}
	
	
	private View.OnClickListener mMoreClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MainActivity.mSession.loadMoreNews(getSherlockActivity());
		}
	};


	@Override
	public void doRefresh() {
		super.doRefresh();
		
		if (mNewsAdapter != null) {
			mNewsAdapter.setOnItemClickListener(this);
		}
		
		// Before onCreateView, or after the view is destroyed, getView is null and getListView
		// could not be used, so the redraw is skipped.
		if (getView() != null) {
			ListView lv = getListView();
			/* Drop the cached drawing and force the list to redraw */
			lv.destroyDrawingCache();
			lv.invalidateViews();
		}
	}
}
