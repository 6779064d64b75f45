package com.telredex.app.lockscreen.layout;

import android.content.Context;

// TODO(issue 5): skeleton for the build
public class Lock3SlideAnimLayout extends LockerLayout {
	public Lock3SlideAnimLayout(Context context) {
		super(context, null, 0);
	}
}
