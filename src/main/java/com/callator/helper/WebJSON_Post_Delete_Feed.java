/*
 * Deletes feed subscriptions on the web service in the background, with a blocking progress dialog
 * shown on the UI thread meanwhile. doInBackground builds a request body from the session's user
 * token and the given feed ids, serializes it with Gson and POSTs it through HttpConnect. When the
 * task finishes, the dialog is dismissed and the observer passed to the constructor is told the
 * deletion is done.
 */
package com.callator.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.callator.MainActivity;
import com.callator.R;

public class WebJSON_Post_Delete_Feed extends AsyncTask<Object, Integer, String>
{
    static class Delete_Feed_Entity
    {
        @Expose
        public String UserToken;
        @Expose
        public String[] FeedIds;
    }

    public interface FeedDeleteObserver
    {
        void feedsDeleted();
    }

    private static final String debugTag = "WebAPITask";

    // The activity we need to call back when the async operation completes.
    private FeedDeleteObserver activity;
    private Context mContext;
    private ProgressDialog progDialog;


    public WebJSON_Post_Delete_Feed(Context ctx, FeedDeleteObserver act)
    {
        this.activity = act;
        this.mContext = ctx;
    }

    // This executes on the UI thread before the background work starts.
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        this.progDialog = ProgressDialog.show(this.mContext,
                this.mContext.getResources().getString(R.string.delete_feed),
                this.mContext.getResources().getString(R.string.progress_add_feed),
                true,
                false);
    }

    // This processes on a background thread.
    @Override
    protected String doInBackground(Object... feedIds)
    {
        String response;

        Delete_Feed_Entity spec = new Delete_Feed_Entity();
        spec.UserToken = MainActivity.mSession.getUserToken();
        // The varargs array is cast as a whole, so its runtime type must be String[], such as a
        // String[] passed directly to execute; this cast sits outside the try.
        spec.FeedIds = (String[]) feedIds;

        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();
        final Gson gson = builder.create();

        String feedDeleteSpec = gson.toJson(spec);

        try
        {
            Log.d(debugTag, "Background:" + Thread.currentThread().getName());

            String urlTarget =
                "https://feedservice.example/api/FeedSubscription/Delete";

            String httpMethod = "POST";
            // Any exception from the request is swallowed, and the task then returns an empty
            // string instead.
            response = HttpConnect.downloadFromServer(urlTarget, httpMethod, feedDeleteSpec);
            return response;
        }
        catch (Exception e)
        {

        }
        return new String();
    }

    // This executes on the UI thread after the background work finishes.
    @Override
    protected void onPostExecute(String resultString)
    {
        this.progDialog.dismiss();
        // Called after every run, whatever the response held, so the observer cannot tell success
        // from failure.
        activity.feedsDeleted();
    }

}
