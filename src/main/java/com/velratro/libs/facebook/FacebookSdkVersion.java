package com.velratro.libs.facebook;

/**
 * This class represents the version number of the SDK.
 */
final class FacebookSdkVersion {

    /**
     * Compile-time constant, so callers inline this value and must be recompiled when it changes.
     */
    public static final String BUILD = "3.0.0";

    public static final String MIGRATION_BUNDLE = "fbsdk:20121026";
}
