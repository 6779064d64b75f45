/*
 * Drives a four-digit PIN keypad that first checks any stored PIN and then records a new one
 * entered twice. Key presses go through mKeyPad into addInputData or removeInputData, which append
 * to or trim one of three buffers depending on the mode flags, and check or clear the matching one
 * of four dot images. When a buffer reaches four digits, input is paused and a Handler posts, 200
 * ms later, an AsyncTask whose onPostExecute runs the check on the main thread. A confirmed new
 * PIN is saved through Pref with passcode type 1, and a dialog offers to mail it before the
 * activity finishes.
 */
package com.telredex.app.lockscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telredex.app.lockscreen.util.UserEmailFetcher;

public class PasswordSettingActivity extends Activity {

	/**
	 * Four dot indicators; index n shows whether digit n+1 of the active buffer has been typed.
	 */
	private ImageView[] mPassCode;
	private TextView mPassCodeSubTitle;

	/**
	 * First entry of the new PIN; once it holds four digits, mRepeatInput switches input to
	 * mRepeatString.
	 */
	private String mPrevString = "";
	/**
	 * Confirmation entry, compared with mPrevString in checkInputPassCodeData.
	 */
	private String mRepeatString = "";
	/**
	 * Stored PIN loaded in onCreate; it stays "----", the default Pref.load returns when no PIN
	 * has been saved, which skips verification.
	 */
	private String mPasswordString = "";
	/**
	 * Digits typed while verifying the stored PIN; cleared on a mismatch.
	 */
	private String mInputPassWord = "";

