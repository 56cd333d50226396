/*
 * Shows a five-field feedback form and sends its text to the server. onCreateView inflates the
 * form and keeps its five text boxes, and onResume wires the submit button. The submit handler
 * copies each box into a Feedback_Entity, starts WebJSON_Post_Feedback with it, then thanks the
 * user and moves to the news page without waiting for the post to finish. doRefresh empties the
 * boxes so the form is blank when shown again.
 */
package com.callator.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.callator.FragmentSelector;
import com.callator.MainActivity;
import com.callator.R;
import com.callator.data.Feedback_Entity;
import com.callator.helper.WebJSON_Post_Feedback;

public class FeedbackFragment extends CallaTorFragment {

	/**
	 * All five boxes are set together in onCreateView, so doRefresh can test just this one to know
	 * all five exist.
	 */
	private TextView mUsefulBox;
	private TextView mFeaturesBox;
	private TextView mWorkedBox;
	private TextView mImprovementsBox;
	private TextView mCommentsBox;
	
	
	private View.OnClickListener mSubmitClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			/* Collate data */
			Feedback_Entity newFeedback = new Feedback_Entity();
			newFeedback.UsefulFeatures =  mUsefulBox.getText().toString();
			newFeedback.RequiredFeatures =  mFeaturesBox.getText().toString();
			newFeedback.WhatWorkedWell = mWorkedBox.getText().toString();
			newFeedback.WhatNeedsImprovement = mImprovementsBox.getText().toString();
			newFeedback.Comments = mCommentsBox.getText().toString();
			
			/* Attempt to post to the server */
			WebJSON_Post_Feedback feedbackPost = new WebJSON_Post_Feedback(getSherlockActivity());
			feedbackPost.execute(newFeedback);
			
			/* Flash up a thank you message and return to the news page */
			Toast.makeText(getSherlockActivity(), R.string.feedback_thanks, Toast.LENGTH_LONG).show();
			// Navigation follows straight after execute, so nothing on this page reacts to how the
			// post turns out.
			MainActivity.ShowPage(FragmentSelector.PageFragments.NEWS_PAGE);
		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.feedback_form, null);
		mUsefulBox = (TextView)fragmentView.findViewById(R.id.tv_feedback1);
		mFeaturesBox = (TextView)fragmentView.findViewById(R.id.tv_feedback2);
		mWorkedBox = (TextView)fragmentView.findViewById(R.id.tv_feedback3);
		mImprovementsBox = (TextView)fragmentView.findViewById(R.id.tv_feedback4);
		mCommentsBox = (TextView)fragmentView.findViewById(R.id.tv_feedback5);
		return fragmentView;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// By onResume the view returned from onCreateView is in place, so getView is not null
		// here; the listener is set again on each resume, replacing the earlier one.
		View fragmentView = getView();
		
		/* Add the click handlers to the submit button */
		View goButton = fragmentView.findViewById(R.id.btn_submit_feedback);
		goButton.setOnClickListener(mSubmitClick);
	}
	
	
	@Override
	public void setDataContext(Object newData) {
		/* Do nothing */
	}
	
	
	@Override
	public void doRefresh() {
		super.doRefresh();
		
		/* Wipe the form fields if they exist */
		if (mUsefulBox != null) {
			// Passing null clears the text; the other four boxes can be touched too because they
			// were found in the same onCreateView call.
			mUsefulBox.setText(null);
			mFeaturesBox.setText(null);
			mWorkedBox.setText(null);
			mImprovementsBox.setText(null);
			mCommentsBox.setText(null);
		}
	}
	
}
