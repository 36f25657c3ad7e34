/*
 * A translucent, dimmed confirm dialog with a main message, an optional sub-message and up to two
 * buttons, built from the popup_dialog_confirm layout. Constructors only store text and listeners;
 * the views exist once onCreate runs on first show. setMsg and setSubMsg store the text and also
 * update the view when it exists, so they work before or after showing. Which buttons appear
 * depends only on which listeners were given.
 */
package com.obrevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obrevia.ovpn.R;

public class PopupConfirmDialog extends Dialog {
	private String mMsg;
	private String mSubMsg;
	/**
	 * Null until onCreate runs, which is why the setters check it before writing.
	 */
	TextView mMsgView;
    TextView mSubMsgView;
	private View.OnClickListener mLeftClickListener;
	private View.OnClickListener mRightClickListener;

	/**
	 * Right-button-only form: the left button will be hidden in onCreate.
	 */
	public PopupConfirmDialog(Context context, String msg, View.OnClickListener onlyRightClickListener){
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		mMsg = msg;
		mLeftClickListener = null;
		mRightClickListener = onlyRightClickListener;
	}
	public void setMsg(String msg){
		mMsg = msg;
		if (mMsgView != null) mMsgView.setText(mMsg);
	}
    public void setSubMsg(String subMsg){
        mSubMsg = subMsg;
        if (mSubMsgView != null) mSubMsgView.setText(mSubMsg);
    }
	public PopupConfirmDialog(Context context, String msg, View.OnClickListener leftClickListener, View.OnClickListener rightClickListener){
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		mMsg = msg;
		mLeftClickListener = leftClickListener;
		mRightClickListener = rightClickListener;
	}
    public PopupConfirmDialog(Context context, String msg, String subMsg, View.OnClickListener onlyRightClickListener){
        super(context,android.R.style.Theme_Translucent_NoTitleBar);
        mMsg = msg;
        mSubMsg = subMsg;
        mLeftClickListener = null;
        mRightClickListener = onlyRightClickListener;
    }

    public PopupConfirmDialog(Context context, String msg, String subMsg, View.OnClickListener leftClickListener, View.OnClickListener rightClickListener){
        super(context,android.R.style.Theme_Translucent_NoTitleBar);
        mMsg = msg;
        mSubMsg = subMsg;
        mLeftClickListener = leftClickListener;
        mRightClickListener = rightClickListener;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // A fresh LayoutParams is set on the window with a dim factor of 0.3 behind the dialog.
	    WindowManager.LayoutParams lay = new WindowManager.LayoutParams();
	    lay.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    lay.dimAmount = 0.3f;
	    getWindow().setAttributes(lay);
	    setContentView(R.layout.popup_dialog_confirm);
	    mMsgView = (TextView)findViewById(R.id.txvMsg);
	    mMsgView.setText(mMsg);
        mSubMsgView = (TextView)findViewById(R.id.txvSubMsg);
        // mSubMsg stays null when a constructor without subMsg was used, and the view then shows
        // no text.
        mSubMsgView.setText(mSubMsg);
        Button btnLeft = (Button)findViewById(R.id.btnLeft);
        Button btnRight = (Button)findViewById(R.id.btnRight);
        // Both listeners wire both buttons; a right listener alone hides the left button
        // (INVISIBLE keeps its space) and relabels the right one OK; any other case, including a
        // left listener alone, hides both buttons.
        if(mLeftClickListener != null && mRightClickListener != null){
	        // The buttons do not dismiss the dialog themselves; each listener must do so if
	        // needed.
	        btnLeft.setOnClickListener(mLeftClickListener);
        	btnRight.setOnClickListener(mRightClickListener);
        }else if(mLeftClickListener == null && mRightClickListener != null){
        	btnLeft.setVisibility(View.INVISIBLE);
	        btnRight.setOnClickListener(mRightClickListener);
			btnRight.setText("OK");
        }else{
        	btnLeft.setVisibility(View.INVISIBLE);
        	btnRight.setVisibility(View.INVISIBLE);        	
        }
	}
}
