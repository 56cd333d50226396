/*
 * Stand-in for the sign-in SDK of package com.microsoft.live, which is not rebuilt in this
 * project. It holds only the members MainActivity calls and uses no network.
 */
package com.microsoft.live;

/**
 * Reported to LiveOperationListener.onError when a request cannot be answered.
 */
public class LiveOperationException extends Exception {
	public LiveOperationException(String message) {
		super(message);
	}
}
