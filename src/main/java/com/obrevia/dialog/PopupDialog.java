/*
 * A themed popup with a message text, an optional custom content view and confirm/cancel buttons.
 * The layout and views are set up in the constructor, so the chained setters can run right away,
 * before show. Both buttons report to onClick, which calls the matching OnButtonClickListener with
 * this dialog and then dismisses. show and dismiss swallow any exception thrown by the base
 * Dialog.
 */
package com.obrevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrevia.base.ComposeDrawable;
import com.obrevia.ovpn.R;

public class PopupDialog extends Dialog implements View.OnClickListener {

    /**
     * Instance method, so it needs an existing PopupDialog; it returns a new one for the given
     * context.
     */
    public PopupDialog createPopupDialog(Context context) {
        return (new PopupDialog(context));
    }

    public PopupDialog(Context context) {
        super(context, R.style.dialog);
        initUI(context);
    }

    public interface PopupDismissListener {
    	 public abstract void onPoupTimerDismiss();
    }
    
    private Button mBtnConfirm;
    private Button mBtnCancel;
    private FrameLayout mContentFrame;
    private TextView mTxtMessage;
    private OnButtonClickListener mConfirmListener;
    private OnButtonClickListener mCancelListener;

    private void initUI(Context context) {
        super.setContentView(R.layout.popup_dialog);
        // Listeners start null, so clicking a button with no listener only dismisses.
        mConfirmListener = null;
        mCancelListener = null;

        mContentFrame = (FrameLayout)findViewById(R.id.content_frame);
        mBtnConfirm = (Button)findViewById(R.id.btn_confirm);
        mBtnCancel = (Button)findViewById(R.id.btn_cancel);
        mTxtMessage = (TextView)findViewById(R.id.txt_message);
        
        // The window background is the drawable ComposeDrawable returns for the top, middle and
        // bottom message-box images.
        getWindow().setBackgroundDrawable(ComposeDrawable.getDrawable(context.getResources(), R.drawable.com_msgbox_top, R.drawable.com_msgbox_mid, R.drawable.com_msgbox_bot));

        // Both buttons route to this dialog's onClick, which tells them apart by view id.
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Because dismiss() is called unconditionally, the back key closes the popup even after
        // setPopupCancelable(false); the base call then cancels only when cancelable.
        dismiss();
        super.onBackPressed();
    }

    @Override
    public void show() {
        // Any exception from the base show is ignored, so a failed show leaves the popup hidden
        // with no error to the caller.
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

    @Override
    public void onClick(View v) {
    	
        switch(v.getId())
        {
		case R.id.btn_confirm:
			{				
				if(mConfirmListener != null) {
					// The listener runs before dismiss, so it can still read the dialog's views,
					// but it cannot keep the popup open.
					mConfirmListener.onClick(this, v);
				}
				dismiss();
			}
			break;
	
		case R.id.btn_cancel:
			{
				if(mCancelListener != null) {
					mCancelListener.onClick(this, v);
				}
				dismiss();
			}
			break;
        }
    }

    public PopupDialog setPopupCancelable(boolean flag) {
        super.setCancelable(flag);
        return this;
    }

    public PopupDialog setConfirmButton(int resId, OnButtonClickListener listener) {
        // Setting a button also makes it visible; a null listener gives a button that only closes
        // the popup.
        mBtnConfirm.setText(resId);
        mBtnConfirm.setVisibility(View.VISIBLE);
        mConfirmListener = listener;
        return this;
    }
    
    public PopupDialog setConfirmButton(String confirm, OnButtonClickListener listener) {
        mBtnConfirm.setText(confirm);
        mBtnConfirm.setVisibility(View.VISIBLE);
        mConfirmListener = listener;
        return this;
    }

    public PopupDialog setCancelButton(int resId, OnButtonClickListener listener) {
        mBtnCancel.setText(resId);
        mBtnCancel.setVisibility(View.VISIBLE);
        mCancelListener = listener;
        return this;
    }
    
    public PopupDialog setCancelButton(String cancel, OnButtonClickListener listener) {
        mBtnCancel.setText(cancel);
        mBtnCancel.setVisibility(View.VISIBLE);
        mCancelListener = listener;
        return this;
    }

    public PopupDialog setMessage(String message) {
        mTxtMessage.setText(message);
        return this;
    }
    
    public PopupDialog setMessage(int message) {
        mTxtMessage.setText(message);
        return this;
    }

    /**
     * Only relabels the buttons; visibility and listeners stay as they were.
     */
    public PopupDialog setButtonString(String confirm, String cancel) {
        mBtnConfirm.setText(confirm);
        mBtnCancel.setText(cancel);
        return this;
    }
    
    public PopupDialog setButtonString(int confirm, int cancel) {
        mBtnConfirm.setText(confirm);
        mBtnCancel.setText(cancel);
        return this;
    }

    /**
     * Hides the message text and adds the inflated layout to the content frame at full width and
     * content height; each call adds another view rather than replacing one, and the returned view
     * lets the caller wire its widgets.
     */
    public View setView(int resId) {
        mTxtMessage.setVisibility(View.GONE);
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false so the view can be added next with explicit layout params.
        View contentView = inflater.inflate(resId, mContentFrame, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentFrame.addView(contentView, params);
        return contentView;
    }

    /**
     * 버튼의 클릭 리스너입니다.
     */
    public static interface OnButtonClickListener {
        /**
         * @param dialog
         * 호출한 팝업 다이얼로그 인스턴스
         * @param which
         * 클릭한 버튼 뷰
         */
        public void onClick(PopupDialog dialog, View which);
    }
}
