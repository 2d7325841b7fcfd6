/*
 * Callback for a deletion: the deleted account and its position, or an error.
 */
package net.quavavel.android.account;

import net.quavavel.android.data.Account;

public interface AccountDeleteListener {
    void onDeleteSuccess(Account account, int position);
    void onDeleteFailed(int errorCode, String errorMessage);
}
