/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.greedygame.android;

public final class Manifest {

    public static final class permission {
        /**
         * Callers inline this constant, so changing it requires recompiling them.
         */
        public static final String C2D_MESSAGE = "com.ping9games.ropeherospider.permission.C2D_MESSAGE";
    }
}
