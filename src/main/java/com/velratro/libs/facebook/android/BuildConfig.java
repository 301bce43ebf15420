package com.velratro.libs.facebook.android;

public final class BuildConfig {
    public static boolean DEBUG = true;
}
