package com.quaravan.libs;

/**
 * The same logging helpers under this package's name.
 */
public class ShowLog extends com.velratro.util.ShowLog {
}
