/*
 * Shows the VPN log in a list with a toolbar back button, and routes the menu's share, clear and
 * time-format actions to the list adapter. The adapter starts listening for log updates when it is
 * built in onCreate and is unsubscribed in onDestroy, so these two lifecycle calls bracket its
 * listening.
 */
package com.obrevia.ovpn;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.obrevia.custom.AppTextView;

import de.blinkt.openvpn.core.VpnStatus;

public class LogActivity extends CompatBaseActivity {
    private LogWindowListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_log);

        setupToolBar();

        ListView listView = (ListView) findViewById(R.id.list_view);
        // The adapter copies the current log buffer and registers itself as a log listener in its
        // constructor, so it must exist before any menu action can reach it.
        adapter = new LogWindowListAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.log, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            adapter.shareLog();
        } else if (item.getItemId() == R.id.clear) {
            adapter.clearLog();
        } else if (item.getItemId() == R.id.time_format) {
            adapter.nextTimeFormat();
        } else {
            // Items not handled here fall through to the superclass; returning true below marks
            // the three log actions as consumed.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the adapter that its constructor registered; without this the log source
        // would keep holding the adapter, and this activity through it, and keep posting updates
        // after the screen is gone.
        VpnStatus.removeLogListener(adapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    protected void setupToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        // show just title text
        AppTextView txtCenter = (AppTextView) findViewById(R.id.toolbar_title);
        txtCenter.setTextColor(getResources().getColor(android.R.color.white));

        // show back button
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(drawable);
    }
}
