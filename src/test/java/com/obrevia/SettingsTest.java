/*
 * Checks the settings screen and the log screen under Robolectric. Each test builds a fresh
 * SettingActivity or LogActivity and works it by clicking rows, picked by child index, or menu
 * items. It reads the outcome from the started intent, the activity's finishing state, Storage,
 * Robolectric's captured log or the list adapter. Rows are addressed by the index constants, so
 * the order of children in the controls container is part of what is checked.
 */
package com.obrevia;

import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevia.ovpn.LogActivity;
import com.obrevia.ovpn.MainActivity;
import com.obrevia.ovpn.R;
import com.obrevia.ovpn.SettingActivity;
import com.obrevia.ovpn.SplashActivity;
import com.obrevia.utils.Storage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import de.blinkt.openvpn.core.VpnStatus;
import io.intercom.android.sdk.Intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppCase {
    /**
     * Child indices inside the controls container. Index 0 is the OpenVPN row, a RelativeLayout,
     * so row() cannot be used on it. Indices 1 to 5 are LinearLayouts whose first child is the
     * label.
     */
    private static final int LOG = 1, TERMS = 2, PRIVACY = 3, HELP = 4, LOG_OUT = 5;

    @Test
    public void settingsShowItsRowsAndTheBackArrowReturns() {
        SettingActivity settings = open();
        LinearLayout controls = settings.findViewById(R.id.controls);
        // The OpenVPN row holds the heading TextView at child 0 and, at child 1, a LinearLayout
        // whose first TextView carries the row label.
        RelativeLayout openVpn = (RelativeLayout) controls.getChildAt(0);
        assertEquals(string(R.string.open_vpn), ((TextView) openVpn.getChildAt(0)).getText().toString());
        List<String> rows = new ArrayList<>();
        rows.add(text(openVpn.getChildAt(1)));
        // The loop from LOG to LOG_OUT reads five labels; with the OpenVPN label that gives the
        // six strings compared below.
        for (int i = LOG; i <= LOG_OUT; i++) rows.add(text(controls.getChildAt(i)));
        assertEquals(List.of("OpenVPN", "Log", "Terms", "Privacy policy", "Help", "Log out"), rows);

        // Calling onSupportNavigateUp directly does what the toolbar's up arrow does, and the
        // screen is expected to finish itself.
        settings.onSupportNavigateUp();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logTermsAndPrivacyOpenTheirScreens() throws Exception {
        // tap() builds a new settings screen on every call, so each row is checked on a screen no
        // earlier tap has touched. Log starts an explicit intent for LogActivity, while Terms and
        // Privacy carry web URIs.
        assertEquals(LogActivity.class.getName(), tap(LOG).getComponent().getClassName());
        assertEquals(Uri.parse("https://provider.example/terms-of-service"), tap(TERMS).getData());
        Intent privacy = tap(PRIVACY);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse("https://provider.example/privacy-policy"), privacy.getData());
    }

    @Test
    public void helpOpensTheMessengerForTheSignedInUser() {
        // The user must be signed in before the screen opens, because the messenger is expected to
        // identify that user.
        signIn();
        row(open(), HELP).performClick();
        // loggedMessenger() joins every message logged under the "Intercom" tag, so this matches
        // one line anywhere in that output.
        assertTrue(loggedMessenger().contains("messenger opens for demo@mail.example (secure mode true, data demo@mail.example)"));
    }

    @Test
    public void logOutForgetsTheUserAndStartsAtTheLoginScreen() throws Exception {
        signIn();
        SettingActivity settings = open();
        // Help is tapped before logging out so the messenger has an identified user for the log
        // out to drop.
        row(settings, HELP).performClick();
        row(settings, LOG_OUT).performClick();
        assertFalse(Storage.isLoggedIn());
        assertTrue(settings.isFinishing());
        Intent login = nextStarted();
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        // The flags are compared for equality, so any extra flag fails the test. CLEAR_TASK
        // together with NEW_TASK empties the task, so back cannot return to settings.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());

        // Opening the messenger after logging out checks that the library no longer has a user.
        // endsWith looks only at the last logged line, because the earlier Help tap logged the
        // identified user.
        Intercom.client().displayMessenger();
        assertTrue(loggedMessenger().endsWith("messenger opens with no identified user"));
        // A new splash reads the stored state, so reaching MainActivity shows that the sign-out
        // was kept in Storage.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertStarted(MainActivity.class);
    }

    @Test
    public void theLogListsEntriesAsTheyAreLogged() {
        // "first" is logged before the activity exists, which checks that the screen loads the
        // entries already in the buffer. "second" is logged afterwards, which checks live updates.
        VpnStatus.logMessage(VpnStatus.LogLevel.INFO, "", "first");
        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        ListAdapter entries = ((ListView) log.findViewById(R.id.list_view)).getAdapter();
        VpnStatus.logMessage(VpnStatus.LogLevel.INFO, "", "second");
        // Lets the update posted by the new entry run before the adapter is read.
        idle();
        assertEquals(List.of("first", "second"), entries(entries));
    }

    @Test
    public void theLogMenuSharesClearsAndChangesTheTimeFormat() {
        VpnStatus.logMessage(VpnStatus.LogLevel.INFO, "", "first");
        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        ListAdapter entries = ((ListView) log.findViewById(R.id.list_view)).getAdapter();

        // Robolectric runs the menu item's handler directly, without opening the menu.
        shadowOf(log).clickMenuItem(R.id.share);
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does, so the send
        // intent is read from that extra.
        Intent share = shadowOf(log).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Shared text is one line per entry, each ending in a newline. With the starting format no
        // time is shown, so one entry gives "first\n".
        assertEquals("first\n", share.getStringExtra(Intent.EXTRA_TEXT));

        // Each click moves to the next time format. The first click gives a short time such as
        // "9:05 first", and the ".*" also lets seconds or an AM/PM suffix through.
        shadowOf(log).clickMenuItem(R.id.time_format);
        idle();
        assertTrue(entries(entries).get(0).matches("\\d{1,2}:\\d{2}.* first"));
        // The second click gives a full date and time with seconds before the message.
        shadowOf(log).clickMenuItem(R.id.time_format);
        idle();
        assertTrue(entries(entries).get(0).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2} first"));
        // A third click moves the format on again. The exact match after clearing shows the notice
        // with no time in front of it.
        shadowOf(log).clickMenuItem(R.id.time_format);
        shadowOf(log).clickMenuItem(R.id.clear);
        idle();
        // Clearing leaves a single notice entry and none of the earlier ones.
        assertEquals(List.of("Log cleared."), entries(entries));
    }

    private static SettingActivity open() {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static LinearLayout row(SettingActivity settings, int row) {
        // Casts to LinearLayout, so index 0, the RelativeLayout OpenVPN row, would throw
        // ClassCastException here.
        return (LinearLayout) ((LinearLayout) settings.findViewById(R.id.controls)).getChildAt(row);
    }

    private static Intent tap(int row) throws InterruptedException {
        // Opens a new settings screen and clicks the row, then returns the intent that click
        // started.
        row(open(), row).performClick();
        return nextStarted();
    }

    private static String text(Object row) {
        // Takes Object so the result of getChildAt can be passed in; the row's first child must be
        // a TextView.
        return ((TextView) ((LinearLayout) row).getChildAt(0)).getText().toString();
    }

    private static String loggedMessenger() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Intercom")) text.append(item.msg).append('\n');
        // trim drops the final newline, so endsWith in the callers compares against the most
        // recent message.
        return text.toString().trim();
    }

    private static List<String> entries(ListAdapter adapter) {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds each row with no convertView and no parent, so every view is new; every item
            // view must be a TextView.
            entries.add(((TextView) adapter.getView(i, null, null)).getText().toString());
        }
        return entries;
    }
}
