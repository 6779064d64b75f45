/*
 * Inflates a keypad and keeps the typed digits in mInputPassWord, with one filled mark per digit.
 * The back key removes the last digit and empties its mark. On the fourth digit, input pauses for
 * 200 ms and then checkPassCode compares the digits with the value saved in Pref. A match calls
 * unlockPassword; otherwise the digits and marks reset and the subtitle shows the mismatch text.
 */
package com.telredex.app.lockscreen.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telredex.app.lockscreen.Pref;
import com.telredex.app.lockscreen.R;

/**
 * The four-digit keypad of PasswordSettingActivity over the lock: four digits equal to the stored
 * "passcode" unlock, a wrong code clears the marks and says so.
 */
public class LockerPasswordLayout extends PassCodeLayout implements View.OnClickListener {
	/**
	 * The index in this array is the digit typed, so keypad_7 at index 7 appends "7".
	 */
	private static final int[] KEYPAD_IDS = { R.id.keypad_0, R.id.keypad_1, R.id.keypad_2,
			R.id.keypad_3, R.id.keypad_4, R.id.keypad_5, R.id.keypad_6, R.id.keypad_7,
			R.id.keypad_8, R.id.keypad_9 };

	private final ImageView[] mPassCode = new ImageView[4];
	private final TextView mPassCodeSubTitle;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mInputPassWord = "";
	/**
	 * Set while the check is pending, so further taps cannot add a fifth digit and index past the
	 * four marks.
	 */
	private boolean mPauseInput = false;

	public LockerPasswordLayout(Context context, AttributeSet attrs, boolean sampleMode) {
		super(context, attrs, sampleMode);
		LayoutInflater.from(context).inflate(R.layout.activity_password, this);

		for (int id : KEYPAD_IDS)
			findViewById(id).setOnClickListener(this);
		findViewById(R.id.keypad_back).setOnClickListener(this);

		mPassCode[0] = (ImageView) findViewById(R.id.passlock_1);
		mPassCode[1] = (ImageView) findViewById(R.id.passlock_2);
		mPassCode[2] = (ImageView) findViewById(R.id.passlock_3);
		mPassCode[3] = (ImageView) findViewById(R.id.passlock_4);
		mPassCodeSubTitle = (TextView) findViewById(R.id.passcode_subtitle);
		mPassCodeSubTitle.setText(R.string.input_password);
		resetPassCode();
	}

	private void resetPassCode() {
		for (ImageView mark : mPassCode)
			mark.setImageResource(R.drawable.thm_passlock_code_image);
	}

	@Override
	public void onClick(View v) {
		if (mPauseInput)
			return;

		if (v.getId() == R.id.keypad_back) {
			// With nothing typed, back does nothing, which keeps the mark index below from
			// reaching -1.
			if (mInputPassWord.length() == 0)
				return;
			mInputPassWord = mInputPassWord.substring(0, mInputPassWord.length() - 1);
			// After the cut, length is the index of the removed digit: going from "123" to "12"
			// empties mark 2.
			mPassCode[mInputPassWord.length()].setImageResource(R.drawable.thm_passlock_code_image);
			return;
		}

		for (int i = 0; i < KEYPAD_IDS.length; i++) {
			if (KEYPAD_IDS[i] == v.getId())
				mInputPassWord += i;
		}
		// Fills the mark of the newest digit: going from "12" to "123" fills mark 2.
		mPassCode[mInputPassWord.length() - 1].setImageResource(R.drawable.thm_passlock_code_image_checked);

		if (mInputPassWord.length() == 4) {
			// the fourth mark shows a moment before the code is checked
			mPauseInput = true;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPauseInput = false;
					checkPassCode();
				}
			}, 200);
		}
	}

	private void checkPassCode() {
		if (mInputPassWord.equals(Pref.load(getContext(), Pref.KEY_PASSWORD))) {
			unlockPassword();
			return;
		}
		// Clearing the digits lets the next four taps start a fresh attempt.
		mInputPassWord = "";
		resetPassCode();
		mPassCodeSubTitle.setText(R.string.not_match_passcode);
	}
}
