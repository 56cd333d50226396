package com.callator.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.callator.R;
import com.callator.data.Feed_Item_Entity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Feed web request
 */
public class WebJSON_Get_Feed extends AsyncTask<String, Integer, String> {

    private static final String debugTag = "WebAPITask";
    private ProgressDialog progDialog;
    public ProgressDialog mDialog;

    private Context context;
    private WebJSON_Get_LatestNews.NewsListObserver activity;

    public WebJSON_Get_Feed(Context ctx, WebJSON_Get_LatestNews.NewsListObserver obs) {
        super();
        context = ctx;
        activity = obs;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Indeterminate and not cancellable: the dialog stays up until onPostExecute dismisses it.
        progDialog = ProgressDialog.show(context, context.getResources().getString(R.string.latest_news), context.getResources().getString(R.string.progress_loading), true, false);
        android.util.Log.d("TAG", "Debug");
    }

    @Override
    protected String doInBackground(String... args) {
        // args[0]=userToken, args[1]=feed, args[2]=date, args[3]=beforeId, args[4]=items, args[5]=offset
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("ut", args[0]));

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("feed", args[1]));
        params.add(new BasicNameValuePair("date", args[2]));
        params.add(new BasicNameValuePair("beforeId", args[3]));
        params.add(new BasicNameValuePair("items", args[4]));
        params.add(new BasicNameValuePair("offset", args[5]));

        String response = new String();
        // On any failure the empty string reaches onPostExecute, where parseFeedItems turns it
        // into null.
        try {
            android.util.Log.d(debugTag,  "Background:" + Thread.currentThread().getName());
            response = HttpConnect.downloadFromServer("https://news-service.example/api/feeditem", "GET", headers, params);
        } catch (Exception e) {

        }
        return response;
    }

    @Override
    protected void onPostExecute(String resultItems) {
        progDialog.dismiss();
        // items is null when the request or the parse failed, so addNews has to accept null.
        ArrayList<Feed_Item_Entity> items = JsonHelper.parseFeedItems(resultItems);

        //Pass to activity
        activity.addNews(items);
    }

    public static void getItems(Context ctx, String ut, String feedId, int count, WebJSON_Get_LatestNews.NewsListObserver obs) {
        // First page: offset 0 with no before date or id. The null values are still added as
        // params.
        getItems(ctx, ut, feedId, 0, null, null, count, obs);
    }

    /**
     * @param ut The user token
     * @param feedId The feed id
     * @param before News published on and before this date (yyyy-mm-ddTHH:mm:ss)
     * @param beforeId News published on and before before date but also with the id
     * @param offset Offset sent to the service
     * @param count How many news at most is request
     * @param obs Where the news should feed back to
     */
    public static void getItems(Context ctx, String ut, String feedId, int offset, String before, String beforeId, int count, WebJSON_Get_LatestNews.NewsListObserver obs) {
        WebJSON_Get_Feed self = new WebJSON_Get_Feed(ctx, obs);
        // count goes before offset to match args[4]=items and args[5]=offset in doInBackground.
        self.execute(ut, feedId, before, beforeId, Integer.toString(count), Integer.toString(offset));
    }
}
