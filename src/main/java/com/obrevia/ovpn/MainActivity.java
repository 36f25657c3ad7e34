/*
 * Login screen: it checks the username and password fields and posts them to the login endpoint.
 * On a success reply it saves the account, credentials included, and moves on to the VPN screen. A
 * rejected login shows a dialog, and a parse or network error shows a toast. Two text links open
 * the password reset and signup pages in a browser. initUI builds the views and listeners that
 * onClick and the login path depend on.
 */
package com.obrevia.ovpn;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obrevia.VpnApp;
import com.obrevia.base.BaseActivity;
import com.obrevia.custom.AppTextView;
import com.obrevia.dialog.DialogsHelper;
import com.obrevia.net.entity.Login;
import com.obrevia.utils.Constants;
import com.obrevia.utils.GraphicsUtils;
import com.obrevia.utils.Storage;

import cz.msebera.android.httpclient.Header;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEdtUserName, mEdtPassword;
    private AppTextView mForgotPW, mCreateNew1, mCreateNew2;
    private Button mbtnLogin;

    @Override
    protected boolean prepare() {
        // Window features must be requested before any content is set, and initUI sets the content
        // view later.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        return super.prepare();
    }

    @Override
    protected void initUI() {
        super.initUI();

        setContentView(R.layout.logwindow);

        // find controls by id
        mEdtUserName = (EditText) findViewById(R.id.edt_user_name);
        mEdtPassword = (EditText) findViewById(R.id.edt_password);
        mbtnLogin = (Button) findViewById(R.id.btn_connect);
        mForgotPW = (AppTextView) findViewById(R.id.txt_forgot);
        mForgotPW.applyFont(7);
        mForgotPW.setTextColor(getResources().getColor(R.color.white));

        mCreateNew1 = (AppTextView) findViewById(R.id.txt_create1);
        mCreateNew1.setText("Don't have account?");
        mCreateNew1.applyFont(7);
        mCreateNew1.setTextColor(getResources().getColor(R.color.white));

        mCreateNew2 = (AppTextView) findViewById(R.id.txt_create2);
        mCreateNew2.setText("Create one");
        mCreateNew2.applyFont(7);
        mCreateNew2.setTextColor(getResources().getColor(R.color.green));

        ImageView imageLogo = (ImageView) findViewById(R.id.imageView);
        GraphicsUtils.scaleLogoDefault(imageLogo);

        // set on click listeners
        findViewById(R.id.btn_connect).setOnClickListener(this);
        findViewById(R.id.txt_forgot).setOnClickListener(this);
        findViewById(R.id.txt_create2).setOnClickListener(this);

        // set typeface
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Open_Sans/OpenSans-Regular.ttf");
        mEdtUserName.setTypeface(typeface);
        mEdtPassword.setTypeface(typeface);
        mbtnLogin.setTypeface(typeface);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    // event handler and network calls
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_connect:
                onConnect();
                break;
            case R.id.txt_forgot:
                onForget();
                break;
            case R.id.txt_create2:
                // Calls the private no-argument onCreate below, which opens the signup page, not
                // the lifecycle onCreate(Bundle).
                onCreate();
                break;
        }
    }

    private void onConnect() {
        // If either field is empty a dialog is shown and no request is sent.
        if (!isCheckValid()) return;
        // Read after isCheckValid wrote the trimmed text back, so these values are already
        // trimmed.
        String user_name = mEdtUserName.getText().toString();
        String password = mEdtPassword.getText().toString();
        login(user_name, password);
    }

    private void onForget() {
        String url = "https://manage.provider.example/password_resets/new";
        showURL(url);
    }

    private void onCreate() {
        String url = "https://manage.provider.example/signup";
        showURL(url);
    }

    private void login(final String login, final String pass) {
        // The request is asynchronous: this method returns at once and the callbacks below run
        // when the reply or error arrives.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams("username", login, "password", pass);
        client.post(Constants.LOGIN, params, new AsyncHttpResponseHandler() {
             @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                 // Decoded with the platform default charset.
                 String res = new String(bytes);
                 // the response holds account secrets, so its body is not logged
                 Log.e("xxx", "login response received");

                try {
                    // Any exception in this block, including one caused by a missing error field
                    // or data object in the reply, goes to the catch block and becomes a toast.
                    Login result = new Gson().fromJson(res, Login.class);
                    // The string NIL in the error field marks success; any other value is treated
                    // as a rejected login.
                    if (result.getError().equals("NIL")) {
                        // The entered credentials are attached to the account data before saving,
                        // so the stored login carries them.
                        result.getData().setLogin(login);
                        result.getData().setPass(pass);
                        Storage.saveLogin(result);

                        // start VPNActivity
                        startActivity(new Intent(MainActivity.this, VpnActivity.class));
                        // Finishing takes the login screen off the back stack, so back from the
                        // VPN screen does not return here.
                        finish();

                    } else {
                        // if password is wrong, show error message
                        showConfirmDialog(MainActivity.this.getString(R.string.auth_fail),
                                MainActivity.this.getString(R.string.error_b));
                    }
                } catch (Exception e) {
                    Log.e(e.getClass().getName(), "error parsing", e);
                    Toast.makeText(VpnApp.instance,"" + e.getMessage(),Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // String.valueOf keeps a null message from throwing and logs it as the text null.
                Log.e("fff", String.valueOf(throwable.getMessage()));
                DialogsHelper.showToast(VpnApp.instance, "" + throwable.getMessage());
            }

        });
                }

    private void showAuthFailedDialog() {
        showConfirmDialog(getString(R.string.auth_fail), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMsgDialog();
            }
        });
    }

    /**
     * Trims both fields and writes the trimmed text back into them; the username is checked before
     * the password, and focus moves to the first empty field.
     */
    private boolean isCheckValid() {
        String user_name = mEdtUserName.getText().toString().trim();
        String password = mEdtPassword.getText().toString().trim();
        mEdtUserName.setText(user_name);
        mEdtPassword.setText(password);

        if (user_name.length() == 0) {
            showConfirmDialog(getString(R.string.connect_id_null), getString(R.string.valid_fail));
            mEdtUserName.requestFocus();
            return false;

        } else if (password.length() == 0) {
            showConfirmDialog(getString(R.string.connect_password_null), getString(R.string.valid_fail));
            mEdtPassword.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Opens the address in whatever app handles view intents.
     */
    private void showURL(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
}
