/*
 * Stand-in for the sign-in SDK of package com.microsoft.live, which is not rebuilt in this
 * project. It holds only the members MainActivity calls and uses no network.
 */
package com.microsoft.live;

import org.json.JSONObject;

/**
 * One finished request: on success, its JSON answer.
 */
public class LiveOperation {
	private final JSONObject mResult;

	LiveOperation(JSONObject result) {
		mResult = result;
	}

	/**
	 * The answer, or null when the request failed.
	 */
	public JSONObject getResult() {
		return mResult;
	}
}
