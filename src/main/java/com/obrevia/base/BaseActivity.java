/*
 * Base for the app's plain activities: it runs three overridable setup hooks from onCreate and
 * keeps at most one confirm dialog open. Showing a new dialog always dismisses the current one
 * first, so no dialog is left open without a reference to it.
 */
package com.obrevia.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obrevia.dialog.PopupConfirmDialog;

/**
 * onCreate runs prepare and, when it returns true, initUI and then initData.
 */
public class BaseActivity extends Activity {
    /**
     * The dialog on screen, or null; only showMsgDialog sets it and hideMsgDialog clears it.
     */
    private PopupConfirmDialog msgDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (prepare()) {
            initUI();
            initData();
        }
    }

    /**
     * A subclass returns false to skip both initUI and initData.
     */
    protected boolean prepare() {
        return true;
    }

    protected void initUI() {
    }

    protected void initData() {
    }

    /**
     * Shows the message under its title subMsg, with an OK button that closes it.
     */
    public void showConfirmDialog(String msg, String subMsg) {
        showMsgDialog(new PopupConfirmDialog(this, msg, subMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMsgDialog();
            }
        }));
    }

    public void showConfirmDialog(String msg, View.OnClickListener onClickListener) {
        showMsgDialog(new PopupConfirmDialog(this, msg, onClickListener));
    }

    public void hideMsgDialog() {
        // Does nothing when no dialog is shown, so it can be called at any time.
        if (msgDialog != null) {
            msgDialog.dismiss();
            msgDialog = null;
        }
    }

    private void showMsgDialog(PopupConfirmDialog dialog) {
        // Dismissing first keeps an earlier dialog from staying open after its reference is lost.
        hideMsgDialog();
        msgDialog = dialog;
        msgDialog.show();
    }
}
