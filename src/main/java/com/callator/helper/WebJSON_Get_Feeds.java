/*
 * Fetches the landing page for a user token while a progress dialog is shown, takes the
 * "Subscriptions" array from it and passes the feeds to a FeedListObserver. onPreExecute shows the
 * dialog, doInBackground downloads, and onPostExecute dismisses the dialog, parses the text and
 * calls the observer, so the observer is called once for each execution.
 */
package com.callator.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.callator.R;
import com.callator.data.Feed_Entity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Creates AsyncTask to call api for My News page
 */
public class WebJSON_Get_Feeds extends AsyncTask<String, Integer, String> {

	private static final String debugTag = "WebAPITask";
	private ProgressDialog progDialog;
	public ProgressDialog mDialog;

	private Context context;
	private FeedListObserver activity;

	public WebJSON_Get_Feeds(Context ctx, FeedListObserver myFeedsActivity) {
		super();
		context = ctx;
		activity = myFeedsActivity;
	}

	@Override
	protected void onPreExecute() {
        super.onPreExecute();
		// Indeterminate and not cancelable, so only onPostExecute closes the dialog.
		progDialog = ProgressDialog.show(context, context.getResources().getString(R.string.my_feeds), context.getResources().getString(R.string.progress_loading), true, false);
		android.util.Log.d("TAG", "Debug");
    }

	@Override
	protected String doInBackground(String... args) {
		// args[0]=userToken
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The token goes in the parameter list passed to downloadFromServer.
		params.add(new BasicNameValuePair("ut", args[0]));

		// On failure null reaches onPostExecute.
		String response = null;
		try {
			android.util.Log.d(debugTag,  "Background:" + Thread.currentThread().getName());
			response = HttpConnect.downloadFromServer(
                    "https://news-service.example/api/landingpage",
                    "GET", params);
		} catch (Exception e) {

		}
		return response;
	}

	@Override
	protected void onPostExecute(String resultMyFeeds) {
		// The dialog is dismissed before parsing, so a parse failure doesn't leave it showing.
		progDialog.dismiss();
		// A failed request is said so.
		if (resultMyFeeds == null) {
			// Execution goes on after the toast, so the observer is still called with what
			// parseFeeds returns for null.
			Toast.makeText(context, R.string.service_error, Toast.LENGTH_LONG).show();
		}

		// Parsing landing page
		ArrayList<Feed_Entity> myFeedsdata = JsonHelper.parseFeeds(resultMyFeeds, "Subscriptions");

		//Pass to activity
		activity.setFeeds(myFeedsdata);
	}

	/**
	 * Implemented by the caller; it can receive null when the text or the "Subscriptions" key
	 * can't be read.
	 */
	public interface FeedListObserver {
		void setFeeds(ArrayList<Feed_Entity> feeds);
	}
}
