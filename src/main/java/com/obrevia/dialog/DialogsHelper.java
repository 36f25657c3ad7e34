/*
 * Static factories that build a preconfigured WaitDialog or PopupDialog and show short toasts; the
 * dialogs come back unshown, so callers must call show() themselves.
 */
package com.obrevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.obrevia.ovpn.R;

public class DialogsHelper {

    public static WaitDialog createWaitDialog(Context ctx, int msg) {
        WaitDialog dialog = new WaitDialog(ctx);
        dialog.setMessage(msg);
        // Not cancelable, so the back key and outside touches cannot close the wait dialog and the
        // caller must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    public static Dialog createConfirmDialog(Context ctx, String msg, PopupDialog.OnButtonClickListener positiveListener, boolean showCancel) {
        PopupDialog popup = new PopupDialog(ctx);
        popup.setMessage(msg);
        popup.setConfirmButton(R.string.ok, positiveListener);
        if(showCancel) {
            // A null listener is enough here because PopupDialog.onClick always dismisses after
            // the optional listener call.
            popup.setCancelButton(R.string.cancel, null);
        }
        return popup;
    }

    public static void showToast(Context context, int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

}
