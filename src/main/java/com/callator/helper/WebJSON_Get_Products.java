/*
 * Downloads the product tree with no parameters, parses it into a product list and passes that to
 * a ProductListObserver. No dialog is shown: progDialog stays null, so the check in onPostExecute
 * skips the dismissal.
 */
package com.callator.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.callator.data.Product_Entity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Creates AsyncTask to call api for Products page
 */
public class WebJSON_Get_Products extends AsyncTask<String, Integer, String> {

    private static final String debugTag = "WebAPITask";
    private ProgressDialog progDialog;
    private Context mContext;

    private ProductListObserver activity;

    public WebJSON_Get_Products(Context ctx, ProductListObserver act) {
        activity = act;
        mContext = ctx;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... args) {
        // If the download throws, the result is an empty string, which parseProducts can't parse;
        // the observer then gets a list holding only the AllProducts entry.
        String response = new String();
        try {
            android.util.Log.d(debugTag,  "Background:" + Thread.currentThread().getName());
            // The cast picks the List<NameValuePair> overload for the null argument.
            response = HttpConnect.downloadFromServer(
                    "http://news-service.example/api/producttree",
                    "GET", (List<NameValuePair>) null);
        } catch (Exception e) {

        }
        return response;
    }

    @Override
    protected void onPostExecute(String resultProducts) {
        if( progDialog != null ) {
            progDialog.dismiss();
        }

        // The list always has at least the AllProducts entry.
        ArrayList<Product_Entity> productsList = JsonHelper.parseProducts(resultProducts);

        //Pass to activity
        activity.setProducts(productsList);
    }

    public interface ProductListObserver {
        void setProducts(ArrayList<Product_Entity> products);
    }


}
