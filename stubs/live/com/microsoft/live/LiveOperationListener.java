/*
 * Stand-in for the sign-in SDK of package com.microsoft.live, which is not rebuilt in this
 * project. It holds only the members MainActivity calls and uses no network.
 */
package com.microsoft.live;

/**
 * Answer to LiveConnectClient.getAsync, called on the main thread after the call has returned.
 */
public interface LiveOperationListener {
	public void onComplete(LiveOperation operation);
	public void onError(LiveOperationException exception, LiveOperation operation);
}
