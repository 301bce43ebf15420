package com.velratro.libs.facebook;

/**
 * Provides a list of the supported http methods.
 */
public enum HttpMethod {
    /**
     * Only these three verbs are supported; there is no PUT or other method.
     */
    GET,
    POST,
    DELETE
}
