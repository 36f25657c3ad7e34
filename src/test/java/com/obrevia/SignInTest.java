/*
 * Checks routing from the splash, the login form's checks, sign-in against the backend, and the
 * links on the login screen. The form path runs from the two EditTexts through the connect button
 * to a confirm dialog for bad input. A good pair ends with the account in Storage and VpnActivity
 * started. State kept in Storage by signIn() decides where the splash goes.
 */
package com.obrevia;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.obrevia.net.entity.Login;
import com.obrevia.ovpn.MainActivity;
import com.obrevia.ovpn.R;
import com.obrevia.ovpn.SplashActivity;
import com.obrevia.ovpn.VpnActivity;
import com.obrevia.utils.Storage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SignInTest extends AppCase {

    @Test
    public void splashOpensLoginForANewUserAndTheVpnScreenOnceSignedIn() throws Exception {
        // With nobody signed in, the splash hands over to the login screen and finishes itself, so
        // it does not stay on the back stack.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertStarted(MainActivity.class);
        assertTrue(splash.isFinishing());

        signIn();
        // A second splash built after signIn() takes the other branch, to the VPN screen.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertStarted(VpnActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginChecksTheTrimmedFieldsFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText user = main.findViewById(R.id.edt_user_name);
        EditText password = main.findViewById(R.id.edt_password);

        // A name of only spaces must count as empty, which shows the check runs on trimmed text.
        user.setText("   ");
        main.findViewById(R.id.btn_connect).performClick();
        assertConfirmDialog(R.string.valid_fail, R.string.connect_id_null);
        // Focus moves to the empty field so the user can type straight away.
        assertTrue(user.isFocused());

        user.setText("  demo ");
        password.setText("  ");
        main.findViewById(R.id.btn_connect).performClick();
        assertConfirmDialog(R.string.valid_fail, R.string.connect_password_null);
        // The trimmed name is written back into the field, so "  demo " shows as "demo" after the
        // click.
        assertEquals("demo", user.getText().toString());
        assertTrue(password.isFocused());
    }

    @Test
    public void aWrongPairShowsAuthFailAndStoresNothing() throws Exception {
        // login() returns as soon as the button is clicked; the answer from the backend comes
        // later.
        MainActivity main = login("demo", "wrong");
        // Waits until a dialog appears, since the failure is shown only once that answer arrives.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertConfirmDialog(R.string.error_b, R.string.auth_fail);
        assertFalse(Storage.isLoggedIn());
        // The login screen stays open so the user can try again.
        assertFalse(main.isFinishing());
    }

    @Test
    public void aRightPairKeepsTheAccountAndOpensTheVpnScreen() throws Exception {
        // The spaces around the name are trimmed before it is sent and stored.
        MainActivity main = login(" alice ", "open-sesame");
        assertStarted(VpnActivity.class);
        assertTrue(main.isFinishing());
        // Storage.getLogin() holds the account data. The email and hash asserted below come from
        // the backend's reply, not from the form.
        Login.Data account = Storage.getLogin().getData();
        assertEquals("alice", account.getLogin());
        assertEquals("open-sesame", account.getPass());
        assertEquals("alice@mail.example", account.getEmail());
        assertEquals("0a9e8d7c6b5a4f3e2d1c0b9a8f7e6d5c", account.getHash());
    }

    @Test
    public void forgotPasswordAndCreateOneOpenTheirPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.txt_forgot).performClick();
        Intent forgot = nextStarted();
        assertEquals(Intent.ACTION_VIEW, forgot.getAction());
        assertEquals(Uri.parse("https://manage.provider.example/password_resets/new"), forgot.getData());
        // Only the URI is checked for the create-account link, not the action.
        main.findViewById(R.id.txt_create2).performClick();
        assertEquals(Uri.parse("https://manage.provider.example/signup"), nextStarted().getData());
    }

    /**
     * Fills both fields and clicks connect, then returns without waiting, so each caller chooses
     * what to wait for.
     */
    private static MainActivity login(String user, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.edt_user_name)).setText(user);
        ((EditText) main.findViewById(R.id.edt_password)).setText(password);
        main.findViewById(R.id.btn_connect).performClick();
        return main;
    }
}
