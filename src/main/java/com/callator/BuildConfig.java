package com.callator;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
