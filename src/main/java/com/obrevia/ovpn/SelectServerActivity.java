package com.obrevia.ovpn;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.obrevia.ovpn.fragment.BaseFragment;
import com.obrevia.ovpn.fragment.FavoritesServersListFragment;
import com.obrevia.ovpn.fragment.RecommendedServersListFragment;
import com.obrevia.ovpn.fragment.ServerFragment;
import com.obrevia.ovpn.fragment.ServerListFragment;

import java.util.Arrays;
import java.util.List;

/**
 * Three tabs of servers: all, recommended and favorites. Tapping a server selects it and returns.
 */
public class SelectServerActivity extends CompatBaseActivity {
    public ServersPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_server);

        adapter = new ServersPagerAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Every tab keeps its views, so a star change can refresh all of them.
        pager.setOffscreenPageLimit(adapter.getCount() - 1);
        pager.setAdapter(adapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the Recommended tab asks, for the location it lists the servers near.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ((ServerFragment) adapter.fragmentList.get(1)).initServerView();
        }
    }

    public class ServersPagerAdapter extends FragmentPagerAdapter {
        public List<BaseFragment> fragmentList = Arrays.<BaseFragment>asList(new ServerListFragment(),
                new RecommendedServersListFragment(), new FavoritesServersListFragment());
        private int[] titles = {R.string.all_servers, R.string.recommended, R.string.favorites};

        public ServersPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        /**
         * A recreated screen shows the fragments that the FragmentManager restored: the list
         * takes them in place of its own.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            fragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titles[position]);
        }
    }
}
