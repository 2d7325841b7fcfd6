/*
 * Sends a uid with a username and password to the server for verification in the background and
 * reports the outcome to a VerificationListener. verifyInBackground leaves the code and message in
 * fields. onVerifyResult runs after it on the main thread and passes them on together with the uid
 * given to the constructor.
 */
package net.quavavel.android.account;

import android.content.Context;

import net.owan.android.common.log.Logger;
import net.quavavel.android.api.ApiClient;
import net.quavavel.android.api.ApiResult;

public class VerifyTask extends ExecutorAsyncTask {
    private Context context;
    private VerificationListener listener;
    private String username;
    private String password;
    private int uid;
    /**
     * Never reaches the listener as -998, because each failing path sets either -6 or the server's
     * code.
     */
    private int errorCode = -998;
    /**
     * Stays null when the failure is a missing result or an exception.
     */
    private String errorMessage;

    public VerifyTask(Context context, int uid, String username, String password,
                      VerificationListener listener) {
        this.context = context;
        this.uid = uid;
        this.username = username;
        this.password = password;
        this.listener = listener;
    }


    protected Boolean verifyInBackground(Void... params) {
        try {
            // 请求验证
            final ApiResult result = ApiClient.verify(
                    context, uid, username, password);
            // A null result counts as failure with code -6, like an exception.
            if (result == null) {
                errorCode = -6;
                return false;
            }
            // 验证成功
            if (result.getCode() == 0) {

                return true;
            } else {// 验证失败
                // 异常码
                // update error code
                errorCode = result.getCode();
                errorMessage = result.getMessage();
                return false;
            }
        } catch (final Throwable t) {
            errorCode = -6;
            // 日志记录
            Logger.error(t);
            return false;
        }
    }

    protected void onVerifyResult(Boolean result) {
        super.onPostExecute(result);
        // 安全访问
        if (listener != null) {
            if (result) {
                // 返回验证成功
                listener.onVerificateSuccess(uid);
            } else {
                // 返回错误码
                listener.onVerificateFailed(errorCode, errorMessage, uid);
            }
        }
    }


    @Override
    protected void onPostExecute(Object result) {
        onVerifyResult((Boolean) result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return verifyInBackground((Void[]) params);
    }
}
