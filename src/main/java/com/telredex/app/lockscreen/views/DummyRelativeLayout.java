/*
 * A relative layout that only logs: while attached to a window it runs a repeating timer task, and
 * it logs visibility, window-visibility and focus changes before passing each on to the base
 * class.
 */
package com.telredex.app.lockscreen.views;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class DummyRelativeLayout extends RelativeLayout {
	private Timer mTimer;

	public DummyRelativeLayout(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A fresh Timer is made on each attach, since a cancelled Timer cannot take new tasks.
		mTimer = new Timer();
		// While the view is attached: the first run is immediate, then every 5000 ms, on the
		// Timer's own background thread rather than the UI thread.
		mTimer.schedule(new ExeTimerTask(), 0, 5000);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling ends the timer thread, so the task stops when the view leaves the window.
		mTimer.cancel();
	}

	private class ExeTimerTask extends TimerTask {
		@Override
		public void run() {
			Log.d("tag", "ExeTimer");
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		Log.d("tag", "dummy visibility change");
		super.onVisibilityChanged(changedView, visibility);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		Log.d("tag", "dummy focus chnage");
		super.onWindowFocusChanged(hasWindowFocus);
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		Log.d("tag", "dummy window visibility");
		super.onWindowVisibilityChanged(visibility);
	}
}
