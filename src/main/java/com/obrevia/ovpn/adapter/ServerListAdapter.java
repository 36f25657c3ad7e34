/*
 * Feeds a ListView with a flat list of models that are either region headers or server rows,
 * inflating a separate layout for each and keeping its child views in a holder stored as the
 * view's tag. Server rows show the name, a flag, a favorite star and a check mark for the server
 * selected in Storage. Tapping the star toggles the favorite and asks each ServerListFragment in
 * the host activity to refresh. Tapping the row stores that server as selected and then calls
 * onBackPressed.
 */
package com.obrevia.ovpn.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrevia.custom.AppTextView;
import com.obrevia.net.entity.Server;
import com.obrevia.ovpn.R;
import com.obrevia.ovpn.SelectServerActivity;
import com.obrevia.ovpn.fragment.BaseFragment;
import com.obrevia.ovpn.fragment.ServerListFragment;
import com.obrevia.utils.GraphicsUtils;
import com.obrevia.utils.Storage;

import java.util.List;

public class ServerListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied: ServerListFragment.prepareList refills this same list in
     * place before notifyDataSetChanged, so the adapter sees the new rows.
     */
    private List<ServerListModel> serverListModels;
    private SelectServerActivity serverActivity;

    public ServerListAdapter(SelectServerActivity serverActivity, List<ServerListModel> serverListModels) {
        this.serverListModels = serverListModels;
        this.inflater = LayoutInflater.from(serverActivity);
        this.serverActivity = serverActivity;
    }

    @Override
    public int getCount() {
        return serverListModels.size();
    }

    @Override
    public ServerListModel getItem(int position) {
        return serverListModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must stay below getViewTypeCount() (2), with REGION as 0 and SERVER as 1. ListView hands
        // back only a convertView of the same type, which is what makes the getTag casts in
        // getView valid.
        ServerListModel serverListModel = getItem(position);
        if (serverListModel.getViewType() == ViewType.REGION) {
            return 0;
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServerListModel serverListModel = serverListModels.get(position);
        ViewHolderRegion holderRegion = null;
        ViewHolderServer holderServer = null;
        // A null convertView means there is no recycled row, so the layout for this model's type
        // is inflated and its holder created. Otherwise the recycled row's holder is reused.
        if (convertView == null)
            switch (serverListModel.getViewType()) {
                case REGION:
                    convertView = inflater.inflate(R.layout.item_server_header, parent, false);
                    holderRegion = new ViewHolderRegion();
                    holderRegion.regionTitle = (AppTextView) convertView.findViewById(R.id.region);
                    holderRegion.regionTitle.setTextColor(Color.parseColor("#6b7c93"));
                    convertView.setTag(holderRegion);
                    break;
                case SERVER:
                    convertView = inflater.inflate(R.layout.item_server_content, parent, false);
                    holderServer = new ViewHolderServer();
                    holderServer.serverName = (AppTextView) convertView.findViewById(R.id.server_name);
                    holderServer.flag = (ImageView) convertView.findViewById(R.id.flag);
                    holderServer.star = (ImageView) convertView.findViewById(R.id.star_img);
                    holderServer.check = (ImageView) convertView.findViewById(R.id.check_img);
                    holderServer.starClick = convertView.findViewById(R.id.star);
                    convertView.setTag(holderServer);
                    break;
            }
        else {
            switch (serverListModel.getViewType()) {
                case REGION:
                    holderRegion = (ViewHolderRegion) convertView.getTag();
                    break;
                case SERVER:
                    holderServer = (ViewHolderServer) convertView.getTag();
                    break;
            }
        }

        switch (serverListModel.getViewType()) {
            case REGION:
                // Region headers are upper-cased, e.g. "Europe" is shown as "EUROPE".
                holderRegion.regionTitle.setText(serverListModel.region.toUpperCase());

                break;
            case SERVER:
                holderServer.serverName.setText(serverListModel.server.getServerName());
                holderServer.serverName.setTextColor(Color.parseColor("#304c71"));
                int id = getFlagResourceId(serverListModel.server.getServerFlag(), serverActivity.getPackageName());
                holderServer.flag.setImageResource(id);
                holderServer.star.setClickable(false);
                if (Storage.isFavoriteServer(serverListModel.server)) {
                    holderServer.star.setImageResource(R.drawable.star_yellow);
                } else {
                    holderServer.star.setImageResource(R.drawable.star);
                }

                // The check mark is matched against Storage's selected server by server name, not
                // by object identity. With nothing selected, every row hides it.
                Server server = Storage.getSelectedServer();
                if (server == null) {
                    holderServer.check.setVisibility(View.INVISIBLE);
                } else if (server.getServerName().equals(serverListModel.server.getServerName())) {
                    holderServer.check.setVisibility(View.VISIBLE);
                } else {
                    holderServer.check.setVisibility(View.INVISIBLE);
                }
                // The row's Server is stored on the star container. Both click listeners read it
                // back from there, and selectServerClick finds R.id.star inside the row to do so.
                holderServer.starClick.setTag(serverListModel.server);
                holderServer.starClick.setOnClickListener(favoriteClick);
                convertView.setOnClickListener(selectServerClick);
                break;
        }

        return convertView;
    }

    /**
     * Turns a flag code into a drawable id after renaming two codes. "do" is a Java keyword and
     * cannot be a resource name, so its drawable is "do_", and "uk" uses the "gb" drawable. Every
     * other code passes through unchanged.
     */
    public static int getFlagResourceId(String flag, String packageName) {
        if (flag.equals("do")) {
            flag = "do_";
        } else if (flag.equals("uk")) {
            flag = "gb";
        }
        return GraphicsUtils.getResourceId(flag, "drawable", packageName);
    }

    private static class ViewHolderServer {
        public AppTextView serverName;
        public ImageView flag;
        public ImageView star;
        public ImageView check;

        public View starClick;
    }

    private static class ViewHolderRegion {
        public AppTextView regionTitle;
    }

    public static class ServerListModel {
        /**
         * A model is a server row only when region is empty and server is non-null. Any other
         * combination, including both being set, renders as a region header.
         */
        public ViewType getViewType() {
            if (TextUtils.isEmpty(region) && server != null) {
                return ViewType.SERVER;
            }
            return ViewType.REGION;
        }

        public String region;
        public Server server;
    }

    public enum ViewType {
        SERVER,
        REGION
    }

    private View.OnClickListener favoriteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // v is the starClick container: its tag was set in getView, and the star image is
            // looked up inside it.
            Server mServer = (Server) v.getTag();
            ImageView star = (ImageView) v.findViewById(R.id.star_img);
            // The icon changes at once, before the stored favorite state is updated, so this row
            // shows the change before any list refresh.
            if (Storage.isFavoriteServer(mServer)) {
                star.setImageResource(R.drawable.star);
                Storage.removeServerFromFavorites(mServer);
            } else {
                star.setImageResource(R.drawable.star_yellow);
                Storage.putServerToFavorites(mServer);
            }
            // Refreshing every ServerListFragment lets the favorites tab gain or lose this server
            // and lets the other lists redraw their stars.
            for (BaseFragment baseFragment : serverActivity.adapter.fragmentList) {
                if (baseFragment instanceof ServerListFragment) {
                    ((ServerListFragment) baseFragment).notifyList();
                }
            }

        }
    };

    private View.OnClickListener selectServerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Server mServer = (Server) v.findViewById(R.id.star).getTag();
            // After the selection is stored, onBackPressed closes the selection screen.
            Storage.selectServer(mServer);
            serverActivity.onBackPressed();
        }
    };


}
