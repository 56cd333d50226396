/*
 * Stand-in for the sign-in SDK of package com.microsoft.live, which is not rebuilt in this
 * project. It holds only the members MainActivity calls and uses no network.
 */
package com.microsoft.live;

/**
 * A signed-in account: its id, name and email as they were when login or initialize made the
 * session. LiveAuthClient.logout closes it, and a closed session answers no requests.
 */
public class LiveConnectSession {
	private final String mUserId;
	private final String mName;
	private final String mEmail;
	private volatile boolean mClosed;

	LiveConnectSession(String userId, String name, String email) {
		mUserId = userId;
		mName = name;
		mEmail = email;
	}

	String getUserId() {
		return mUserId;
	}

	String getName() {
		return mName;
	}

	String getEmail() {
		return mEmail;
	}

	boolean isClosed() {
		return mClosed;
	}

	void close() {
		mClosed = true;
	}
}
