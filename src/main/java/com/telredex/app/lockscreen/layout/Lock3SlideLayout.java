package com.telredex.app.lockscreen.layout;

import android.content.Context;
import android.util.AttributeSet;

// TODO(issue 5): skeleton for the build
public class Lock3SlideLayout extends LockerLayout {
	public Lock3SlideLayout(Context context) {
		this(context, null, 0, false);
	}

	public Lock3SlideLayout(Context context, AttributeSet attrs, int defStyle, boolean prevMode) {
		super(context, attrs, defStyle);
	}
}
