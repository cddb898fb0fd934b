package com.tordevia;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
