/*
 * Fetches the server's list of usernames in the background and adds each one not yet known to
 * AccountManager, pairing it with the password PasswordStore holds for it. loadAccounts leaves its
 * outcome in the returned flag and in errorCode. onAccountsLoaded runs after it on the main thread
 * and turns that into a single onLoaded call, whose argument is 0 on success or the failure code.
 */
package net.quavavel.android.account;

import android.content.Context;

import net.owan.android.common.util.JsonUtils;
import net.owan.android.common.util.StringUtils;
import net.quavavel.android.api.ApiClient;
import net.quavavel.android.api.ApiResult;
import net.quavavel.android.data.Account;
import net.quavavel.android.data.AccountManager;
import net.quavavel.android.store.PasswordStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAccountsTask extends ExecutorAsyncTask {

    // 上下文
    private Context context;
    // 监听器
    AccountsListener listener;
    /**
     * Never reaches the listener, because every failing path in loadAccounts overwrites it with
     * the server code or -3.
     */
    int errorCode = -998;


    public LoadAccountsTask(Context context, AccountsListener listener) {
        this.context = context;
        this.listener = listener;
    }


    protected Boolean loadAccounts(Void... params) {
        try {
            final ApiResult r = ApiClient.loadAccounts(this.context);
            final int returnCode = r.getCode();
            // Any nonzero server code is passed through as is; for example, a code of 5 ends as
            // onLoaded(5).
            if (returnCode != 0) {
                errorCode = returnCode;
                return false;
            }
            final JSONObject data = r.getData();
            if (data != null) {
                try {
                    final JSONArray usernameArray = JsonUtils
                            .getJSONArray(data, "username", null);
                    // A response without a username array still counts as success and adds
                    // nothing.
                    if (usernameArray != null) {
                        // 读取用户名账号密码并存储
                        final AccountManager accountManager = AccountManager.getInstance(this.context);
                        for (int i = 0; i < usernameArray.length(); i++) {
                            final String username = usernameArray.getString(i);
                            if (StringUtils.isEmpty(username)) {
                                continue;
                            }
                            final Account account = accountManager.getAccount(username);
                            // Known usernames are skipped, so the local data for them, including
                            // the password, is not touched.
                            if (account != null) {
                                // 已存在账号
                                continue;
                            }
                            // 新账号 需要添加
                            accountManager.addAccount(new Account(username, PasswordStore.getInstance(this.context).getPassword(username)));
                        }
                    }
                    return true;
                } catch (final Throwable t) {
                }
            }
        } catch (final Throwable t) {
        }
        // Reached when data is missing or anything throws; accounts added before an exception stay
        // added.
        errorCode = -3;
        return false;
    }

    protected void onAccountsLoaded(Boolean result) {
        super.onPostExecute(result);
        // 安全访问
        if (listener != null) {
            if (result) {
                // 返回成功
                listener.onLoaded(0);
            } else {
                // 返回错误码
                listener.onLoaded(errorCode);
            }
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        onAccountsLoaded((Boolean) o);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadAccounts((Void[]) params);
    }
}
