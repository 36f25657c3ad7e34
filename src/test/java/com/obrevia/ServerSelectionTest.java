/*
 * Drives SelectServerActivity through Robolectric against the server list that AppCase loads. The
 * tests cover the order of the All tab, favourites kept in step across tabs (also after
 * recreation), the distance-based Recommended tab with its permission, fix and settings paths, and
 * selection by tapping a row. Each test starts with fine location granted and GPS on but no fix,
 * and tests that need a position simulate one in Berlin. Rows are read straight from each tab's
 * adapter, and a region header is told apart from a server by its null server field.
 */
package com.obrevia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevia.ovpn.R;
import com.obrevia.ovpn.SelectServerActivity;
import com.obrevia.ovpn.adapter.ServerListAdapter;
import com.obrevia.ovpn.fragment.ServerListFragment;
import com.obrevia.utils.Storage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServerSelectionTest extends AppCase {
    /**
     * Tab positions, in the order SelectServerActivity's adapter holds its fragments.
     */
    private static final int ALL = 0, RECOMMENDED = 1, FAVORITES = 2;
    private ShadowLocationManager location;

    @Before
    public void locationOn() {
        // Granted by default so the Recommended tab reads a location instead of asking; a single
        // test denies it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        location = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // GPS is on but has no fix, so canGetLocation is true while getLocation returns null until
        // a test simulates a location.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void allServersAreGroupedByRegionAndSortedWithTheSelectedOneChecked() {
        Storage.selectServer(server("London"));
        SelectServerActivity activity = open();
        // Each region header is followed by its servers; in this data both regions and names run
        // alphabetically.
        assertEquals(Arrays.asList("ASIA", "Singapore", "Tokyo", "EUROPE", "Amsterdam", "Frankfurt", "London",
                "NORTH AMERICA", "New York", "Santo Domingo", "Toronto"), rows(activity, ALL));
        ListView list = list(activity, ALL);
        // Only the stored selection shows its check mark.
        assertEquals(View.VISIBLE, row(list, "London").findViewById(R.id.check_img).getVisibility());
        assertEquals(View.INVISIBLE, row(list, "Tokyo").findViewById(R.id.check_img).getVisibility());
    }

    @Test
    public void aStarMakesAFavoriteAndEveryTabFollows() {
        SelectServerActivity activity = open();
        // The empty text is a direct child of the list's parent in the fragment layout.
        TextView noFavorites = findText(list(activity, FAVORITES).getParent(), string(R.string.no_favorites));
        assertEquals(View.VISIBLE, noFavorites.getVisibility());

        View star = row(list(activity, ALL), "Tokyo").findViewById(R.id.star);
        star.performClick();
        assertTrue(Storage.isFavoriteServer(server("Tokyo")));
        // The star image switches to the yellow drawable straight away.
        assertEquals(R.drawable.star_yellow, shadowOf(((ImageView) star.findViewById(R.id.star_img)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, noFavorites.getVisibility());
        // The Favorites tab updates without reopening the screen, because every tab keeps its
        // views.
        assertEquals(Arrays.asList("ASIA", "Tokyo"), rows(activity, FAVORITES));

        row(list(activity, FAVORITES), "Tokyo").findViewById(R.id.star).performClick();
        assertFalse(Storage.isFavoriteServer(server("Tokyo")));
        assertEquals(View.VISIBLE, noFavorites.getVisibility());
        // With no favourites left, the list is hidden and the empty text is shown.
        assertEquals(View.GONE, list(activity, FAVORITES).getVisibility());

        // Stored straight into Storage, so a newly opened screen has to read it while it is
        // created.
        Storage.putServerToFavorites(server("Tokyo"));
        ListView favorites = list(open(), FAVORITES);
        assertEquals(View.GONE, findText(favorites.getParent(), string(R.string.no_favorites)).getVisibility());
        assertEquals(View.VISIBLE, favorites.getVisibility());
    }

    @Test
    public void aStarOnARecreatedScreenReachesEveryTab() {
        // recreate makes the FragmentManager restore the fragments, and instantiateItem puts those
        // restored fragments into fragmentList, where the test reaches them.
        SelectServerActivity activity = Robolectric.buildActivity(SelectServerActivity.class).setup().recreate().get();
        // Runs the work that was posted, so the restored tabs fill their lists.
        idle();
        row(list(activity, ALL), "Tokyo").findViewById(R.id.star).performClick();
        assertTrue(Storage.isFavoriteServer(server("Tokyo")));
        assertEquals(Arrays.asList("ASIA", "Tokyo"), rows(activity, FAVORITES));
    }

    @Test
    public void recommendedListsTheServersWithin6000Km() {
        inBerlin();
        // From Berlin, only the European servers fall inside the 6000 km.
        assertEquals(Arrays.asList("EUROPE", "Amsterdam", "Frankfurt", "London"), rows(open(), RECOMMENDED));
    }

    @Test
    public void recommendedFillsOnceTheLocationIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        inBerlin();
        SelectServerActivity activity = open();
        // While the permission is denied, the list gets no adapter and the tab asks for the
        // permission instead.
        assertNull(list(activity, RECOMMENDED).getAdapter());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The grant is applied before the callback, as the system would already have done.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Calls the callback by hand with the request's own code and permissions; the activity
        // then fills the Recommended tab again.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("EUROPE", "Amsterdam", "Frankfurt", "London"), rows(activity, RECOMMENDED));
    }

    @Test
    public void recommendedWithoutAFixAsksToSetUpGps() {
        open();
        // GPS is on but has no fix, so the tab shows this toast.
        assertEquals("Setup gps, please", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendedWithLocationOffOffersTheLocationSettings() throws Exception {
        // With both providers off, canGetLocation is false, so the tab shows GPSTracker's settings
        // alert.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        open();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(string(R.string.gps_settings), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // button1 is the alert's positive button, which opens the location settings.
        alert.findViewById(android.R.id.button1).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void tappingAServerSelectsItAndGoesBack() {
        SelectServerActivity activity = open();
        row(list(activity, ALL), "Santo Domingo").performClick();
        // The selection is stored before the screen finishes.
        assertEquals("Santo Domingo", Storage.getSelectedServer().getServerName());
        // isFinishing shows that the activity closed itself after the tap.
        assertTrue(activity.isFinishing());
    }

    private void inBerlin() {
        Location berlin = new Location(LocationManager.GPS_PROVIDER);
        berlin.setLatitude(52.52);
        berlin.setLongitude(13.405);
        // Sets the GPS provider's last known location, which getLocation reads.
        location.simulateLocation(berlin);
    }

    private static SelectServerActivity open() {
        SelectServerActivity activity = Robolectric.buildActivity(SelectServerActivity.class).setup().get();
        // Idles the main looper so the work the fragments post while opening has run.
        idle();
        return activity;
    }

    private static ListView list(SelectServerActivity activity, int tab) {
        // Each tab's fragment is cast to ServerListFragment, and its list is found under
        // list_view.
        return ((ServerListFragment) activity.adapter.fragmentList.get(tab)).getView().findViewById(R.id.list_view);
    }

    /**
     * The region or server name of each row.
     */
    private static List<String> rows(SelectServerActivity activity, int tab) {
        List<String> rows = new ArrayList<>();
        ServerListAdapter adapter = (ServerListAdapter) list(activity, tab).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ServerListAdapter.ServerListModel model = adapter.getItem(i);
            // Headers have no server, so their text is taken from the region view of a newly built
            // row.
            rows.add(model.server == null ? ((TextView) adapter.getView(i, null, null).findViewById(R.id.region)).getText().toString()
                    : model.server.getServerName());
        }
        return rows;
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row fresh from the adapter with the list as parent, instead of reading
            // the rows on screen.
            View row = list.getAdapter().getView(i, null, list);
            TextView serverName = row.findViewById(R.id.server_name);
            // A row without a server_name view is skipped.
            if (serverName != null && serverName.getText().toString().equals(name)) return row;
        }
        throw new AssertionError(name);
    }

    private static TextView findText(Object parent, String text) {
        ViewGroup group = (ViewGroup) parent;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Searches the direct children only.
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) return (TextView) child;
        }
        throw new AssertionError(text);
    }
}
