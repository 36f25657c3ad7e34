/*
 * Stand-in for the OpenVPN engine and Android's VPN device. It opens no tunnel: it connects over
 * TCP to the remote that the profile's configuration names and keeps that connection while
 * "connected". Each step goes to VpnStatus's log. See README.md.
 */
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class VPNLaunchHelper {
    private static final int CONNECT_TIMEOUT = 10000;
    private static Socket connection;

    /**
     * Connects off the calling thread, then reports CONNECTED or FAILED with the error's message.
     */
    public static void startOpenVpn(final VpnProfile profile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String host = null;
                int port = 1194;
                for (String line : String.valueOf(profile.mConfig).split("\n")) {
                    String[] words = line.trim().split("\\s+");
                    if (words[0].equals("remote") && words.length > 1) {
                        host = words[1];
                        if (words.length > 2) port = Integer.parseInt(words[2]);
                        break;
                    }
                }
                VpnStatus.logMessage(VpnStatus.LogLevel.INFO, "", "Starting profile " + profile.mName + " for user " + profile.mUsername);
                VpnStatus.logMessage(VpnStatus.LogLevel.INFO, "", "Connecting to " + host + ":" + port);
                Socket socket = new Socket();
                try {
                    if (host == null) throw new IOException("No remote in the configuration");
                    socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                } catch (IOException e) {
                    VpnStatus.logMessage(VpnStatus.LogLevel.ERROR, "", "Connection failed: " + e.getMessage());
                    VpnStatus.updateState(VpnStatus.ConnectionStatus.FAILED, e.getMessage());
                    return;
                }
                synchronized (VPNLaunchHelper.class) {
                    connection = socket;
                }
                VpnStatus.logMessage(VpnStatus.LogLevel.INFO, "", "Connected to " + host + ":" + port);
                VpnStatus.updateState(VpnStatus.ConnectionStatus.CONNECTED, profile.mName);
            }
        }).start();
    }

    public static synchronized void stopOpenVpn() {
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException e) {
                // closing anyway
            }
            connection = null;
        }
        VpnStatus.logMessage(VpnStatus.LogLevel.INFO, "", "Disconnected");
        VpnStatus.updateState(VpnStatus.ConnectionStatus.DISCONNECTED, "");
    }
}
