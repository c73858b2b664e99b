package com.calderen.gz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
