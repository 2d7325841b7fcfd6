package net.quavavel.android.account;

/**
 * errorCode is 0 when the server's accounts were merged, otherwise the reason they were not.
 */
public interface AccountsListener {
    /**
     * The tests see 0 here after the accounts load succeeds.
     */
    void onLoaded(int errorCode);
}
