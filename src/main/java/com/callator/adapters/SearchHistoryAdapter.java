/*
 * Lays out saved search requests in a multi-column list and adds an edit mode in which each cell
 * shows an add button and a delete check box. setEditMode has to run before the check box and
 * delete calls. It sizes the per-item check array that the check box listener, getDeleteList and
 * setNormalMode all share. setNormalMode(true) then removes every checked request from both the
 * list and the session.
 */
package com.callator.adapters;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.callator.MainActivity;
import com.callator.R;
import com.callator.controls.SearchHistoryView;
import com.callator.data.Search_Request_Entity;

import java.util.ArrayList;

public class SearchHistoryAdapter extends MultiColumnAdapter<Search_Request_Entity> {
       
	/**
	 * Click listener for each cell's add button. It is non-null only in edit mode, and
	 * fillItemView shows the button only while it is set.
	 */
	private View.OnClickListener mAddListener;
	/**
	 * One flag per item in mData, indexed by flat position, and null outside edit mode.
	 */
	private boolean[] mDeleteChecks;
	private CompoundButton.OnCheckedChangeListener mCheckChanged = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag holds the flat position set in fillItemView, so the check state lands in the
			// slot for that item.
			Integer pos = (Integer) buttonView.getTag();
			mDeleteChecks[pos] = isChecked;
		}
	};
	
	public SearchHistoryAdapter(Context context) {
		super(context, R.layout.search_history_listitem);
	}
	
	public void setEditMode(View.OnClickListener listener) {
		mAddListener = listener;
		// Allocated fresh on each call, so every box starts unchecked.
		mDeleteChecks = new boolean[mData.size()];
		notifyDataSetChanged();
	}
	
	public void setNormalMode(boolean andDelete) {
		if (andDelete && mDeleteChecks != null) {
			// Remove from the end so that earlier indices stay valid
			for (int i = mDeleteChecks.length - 1 ; i >= 0 ; i--) {
				if (mDeleteChecks[i]) {
					// remove(i) returns the removed request, which is then dropped from the
					// session as well.
					Search_Request_Entity old = mData.remove(i);
					MainActivity.mSession.removeSearch(old);
				}
			}
		}
		// Clearing both fields is what makes fillItemView hide the add button and check box again.
		mDeleteChecks = null;
		mAddListener = null;
		notifyDataSetInvalidated();
	}
	
	public ArrayList<String> getDeleteList() {
		// null means edit mode is off, while an empty list means edit mode with nothing checked.
		if (mDeleteChecks != null) {
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0 ; i < mDeleteChecks.length ; i++) {
				if (mDeleteChecks[i]) {
					list.add(mData.get(i).getSearchTerm());
				}
			}
			return list;
		}
		return null;
	}
		
	@Override
	protected void fillItemView(int row, int col, View colView, View rowView) {
		try {
			SearchHistoryView v = (SearchHistoryView) colView.findViewById(R.id.search_history_view);
			// Flattens the grid cell to an index in mData: with 3 columns, row 2 and column 1 give
			// 2*3+1 = 7.
			int pos = (row * getColumnCount()) + col;
			v.setTag(pos);
			v.setOnClickListener(this);
			Search_Request_Entity searchHistoryEntity = (Search_Request_Entity)getItem(row, col);
			v.setData(searchHistoryEntity);
			
			ImageButton addFeed = (ImageButton) colView.findViewById(R.id.btn_search_history_add);
			if (mAddListener != null) {
				addFeed.setVisibility(View.VISIBLE);
				addFeed.setOnClickListener(mAddListener);
				addFeed.setTag(pos);
			} else {
				addFeed.setVisibility(View.GONE);
			}
			
			CheckBox deleteCheck = (CheckBox) colView.findViewById(R.id.checkBox_Delete);
			if (mDeleteChecks != null) {
				deleteCheck.setVisibility(View.VISIBLE);
				// The tag is set before setChecked so that any listener already attached to this
				// box writes the value into this item's slot rather than one named by an earlier
				// tag.
				deleteCheck.setTag(pos);
				deleteCheck.setChecked(mDeleteChecks[pos]);
				deleteCheck.setOnCheckedChangeListener(mCheckChanged);
				colView.findViewById(R.id.deleteicon).setVisibility(View.VISIBLE);
			} else {
				deleteCheck.setVisibility(View.GONE);
				colView.findViewById(R.id.deleteicon) .setVisibility(View.GONE);
			}
		} catch (NullPointerException ex) {
			// Cells without a complete item view are left as they are
		}
	}
	   
}