	private boolean mRepeatInput = false;
	/**
	 * Set while a 200 ms check is pending, so addInputData ignores further digits until the
	 * AsyncTask result clears it.
	 */
	private boolean mPauseInput = false;
	/**
	 * False until the stored PIN is verified or found absent; while false, every key edits
	 * mInputPassWord instead of the new-PIN buffers.
	 */
	private boolean mCheckedPassword = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);

		// mKeyPad is a field initializer, so it already exists when onCreate registers it on all
		// eleven keys.
		findViewById(R.id.keypad_0).setOnClickListener(mKeyPad);
		findViewById(R.id.keypad_1).setOnClickListener(mKeyPad);
		findViewById(R.id.keypad_2).setOnClickListener(mKeyPad);
		findViewById(R.id.keypad_3).setOnClickListener(mKeyPad);
		findViewById(R.id.keypad_4).setOnClickListener(mKeyPad);
		findViewById(R.id.keypad_5).setOnClickListener(mKeyPad);
		findViewById(R.id.keypad_6).setOnClickListener(mKeyPad);
		findViewById(R.id.keypad_7).setOnClickListener(mKeyPad);
		findViewById(R.id.keypad_8).setOnClickListener(mKeyPad);
		findViewById(R.id.keypad_9).setOnClickListener(mKeyPad);
		findViewById(R.id.keypad_back).setOnClickListener(mKeyPad);

		mPassCode = new ImageView[4];
		mPassCode[0] = (ImageView) findViewById(R.id.passlock_1);
		mPassCode[1] = (ImageView) findViewById(R.id.passlock_2);
		mPassCode[2] = (ImageView) findViewById(R.id.passlock_3);
		mPassCode[3] = (ImageView) findViewById(R.id.passlock_4);

		mPassCodeSubTitle = (TextView) findViewById(R.id.passcode_subtitle);

		// 초기 패스코드 설정값 확인
		resetPassCode();

		// Pref.load returns "----" when no PIN is saved, so verification is skipped and the user
		// goes straight to choosing a new PIN.
		mPasswordString = (String) Pref.load(this, Pref.KEY_PASSWORD);
		if (mPasswordString.equalsIgnoreCase("----")) {
			mCheckedPassword = true;
			mPassCodeSubTitle.setText(R.string.input_new_password);
		} else {
			mCheckedPassword = false;
			mPassCodeSubTitle.setText(R.string.input_password);
		}
	}

	/**
	 * Shows all four dots as unchecked; called after each completed entry so the next buffer
	 * starts from an empty display.
	 */
	public void resetPassCode() {
		for (int i = 0; i < mPassCode.length; i++)
			mPassCode[i].setImageResource(R.drawable.thm_passlock_code_image);
	}

	/**
	 * Callers pass the buffer length minus one when adding and the new length when deleting. For
	 * example, typing the third digit checks index 2, and deleting it unchecks index 2 again.
	 */
	public void changePassCode(int index, boolean checked) {
		if (checked)
			mPassCode[index]
					.setImageResource(R.drawable.thm_passlock_code_image_checked);
		else
			mPassCode[index]
					.setImageResource(R.drawable.thm_passlock_code_image);
	}

	/**
	 * Offers to mail the saved PIN. The address field is prefilled from UserEmailFetcher, Send
	 * calls sendMail with the edited text, and both buttons end the activity.
	 */
	public void showSendMailDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.maill_address_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setView(view);
		final EditText input = (EditText) view.findViewById(R.id.userInput);

		// Set Default Value
		String email = UserEmailFetcher.getEmail(this);
		input.setText(email);

		builder.setPositiveButton(R.string.send,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String value = input.getText().toString();
						sendMail(value);
						finish();
					}
				}).setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				}).show();
	}

	/**
	 * Runs after the fourth verification digit. A case-insensitive match unlocks the new-PIN
	 * stage; otherwise the typed digits are dropped so the user can retry.
	 */
	public void checkSettingPassCodeData() {
		if (mInputPassWord.equalsIgnoreCase(mPasswordString)) {
			mCheckedPassword = true;
			mPassCodeSubTitle.setText(R.string.input_new_password);
		} else {
			mInputPassWord = "";
			mPassCodeSubTitle.setText(R.string.not_match_passcode);
		}
	}

	/**
	 * Runs after the fourth confirmation digit. Matching entries are saved as the PIN with
	 * passcode type 1 before the mail dialog opens; on a mismatch only a toast appears. Either way
	 * both buffers and the repeat flag are cleared, so the next entry starts the new PIN from its
	 * first step.
	 */
	public void checkInputPassCodeData() {
		// 새로입력된 패스값 확인
		if (mPrevString.equalsIgnoreCase(mRepeatString)) {
			Pref.save(this, Pref.KEY_PASSWORD, mPrevString);
			Pref.save(this, Pref.KEY_PASSCODE_TYPE, 1);
			showSendMailDialog();
		} else {
			Toast.makeText(this, R.string.not_match_passcode, Toast.LENGTH_SHORT).show();
		}

		// Reset Passcode Data
		mRepeatInput = false;
		mPrevString = "";
		mRepeatString = "";
		mPassCodeSubTitle.setText(R.string.input_password);
		resetPassCode();
	}

	/**
	 * Reads the PIN back from Pref rather than from a buffer, so it must run after the save in
	 * checkInputPassCodeData. String.format puts the PIN into the send_passcode text, which goes
	 * to a mail app through a mailto SENDTO intent.
	 */
	public void sendMail(String email) {
		String passcode = (String) Pref.load(this, Pref.KEY_PASSWORD);
		String emailAddress = "mailto:" + email;
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(emailAddress));
		i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.pts_locker_password));
		i.putExtra(Intent.EXTRA_TEXT, String.format(getResources().getString(R.string.send_passcode), passcode));
		startActivity(i);
	}

	/**
	 * Maps each digit key to its character and the back key to removeInputData; any other view id
	 * does nothing.
	 */
	public View.OnClickListener mKeyPad = new View.OnClickListener() {
		@Override
	public void onClick(View v) {
			switch (v.getId()) {
				case R.id.keypad_0:
					addInputData("0");
					break;
				case R.id.keypad_1:
					addInputData("1");
					break;
				case R.id.keypad_2:
					addInputData("2");
					break;
				case R.id.keypad_3:
					addInputData("3");
					break;
				case R.id.keypad_4:
					addInputData("4");
					break;
				case R.id.keypad_5:
					addInputData("5");
					break;
				case R.id.keypad_6:
					addInputData("6");
					break;
				case R.id.keypad_7:
					addInputData("7");
					break;
				case R.id.keypad_8:
					addInputData("8");
					break;
				case R.id.keypad_9:
					addInputData("9");
					break;
				case R.id.keypad_back:
					removeInputData();
					break;
			}
		}
	};

	/**
	 * Appends one digit to the buffer the current stage uses: mInputPassWord while verifying,
	 * mRepeatString when confirming, otherwise mPrevString. It then checks the dot for the new
	 * length.
	 */
	public void addInputData(String value) {
		if (mPauseInput)
			return;

		if (!mCheckedPassword) {
			mInputPassWord += value;

			// The fourth digit pauses input and defers the check by 200 ms so the last dot stays
			// visible; that dot is still checked immediately below.
			if (mInputPassWord.length() == 4) {
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						// The background step returns null; the AsyncTask serves to run
						// handleResult through onPostExecute on the main thread.
						new AsyncTask<String, Void, String>() {
							@Override
							protected String doInBackground(String... params) {
								return runInBackground(params);
							}

							@Override
							protected void onPostExecute(String result) {
								handleResult(result);
							}

							protected void handleResult(String result) {
								mPauseInput = false;
								checkSettingPassCodeData();
								// 패스값 초기화
								resetPassCode();
							}

							protected String runInBackground(String... params) {
								return null;
							}
						}.execute("get url");
					}
				};

				mPauseInput = true;
				handler.sendEmptyMessageDelayed(0, 200);
			} else if (mInputPassWord.length() > 4) {
				// 패스 초기화
				mInputPassWord = "";
				// A buffer longer than four is discarded entirely and the dots are reset.
				resetPassCode();
				return;
			}

			// 이미지 표시 토글
			changePassCode(mInputPassWord.length() - 1, true);
			return;
		}

		// Confirmation stage: the fourth digit schedules checkInputPassCodeData through the same
		// 200 ms pause.
		if (mRepeatInput) {
			mRepeatString += value;
			if (mRepeatString.length() == 4) {
				Handler handler = new Handler() {

					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						new AsyncTask<String, Void, String>() {
							@Override
							protected String doInBackground(String... params) {
								return runInBackground(params);
							}

							@Override
							protected void onPostExecute(String result) {
								handleResult(result);
							}

							protected void handleResult(String result) {
								mPauseInput = false;
								checkInputPassCodeData();
								super.onPostExecute(result);
							}

							protected String runInBackground(String... params) {
								return null;
							}
						}.execute("input password");
					}
				};

				mPauseInput = true;
				handler.sendEmptyMessageDelayed(0, 200);
			}

			// 이미지 표시 토글
			changePassCode(mRepeatString.length() - 1, true);
		} else {
			// First new-PIN stage. On the fourth digit the mode switches to confirmation at once,
			// so later digits go to mRepeatString, while the dots are cleared only after the 200
			// ms delay. For example, typing 1,2,3,4 here and then 1,2,3,4 again saves "1234".
			mPrevString += value;
			if (mPrevString.length() == 4) {
				mRepeatInput = true;
				mPassCodeSubTitle.setText(R.string.repeat_password);

				Handler handler = new Handler() {

					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						new AsyncTask<String, Void, String>() {
							@Override
							protected String doInBackground(String... params) {
								return runInBackground(params);
							}

							@Override
							protected void onPostExecute(String result) {
								handleResult(result);
							}

							protected void handleResult(String result) {
								mPauseInput = false;
								resetPassCode();
								super.onPostExecute(result);
							}

							protected String runInBackground(String... params) {
								return null;
							}
						}.execute("input password");
					}
				};

				mPauseInput = true;
				handler.sendEmptyMessageDelayed(0, 200);

			}

			// 이미지 표시 토글
			changePassCode(mPrevString.length() - 1, true);
		}
	}

	/**
	 * Deletes the last digit of the active buffer and unchecks the dot at the new length. An empty
	 * buffer leaves everything unchanged, and deleting never moves back from confirmation to the
	 * first new-PIN entry.
	 */
	public void removeInputData() {
		if (!mCheckedPassword) {
			if (mInputPassWord.length() == 0)
				return;

			mInputPassWord = mInputPassWord.substring(0,
					mInputPassWord.length() - 1);
			changePassCode(mInputPassWord.length(), false);

			return;
		}

		if (mRepeatInput) {
			if (mRepeatString.length() == 0)
				return;

			mRepeatString = mRepeatString.substring(0,
					mRepeatString.length() - 1);
			// 이미지 표시 토글
			changePassCode(mRepeatString.length(), false);
		} else {
			if (mPrevString.length() == 0)
				return;

			mPrevString = mPrevString.substring(0, mPrevString.length() - 1);
			// 이미지 표시 토글
			changePassCode(mPrevString.length(), false);
		}
	}
	
}
