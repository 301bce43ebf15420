package com.velratro.libs.facebook.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention lets reflection read the property name while the program runs.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PropertyName {

    /** Specifies the name of a JSON property. */
    public String value();
    
}
