/*
 * Shows only the servers marked as favorites in Storage, grouped by the parent's logic, and swaps
 * the list for a centered message when there are none. The message view is added to the parent's
 * root in onCreateView. That runs before onViewCreated calls initServerView, so the view exists by
 * the time its visibility is toggled. notifyList, which the adapter calls when a star is tapped,
 * rebuilds the list from the current favorites.
 */
package com.obrevia.ovpn.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obrevia.custom.AppTextView;
import com.obrevia.net.entity.Server;
import com.obrevia.ovpn.R;
import com.obrevia.utils.GraphicsUtils;
import com.obrevia.utils.Storage;

import java.util.ArrayList;
import java.util.List;

public class FavoritesServersListFragment extends ServerListFragment {
    private AppTextView notAnyFavorites;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Only the top margin changes, to 25dp converted to pixels; the other margins keep their
        // defaults.
        params.setMargins(params.leftMargin, (int) GraphicsUtils.convertDpToPixel(25), params.rightMargin, params.bottomMargin);
        notAnyFavorites = new AppTextView(getActivity());
        notAnyFavorites.setText(R.string.no_favorites);
        notAnyFavorites.setGravity(Gravity.CENTER);
        notAnyFavorites.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(notAnyFavorites, params);
        return view;
    }

    @Override
    public void initServerView() {
        if (Storage.getFavoritesServers().size() > 0) {
            List<Server> servers = new ArrayList<>(Storage.getFavoritesServers());
            showServers(servers);
            notAnyFavorites.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            notAnyFavorites.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyList() {
        if (Storage.getFavoritesServers().size() > 0) {
            listView.setVisibility(View.VISIBLE);
            notAnyFavorites.setVisibility(View.GONE);
            List<Server> servers = new ArrayList<>(Storage.getFavoritesServers());
            // If favorites were empty at start, no adapter was ever set, so one is created now.
            // Otherwise the shared models list is refilled in place and the existing adapter is
            // notified.
            if (listView.getAdapter() == null) {
                super.showServers(servers);
            } else {
                this.prepareList(servers);
                super.notifyList();
            }
        } else {
            listView.setVisibility(View.GONE);
            notAnyFavorites.setVisibility(View.VISIBLE);
        }
    }
}
