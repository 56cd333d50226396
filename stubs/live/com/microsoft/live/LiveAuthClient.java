/*
 * Stand-in for the sign-in SDK of package com.microsoft.live, which is not rebuilt in this
 * project. It holds only the members MainActivity calls and uses no network.
 */
package com.microsoft.live;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Signs in the account named by the system properties live.user.id, live.user.name and
 * live.user.email; an unset or blank live.user.id means there is no account. The signed-in id is
 * kept in the app's shared preferences (file "live_standin"), so it lasts as long as the app's
 * data and a fresh install starts signed out. Every answer goes to the listener on the main
 * thread after the call has returned.
 */
public class LiveAuthClient {
	static final String PROP_ID = "live.user.id";
	static final String PROP_NAME = "live.user.name";
	static final String PROP_EMAIL = "live.user.email";

	private static final String PREF_NAME = "live_standin";
	private static final String KEY_USER_ID = "userId";

	private final Context mContext;
	private LiveConnectSession mSession;

	public LiveAuthClient(Context context, String clientId) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * CONNECTED with a session when an earlier login is still stored and the same account is
	 * still set; otherwise NOT_CONNECTED, and any stale login is dropped.
	 */
	public void initialize(Iterable<String> scopes, final LiveAuthListener listener) {
		String stored = prefs().getString(KEY_USER_ID, null);
		String id = accountId();
		if (stored != null && stored.equals(id)) {
			mSession = newSession(id);
			complete(listener, LiveStatus.CONNECTED, mSession);
		} else {
			if (stored != null)
				prefs().edit().remove(KEY_USER_ID).commit();
			complete(listener, LiveStatus.NOT_CONNECTED, null);
		}
	}

	/**
	 * CONNECTED with a session for the account set now, which is stored as signed in; with no
	 * account set, onAuthError. No screen is shown.
	 */
	public void login(Activity activity, Iterable<String> scopes, final LiveAuthListener listener) {
		String id = accountId();
		if (id == null) {
			final LiveAuthException error = new LiveAuthException("No account set (system property " + PROP_ID + ")");
			post(new Runnable() {
				public void run() {
					if (listener != null)
						listener.onAuthError(error, null);
				}
			});
			return;
		}
		prefs().edit().putString(KEY_USER_ID, id).commit();
		mSession = newSession(id);
		complete(listener, LiveStatus.CONNECTED, mSession);
	}

	/**
	 * Forgets the stored login and closes this client's session; answers NOT_CONNECTED.
	 */
	public void logout(final LiveAuthListener listener) {
		prefs().edit().remove(KEY_USER_ID).commit();
		if (mSession != null) {
			mSession.close();
			mSession = null;
		}
		complete(listener, LiveStatus.NOT_CONNECTED, null);
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private static String accountId() {
		String id = System.getProperty(PROP_ID);
		if (id == null || id.trim().isEmpty())
			return null;
		return id;
	}

	private static LiveConnectSession newSession(String id) {
		return new LiveConnectSession(id, System.getProperty(PROP_NAME, ""), System.getProperty(PROP_EMAIL, ""));
	}

	private static void complete(final LiveAuthListener listener, final LiveStatus status, final LiveConnectSession session) {
		post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onAuthComplete(status, session, null);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
