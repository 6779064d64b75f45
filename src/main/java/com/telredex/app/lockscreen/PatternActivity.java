/*
 * Lets the user verify any saved unlock pattern and then record a new one drawn twice. PatternView
 * reports each finished stroke to onPatternTouchUpList, which rejects strokes of fewer than four
 * dots, compares against the stored key while mCheckedPassword is false, and otherwise fills
 * mPrevString or mNextString depending on mSecondInput. The retry/cancel and continue buttons step
 * between the two drawing stages, and continue saves a matching pair through Pref before the mail
 * dialog opens. Delayed Handler messages clear the drawing on the main thread once feedback has
 * been shown.
 */
package com.telredex.app.lockscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telredex.app.lockscreen.util.UserEmailFetcher;
import com.telredex.app.lockscreen.views.PatternView;

import java.util.List;

public class PatternActivity extends Activity implements PatternView.OnPatternTouchUpListener {

	private PatternView mPatternView;
	private Button mBtnCancel, mBtnContinue;
	private TextView mSubTitle;
	
	/**
	 * Dot sequence of the first drawing, built by joining each dot's string in order; the buttons
	 * treat a length over 3 as a captured pattern.
	 */
	private String mPrevString = "";
	private String mNextString = "";
	/**
	 * True once continue has moved to the confirmation drawing.
	 */
	private boolean mSecondInput = false;

	/**
	 * Set from the "notsavepasscode" intent extra; when true, the pattern is stored but
	 * KEY_PASSCODE_TYPE is left unchanged.
	 */
	private boolean mNotSavePasscodeType = false;
	/**
	 * False while a saved pattern still has to be drawn; "----", Pref's default when no pattern is
	 * saved, sets it true in onCreate.
	 */
	private boolean mCheckedPassword = false;
	
