package com.telredex.app.lockscreen;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

// TODO(issue 4): skeleton for the build
public class MainActivity extends FragmentActivity {
	public void changeFragment(Class<?> clazz, Bundle bundle) {
	}
}
