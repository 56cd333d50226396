/*
 * Stand-in for the sign-in SDK of package com.microsoft.live, which is not rebuilt in this
 * project. It holds only the members MainActivity calls and uses no network.
 */
package com.microsoft.live;

/**
 * Sign-in state reported to LiveAuthListener.onAuthComplete.
 */
public enum LiveStatus {
	CONNECTED,
	NOT_CONNECTED,
	UNKNOWN
}
