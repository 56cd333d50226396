package com.callator.controls;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callator.R;
import com.callator.adapters.FeedItemListAdapter;
import com.callator.data.Feed_Entity;

/**
 * FeedItemListView
 * Custom view that is a subclass of LinearLayout
 */
public class FeedItemListView extends LinearLayout {

	/**
	 * Feed view
	 */
	ListView mListView;
	
	/**
	 * Default view when list is empty
	 */
	View mEmptyView;
	
	/**
	 * Screen header
	 */
	TextView mHeading;
	
	/**
	 * More button
	 */
	Button mMoreButton;
	
	/**
	 * Data change observer
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		// Also called directly from setListAdapter, so a list adapter must already be set or
		// getAdapter returns null.
		@Override
		public void onChanged() {
			// Check for empty lists and control visibility of header and list accordingly
			ListAdapter adapter = mListView.getAdapter();		
			int count = adapter.getCount(); 
			// The empty view and list visibility are switched here by hand, based only on the
			// adapter count.
			if (count == 0) {
				mListView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
			}
			else {
				mListView.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
			}	
		}
		
		@Override
		public void onInvalidated() {
			// Invalidation is handled the same as a change, so visibility is recomputed in both
			// cases.
			onChanged();
		}
	};
	
	/**
	 * End of list observer
	 */
	private final FeedItemListAdapter.EndOfListObserver mEndOfListObserver = new FeedItemListAdapter.EndOfListObserver() {
		@Override
		public void onEndOfListShown(boolean hasMoreItems) {
			// The more button is shown only when the adapter reports more items after the last one
			// shown.
			mMoreButton.setVisibility(hasMoreItems ? View.VISIBLE : View.GONE);
		}
	};
	
	
	/**
	 * Initialisation
	 * @param context   - Current context
	 */
	public FeedItemListView(Context context) {
		this(context, null, 0);
	}
	
	/**
	 * Initialisation
	 * @param context   - Current context
	 * @param attrs	- Custom view attributes
	 */
	public FeedItemListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Initialisation
	 * @param context   - Current context
	 * @param attrs	 - Custom view attributes
	 * @param defStyle  - Default style
	 */
	public FeedItemListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View root = View.inflate(context, R.layout.myfeeds_2, null);
				
		// Find view items 
		mHeading = (TextView) root.findViewById(R.id.myFeedHeading);		
		mListView = (ListView) root.findViewById(android.R.id.list);
		// Uses the standard list and empty ids, but the visibility of both is set by the observer.
		mEmptyView = root.findViewById(android.R.id.empty);
		mMoreButton = (Button) root.findViewById(R.id.btn_more);
		
		addView(root);
	}

	/**
	 * Populates the screen header with feed entity
	 * @param feed - the feed entity object
	 */
	public void setHeading(Feed_Entity feed) {
		mHeading.setText(feed.getTitle());
	}
	
	/**
	 * Populates list with feed item objects
	 * @param adapter	- The feed items
	 */
	public void setListAdapter(FeedItemListAdapter adapter) {
		// The adapter must be set before the immediate onChanged call, which reads it back from
		// the list view.
		mListView.setAdapter(adapter);
		adapter.registerDataSetObserver(mDataObserver);
		// Runs once now so the visibility matches the initial count without waiting for a data
		// change.
		mDataObserver.onChanged();
		adapter.setOnEndOfListObserver(mEndOfListObserver);
	}
	
	/**
	 * Gets the listview adapter associated with the listview
	 * @return
	 */
	public FeedItemListAdapter getListAdapter(){
		// The cast holds as long as the adapter is only set through setListAdapter.
		return (FeedItemListAdapter) mListView.getAdapter();
	}
	
	/**
	 * Sets list click listener
	 * @param listener
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}
	
	/**
	 * Sets more button click listener
	 * @param listener
	 */
	public void setOnMoreButtonClickListener(OnClickListener listener) {
		mMoreButton.setOnClickListener(listener);
	}
	
	/**
	 * Clears the list's drawing cache and redraws its views
	 */
	public void invalidateViews()
	{
		// The drawing cache is dropped first so the redraw does not reuse a stale cached image.
		mListView.destroyDrawingCache();
        mListView.invalidateViews();     		
	}
	
}
