/*
 * Receives the account from registration or user-info loading, or an error code and message.
 */
package net.quavavel.android.account;

import net.quavavel.android.data.Account;

public interface RegisterListener {
    void onRegisterSuccess(final Account account);
    void onRegisterFailed(int errorCode, String errorMessage);
}
