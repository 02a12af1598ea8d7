package com.TELNOZO.VBESENTRY;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
