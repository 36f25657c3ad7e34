/*
 * A Gson-filled server entry whose six fields, config included, all take part in equals and
 * hashCode. Two entries match only when every field matches, and a null field matches only null.
 */
package com.obrevia.net.entity;

import java.util.Objects;

/**
 * One server of the list. Equal fields make equal servers, which Storage's favourites rely on.
 */
public class Server {
    private String serverName;
    private String serverFlag;
    private String serverRegion;
    private String lat;
    private String lng;
    /**
     * The OpenVPN configuration text.
     */
    private String config;

    public String getServerName() {
        return serverName;
    }

    public String getServerFlag() {
        return serverFlag;
    }

    public String getServerRegion() {
        return serverRegion;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getConfig() {
        return config;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, and it lets a subclass instance compare equal to a Server.
        if (!(o instanceof Server)) return false;
        Server server = (Server) o;
        return Objects.equals(serverName, server.serverName) && Objects.equals(serverFlag, server.serverFlag)
                && Objects.equals(serverRegion, server.serverRegion) && Objects.equals(lat, server.lat)
                && Objects.equals(lng, server.lng) && Objects.equals(config, server.config);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal servers hash alike in sets and maps.
        return Objects.hash(serverName, serverFlag, serverRegion, lat, lng, config);
    }
}
