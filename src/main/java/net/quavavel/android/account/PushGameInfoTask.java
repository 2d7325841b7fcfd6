/*
 * Submits game parameters (app, game, channel and server ids plus a game info string) to the
 * server in the background. Nothing is reported back to a caller; onPushResult only writes a debug
 * log when pushGameInfo returned false.
 */
package net.quavavel.android.account;

import android.content.Context;

import net.owan.android.common.log.Logger;
import net.quavavel.android.api.ApiClient;
import net.quavavel.android.api.ApiResult;

public class PushGameInfoTask extends ExecutorAsyncTask {

    private Context context;
    private String appId, gameId, channelId, serverId, gameInfo;
    /**
     * Holds -6 for a missing result or an exception, otherwise the server's nonzero code.
     */
    private int errorCode = -998;
    private String errorMessage;


    public PushGameInfoTask(Context context, String appId, String gameId, String channelId, String serverId, String gameInfo) {
        this.context = context;
        this.appId = appId;
        this.gameId = gameId;
        this.channelId = channelId;
        this.serverId = serverId;
        this.gameInfo = gameInfo;
    }

    /**
     * 异步提交游戏参数信息
     *
     * @param params
     */
    protected Boolean pushGameInfo(Void... params) {
        try {
            // 提交游戏信息
            final ApiResult result = ApiClient.pushGameInfo(
                    context, appId, gameId, channelId, serverId, gameInfo);
            // A null result is treated like a thrown error, with code -6.
            if (result == null) {
                errorCode = -6;
                return false;
            }
            // Only code 0 counts as submitted.
            if (result.getCode() == 0) {// 提交成功
                return true;

            } else {// 提交失败
                // update error code
                errorCode = result.getCode();
                errorMessage = result.getMessage();
                return false;
            }
        } catch (Throwable ex) {
            errorCode = -6;
            Logger.error(ex);
            return false;
        }
    }

    protected void onPushResult(Boolean result) {
        super.onPostExecute(result);
        // The code is appended with no space, so a server code of 7 logs as "Push GameInfo Error :
        // code7".
        if (!result) {
            Logger.debug("Push GameInfo Error : code" + errorCode);
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        onPushResult((Boolean) o);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return pushGameInfo((Void[]) params);
    }
}
