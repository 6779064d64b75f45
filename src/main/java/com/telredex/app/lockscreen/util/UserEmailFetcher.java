package com.telredex.app.lockscreen.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

/**
 * The device owner's e-mail address, to pre-fill the dialog that mails a new passcode.
 */
public class UserEmailFetcher {
	/**
	 * The first account whose name is an e-mail address, or null where there is none or the
	 * GET_ACCOUNTS permission is refused.
	 */
	public static String getEmail(Context context) {
		try {
			for (Account account : AccountManager.get(context).getAccounts()) {
				if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches())
					return account.name;
			}
		} catch (SecurityException e) {
		}
		return null;
	}
}
