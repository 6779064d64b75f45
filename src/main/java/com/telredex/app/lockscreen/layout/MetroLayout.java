package com.telredex.app.lockscreen.layout;

import android.content.Context;
import android.util.AttributeSet;

// TODO(issue 5): skeleton for the build
public class MetroLayout extends LockerLayout {
	public MetroLayout(Context context) {
		this(context, null, 0, false);
	}

	public MetroLayout(Context context, AttributeSet attrs, int defStyle, boolean prevMode) {
		super(context, attrs, defStyle);
	}
}
