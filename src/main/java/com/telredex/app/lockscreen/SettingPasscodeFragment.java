/*
 * Settings screen for choosing the lock type, opening the matching setup activity, and toggling
 * the pattern_lock_line flag. Radio buttons map by index to the stored passcode_type values 0, 1
 * and 2. Type 1 or 2 is only saved when its passcode or pattern is already stored; otherwise the
 * setup activity opens instead. One theme type disables all three radio buttons.
 */
package com.telredex.app.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

public class SettingPasscodeFragment extends SettingFragment implements RadioGroup.OnCheckedChangeListener {

	private int[] mRadioBtnID = { R.id.radio1, R.id.radio2, R.id.radio3 };
	private RadioGroup mRadioGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.passcode_setting_layout, null);
		mRadioGroup = (RadioGroup) v.findViewById(R.id.radiogroup);
		mRadioGroup.setOnCheckedChangeListener(this);
		// The listener is set first, so this initial check also runs onCheckedChanged and may
		// write passcode_type or open a setup activity; the stored value must be an Integer from 0
		// to 2 to index mRadioBtnID.
		mRadioGroup.check(mRadioBtnID[(Integer) Pref.load(getActivity(), "passcode_type")]);

		v.findViewById(R.id.change_password_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int passcodeType = (Integer) Pref.load(getActivity(),
								"passcode_type");
						// Type 0 has no setup screen, so only a hint is shown; 1 opens password
						// setup, and any other value opens pattern setup.
						if (passcodeType == 0)
							Toast.makeText(getActivity(), R.string.check_passcode_type,
									Toast.LENGTH_SHORT).show();
						else if (passcodeType == 1)
							getActivity().startActivity(
									new Intent(getActivity(),
											PasswordSettingActivity.class));
						else
							getActivity().startActivity(
									new Intent(getActivity(),
											PatternActivity.class));
					}
				});
	

		final Button toggle = (Button) v.findViewById(R.id.toggle);
		toggle.setSelected((Boolean) Pref.load(getActivity(), "pattern_lock_line"));
		
		toggle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				toggle.setSelected(!toggle.isSelected());
				
				if (toggle.isSelected())
					Pref.save(getActivity(), "pattern_lock_line", true);
				else
					Pref.save(getActivity(), "pattern_lock_line", false);
				
				
			}
		});
		
		v.findViewById(R.id.rl_pattern_conatiner).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Clicking the surrounding row does exactly what clicking the toggle does: flip
				// its selected state and store it.
				toggle.setSelected(!toggle.isSelected());
				
				if (toggle.isSelected())
					Pref.save(getActivity(), "pattern_lock_line", true);
				else
					Pref.save(getActivity(), "pattern_lock_line", false);
				
				
				
				
			}
		});
		
		
		ThemeManager tm = ThemeManager.getInstance(getActivity());
		String themeType = null;
		// The theme type is read from the default-theme slot or the current one, depending on
		// which kind is active.
		if(tm.isDefaultThemeType() == true){
			themeType = tm.getCurrentDefaultThemeType();
		}else{
			themeType = tm.getCurrentThemeType();
		}
		// the pattern V1 theme does not allow changing the passcode type
		if(themeType != null && themeType.equals("com.telredex.theme.lockscreen.pattern.V1")){
			v.findViewById(R.id.radio1).setEnabled(false);
			v.findViewById(R.id.radio2).setEnabled(false);
			v.findViewById(R.id.radio3).setEnabled(false);
		}
		
		return v;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio1:
			Pref.save(getActivity(), "passcode_type", 0);
			break;
		case R.id.radio2:
			// If the stored passcode still equals "----", password setup opens and passcode_type
			// stays as it was; otherwise 1 is saved. The pattern case below follows the same rule
			// with pattern_passcode and 2.
			if (((String) Pref.load(getActivity(), "passcode")).equalsIgnoreCase("----"))
				getActivity().startActivity(
						new Intent(getActivity(), PasswordSettingActivity.class));
			else
				Pref.save(getActivity(), "passcode_type", 1);
			break;
		case R.id.radio3:
			if (((String) Pref.load(getActivity(), "pattern_passcode")).equalsIgnoreCase("----"))
				getActivity().startActivity(
						new Intent(getActivity(), PatternActivity.class));
			else
				Pref.save(getActivity(), "passcode_type", 2);
			break;

		default:
			break;
		}
			
	}
}
