/*
 * Drives the VPN screen under Robolectric: the server list loaded behind a wait dialog, a failed
 * load, the selected server, connecting, disconnecting, a refused connection and recreation.
 * open() signs in, waits for the list to load, then registers a listener that records each
 * connection status VpnStatus reports into states. awaitState takes those statuses in order and
 * then drains the main looper. closeScreen removes the listener and destroys the controller after
 * every test. Because VpnStatus listeners are static, skipping that step would carry them into the
 * next test.
 */
package com.obrevia;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrevia.custom.connect_button.ConnectButton;
import com.obrevia.dialog.WaitDialog;
import com.obrevia.net.entity.ServerList;
import com.obrevia.ovpn.R;
import com.obrevia.ovpn.SelectServerActivity;
import com.obrevia.ovpn.SettingActivity;
import com.obrevia.ovpn.VpnActivity;
import com.obrevia.utils.Storage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.VpnStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fixed screen size in dp makes view positions and sizes stable, and the touch coordinates and
 * the check on the message's top edge depend on them.
 */
@Config(qualifiers = "w411dp-h891dp")
public class VpnScreenTest extends AppCase {
    /**
     * Filled by the listener, which may be called from the thread that connects, so every access
     * to the list locks it.
     */
    private final List<VpnStatus.ConnectionStatus> states = new ArrayList<>();
    private final VpnStatus.StateListener stateListener = (status, message) -> {
        synchronized (states) {
            states.add(status);
        }
    };
    /**
     * Kept so pause, resume, recreate and the final destroy all act on the same screen.
     */
    private ActivityController<VpnActivity> controller;

    @After
    public void closeScreen() {
        VpnStatus.removeStateListener(stateListener);
        if (controller != null) controller.destroy();
    }

