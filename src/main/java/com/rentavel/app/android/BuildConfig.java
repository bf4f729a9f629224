package com.rentavel.app.android;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.rentavel.app.android";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 1804210;
    public static final String VERSION_NAME = "1.0.6";
}
