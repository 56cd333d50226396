package com.callator.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callator.R;
import com.callator.data.Feed_Item_Entity;
import com.callator.data.Search_Request_Entity;
import com.callator.data.Search_Result_Entity;

import java.util.ArrayList;

/**
 * Class used to run an async HTTP request against the CallaTor data service and return the string
 * of results received.
 *
 */
public class WebJSON_Post_Search extends AsyncTask<Search_Request_Entity, Integer, String>
{
    public interface SearchResultsObserver
    {
        void searchResults(ArrayList<Feed_Item_Entity> items);
    }

    private static final String debugTag = "WebAPITask";
    // The activity we need to call back when the async operation completes.
    private SearchResultsObserver activity;
    private Context mContext;
    private ProgressDialog progDialog;
    private final int dialogTitleId;

    public WebJSON_Post_Search(Context ctx, int titleId, SearchResultsObserver act)
    {
        this.activity = act;
        this.mContext = ctx;
        this.dialogTitleId = titleId;
    }

    // This executes on the UI thread before the background work starts.
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        this.progDialog = ProgressDialog.show(this.mContext,
                this.mContext.getResources().getString(this.dialogTitleId),
                this.mContext.getResources().getString(R.string.progress_search),
                true,
                false);
    }

    // This executes on a background thread.
    @Override
    protected String doInBackground(Search_Request_Entity... params)
    {
        String searchRequestSpecData;

        Gson gson = new Gson();
        searchRequestSpecData = gson.toJson(params[0]);

        String response;
        try
        {
            Log.d(debugTag, "Background:" + Thread.currentThread().getName());
            String urlTarget = "http://feedservice.example/api/itemsearch";

            String httpMethod = "POST";
            response = HttpConnect.downloadFromServer(urlTarget, httpMethod, searchRequestSpecData);
            return response;
        }
        catch (Exception e)
        {

        }
        return null;
    }

    // This executes on the UI thread after the background work finishes.
    @Override
    protected void onPostExecute(String searchResultsJson)
    {
        this.progDialog.dismiss();

        // A failed request is said so, and then reaches the observer as no items.
        if (searchResultsJson == null)
            Toast.makeText(this.mContext, R.string.service_error, Toast.LENGTH_LONG).show();
        Search_Result_Entity searchResult = JsonHelper.parseSearchResult(searchResultsJson);

        activity.searchResults(searchResult.Items);
    }

    // A search that its page dropped for a newer one takes its dialog with it.
    @Override
    protected void onCancelled()
    {
        this.progDialog.dismiss();
    }

}
