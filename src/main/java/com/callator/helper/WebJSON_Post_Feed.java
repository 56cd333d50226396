/*
 * Creates or updates a feed on the web service in the background, with a blocking progress dialog
 * shown meanwhile. doInBackground takes a Feed_Entity and an optional Search_Request_Entity. With
 * a search it POSTs a new search-based feed spec; without one it PUTs an update of the feed's
 * title, overlay and colour. Both bodies carry the session's user token and go through
 * HttpConnect. onPostExecute parses the reply with JsonHelper and passes the resulting feed id,
 * possibly null, to the observer.
 */
package com.callator.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.callator.MainActivity;
import com.callator.R;
import com.callator.data.Feed_Entity;
import com.callator.data.Search_Request_Entity;

public class WebJSON_Post_Feed extends AsyncTask<Object, Integer, String>
{
    static class Feed_Update_Entity
    {
        @Expose
        public String UserToken;
        @Expose
        public String FeedId;
        @Expose
        public String Title;
        @Expose
        public String Overlay;
        @Expose
        public String Background;
    }

    /**
     * POST body used when a search request is given; the nested Search object is serialized along
     * with it.
     */
    static class Feed_Spec_Entity
    {
        @Expose
        public String UserToken;
        @Expose
        public String FeedId;
        @Expose
        public String Title;
        @Expose
        public String Icon;
        @Expose
        public String BackgroundStyle;
        @Expose
        public Search_Request_Entity Search;
    }

    public interface FeedObserver
    {
        void feedUpdated(String feedId);
    }

    private static final String debugTag = "WebAPITask";

    // The activity we need to call back when the async operation completes.
    private FeedObserver activity;
    private Context mContext;
    private ProgressDialog progDialog;


    public WebJSON_Post_Feed(Context ctx, FeedObserver act)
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
                this.mContext.getResources().getString(R.string.my_feeds),
                this.mContext.getResources().getString(R.string.progress_add_feed),
                true,
                false);
    }

    // This processes on a background thread.
    @Override
    protected String doInBackground(Object... params)
    {
        String feedUpdateSpec;

        String response;

        // Callers must pass at least two parameters in this order, the feed first and the search
        // request or null second; otherwise this indexing or the casts throw outside the try.
        Feed_Entity feed = (Feed_Entity) params[0];
        Search_Request_Entity searchRequest = (Search_Request_Entity) params[1];

        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();
        final Gson gson = builder.create();

        try
        {
            // A non-null search request selects the searchfeed POST; a null one selects the
            // subscription update PUT.
            if(searchRequest != null)
            {
                Feed_Spec_Entity spec = new Feed_Spec_Entity();
                spec.UserToken = MainActivity.mSession.getUserToken();
                spec.FeedId = feed.getId();
                spec.Title = feed.getTitle();
                // A missing title is replaced with a default on the caller's Feed_Entity itself,
                // so the caller sees "My New Feed" afterwards and the request carries the same
                // value.
                if(spec.Title == null) {
                    feed.setTitle("My New Feed");
                    spec.Title = feed.getTitle();
                }
                // The feed's overlay and colour go out as Icon and BackgroundStyle here, but as
                // Overlay and Background in the update body.
                spec.Icon = feed.getOverlay();
                spec.BackgroundStyle = feed.getColor();
                spec.Search = searchRequest;

                feedUpdateSpec = gson.toJson(spec);

                String urlTarget = "https://feedservice.example/api/feed/searchfeed";

                String httpMethod = "POST";
                response = HttpConnect.downloadFromServer(urlTarget, httpMethod, feedUpdateSpec);
            }
            else
            {
                Feed_Update_Entity spec = new Feed_Update_Entity();
                spec.UserToken = MainActivity.mSession.getUserToken();
                spec.FeedId = feed.getId();
                spec.Title = feed.getTitle();
                spec.Overlay = feed.getOverlay();
                spec.Background = feed.getColor();

                feedUpdateSpec = gson.toJson(spec);

                String urlTarget = "https://feedservice.example/api/FeedSubscription/Update";

                String httpMethod = "PUT";
                response = HttpConnect.downloadFromServer(urlTarget, httpMethod, feedUpdateSpec);
            }
            return response;
        }
        catch (Exception e)
        {

        }
        // Reached only when the request threw; the empty string is then handed to the parser in
        // onPostExecute.
        return new String();
    }

    // This executes on the UI thread after the background work finishes.
    @Override
    protected void onPostExecute(String resultString)
    {
        this.progDialog.dismiss();

        Feed_Entity resultObj;
        String newFeedId = null;
        resultObj = JsonHelper.parseFeedUpdateResult(resultString);

        // If parsing yields no feed, the observer receives a null id.
        if(resultObj != null){
            newFeedId = resultObj.getId();
        }
        activity.feedUpdated(newFeedId);
    }

}
