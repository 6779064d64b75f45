/*
 * Base fragment that hands navigation to its hosting MainActivity and keeps a result code, a
 * request code and a bundle in public fields for the caller to read after going back.
 * startFragmentForResult marks the request before navigating; setResult stores the result, then
 * triggers back.
 */
package com.telredex.app.lockscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SettingFragment extends Fragment {
	public Bundle mSavedBundle;
	public int mResultCode = 0;
	public boolean mIsStartFragmentForResult = false;
	public int mRequestCode = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedBundle) {
		return super.onCreateView(inflater, container, savedBundle);
	}

	public void startFragment(Class<?> clazz, Bundle savedBundle) {
		((MainActivity) getActivity()).changeFragment(clazz, savedBundle);
	}

	public void startFragmentForResult(Class<?> clazz, Bundle savedBundle, int requestCode) {
		mIsStartFragmentForResult = true;
		mRequestCode  = requestCode;
		startFragment(clazz, savedBundle);
	}

	public void setResult(int resultCode, Bundle savedBundle) {
		mResultCode = resultCode;
		mSavedBundle = savedBundle;
		((MainActivity) getActivity()).onBackPressed();
	}

	/**
	 * Returns false by default, leaving back handling to the activity; subclasses may override it.
	 */
	public boolean handleOnBackPressed() {
		return false;
	}
}
