/*
 * Requests the current user's info in the background and builds a logged-in Account from the
 * response. Unless saving is skipped, it stores that account as the current one and saves its
 * password. loadUserInfo records the outcome in account, errorCode and errorMessage, and
 * onLoadResult reads them afterwards on the main thread to call the RegisterListener.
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

public class LoadUserInfoTask extends ExecutorAsyncTask {
    private Context context;
    private RegisterListener listener;
    private Account account;
    /**
     * Starts at -998. It becomes -6 when there is no result or the outer block throws, or the
     * server's code on rejection; a missing openid leaves it unchanged.
     */
    private int errorCode = -998;
    private String errorMessage;
    /**
     * Copied from SdkConfig in the background and read again in onLoadResult, so both steps follow
     * the same setting.
     */
    private boolean skipSave = false;

    public LoadUserInfoTask(Context context, RegisterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 异步注册账号
     *
     * @param params
     */
    protected Boolean loadUserInfo(Void... params) {
        // 请求注册
        final ApiResult result = ApiClient.loadUserInfo(context);
        // Read before the null check, so skipSave is set even when the request fails.
        skipSave = SdkConfig.isSkipSave();
        try {
            if (result == null) {
                errorCode = -6;
                return false;
            }
            // 注册成功
            if (result.getCode() == 0) {
                String username = null;
                final JSONObject data = result.getData();
                try {
                    if (data != null) {
                        // json 获取用户名密码
                        username = JsonUtils.getString(data, "username", null);
                        String password = JsonUtils.getString(data, "password", null);
                        // The account is created before the openid check, so a rejected response
                        // still leaves it in the field, though the listener never receives it on
                        // failure.
                        account = new Account(username, password);

                        GameUserInfo gameUserInfo = new GameUserInfo();
                        String openid = JsonUtils.getString(data, "openid", null);
                        // An empty or missing openid fails without setting errorCode or
                        // errorMessage, so the listener sees -998 and null.
                        if(StringUtils.isEmpty(openid)) {
                            return false;
                        }

                        String sign = JsonUtils.getString(data, "sign", null);
                        // A missing ts becomes 0, as a missing uid does below.
                        int ts = JsonUtils.getInt(data, "ts", 0);

                        gameUserInfo.setUid(openid);
                        gameUserInfo.setSign(sign);
                        gameUserInfo.setTimestamp_s(ts);

                        account.setGameUserInfo(gameUserInfo);

                        // json 获取登录后续信息
                        final String session = JsonUtils.getString(data, "session", null);
                        final String url = JsonUtils.getString(data, "url", null);
                        final int serverUid = JsonUtils.getInt(data, "uid", 0);


                        // UID以服务器返回为准
                        account.setUid(serverUid);

                        account.setSession(session);
                        account.setUrl(url);
                        account.setLoggedIn(true);
                        // When skipping, the account is built and marked logged in but is not
                        // added, made current or given a saved password, and no login time is set.
                        if (!skipSave) {
                            // 记录账号
                            account.setLastLoginTime(System.currentTimeMillis());
                            AccountManager.getInstance(context).addAccount(account);
                            AccountManager.getInstance(context).setCurrentAccount(account);
                            PasswordStore.getInstance(context).savePassword(account.getUsername(),
                                    account.getPassword());
                        }
                    } else {
                        // A code-0 response without data counts as failure, again with errorCode
                        // still -998.
                        Logger.info("登录获取data jsonobject失败！");
                        return false;
                    }
                } catch (Throwable t) {
                }
                return true;
            } else {// 注册失败
                // 异常码
                // update error code
                errorCode = result.getCode();
                // Rejection by the server passes its code and message on unchanged.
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

    /**
     * Runs on the main thread with loadUserInfo's flag; a success while skipSave is set calls
     * neither listener method.
     */
    protected void onLoadResult(Boolean result) {
        super.onPostExecute(result);
        // 安全访问
        if (listener != null) {
            if (result) {
                // 返回账号信息及session
                if (!skipSave) {
                    listener.onRegisterSuccess(account);
                }
            } else {
                // 返回错误码
                listener.onRegisterFailed(errorCode, errorMessage);
            }
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        onLoadResult((Boolean) o);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadUserInfo((Void[]) params);
    }
}
