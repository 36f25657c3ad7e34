/*
 * Holds the permission name strings this package declares, as constants for code to use.
 */
package com.obrevia.ovpn;

public final class Manifest {
    public static final class permission {
        public static final String REMOTE_API = "com.obrevia.ovpn.REMOTE_API";

        public static final String C2D_MESSAGE = "com.obrevia.ovpn.permission.C2D_MESSAGE";
    }
}
