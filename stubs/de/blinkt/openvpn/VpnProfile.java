/*
 * Stand-in for the OpenVPN engine library's profile (the library is not served by any registry
 * here). Written from this project's calls; see README.md.
 */
package de.blinkt.openvpn;

public class VpnProfile {
    public String mName;
    public String mUsername;
    public String mPassword;
    /**
     * The OpenVPN configuration text; its "remote host [port]" line names the server.
     */
    public String mConfig;

    public VpnProfile(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
