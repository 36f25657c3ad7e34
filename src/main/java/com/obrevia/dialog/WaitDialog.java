/*
 * A title-less dialog with a transparent background that shows a message from the wait_dialog
 * layout; the message view is found in the constructor so setMessage works before show, and show
 * and dismiss ignore exceptions from the base Dialog.
 */
package com.obrevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.obrevia.ovpn.R;

public class WaitDialog extends Dialog {

	public WaitDialog(Context context) {
		super(context);
		initUI();
	}

	private void initUI() {

		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.wait_dialog);

		mTxtMessage = (TextView)findViewById(R.id.txt_message);
	}

	private TextView mTxtMessage;

	public void setMessage(int resId) {
		mTxtMessage.setText(resId);
	}
	
	public void setMessage(String message) {
		mTxtMessage.setText(message);
	}

	@Override
	public void show() {
		try {
			super.show();
		} catch(Exception e) {

		}
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch(Exception e) {
		}
	}
}
