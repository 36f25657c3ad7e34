/*
 * Wraps an activity to check whether a location provider is on, to read the cached location, and
 * to offer the system location settings. When fine location permission is missing, getLocation
 * asks for it and returns null at once, so the caller must read again after the permission answer.
 * It never waits for a new fix; it only reads the providers' last known ones, GPS first and then
 * network.
 */
package com.obrevia.ovpn;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.obrevia.utils.CommonUtils;

/**
 * The device's last known location, from the GPS or the network provider.
 */
public class GPSTracker {
    /**
     * Used for the permission checks, the system service and the dialog, so it must still be alive
     * when these run.
     */
    private Activity activity;

    public GPSTracker(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when either provider is enabled, even if neither has a fix yet, so getLocation can
     * still return null.
     */
    public boolean canGetLocation() {
        return CommonUtils.isGPSEnable(activity) || CommonUtils.isNetworkEnable(activity);
    }

    /**
     * Null when no provider has a fix, or while the location permission is asked for.
     */
    public Location getLocation() {
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 0; the answer goes to the activity's onRequestPermissionsResult, not to
            // this class.
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            return null;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // The network fix is read only when GPS has none, so an old GPS fix is used even if the
        // network one is newer.
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.gps_settings)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location source settings; nothing here checks the
                        // providers again when the user comes back.
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
