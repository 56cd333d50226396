/*
 * Stand-in for the sign-in SDK of package com.microsoft.live, which is not rebuilt in this
 * project. It holds only the members MainActivity calls and uses no network.
 */
package com.microsoft.live;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers requests for one session. Only the path "me" is known: it gives the account's id, name
 * and email.
 */
public class LiveConnectClient {
	private final LiveConnectSession mSession;

	public LiveConnectClient(LiveConnectSession session) {
		mSession = session;
	}

	/**
	 * The answer goes to the listener on the main thread after this returns. A closed or missing
	 * session, or any path but "me", gives onError.
	 */
	public LiveOperation getAsync(final String path, final LiveOperationListener listener) {
		LiveOperation result;
		String error = null;

		if (mSession == null || mSession.isClosed()) {
			error = "Not signed in";
			result = new LiveOperation(null);
		} else if (!"me".equals(path)) {
			error = "Unknown path: " + path;
			result = new LiveOperation(null);
		} else {
			JSONObject me = new JSONObject();
			try {
				me.put("id", mSession.getUserId());
				me.put("name", mSession.getName());
				me.put("email", mSession.getEmail());
			} catch (JSONException e) {
				// put only throws for non-finite numbers, which are never given here
			}
			result = new LiveOperation(me);
		}

		final LiveOperation operation = result;
		final String message = error;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (message == null)
						listener.onComplete(operation);
					else
						listener.onError(new LiveOperationException(message), operation);
				}
			});
		}
		return operation;
	}
}
