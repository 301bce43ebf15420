/*
 * Names whether a session authorization asks for read or publish permissions.
 */
package com.velratro.libs.facebook.internal;

public enum SessionAuthorizationType {
    READ,
    PUBLISH
}
