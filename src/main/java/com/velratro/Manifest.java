package com.velratro;

public final class Manifest {
    public static final class permission {
        /**
         * The full permission name, prefixed with this package, for C2D messages.
         */
        public static final java.lang.String C2D_MESSAGE="com.velratro.permission.C2D_MESSAGE";
    }
}
