package com.callator.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callator.MainActivity;
import com.callator.R;
import com.callator.data.Feed_Item_Entity;
import com.callator.data.Rating_Entity;
import com.callator.helper.WebJSON_Post_Rating;

/**
 * Rating form with two layouts. Articles get three question bars and a "complete" yes/no choice;
 * other pages get a single headline bar.
 */
public class RateFragment extends CallaTorFragment {

	private RatingBar mHeadlineBar;
	private RatingBar mQ1Bar;
	private RatingBar mQ2Bar;
	private RatingBar mQ3Bar;
	private RadioGroup mCompleteRadios;
	private TextView mCommentsBox;
	private View mSimpleForm;
	private View mFullForm;
	
	/* The page that we want to rate */
	private Feed_Item_Entity mPageToRate;
	
	
	/**
	 * Anything other than a Feed_Item_Entity is ignored, and the previous page to rate is kept.
	 */
	@Override
	public void setDataContext(Object context) {
		/* Expecting an item to rate */
		if (context instanceof Feed_Item_Entity) {
			mPageToRate = (Feed_Item_Entity) context;
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.rating, null);
		
		/* Connect controls that we need to access */
		mSimpleForm = fragmentView.findViewById(R.id.simple_form);
		mFullForm = fragmentView.findViewById(R.id.article_form);
		mHeadlineBar = (RatingBar)fragmentView.findViewById(R.id.rating_headline);
		mQ1Bar = (RatingBar)fragmentView.findViewById(R.id.rating_q1);
		mQ2Bar = (RatingBar)fragmentView.findViewById(R.id.rating_q2);
		mQ3Bar = (RatingBar)fragmentView.findViewById(R.id.rating_q3);
		mCompleteRadios = (RadioGroup)fragmentView.findViewById(R.id.rating_complete);		
		
		return fragmentView;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		View fragmentView = getView();
		
		/* Add the click handlers to the submit button */
		View goButton = fragmentView.findViewById(R.id.btn_submit);
		goButton.setOnClickListener(mSubmitClick);
		
		/* Show the form that matches the kind of page */
		if (mPageToRate != null) {
			refreshPage();
		}
	}
	
	
	@Override
	public void doRefresh() {
		super.doRefresh();
		if (getView() != null) {
			refreshPage();
		}
	}
	
	
	/**
	 * Requires setDataContext to have supplied a page; with mPageToRate null this throws.
	 */
	private void refreshPage() {
		/* Show the form that matches the kind of page, and unselect all of its items */
		if (mPageToRate.isArticle()) {
			mSimpleForm.setVisibility(View.GONE);
			mFullForm.setVisibility(View.VISIBLE);
			// The "complete" choice is reset to yes, not cleared.
			mCompleteRadios.check(R.id.rating_yes);
			mQ1Bar.setRating(0);
			mQ2Bar.setRating(0);
			mQ3Bar.setRating(0);
		} else {
			mSimpleForm.setVisibility(View.VISIBLE);
			mFullForm.setVisibility(View.GONE);
			mHeadlineBar.setRating(0);
		}
	}
	
	
	private View.OnClickListener mSubmitClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			/* Fetch the values */
			Rating_Entity rating;
			if (mPageToRate.isArticle()) {
				rating = new Rating_Entity(0,
											mQ1Bar.getRating(),
											mQ2Bar.getRating(),
											mQ3Bar.getRating(), 
											mCompleteRadios.getCheckedRadioButtonId() == R.id.rating_yes,
											null);
			} else {
				rating = new Rating_Entity(0, mHeadlineBar.getRating(), null);
			}
			
			/* Attempt to post to the server */
			WebJSON_Post_Rating ratingPost = new WebJSON_Post_Rating(getSherlockActivity());
			// The post runs in the background. The toast and GoBack happen at once, whether or not
			// it succeeds.
			ratingPost.execute(rating);
			
			/* Pop up a thank you message and return to the previous page*/
			Toast.makeText(getSherlockActivity(), R.string.feedback_thanks, Toast.LENGTH_LONG).show();
			MainActivity.GoBack();
		}
	};
	
}
