/*
 * Singleton whose preferences field is null until open and again after close; each open replaces
 * the file it held before.
 */
package com.netease.eplay;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.eplay.util.HashUtil;

/**
 * The stored data of the logged-in account: a preferences file named by the LocalStorage key and
 * the account id, opened by EPlayManager.login and closed by destroy.
 */
public class AccountStorage {
	private static final AccountStorage instance = new AccountStorage();

	private SharedPreferences preferences;

	private AccountStorage() {
	}

	public static AccountStorage getInstance() {
		return instance;
	}

	public void open(Context context, String key, String accountId) {
		// The file name hashes the key and account id joined by a dot, so each key and account
		// pair gets its own private file; for example key k and account 7 hash "k.7".
		preferences = context.getSharedPreferences("eplay_" + HashUtil.digest(key + "." + accountId),
				Context.MODE_PRIVATE);
	}

	public void close() {
		preferences = null;
	}
}
