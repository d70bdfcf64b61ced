/*
 * Android Button that holds close and loading listeners plus a user Avatar and an email, the last
 * two read back through getters.
 */
package com.brilatec.brainscape.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.brilatec.brainscape.model.Avatar;

public class FBLoginButton extends Button {

	private CloseListener closeListener;
	private LoadingListener loadingListener;
	private Avatar user;
	private String email;
	
	public void setOnCloseListener(CloseListener listener) {
		closeListener = listener;
	}
	
	public void setOnLoadingListener(LoadingListener listener) {
		loadingListener = listener;
	}
	
	/**
	 * Layout inflation calls this AttributeSet constructor, so the button can be declared in XML.
	 */
	public FBLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public Avatar getUser() {
		return user;
	}
	
	public String getEmail() {
		return email;
	}

}
