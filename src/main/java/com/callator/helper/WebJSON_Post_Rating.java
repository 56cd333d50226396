package com.callator.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.callator.data.Rating_Entity;

/**
 * Class used to run an async HTTP request against the CallaTor data service and return the string
 * of results received.
 *
 */
public class WebJSON_Post_Rating extends AsyncTask<Rating_Entity, Integer, String>
{
    private static final String debugTag = "WebAPITask";

    public WebJSON_Post_Rating(Context ctx)
    {
    }

    // This executes on the UI thread before the background work starts.
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    // This executes on a background thread.
    @Override
    protected String doInBackground(Rating_Entity... params)
    {
        String ratingSpecData;

        Gson gson = new Gson();
        ratingSpecData = gson.toJson(params[0]);

        String response;
        try
        {
            Log.d(debugTag, "Background:" + Thread.currentThread().getName());
            String urlTarget = "http://feedservice.example/api/Rating/Rate";

            String httpMethod = "POST";
            response = HttpConnect.downloadFromServer(urlTarget, httpMethod, ratingSpecData);
            return response;
        }
        catch (Exception e)
        {

        }
        return new String();
    }

    // This executes on the UI thread after the background work finishes.
    @Override
    protected void onPostExecute(String resultsJson)
    {

    }

}
