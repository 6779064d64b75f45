package com.telredex.app.lockscreen.layout;

import android.content.Context;
import android.util.AttributeSet;

// TODO(issue 5): skeleton for the build
public class LockerPatternThemeLayout extends LockerLayout {
	public LockerPatternThemeLayout(Context context) {
		this(context, null, 0, false);
	}

	public LockerPatternThemeLayout(Context context, AttributeSet attrs, int defStyle, boolean prevMode) {
		super(context, attrs, defStyle);
	}
}
