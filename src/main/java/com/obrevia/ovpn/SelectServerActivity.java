package com.obrevia.ovpn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.obrevia.ovpn.fragment.BaseFragment;
import com.obrevia.ovpn.fragment.FavoritesServersListFragment;
import com.obrevia.ovpn.fragment.RecommendedServersListFragment;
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
