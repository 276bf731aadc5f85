package com.pelvanex.cutpastefaces;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
