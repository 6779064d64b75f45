package com.telredex.app.lockscreen.layout;

import android.content.Context;

// TODO(issue 5): skeleton for the build
public class Lock1Slide4TargetLayout extends LockerLayout {
	public Lock1Slide4TargetLayout(Context context) {
		super(context, null, 0);
	}
}
