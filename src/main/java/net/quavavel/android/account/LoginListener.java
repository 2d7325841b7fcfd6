/*
 * Receives the logged-in account, or an error code and message.
 */
package net.quavavel.android.account;

import net.quavavel.android.data.Account;

public interface LoginListener {
    void onLoginSuccess(Account account);
    void onLoginFailed(int errorCode, String errorMessage);
}
