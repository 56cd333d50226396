/*
 * Application subclass holding one app-wide feed state string, which is null until set.
 */
package com.callator.data;

import android.app.Application;

public class GlobalVariable extends Application {
    private String feedState;
    
    public String getFeedState() { return feedState; }
    public void setFeedState(String ft) {
    	this.feedState = ft;
    }

}
