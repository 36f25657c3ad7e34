/*
 * Base for the Robolectric tests. A static block copies the backend's users and servers files to a
 * temporary directory, starts the backend on a free port serving those copies, and points the
 * app's domain and server-list URLs at it through system properties. Before each test, stored
 * state is cleared and VpnActivity.servers is reloaded from the backend's server file, so tests
 * see the list without a network load. The static helpers sign in, look up servers by name, drive
 * the main looper, and check started activities and shown dialogs.
 */
package com.obrevia;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrevia.net.entity.Login;
import com.obrevia.net.entity.Server;
import com.obrevia.net.entity.ServerList;
import com.obrevia.ovpn.R;
import com.obrevia.ovpn.VpnActivity;
import com.obrevia.utils.Storage;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;
import io.intercom.android.sdk.Intercom;
import provider.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test with the app pointed at the backend stand-in, which serves copies of its data
 * files, and with no stored login, favourite, selection, connection, log or messenger user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    static final File DATA;

    static {
        try {
            // Working on copies lets tests change users or servers without touching the backend's
            // own files.
            DATA = Files.createTempDirectory("backend").toFile();
            Files.copy(Backend.USERS.toPath(), new File(DATA, "users.txt").toPath());
            Files.copy(Backend.SERVERS.toPath(), new File(DATA, "servers.json").toPath());
            // Port 0 lets the system pick a free port, and the bound port is read back for the
            // URLs.
            int port = Backend.start(0, new File(DATA, "users.txt"), new File(DATA, "servers.json")).getAddress().getPort();
            // Set once, before the first test runs, so every test reaches the same backend.
            System.setProperty("ovpn.domain", "http://127.0.0.1:" + port + "/");
            System.setProperty("ovpn.server_list", "http://127.0.0.1:" + port + "/servers/android-json.php");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Before
    public void resetState() throws IOException {
        // commit instead of apply, so the clear is finished before the test starts.
        Storage.preferences.edit().clear().commit();
        VPNLaunchHelper.stopOpenVpn();
        VpnStatus.clearLog();
        Intercom.client().reset();
        try (FileReader reader = new FileReader(Backend.SERVERS)) {
            // Read from the backend's original server file, not from the copy.
            VpnActivity.servers = new Gson().fromJson(reader, ServerList.class);
        }
    }

    static void signIn() {
        // Gson reads leniently here, so the unquoted keys and single quotes are accepted.
        Storage.saveLogin(new Gson().fromJson("{error: 'NIL', data: {login: 'demo', pass: 'demo-pass',"
                + " email: 'demo@mail.example', hash: 'h1'}}", Login.class));
    }

    static Server server(String name) {
        for (Server server : VpnActivity.servers.getResult()) {
            if (server.getServerName().equals(name)) return server;
        }
        // An unknown name fails the test, with the name as the message.
        throw new AssertionError(name);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, letting background threads answer.
     */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds, before the final assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static Intent nextStarted() throws InterruptedException {
        // peek waits without taking the intent; get then removes it, so the next call sees the
        // following start.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void assertStarted(Class<?> activity) throws InterruptedException {
        assertEquals(activity.getName(), nextStarted().getComponent().getClassName());
    }

    static void assertConfirmDialog(int title, int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title text is in txvSubMsg and the message in txvMsg, in the order showConfirmDialog
        // passes them.
        assertEquals(string(title), ((TextView) dialog.findViewById(R.id.txvSubMsg)).getText().toString());
        assertEquals(string(message), ((TextView) dialog.findViewById(R.id.txvMsg)).getText().toString());
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
