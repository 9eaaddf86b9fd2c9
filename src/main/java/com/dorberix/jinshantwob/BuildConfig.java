package com.dorberix.jinshantwob;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