    @Test
    public void loadsTheServerListBehindTheWaitDialog() throws Exception {
        // VpnActivity.servers is static and outlives a test. It gets a new, empty ServerList
        // before setup, and the assertions read it once the load has finished.
        VpnActivity.servers = new ServerList();
        controller = Robolectric.buildActivity(VpnActivity.class).setup();
        // The wait dialog must be the latest dialog right after setup; it is kept in a final local
        // so the lambda below can use it.
        final Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof WaitDialog);
        idleUntil(() -> !wait.isShowing());
        // The loaded list keeps the backend's order: eight servers with Frankfurt first.
        assertEquals(8, VpnActivity.servers.getResult().size());
        assertEquals("Frankfurt", VpnActivity.servers.getResult().get(0).getServerName());
    }

    @Test
    public void aFailedLoadShowsItsError() throws Exception {
        File list = new File(DATA, "servers.json");
        File away = new File(DATA, "away.json");
        // Moving the servers file aside makes the list request fail, and the reply's "Not Found"
        // message is shown as a toast.
        assertTrue(list.renameTo(away));
        try {
            controller = Robolectric.buildActivity(VpnActivity.class).setup();
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        } finally {
            // The finally block puts the file back even when an assertion fails, so later tests
            // still load the list.
            assertTrue(away.renameTo(list));
        }
    }

    @Test
    public void showsTheSelectedServerAndOpensTheListAndSettings() throws Exception {
        Storage.selectServer(server("London"));
        VpnActivity vpn = open();
        assertEquals("London", ((TextView) vpn.findViewById(R.id.selected_name)).getText().toString());
        vpn.findViewById(R.id.selected_server).performClick();
        assertStarted(SelectServerActivity.class);

        Storage.selectServer(server("Tokyo"));
        // Pausing and resuming reads the selection again, so the label changes without recreating
        // the screen.
        controller.pause().resume();
        assertEquals("Tokyo", ((TextView) vpn.findViewById(R.id.selected_name)).getText().toString());

        vpn.findViewById(R.id.btn_settings).performClick();
        assertStarted(SettingActivity.class);
    }

    @Test
    public void connectWithNoServerOpensTheServerList() throws Exception {
        // With no server selected, connect opens the server list instead of connecting.
        open().findViewById(R.id.connect_button).performClick();
        assertStarted(SelectServerActivity.class);
    }

    @Test
    public void connectsCountsTheTimeAndDisconnects() throws Exception {
        Storage.selectServer(server("Frankfurt"));
        VpnActivity vpn = open();
        ConnectButton connect = vpn.findViewById(R.id.connect_button);
        ViewGroup disconnect = vpn.findViewById(R.id.disconnect_button);

        connect.performClick();
        // The button pulses at once, before the engine reports anything.
        assertTrue(connect.isPulsing());
        awaitState(VpnStatus.ConnectionStatus.CONNECTED);
        assertEquals(View.VISIBLE, disconnect.getVisibility());
        assertEquals(View.INVISIBLE, connect.getVisibility());
        // Moves the looper clock forward 3.5 s. The timer shows whole seconds, so 3500 ms reads as
        // "00:00:03".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(texts(disconnect).contains("00:00:03"));

        // Disconnects with a real touch on the off icon rather than performClick, so the touch
        // goes through the window's view tree.
        touchCentreOf(vpn, disconnect, R.drawable.off);
        assertEquals(View.VISIBLE, connect.getVisibility());
        assertEquals(View.INVISIBLE, disconnect.getVisibility());
        assertTrue(log().contains("Starting profile Frankfurt for user demo"));
        assertTrue(log().contains("Connected to 127.0.0.1:11940"));
        assertTrue(log().contains("Disconnected"));
    }

    @Test
    public void aRefusedConnectionShowsTheErrorAndItsTapTriesAgain() throws Exception {
        Storage.selectServer(server("Toronto"));
        VpnActivity vpn = open();
        ViewGroup error = vpn.findViewById(R.id.error_button);

        vpn.findViewById(R.id.connect_button).performClick();
        awaitState(VpnStatus.ConnectionStatus.FAILED);
        assertEquals(View.VISIBLE, error.getVisibility());
        // Inside the error button, child 2 is the title and child 3 is the message.
        TextView title = (TextView) error.getChildAt(2), message = (TextView) error.getChildAt(3);
        assertEquals("Connection refused", message.getText().toString());
        // The message's top edge sits at half the height of child 0, below the title.
        assertEquals(error.getChildAt(0).getHeight() / 2, message.getTop());
        assertTrue(message.getTop() > title.getTop());

        // Tapping the reconnect icon tries again, and the second attempt fails the same way.
        touchCentreOf(vpn, error, R.drawable.reconnect);
        awaitState(VpnStatus.ConnectionStatus.FAILED);
        // Two "Connecting to" lines split the log into three pieces, and 3 - 1 gives the two
        // attempts. log() ends with later lines, so split drops no trailing empty piece.
        assertEquals(2, log().split("Connecting to 127.0.0.2:11940").length - 1);
    }

    @Test
    public void aRecreatedScreenShowsTheConnectionItIsIn() throws Exception {
        Storage.selectServer(server("Tokyo"));
        open().findViewById(R.id.connect_button).performClick();
        awaitState(VpnStatus.ConnectionStatus.CONNECTED);

        // recreate() replaces the activity. The new instance has to take its connected state from
        // VpnStatus, since no tap happened on it.
        VpnActivity vpn = controller.recreate().get();
        idle();
        assertEquals(View.VISIBLE, vpn.findViewById(R.id.disconnect_button).getVisibility());
        assertEquals(View.INVISIBLE, vpn.findViewById(R.id.connect_button).getVisibility());
    }

    private VpnActivity open() throws InterruptedException {
        // Signs in first, because a signed-in user is part of every test that uses this helper.
        signIn();
        controller = Robolectric.buildActivity(VpnActivity.class).setup();
        final Dialog wait = ShadowDialog.getLatestDialog();
        idleUntil(() -> !wait.isShowing());
        // The listener is added only after the list has loaded, and states is cleared, so only
        // statuses caused by the test's own taps are counted.
        VpnStatus.addStateListener(stateListener);
        synchronized (states) {
            states.clear();
        }
        return controller.get();
    }

    /**
     * Waits for the engine's answer, then runs the looper, which the pulse keeps busy until that
     * answer stops it; a pulse that never stops fails the test instead of running on.
     */
    private void awaitState(VpnStatus.ConnectionStatus expected) throws InterruptedException {
        // Polls for at most 500 × 20 ms, about 10 s. If nothing has arrived by then, remove(0)
        // throws and the test fails.
        for (int i = 0; i < 500 && states.isEmpty(); i++) {
            Thread.sleep(20);
        }
        synchronized (states) {
            assertEquals(expected, states.remove(0));
        }
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs at most 10000 tasks, so a looper that never goes idle ends the loop and fails the
        // assertion below.
        for (int i = 0; i < 10000 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
    }

    /**
     * A finger down and up on the window at the centre of the button's icon.
     */
    private static void touchCentreOf(VpnActivity vpn, ViewGroup button, int icon) {
        // Checks only the direct children of the button and uses the first ImageView whose
        // drawable was created from the given resource.
        for (int i = 0; i < button.getChildCount(); i++) {
            View child = button.getChildAt(i);
            Drawable drawable = child instanceof ImageView ? ((ImageView) child).getDrawable() : null;
            if (drawable != null && shadowOf(drawable).getCreatedFromResId() == icon) {
                int[] at = new int[2];
                child.getLocationInWindow(at);
                // Window coordinates of the icon's centre: an icon at left 100 with width 48 gives
                // x = 124.
                float x = at[0] + child.getWidth() / 2f;
                float y = at[1] + child.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                // Down and up, 50 ms apart, at the same point make a tap; they go to the activity
                // so it passes them through the window.
                vpn.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                vpn.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                // Runs what the tap posted to the main looper before the caller checks the views.
                idle();
                return;
            }
        }
        throw new AssertionError("no icon");
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Only direct TextView children are read; text inside nested groups is skipped.
            if (group.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) group.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    private static String log() {
        StringBuilder text = new StringBuilder();
        for (LogItem item : VpnStatus.getlogbuffer()) {
            // Reads the whole VpnStatus buffer, one line per entry; getString gets a null context.
            text.append(item.getString(null)).append('\n');
        }
        return text.toString();
    }
}
