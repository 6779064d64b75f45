package com.telredex.app.lockscreen;

import android.app.Activity;
import android.os.Bundle;

/**
 * Settings row 0 ("show app intro"): a page explaining the app. Back closes it.
 */
public class ExplainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explain);
	}
}
