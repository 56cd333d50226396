/*
 * Stand-in for the sign-in SDK of package com.microsoft.live, which is not rebuilt in this
 * project. It holds only the members MainActivity calls and uses no network.
 */
package com.microsoft.live;

/**
 * Reported to LiveAuthListener.onAuthError when a login cannot complete.
 */
public class LiveAuthException extends Exception {
	public LiveAuthException(String message) {
		super(message);
	}
}
