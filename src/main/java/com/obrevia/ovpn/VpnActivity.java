/*
 * The main VPN screen. On creation it loads the server list over HTTP into the static servers, and
 * each resume redraws the stored selected server. A connect tap builds an OpenVPN profile from
 * that server's config and the stored login, registers it under a unique name and starts it.
 * OpenVPN state callbacks then choose which of the three stacked buttons is visible and run a
 * once-a-second connected timer on the main handler. The activity registers as a state listener in
 * initUI and unregisters in onDestroy, where it also stops the timer.
 */
package com.obrevia.ovpn;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obrevia.base.BaseActivity;
import com.obrevia.custom.AppTextView;
import com.obrevia.custom.connect_button.ConnectButton;
import com.obrevia.custom.connect_button.DisconnectButton;
import com.obrevia.custom.connect_button.ErrorButton;
import com.obrevia.dialog.DialogsHelper;
import com.obrevia.dialog.WaitDialog;
import com.obrevia.net.entity.Login;
import com.obrevia.net.entity.Server;
import com.obrevia.net.entity.ServerList;
import com.obrevia.ovpn.adapter.ServerListAdapter;
import com.obrevia.utils.CommonUtils;
import com.obrevia.utils.Constants;
import com.obrevia.utils.Storage;

import cz.msebera.android.httpclient.Header;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * The VPN screen: the selected server, and connect, connected (with its timer) or error.
 */
public class VpnActivity extends BaseActivity implements View.OnClickListener, VpnStatus.StateListener {
    /**
     * The server list of the last load; the server tabs read it.
     */
    public static ServerList servers = new ServerList();

    private ConnectButton connectButton;
    private DisconnectButton disconnectButton;
    private ErrorButton errorButton;
    private ImageView selectedFlag;
    private AppTextView selectedName;
    /**
     * Created with the activity on the main thread; it drives timerTick and has its callbacks
     * removed in onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * The elapsedRealtime reading taken at the CONNECTED state, so the timer counts from that
     * moment and wall-clock changes don't affect it.
     */
    private long connectedSince;

    private Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            // Example: 3725 seconds after connecting, the timer shows 01:02:05.
            long seconds = (SystemClock.elapsedRealtime() - connectedSince) / 1000;
            disconnectButton.timer.setText(CommonUtils.formatTimeFromSecond(seconds));
            // Reschedules itself each second until updateState or onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void initUI() {
        super.initUI();

        setContentView(R.layout.activity_vpn);

        connectButton = (ConnectButton) findViewById(R.id.connect_button);
        disconnectButton = (DisconnectButton) findViewById(R.id.disconnect_button);
        errorButton = (ErrorButton) findViewById(R.id.error_button);
        selectedFlag = (ImageView) findViewById(R.id.selected_flag);
        selectedName = (AppTextView) findViewById(R.id.selected_name);

        connectButton.setOnClickListener(this);
        errorButton.setClickListener(this);
        disconnectButton.setClickListener(this);
        findViewById(R.id.selected_server).setOnClickListener(this);
        findViewById(R.id.btn_settings).setOnClickListener(this);

        // Registered only after the views are found, because updateState uses them at once; it is
        // removed in onDestroy.
        VpnStatus.addStateListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        loadServers();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read on every resume, so a server picked in SelectServerActivity shows as soon as that
        // screen closes; with no selection, the layout's own text and image stay.
        Server server = Storage.getSelectedServer();
        if (server != null) {
            selectedName.setText(server.getServerName());
            selectedFlag.setImageResource(ServerListAdapter.getFlagResourceId(server.getServerFlag(), getPackageName()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VpnStatus.removeStateListener(this);
        handler.removeCallbacks(timerTick);
    }

    private void loadServers() {
        // The response handler is created on the main thread, so both callbacks run there and can
        // close the dialog and touch views.
        final WaitDialog waitDialog = DialogsHelper.createWaitDialog(this, R.string.loading);
        waitDialog.show();
        new AsyncHttpClient().get(Constants.SERVER_LIST, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                waitDialog.dismiss();
                // Replaces the shared list that the server tabs read when they are opened.
                servers = new Gson().fromJson(new String(bytes), ServerList.class);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                waitDialog.dismiss();
                // String.valueOf turns a null message into the text "null" instead of throwing.
                DialogsHelper.showToast(VpnActivity.this, String.valueOf(throwable.getMessage()));
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Branches by view id first; the buttons left over are told apart by their parent.
        if (view.getId() == R.id.selected_server) {
            startActivity(new Intent(this, SelectServerActivity.class));
        } else if (view.getId() == R.id.btn_settings) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (view.getParent() == disconnectButton) {
            VPNLaunchHelper.stopOpenVpn();
        } else {
            // the connect button, or the error view's tap area, which connects again
            connect();
        }
    }

    private void connect() {
        Server server = Storage.getSelectedServer();
        // With no server selected, the user is sent to pick one instead of connecting.
        if (server == null) {
            startActivity(new Intent(this, SelectServerActivity.class));
            return;
        }
        // The stored login supplies the OpenVPN user name and password.
        Login login = Storage.getLogin();
        VpnProfile profile = new VpnProfile(server.getServerName());
        profile.mConfig = server.getConfig();
        profile.mUsername = login.getData().getLogin();
        profile.mPassword = login.getData().getPass();
        ProfileManager profileManager = ProfileManager.getInstance();
        // Renames the profile when the name is taken, so connecting to the same server again adds
        // "Name 2" instead of clashing.
        CommonUtils.setUniqueProfileName(this, profileManager, profile);
        profileManager.addProfile(profile);

        // The button is shown and made unclickable before the start, so a second tap cannot launch
        // another connection while it pulses.
        show(connectButton);
        connectButton.setClickable(false);
        connectButton.startPulse();
        VPNLaunchHelper.startOpenVpn(profile);
    }

    @Override
    public void updateState(final VpnStatus.ConnectionStatus status, final String message) {
        // The state comes as soon as the listener is added, before the first layout that builds
        // the timer and the error message: a view runs what it is given after that layout.
        disconnectButton.post(new Runnable() {
            @Override
            public void run() {
                // stopPulse rebuilds the button's views, so it runs only when the pulse is on
                if (connectButton.isPulsing()) connectButton.stopPulse();
                // Any running timer is removed first, so repeated CONNECTED states never run two
                // ticks at once.
                handler.removeCallbacks(timerTick);
                if (status == VpnStatus.ConnectionStatus.CONNECTED) {
                    show(disconnectButton);
                    connectedSince = SystemClock.elapsedRealtime();
                    handler.post(timerTick);
                } else if (status == VpnStatus.ConnectionStatus.FAILED) {
                    show(errorButton);
                    // The error view shows the message that came with the FAILED state.
                    errorButton.setErrorMessage(message);
                } else {
                    // Every other state, such as connecting or disconnected, falls back to the
                    // connect button.
                    show(connectButton);
                }
            }
        });
    }

    /**
     * Exactly one of the three buttons is visible; INVISIBLE instead of GONE keeps the hidden ones
     * laid out.
     */
    private void show(View view) {
        connectButton.setVisibility(view == connectButton ? View.VISIBLE : View.INVISIBLE);
        disconnectButton.setVisibility(view == disconnectButton ? View.VISIBLE : View.INVISIBLE);
        errorButton.setVisibility(view == errorButton ? View.VISIBLE : View.INVISIBLE);
    }
}
