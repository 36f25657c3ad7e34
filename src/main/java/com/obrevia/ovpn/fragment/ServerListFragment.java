/*
 * Displays servers as a sectioned list: servers are grouped by region, regions and the servers in
 * each are sorted in string order, and the result is flattened into header and server models for
 * ServerListAdapter. onViewCreated triggers initServerView, which subclasses override to choose
 * which servers to show. The base version shows every server in VpnActivity.servers.
 */
package com.obrevia.ovpn.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obrevia.net.entity.Server;
import com.obrevia.ovpn.R;
import com.obrevia.ovpn.SelectServerActivity;
import com.obrevia.ovpn.VpnActivity;
import com.obrevia.ovpn.adapter.ServerListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ServerListFragment extends ServerFragment {
    protected ListView listView;
    /**
     * One list instance lasts for the fragment's lifetime. The adapter holds it by reference, so
     * prepareList clears and refills it rather than replacing it.
     */
    protected List<ServerListAdapter.ServerListModel> models = new ArrayList<>();
    protected LinearLayout root;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_servers, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        root = (LinearLayout) view.findViewById(R.id.root);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initServerView();
    }

    /**
     * Only redraws the list; callers must refill models first, as FavoritesServersListFragment
     * does with prepareList.
     */
    public void notifyList() {
        BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initServerView() {
        showServers(VpnActivity.servers.getResult());
    }

    /**
     * For example, servers B and C in "Europe" and A in "Asia" yield: Asia header, A, Europe
     * header, B, C.
     */
    protected void prepareList(List<Server> listOfServers) {
        Map<String, List<Server>> map = sortServers(listOfServers);
        models.clear();
        ServerListAdapter.ServerListModel serverListModel;
        for (String key : map.keySet()) {
            serverListModel = new ServerListAdapter.ServerListModel();
            serverListModel.region = key;
            models.add(serverListModel);
            for (Server server : map.get(key)) {
                serverListModel = new ServerListAdapter.ServerListModel();
                serverListModel.server = server;
                models.add(serverListModel);
            }
        }
    }

    /**
     * The host activity must be a SelectServerActivity, or the cast fails. A new adapter is
     * created on each call.
     */
    protected void showServers(List<Server> listOfServers) {
        prepareList(listOfServers);
        ServerListAdapter adapter = new ServerListAdapter((SelectServerActivity) getActivity(), models);
        listView.setAdapter(adapter);
    }

    /**
     * Groups servers into lists keyed by region, then copies the map into a TreeMap so keys
     * iterate in natural String order, which is case-sensitive. Each group is sorted by server
     * name in the same way.
     */
    private Map<String, List<Server>> sortServers(List<Server> listOfServers) {
        Map<String, List<Server>> map = new HashMap<>();
        boolean exists;
        for (Server server : listOfServers) {
            exists = false;
            for (String key : map.keySet()) {
                if (key.equals(server.getServerRegion())) {
                    exists = true;
                    map.get(key).add(server);
                }
            }
            if (!exists) {
                List<Server> servers = new ArrayList<>();
                servers.add(server);
                map.put(server.getServerRegion(), servers);
            }
        }
        Map<String, List<Server>> sortedMapByValues = new TreeMap<>(map);
        for (List<Server> servers : sortedMapByValues.values()) {
            Collections.sort(servers, new Comparator<Server>() {
                public int compare(Server left, Server right) {
                    return left.getServerName().compareTo(right.getServerName());
                }
            });
        }
        return sortedMapByValues;
    }

}
