package com.callator.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.callator.MainActivity;
import com.callator.R;
import com.callator.data.Feed_Item_Entity;
import com.callator.data.Landing_Entity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Creates AsyncTask to call api for Latest News page
 */
public class WebJSON_Get_LatestNews extends AsyncTask<String, Integer, String> {

    private static final String debugTag = "WebAPITask";
    private ProgressDialog progDialog;
    private Context mContext;

    private NewsListObserver activity;

    public WebJSON_Get_LatestNews(Context ctx, NewsListObserver act) {
        activity = act;
        mContext = ctx;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Not cancellable. It stays up until onPostExecute dismisses it.
        progDialog = ProgressDialog.show(mContext, mContext.getResources().getString(R.string.latest_news), mContext.getResources().getString(R.string.progress_loading), true, false);
    }

    @Override
    protected String doInBackground(String... args) {
        // args[0]=userToken
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        // Add header if user token exists
        if( args[0] != null ) {
            headers.add(new BasicNameValuePair("ut", args[0]));
        }

        // On failure null reaches onPostExecute.
        String response = null;
        try {
            android.util.Log.d(debugTag,  "Background:" + Thread.currentThread().getName());
            response = HttpConnect.downloadFromServer(
                    "https://news-service.example/api/landingpage",
                    "GET", headers);
        } catch (Exception e) {

        }
        return response;
    }

    @Override
    protected void onPostExecute(String resultLatestNews) {
        progDialog.dismiss();

        // A failed request is said so. The session and the news feed id stay as they were, and
        // the observer gets null for the news list.
        if (resultLatestNews == null) {
            Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_LONG).show();
            activity.addNews(null);
            return;
        }

        // Update the session's subscriptions and bookmarks
        Landing_Entity pageObj =  JsonHelper.parseLandingPage(resultLatestNews);
        // parseLandingPage never returns null, so pageObj needs no check. The session gets
        // whatever lists were parsed, which may be unset.
        MainActivity.mSession.loadFeeds(pageObj.Subscriptions);
        MainActivity.mSession.loadBookmarks(pageObj.Bookmarks);

        //Pass to activity
        activity.setFeedId(pageObj.LatestNews != null ? pageObj.LatestNews.getId() : null);
        // Without LatestNews, the observer gets null for both the feed id and the news list.
        ArrayList<Feed_Item_Entity> latestNewsdata = pageObj.LatestNews != null ? pageObj.LatestNews.getLatestItems() : null;
        activity.addNews(latestNewsdata);
    }

    /**
     * addNews may receive null after a failed request or parse.
     */
    public interface NewsListObserver {
        void addNews(ArrayList<Feed_Item_Entity> items);

        void setFeedId(String feedId);
    }
}
