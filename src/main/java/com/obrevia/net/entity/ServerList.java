package com.obrevia.net.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The server list answer as Gson reads it.
 */
public class ServerList {
    private List<Server> result = new ArrayList<>();

    public List<Server> getResult() {
        return result;
    }
}
