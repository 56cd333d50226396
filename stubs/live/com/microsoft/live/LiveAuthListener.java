/*
 * Stand-in for the sign-in SDK of package com.microsoft.live, which is not rebuilt in this
 * project. It holds only the members MainActivity calls and uses no network.
 */
package com.microsoft.live;

/**
 * Answer to LiveAuthClient.initialize, login and logout, called on the main thread after the call
 * has returned.
 */
public interface LiveAuthListener {
	/**
	 * session is null unless status is CONNECTED.
	 */
	public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState);
	public void onAuthError(LiveAuthException exception, Object userState);
}
