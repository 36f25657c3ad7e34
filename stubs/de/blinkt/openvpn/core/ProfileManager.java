/*
 * Stand-in for the OpenVPN engine library's profile list, kept in memory. See README.md.
 */
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.util.HashMap;
import java.util.Map;

public class ProfileManager {
    private static final ProfileManager instance = new ProfileManager();
    private final Map<String, VpnProfile> profiles = new HashMap<>();

    public static ProfileManager getInstance() {
        return instance;
    }

    public synchronized void addProfile(VpnProfile profile) {
        profiles.put(profile.mName, profile);
    }

    public synchronized VpnProfile getProfileByName(String name) {
        return profiles.get(name);
    }
}