	private String mPatternKey = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pattern);
		
		Intent intent = getIntent();
		if(intent!=null)
			mNotSavePasscodeType = intent.getBooleanExtra("notsavepasscode", false);
		
		mSubTitle = (TextView) findViewById(R.id.subTitle);
		mBtnCancel = (Button) findViewById(R.id.btn_retry);
		// In the confirmation stage this returns to the first stage and drops both drawings.
		// Otherwise it discards a captured first drawing, or closes the activity when none has
		// been captured.
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSecondInput) {
					mSecondInput = false;
					mPatternView.clearPattern();
					mPatternView.setLock(false);
					mBtnCancel.setText(R.string.cancel);
					mBtnContinue.setEnabled(false);
					mPrevString = "";
					mNextString = "";
					return;
				} 
				if(mPrevString.length()>3) {
					mPatternView.clearPattern();
					mPatternView.setLock(false);
					mPrevString = "";
					mSubTitle.setText(R.string.release_finger);
					mBtnCancel.setText(R.string.cancel);
					mBtnContinue.setEnabled(false);
				} else {
					finish();
				}
			}
		});
		mBtnContinue = (Button) findViewById(R.id.btn_continue);
		mBtnContinue.setEnabled(false);
		// In the confirmation stage it saves only when both drawings match and are longer than 3.
		// In the first stage it clears the view and starts the confirmation drawing, with continue
		// disabled until a matching stroke enables it.
		mBtnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSecondInput) {
					if(mPrevString.equals(mNextString) && mPrevString.length()>3) {
						// 패턴 데이터 저장 및 발송
						Pref.save(PatternActivity.this, Pref.KEY_PATTERN_PASSCODE, mPrevString);
						// 이전에 선택했던
						// 비밀번호가 있으면 반영안함
						if(!mNotSavePasscodeType)
							Pref.save(PatternActivity.this, Pref.KEY_PASSCODE_TYPE, 2);
						
						showSendMailDialog();
					}
				} else {
					mPatternView.clearPattern();
					mPatternView.setLock(false);
					mSecondInput = true;
					mBtnContinue.setText(R.string.done);
					mBtnContinue.setEnabled(false);
					mSubTitle.setText(R.string.retry_pattern);
				}
			}
		});
		mPatternView = (PatternView) findViewById(R.id.patternview);
		mPatternView.setPatternImage(getResources().getDrawable(R.drawable.pattern_nor), 
				getResources().getDrawable(R.drawable.pattern_sel), getResources().getDrawable(R.drawable.pattern_fail));
		mPatternView.setOnPatternTouchUpListener(this);
		mPatternView.setLineColor(getResources().getColor(R.color.pattern_line),
				getResources().getColor(R.color.pattern_red));
		
		// 패턴값 호출
		mPatternKey = (String) Pref.load(PatternActivity.this, Pref.KEY_PATTERN_PASSCODE);
		// With a saved pattern, both buttons stay hidden until onPatternTouchUpList accepts it, so
		// recording cannot start before verification.
		if(mPatternKey.equalsIgnoreCase("----")) {
			mCheckedPassword = true;
		} else {
			mCheckedPassword = false;
			mBtnCancel.setVisibility(View.INVISIBLE);
			mBtnContinue.setVisibility(View.INVISIBLE);
			mSubTitle.setText(R.string.input_save_pattern);
		}
	}
	
	/**
	 * Called with the dots of each finished stroke. With fewer than four dots, the view is cleared
	 * after 500 ms and no stage changes.
	 */
	@Override
	public void onPatternTouchUpList(List<String> patternList) {
		// 4자이상 패턴이 입력 되었는지 확인
		if(patternList.size()<4) {
			new Handler() {
				public void handleMessage(Message msg) {
					mPatternView.clearPattern();
					mPatternView.setLock(false);
				}
			}.sendEmptyMessageDelayed(0, 500);
			
			mSubTitle.setText(R.string.more_4dot_pattern);
			return;
		}
		
		// Verification: the joined dots must equal the saved key exactly. A match reveals the
		// buttons after 200 ms; a mismatch shows red feedback for 400 ms before the view clears.
		if(!mCheckedPassword) {
			String pass = "";
			for (String listDot : patternList)
				pass += listDot;
			
			if(pass.equals(mPatternKey)) {
				mCheckedPassword = true;
				new Handler() {
					public void handleMessage(Message msg) {
						mPatternView.clearPattern();
						mPatternView.setLock(false);
						mBtnCancel.setVisibility(View.VISIBLE);
						mBtnContinue.setVisibility(View.VISIBLE);
						mSubTitle.setText(R.string.release_finger);
					}
				}.sendEmptyMessageDelayed(0, 200);
			} else {
				mPatternView.showRedImage();
				mPatternView.showRedLine();
				mSubTitle.setText(R.string.pattern_not_match);
				
				new Handler() {
					public void handleMessage(Message msg) {
						mSubTitle.setText(R.string.input_save_pattern);
						mPatternView.clearPattern();
						mPatternView.setLock(false);
					}
				}.sendEmptyMessageDelayed(0, 400);
			}
			return;
		}
		
		// Confirmation drawing: a match enables continue, while a mismatch empties mNextString,
		// shows red and clears the view after 500 ms.
		if(mSecondInput) {
			mNextString = "";
			for (String string : patternList)
				mNextString += string;

			if(mPrevString.equals(mNextString)) {
				mBtnContinue.setEnabled(true);
			} else {
				mNextString = "";
				
				new Handler() {
					public void handleMessage(Message msg) {
						mPatternView.clearPattern();
						mPatternView.setLock(false);
						mSubTitle.setText(R.string.retry_pattern);
					}
				}.sendEmptyMessageDelayed(0, 500);
				
				mSubTitle.setText(R.string.faild_pattern_input);
				mPatternView.showRedLine();
				mPatternView.showRedImage();
			}
		} else {
			// First drawing: each new stroke replaces mPrevString and makes continue available.
			mPrevString = "";
			for (String string : patternList)
				mPrevString += string;

			mBtnCancel.setText(R.string.retry);
			mBtnContinue.setEnabled(true);
			mSubTitle.setText(R.string.sucess_pattern_input);	
		}
	}
	
	/**
	 * Same mail step as the PIN screen, but it reads the pattern key, so the message carries the
	 * concatenated dot strings.
	 */
	public void sendMail(String email) {
		String passcode = (String) Pref.load(this, Pref.KEY_PATTERN_PASSCODE);
		String emailAddress = "mailto:" + email;
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(emailAddress));
		i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.pts_locker_password));
		i.putExtra(Intent.EXTRA_TEXT, String.format(getResources().getString(R.string.send_passcode), passcode));
		startActivity(i);
	}
	
	/**
	 * Both buttons finish the activity; only Send passes the edited address to sendMail.
	 */
	public void showSendMailDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.maill_address_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		
		builder.setView(view);
		final EditText input = (EditText) view.findViewById(R.id.userInput);
		
		//Set Default Value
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


}
