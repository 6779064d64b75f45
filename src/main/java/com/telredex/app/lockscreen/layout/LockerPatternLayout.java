package com.telredex.app.lockscreen.layout;

import android.content.Context;
import android.util.AttributeSet;

// TODO(issue 6): skeleton for the build
public class LockerPatternLayout extends PassCodeLayout {
	public LockerPatternLayout(Context context, AttributeSet attrs, boolean sampleMode) {
		super(context, attrs);
	}
}
