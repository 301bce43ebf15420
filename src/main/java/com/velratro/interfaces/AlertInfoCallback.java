/*
 * Callback contract with a single no-argument onClick notification.
 */
package com.velratro.interfaces;

public interface AlertInfoCallback {

    void onClick();

}
