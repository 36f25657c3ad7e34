/*
 * Stand-in for Intercom's messenger SDK: its service can't be had here. It keeps the identified
 * user and the secure-mode values; displayMessenger only writes to the Android log, as there is no
 * chat behind it. See README.md.
 */
package io.intercom.android.sdk;

import android.util.Log;

import io.intercom.android.sdk.identity.Registration;

public class Intercom {
    private static final Intercom client = new Intercom();
    private String email;
    private String secureHash;
    private String secureData;

    public static Intercom client() {
        return client;
    }

    public void registerIdentifiedUser(Registration registration) {
        email = registration.getEmail();
    }

    public void setSecureMode(String hash, String data) {
        secureHash = hash;
        secureData = data;
    }

    public void displayMessenger() {
        if (email == null) {
            Log.i("Intercom", "messenger opens with no identified user");
        } else {
            Log.i("Intercom", "messenger opens for " + email + " (secure mode " + (secureHash != null) + ", data " + secureData + ")");
        }
    }

    public void reset() {
        email = null;
        secureHash = null;
        secureData = null;
    }
}
