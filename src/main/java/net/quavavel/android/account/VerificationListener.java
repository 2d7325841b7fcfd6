/*
 * Receives the verified uid, or an error code, a message and that uid.
 */
package net.quavavel.android.account;

public interface VerificationListener {
    void onVerificateSuccess(int uid);
    void onVerificateFailed(int errorCode, String errorMessage, int uid);
}
