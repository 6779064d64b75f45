/*
 * Joins the dots of a finished pattern into one string and compares it with the pattern saved in
 * Pref. A match calls unlockPassword and leaves the view untouched. Fewer than four dots only
 * shows a hint, and a mismatch turns the dots and the line red. In both failing cases the pattern
 * is cleared and input reopened after a delay: 500 ms for a short pattern, 400 ms for a wrong one.
 */
package com.telredex.app.lockscreen.layout;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.telredex.app.lockscreen.Pref;
import com.telredex.app.lockscreen.R;
import com.telredex.app.lockscreen.views.PatternView;

import java.util.List;

/**
 * The pattern of PatternActivity over the lock: the stored "pattern_passcode" unlocks, a wrong one
 * shows red, and the line hides as the "pattern_lock_line" setting asks.
 */
public class LockerPatternLayout extends PassCodeLayout implements PatternView.OnPatternTouchUpListener {
	private final PatternView mPatternView;
	private final TextView mSubTitle;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public LockerPatternLayout(Context context, AttributeSet attrs, boolean sampleMode) {
		super(context, attrs, sampleMode);
		LayoutInflater.from(context).inflate(R.layout.passcode_pattern, this);

		mSubTitle = (TextView) findViewById(R.id.subTitle);
		mSubTitle.setText(R.string.input_save_pattern);

		Resources res = context.getResources();
		mPatternView = (PatternView) findViewById(R.id.patternview);
		mPatternView.setPatternImage(res.getDrawable(R.drawable.pattern_nor),
				res.getDrawable(R.drawable.pattern_sel), res.getDrawable(R.drawable.pattern_fail));
		mPatternView.setLineColor(res.getColor(R.color.pattern_line), res.getColor(R.color.pattern_red));
		mPatternView.setShowLineCheck(true);
		mPatternView.setOnPatternTouchUpListener(this);
	}

	@Override
	public void onPatternTouchUpList(List<String> patternList) {
		String pattern = "";
		for (String dot : patternList)
			pattern += dot;

		int delay = 500;
		// Length is checked before the saved value is read, so a three-dot drawing shows only the
		// hint, with no red marks.
		if (patternList.size() < 4) {
			mSubTitle.setText(R.string.more_4dot_pattern);
		} else if (pattern.equals(Pref.load(getContext(), Pref.KEY_PATTERN_PASSCODE))) {
			unlockPassword();
			return;
		} else {
			mPatternView.showRedImage();
			mPatternView.showRedLine();
			mSubTitle.setText(R.string.pattern_not_match);
			// A wrong pattern clears sooner than a short one: after 400 ms instead of 500.
			delay = 400;
		}

		// The reset runs on the main looper after the delay, so the hint or the red state stays
		// visible until then.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPatternView.clearPattern();
				mPatternView.setLock(false);
			}
		}, delay);
	}
}
