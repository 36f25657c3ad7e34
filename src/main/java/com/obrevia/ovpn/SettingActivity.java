/*
 * Settings screen built in code: a toolbar with a back button above a column of text buttons for
 * the OpenVPN row, the log, terms, privacy policy, help and logout. Each clickable button gets a
 * static generated id. onClick compares the clicked view's id with those ids and then opens the
 * log screen, a browser page or the Intercom messenger, or logs out by clearing the stored login
 * and restarting at the login screen.
 */
package com.obrevia.ovpn;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obrevia.custom.AppTextView;
import com.obrevia.net.entity.Login;
import com.obrevia.utils.GraphicsUtils;
import com.obrevia.utils.Storage;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Generated once when the class loads, so every instance of this screen uses the same ids.
     * They are computed at run time and are not compile-time constants, so onClick has to use an
     * if chain rather than a switch.
     */
    private static final int TEXT_ID = GraphicsUtils.generateViewId();
    private static final int LOG = GraphicsUtils.generateViewId();
    private static final int TERMS = GraphicsUtils.generateViewId();
    private static final int PRIVACY = GraphicsUtils.generateViewId();
    private static final int HELP = GraphicsUtils.generateViewId();
    private static final int LOG_OUT = GraphicsUtils.generateViewId();
    /**
     * Column from the layout that addButtons fills; it must be looked up before addButtons runs.
     */
    private LinearLayout controls;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        setupToolBar();
        controls = (LinearLayout) findViewById(R.id.controls);

        addButtons();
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

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void addButtons() {
        // making open vpn button
        LinearLayout btnOpenVpn = (LinearLayout) makeButton(getString(R.string.setting_1),
                getResources().getColor(R.color.btn_color));

        // making row layout for open vpn button
        RelativeLayout openVpnRow = new RelativeLayout(this);
        // Within the row the button is pinned to the left and the label to the right.
        RelativeLayout.LayoutParams layoutBtnParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams layoutTxtParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutTxtParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // A fresh id lets the button's LEFT_OF rule below refer to the label.
        int idTxtOpenVpn = GraphicsUtils.generateViewId();
        AppTextView openVpnText = new AppTextView(this);
        openVpnText.setId(idTxtOpenVpn);
        openVpnText.setText(getString(R.string.open_vpn));
        openVpnText.setTextColor(Color.parseColor("#cdcccc"));
        openVpnText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        int paddingRight = (int) GraphicsUtils.convertDpToPixel(20);
        int paddingTop = (int) GraphicsUtils.convertDpToPixel(10);
        // This gives 10 dp on the left, top and bottom and 20 dp on the right.
        openVpnText.setPadding(paddingTop, paddingTop, paddingRight, paddingTop);

        // Keeps the button to the left of the label so the two do not overlap.
        layoutBtnParams.addRule(RelativeLayout.LEFT_OF, idTxtOpenVpn);
        openVpnRow.addView(openVpnText, layoutTxtParams);
        openVpnRow.addView(btnOpenVpn, layoutBtnParams);

        // This row gets no id or listener, so tapping it never reaches onClick.
        controls.addView(openVpnRow);

        // adding log button
        View btnLog = makeButton(getString(R.string.setting_2), getResources().getColor(R.color.btn_color));
        btnLog.setId(LOG);
        btnLog.setOnClickListener(SettingActivity.this);
        controls.addView(btnLog);

        // adding terms button
        View btnTerms = makeButton(getString(R.string.setting_3), getResources().getColor(R.color.btn_color));
        btnTerms.setId(TERMS);
        btnTerms.setOnClickListener(SettingActivity.this);
        controls.addView(btnTerms);

        // adding privacy policy button
        View btnPrivacyPolicy = makeButton(getString(R.string.setting_4), getResources().getColor(R.color.btn_color));
        btnPrivacyPolicy.setId(PRIVACY);
        btnPrivacyPolicy.setOnClickListener(SettingActivity.this);
        controls.addView(btnPrivacyPolicy);

        // adding help button
        View btnHelp = makeButton(getString(R.string.setting_5), getResources().getColor(R.color.btn_color));
        btnHelp.setId(HELP);
        btnHelp.setOnClickListener(SettingActivity.this);
        controls.addView(btnHelp);

        // adding logout button
        View btnLogout = makeButton(getString(R.string.setting_6), getResources().getColor(R.color.logout_color));
        // The listener reads the id only when a click arrives, so setting it after the listener
        // works the same as for the other buttons.
        btnLogout.setOnClickListener(SettingActivity.this);
        btnLogout.setId(LOG_OUT);
        controls.addView(btnLogout);

    }

    // making button with linearlayout
    private View makeButton(String str, int btn_color) {
        LinearLayout linear = new LinearLayout(this);

        // button
        AppTextView btnText = new AppTextView(this);
        // Every text view made here gets the same TEXT_ID; clicks are matched on the id that the
        // caller sets on the wrapping layout, not on this one.
        btnText.setId(TEXT_ID);

        btnText.setText(str);
        btnText.setTextColor(btn_color);
        btnText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        int paddingLeft = (int) GraphicsUtils.convertDpToPixel(20);
        int paddingTop = (int) GraphicsUtils.convertDpToPixel(10);
        // This gives 20 dp on the left and 10 dp on the other three sides.
        btnText.setPadding(paddingLeft, paddingTop, paddingTop, paddingTop);
        linear.addView(btnText);

        // The wrapper is returned instead of the text view, so callers set ids and listeners on
        // it.
        return linear;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == LOG) {
            startActivity(new Intent(this,LogActivity.class));
        } else if (view.getId() == TERMS) {
            showURL("https://provider.example/terms-of-service");
        } else if (view.getId() == PRIVACY) {
            showURL("https://provider.example/privacy-policy");
        } else if (view.getId() == HELP) {
            // Help needs a saved login: the stored account's email identifies the user to
            // Intercom, and its hash is passed with that email for secure mode before the
            // messenger opens.
            Intercom intercom = Intercom.client();

            Login login = Storage.getLogin();
            intercom.registerIdentifiedUser(Registration.create().withEmail(login.getData().getEmail()));
            intercom.setSecureMode(login.getData().getHash(), login.getData().getEmail());

            intercom.displayMessenger();
        } else if (view.getId() == LOG_OUT) {
            // Clears the saved login and the Intercom user, then starts the login screen in a new
            // task with CLEAR_TASK, so every earlier screen is dropped and back cannot return to
            // the VPN screens.
            Storage.clearLogin();
            Intercom.client().reset();
            Intent intent = new Intent();
            intent.setClass(this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    private void showURL(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

}
