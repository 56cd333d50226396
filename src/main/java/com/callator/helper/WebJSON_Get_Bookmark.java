/*
 * Sends a bookmark flag for one news item to the service in the background. bookmark packs the
 * user token, item id and flag into the three string arguments that doInBackground reads by
 * position: the token goes in as the "ut" header, and the others as request parameters. The class
 * has no onPostExecute override, so the response string is not used.
 */
package com.callator.helper;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Set or clear a bookmark on a news item
 */
public class WebJSON_Get_Bookmark extends AsyncTask<String, Integer, String> {

    private static final String debugTag = "WebAPITask";

    public WebJSON_Get_Bookmark() {
        super();
    }

    @Override
    protected String doInBackground(String... args) {
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        headers.add(new BasicNameValuePair("ut", args[0]));

        // args[0]=userToken, args[1]=ItemID, args[2]=true/false
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", args[1]));
        params.add(new BasicNameValuePair("bookmarked", args[2]));

        // Any exception leaves the result as an empty string.
        String response = new String();
        try {
            android.util.Log.d(debugTag,  "Background:" + Thread.currentThread().getName());
            response = HttpConnect.downloadFromServer("https://news-service.example/api/Bookmark/SetBookmark", "GET", headers, params);
        } catch (Exception e) {

        }
        return response;
    }

    /**
     * Mark or unmark a bookmark on a news item
     */
    public static void bookmark(String ut, String itemId, boolean bookmark) {
        WebJSON_Get_Bookmark self = new WebJSON_Get_Bookmark();
        // The boolean becomes the literal text "true" or "false", which is sent as the bookmarked
        // parameter.
        self.execute(ut, itemId, bookmark ? "true" : "false");
    }
}
