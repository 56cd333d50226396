/*
 * Shows the local_login layout as an untitled dialog and reports the user's choice to a
 * LoginPromptListener: OK calls doLogin, while the Cancel button or cancelling the dialog calls
 * doGuest.
 */
package com.callator;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LoginPromptDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set through setLoginListener before the dialog is shown; while it is null, the buttons only
     * dismiss and cancelling reports nothing.
     */
    private LoginPromptListener mListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, getTheme());
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View root = inflater.inflate(R.layout.local_login, container);
    	
    	root.findViewById(R.id.btn_Ok).setOnClickListener(this);
    	root.findViewById(R.id.btn_Cancel).setOnClickListener(this);
    	
    	return root;
    }
    
    public void setLoginListener(LoginPromptListener cb) {
    	mListener = cb;
    }
    
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (mListener != null)
			mListener.doGuest();
	}

	/**
	 * An id matching neither button calls no listener method but still dismisses; dismissing does
	 * not trigger onCancel, so doGuest runs once.
	 */
	@Override
	public void onClick(View v) {
		// On click of any button, notify listener, and dismiss
		if (mListener != null) {
			switch(v.getId()) {
				case R.id.btn_Ok:
					mListener.doLogin();
					break;
				case R.id.btn_Cancel:
					mListener.doGuest();
					break;
			}
		}
		dismiss();
	}
	
	public interface LoginPromptListener {
		public void doLogin();
		public void doGuest();
	}

}
