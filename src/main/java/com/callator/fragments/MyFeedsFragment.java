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
import com.callator.adapters.FeedListAdapter;
import com.callator.data.Feed_Entity;
import com.callator.helper.WebJSON_Get_Feeds;
import com.callator.helper.WebJSON_Post_Delete_Feed;

import java.util.ArrayList;

/**
 * Lists the user's feeds in one of three modes: normal (tap opens a summary), edit (tap opens the
 * customise page) or delete (items are picked, then sent with the Delete button).
 */
public class MyFeedsFragment extends CallaTorFragmentWithList implements 
						WebJSON_Get_Feeds.FeedListObserver, WebJSON_Post_Delete_Feed.FeedDeleteObserver, AdapterView.OnItemClickListener {
	
	private FeedListAdapter mFeedsAdapter;
	private Button mDeleteButton;
	private boolean mEditMode;
	private boolean mDeleteMode;

	/* Armies of menu sets */
	private int[] mEditModeMenuItems = {R.id.done};



	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// The adapter belongs to the session, so loaded feeds outlive this fragment. doRefresh
		// fetches only while it is empty.
		mFeedsAdapter = MainActivity.mSession.getFeedsAdapter();
		mVisibleMenuItems = new int[] {R.id.edit, R.id.delete, R.id.search_history};
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.myfeeds_1, null);

		/* Hookup the controls that we need access to from the rest of the class */
		mDeleteButton = (Button)fragmentView.findViewById(R.id.btn_delete_feed);
		mDeleteButton.setOnClickListener(mDeleteClick);
		return fragmentView;
	}


	/**
	 * Needs onCreateView to have run, because it touches mDeleteButton.
	 */
	private void resetMode() {
		mEditMode = false; 
		mDeleteMode = false;
		mFeedsAdapter.setNormalMode(false);
		mDeleteButton.setVisibility(View.GONE);
	}


	@Override
	public void onStart() {
		super.onStart();
		setListAdapter(mFeedsAdapter);
		resetMode();
		mFeedsAdapter.setOnItemClickListener(this);
	}


	@Override
	public int[] getVisibleMenuItems() {
		// In edit or delete mode the menu shrinks to Done alone.
		if ((mEditMode == true) || (mDeleteMode == true)) {
			return mEditModeMenuItems;
		} else {
			return mVisibleMenuItems;
		}
	}


	@Override
	public boolean onBackPressed() {
		// Returning false lets Back go on to the activity. In edit or delete mode Back is consumed
		// and only leaves that mode.
		if ((mEditMode == false) && (mDeleteMode == false)) {
			return false;
		} else {
			resetMode();
			return true;
		}
	}


	@Override
	public void doRefresh() {
		super.doRefresh();
		
		if (getView() != null) {
			/* Load the feeds, but only if we are logged in */
			String userToken = MainActivity.mSession.getUserToken();
			// Fetches only when logged in and nothing is loaded yet. If the server returns no
			// feeds, the adapter stays empty and every refresh fetches again.
			if ((mFeedsAdapter.isEmpty() == true) && (userToken != null)) {
				WebJSON_Get_Feeds feedsFetch = new WebJSON_Get_Feeds(getSherlockActivity(), this);
				feedsFetch.execute(userToken);
			}
			
			/* Prod the list views to redraw themselves */
			invalidateViews();
		}
	}
	

	@Override
	public void setDataContext(Object newData) {
		/* Do nothing */
	}
	

	@Override
	public void setFeeds(ArrayList<Feed_Entity> items) {
		// A null list leaves the adapter as it was.
		if (items != null) {
			mFeedsAdapter.addItems(items);
		}
	}
	
	
	@Override
	public void feedsDeleted() {
		// Runs when the delete post completes. Delete mode and the Delete button stay active until
		// then.
		resetMode();
	}
	
	
	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.edit:	/* Flick the modes over */
			mEditMode = true;
			mFeedsAdapter.setEditMode(mEditClick);
			break;
			
		case R.id.delete:
			mDeleteMode = true;
			mFeedsAdapter.setDeleteMode();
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
		// In edit or delete mode, row clicks do nothing here.
		if ((mEditMode == false) && (mDeleteMode == false)) {
			/* If we are in normal mode then clicking on the item summary
			 * causes us to show a pop-up fragment with details of the item */
			FeedSummaryPagerFragment.FeedSummaryArgs summaryArgs = new FeedSummaryPagerFragment.FeedSummaryArgs(mFeedsAdapter.getItems(), pos);
			MainActivity.ShowPage(FragmentSelector.PageFragments.FEED_SUMMARY_PAGE, summaryArgs);
		}
	}
	
	
	View.OnClickListener mEditClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			/* Fish out the feed id and look up the feed entity for it*/
			String feedId = (String)view.getTag();
			Feed_Entity feedToEdit = mFeedsAdapter.findItem(feedId);
			
			/* Bring up the edit feed page */
			MainActivity.ShowPage(FragmentSelector.PageFragments.FEED_CUSTOMISE_PAGE, feedToEdit);
			// Resets after switching pages, so coming back shows the list in normal mode.
			resetMode();
		}
	};
	
	
	View.OnClickListener mDeleteClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			/* Fetch the list of IDs of items to delete */
			ArrayList<String> deleteList = mFeedsAdapter.getDeleteList();
			// A null delete list sends nothing and leaves the mode unchanged.
			if (deleteList != null) {
				/* Attempt to delete from the remote web service */
				WebJSON_Post_Delete_Feed feedToDelete =  new WebJSON_Post_Delete_Feed(getSherlockActivity(), MyFeedsFragment.this);
				feedToDelete.execute(deleteList.toArray(new String[] {}));
				mFeedsAdapter.setNormalMode(true);
			}
		}
	};
}
