/*
 * Runs a registration request off the main thread and fills the account from the response's
 * openid, sign, timestamp, session, url and uid. The constructor picks or creates the Account
 * before the task starts. registerInBackground fills it and sets errorCode and
 * defaultErrorMessage, and onRegisterResult reads those fields afterwards on the main thread, so
 * the fields carry the result between the two steps. startTime is set in the background so the
 * result step can log the elapsed time.
 */
package net.quavavel.android.account;

import android.content.Context;

import net.owan.android.common.log.Logger;
import net.owan.android.common.util.JsonUtils;
import net.owan.android.common.util.StringUtils;
import net.quavavel.android.GameUserInfo;
import net.quavavel.android.api.ApiClient;
import net.quavavel.android.api.ApiResult;
import net.quavavel.android.config.SdkConfig;
import net.quavavel.android.data.Account;
import net.quavavel.android.data.AccountManager;
import net.quavavel.android.store.PasswordStore;

import org.json.JSONObject;

/**
 * Registers an account for username and, unless saving is skipped, records it and its password
 * locally.
 */
public class RegisterTask extends ExecutorAsyncTask {
    private Context context;
    private RegisterListener listener;
    private String password;
    private String username;
    private String productId;
    /**
     * Starts at 4; after a response it holds the server code, but an exception before that leaves
     * it at 4, and a failure after code 0 sets it back to 4.
     */
    private int errorCode = 4;
    private Account account;
    private boolean skipSave = false;
    /**
     * Message passed to onRegisterFailed. A response replaces it with the server's message, so
     * this text is only sent when the request throws or returns null before that.
     */
    String defaultErrorMessage = "注册失败，未知异常";
    /**
     * Set when the background step begins, so the logged time covers the request and the handling
     * of its response.
     */
    private long startTime = 0;

    public RegisterTask(Context context, String username, String password, String productId,
                        RegisterListener listener) {
        this.context = context;
        this.username = username;
        this.password = password;
        this.productId = productId;
        this.listener = listener;
        // An account already stored under username is reused and only its password is replaced,
        // so earlier fields survive until overwritten.
        account = AccountManager.getInstance(context).getAccount(this.username);
        if (account == null) {
            account = new Account(username, password);
        } else {
            // 更新账号密码
            account.setPassword(password);
        }
    }

    /**
     * 异步注册账号
     *
     * @param params
     */
    protected Boolean registerInBackground(Void... params) {
        try {
            startTime = System.currentTimeMillis();
            // 请求注册
            final ApiResult result = ApiClient.register(this.context,
                    username, "", password, productId);
            // Read after every response; when true, the account is filled in but nothing is
            // stored, and onRegisterResult then calls no listener method on success.
            skipSave = SdkConfig.isSkipSave();
            errorCode = result.getCode();
            defaultErrorMessage = result.getMessage();
            if (errorCode == 0) {
                final JSONObject data = result.getData();
                if (data != null) {
                    try {
                        GameUserInfo gameUserInfo = new GameUserInfo();
                        String openid = JsonUtils.getString(data, "openid", null);
                        // A code-0 response without an openid fails with code 4 and the server's
                        // message, before any account field is touched.
                        if(StringUtils.isEmpty(openid)) {
                            errorCode = 4;
                            return false;
                        }

                        String sign = JsonUtils.getString(data, "sign", null);
                        int ts = JsonUtils.getInt(data, "ts", 0);

                        gameUserInfo.setUid(openid);
                        gameUserInfo.setSign(sign);
                        gameUserInfo.setTimestamp_s(ts);

                        account.setGameUserInfo(gameUserInfo);



                        // json 获取登录后续信息
                        final String session = JsonUtils.getString(data, "session", null);
                        final String url = JsonUtils.getString(data, "url", null);
                        // A missing uid or ts reads as 0 and is still written to the account.
                        final int serverUid = JsonUtils.getInt(data, "uid", 0);

                        // UID以服务器返回为准
                        account.setUid(serverUid);

                        account.setSession(session);
                        account.setUrl(url);
                        account.setLoggedIn(true);
                        // Saving adds the account, makes it current and stores its password under
                        // its username, with the login time set just before.
                        if (!skipSave) {
                            // 记录账号
                            account.setLastLoginTime(System.currentTimeMillis());
                            AccountManager.getInstance(context).addAccount(account);
                            AccountManager.getInstance(context).setCurrentAccount(account);
                            PasswordStore.getInstance(context).savePassword(account.getUsername(),
                                    account.getPassword());
                        }
                        return true;
                    } catch (Throwable t) {
                        errorCode = 4;
                        return false;
                    }
                }
                // Code 0 without data still reports success; the account then keeps only what it
                // had after the constructor and is neither saved nor marked logged in here.
                try {
                    Logger.info("注册成功，但获取session失败！");
                } catch (Throwable ignored) {
                }
                try {
                    Logger.info("注册成功!");
                } catch (Throwable ignored) {
                }
                return true;
            } else {// 失败信息
                errorCode = result.getCode();
                defaultErrorMessage = result.getMessage();
                return false;
            }
        } catch (final Throwable t) {
            // A null result also ends here, since result.getCode() throws.
            return false;
        }
    }

    protected void onRegisterResult(Boolean result) {
        super.onPostExecute(result);
        try {
            // For example, with startTime 1000 and a current time of 1350, the log shows 350
            // milliseconds.
            long elapsed = System.currentTimeMillis() - startTime;
            Logger.debugFormat("TimeCounter", "花费时间:[%d]毫秒", elapsed);
        } catch (Throwable ignored) {
        }
        // 安全访问
        if (listener != null) {
            // result is always a non-null Boolean here, since registerInBackground returns true or
            // false on every path.
            if (result) {
                // 返回账号信息及session
                if (!skipSave) {
                    listener.onRegisterSuccess(account);
                }
            } else {
                // 返回错误码
                listener.onRegisterFailed(errorCode, defaultErrorMessage);
            }
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        onRegisterResult((Boolean) o);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return registerInBackground((Void[]) params);
    }
}
