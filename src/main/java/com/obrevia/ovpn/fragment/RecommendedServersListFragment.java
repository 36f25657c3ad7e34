/*
 * Lists only the servers within 6000 km of the device's last known location, using the parent's
 * grouping and display. Without a location it shows either a toast or the location settings
 * prompt, and no adapter is set.
 */
package com.obrevia.ovpn.fragment;

import android.location.Location;
import android.widget.Toast;

import com.obrevia.net.entity.Server;
import com.obrevia.ovpn.GPSTracker;
import com.obrevia.ovpn.VpnActivity;

import java.util.ArrayList;
import java.util.List;

public class RecommendedServersListFragment extends ServerListFragment {
    @Override
    public void initServerView() {
        GPSTracker gps = new GPSTracker(getActivity());
        // check if GPS enabled
        if (gps.canGetLocation()) {
            Location lastLocation = gps.getLocation();
            if (lastLocation != null) {
                List<Server> servers = new ArrayList<>();
                for (Server srv : VpnActivity.servers.getResult()) {
                    if (isServerAroundMe(lastLocation, srv)) {
                        servers.add(srv);
                    }
                }
                showServers(servers);
            } else {
                Toast.makeText(getActivity(), "Setup gps, please", Toast.LENGTH_SHORT).show();
            }
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }

    }

    /**
     * distanceTo gives metres, which are divided by 1000 into kilometres. For example, 4,500,000 m
     * becomes 4500 km, below the 6000 km radius, so the server is included. Coordinates arrive as
     * strings and are parsed to double.
     */
    private boolean isServerAroundMe(Location lastLocation, Server srv) {
        Location location = new Location("");
        location.setLatitude(Double.parseDouble(srv.getLat()));
        location.setLongitude(Double.parseDouble(srv.getLng()));
        double distance = lastLocation.distanceTo(location) / 1000L;
        double radius = 6000;
        return distance < radius ? true : false;
    }
}
