/*
 * Shows the session's bookmarks as a list; tapping one opens a pager over all bookmarked items,
 * starting at that position. The manage menu item enters delete mode, which reveals a delete
 * button and swaps the menu to a single done item. The delete button clears each selected bookmark
 * through the session. Done, back, delete and doRefresh all leave delete mode through resetMode.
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
import com.callator.adapters.BookmarksAdapter;

import java.util.ArrayList;

public class BookmarksFragment extends CallaTorFragmentWithList implements
		AdapterView.OnItemClickListener {

	private BookmarksAdapter mBookmarksAdapter;
	private boolean mDeleteMode;
	private Button mDeleteButton;
	private int[] mDeleteModeMenuItems = { R.id.done };

	View.OnClickListener mDeleteClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A null delete list skips clearing, but resetMode still runs, so the screen leaves
			// delete mode anyway.
			ArrayList<String> deleteList = mBookmarksAdapter.getDeleteList();
			if (deleteList != null) {
				for (String item : deleteList) {
					MainActivity.mSession.clearBookmark(item);
				}
				mBookmarksAdapter.setNormalMode(true);
			}
			resetMode();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBookmarksAdapter = MainActivity.mSession.getBookmarksAdapter();
		mVisibleMenuItems = new int[] { R.id.manage, R.id.search_history };
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.my_bookmarks, null);
		mDeleteButton = (Button) v.findViewById(R.id.btn_delete);
		mDeleteButton.setOnClickListener(mDeleteClick);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter and click listener are reattached on every resume, after the view exists.
		setListAdapter(mBookmarksAdapter);
		mBookmarksAdapter.setOnItemClickListener(this);
	}

	private void resetMode() {
		mDeleteMode = false;
		mBookmarksAdapter.setNormalMode(false);
		mDeleteButton.setVisibility(View.GONE);
	}

	@Override
	public void doRefresh() {
		// resetMode touches mDeleteButton, which is set only once onCreateView has run, hence the
		// null guard.
		if (mDeleteButton != null) {
			resetMode();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returns true only after leaving delete mode; otherwise it returns false and leaves the
		// back press unhandled here.
		if (mDeleteMode) {
			resetMode();
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Show WebPage detail
		WebViewPagerFragment.WebViewPagerArgs args = new WebViewPagerFragment.WebViewPagerArgs(
				mBookmarksAdapter.getItems(), mBookmarksAdapter.getItemURLs(),
				pos);
		MainActivity.ShowPage(FragmentSelector.PageFragments.NEWS_ITEM_PAGE, args);
	}

	@Override
	public int[] getVisibleMenuItems() {
		// The menu depends on the mode: only done while deleting, otherwise manage and search
		// history as set in onCreate.
		if (mDeleteMode) {
			return mDeleteModeMenuItems;
		} else {
			return mVisibleMenuItems;
		}

	}

	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.manage:
			mDeleteMode = true;
			mBookmarksAdapter.setDeleteMode();
			mDeleteButton.setVisibility(View.VISIBLE);
			break;
		case R.id.done:
			resetMode();
			break;

		}
	}

}
