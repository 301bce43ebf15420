package com.velratro.libs.facebook;

import android.os.Bundle;

/**
 * Gives access to deprecated session features.
 */
public class LegacyHelper {

    /**
     * Completes a token extension on the given session with the given bundle.
     *
     * @param session the session to extend
     * @param bundle  the bundle holding the extended token data
     */
    @Deprecated
    public static void extendTokenCompleted(Session session, Bundle bundle) {
        // Passes the bundle straight through; a null session throws NullPointerException here.
        session.extendTokenCompleted(bundle);
    }
}
