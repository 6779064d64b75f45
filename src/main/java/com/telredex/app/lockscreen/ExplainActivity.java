package com.telredex.app.lockscreen;

import android.app.Activity;

// TODO(issue 4): skeleton for the build
public class ExplainActivity extends Activity {
}
