package com.evritro.android.kidsdoctor;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
