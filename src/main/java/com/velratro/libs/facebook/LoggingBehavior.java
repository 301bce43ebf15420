package com.velratro.libs.facebook;

/**
 * Log entries are emitted with a specified LoggingBehavior.
 */
public enum LoggingBehavior {
    /**
     * Logging of interactions with the Facebook domain, including request URLs/bodies, and responses.
     */
    REQUESTS, 
    
    /**
     * Access tokens are not redacted in logs.
     */
    INCLUDE_ACCESS_TOKENS, 
    
    /**
     * Logging of the entire body of textual HTTP responses.
     */
    INCLUDE_RAW_RESPONSES,
    
    /**
     * Log messages around the use of the image and data caches.
     */
    CACHE
}
