package com.obrevia;

import android.app.Application;

public class VpnApp extends Application {
    /**
     * Set in onCreate, before any activity starts; Storage and GraphicsUtils read it.
     */
    public static VpnApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
