package com.telredex.app.lockscreen.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// TODO(issue 6): skeleton for the build
public class PassCodeLayout extends FrameLayout {
	public interface OnUnlockPasswordListener {
		void onUnlockPassword();
	}

	public PassCodeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnUnlockPasswordListener(OnUnlockPasswordListener listener) {
	}

	public void removeSelf() {
	}
}
