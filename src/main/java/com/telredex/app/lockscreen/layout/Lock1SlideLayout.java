package com.telredex.app.lockscreen.layout;

import android.content.Context;
import android.util.AttributeSet;

// TODO(issue 3): skeleton for the build
public class Lock1SlideLayout extends LockerLayout {
	public Lock1SlideLayout(Context context) {
		this(context, null, 0, false);
	}

	public Lock1SlideLayout(Context context, AttributeSet attrs, int defStyle, boolean prevMode) {
		super(context, attrs, defStyle);
	}
}
