/*
 * Account authenticator with no real credential handling. addAccount registers an account named
 * after the app-name string resource, with no password and no user data, and returns its type and
 * name. Requests to confirm or update credentials always report success, feature queries always
 * report false, both token methods return null, and property editing throws.
 */
package cz.dorvezo.softphone.contact;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.softphone.R;

/**
 * Authentication is required to launch SyncAdapter for the given account.
 * As we have no authentication mechanism, the methods are either unsupported or simply
 * return fixed results.
 *
 */
public class Authenticator extends AbstractAccountAuthenticator {

	/**
	 * Kept so that addAccount can reach the AccountManager.
	 */
	private final Context mContext;

	public Authenticator(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
		final Bundle result = new Bundle();
		final AccountManager am = AccountManager.get(mContext);
		final Account account = new Account(AndroidUtil.getString(R.string.app_name), accountType);
		// The boolean returned by addAccountExplicitly is not read, so the result bundle below is
		// built in every case.
		am.addAccountExplicitly(account, null, null);

		result.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
		result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);

		return result;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
		final Bundle result = new Bundle();
		// Reports the credentials as confirmed without checking anything.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
		return result;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
		final Bundle result = new Bundle();
		// False tells the caller that the account has none of the requested features.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
		final Bundle result = new Bundle();
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
		return result;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
		// No token is issued for any token type.
		return null;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		return null;
	}
}
