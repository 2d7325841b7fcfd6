/*
 * Builds and sends the account server's requests. Each public method names a path under the
 * account URL and hands its form fields to post as name/value pairs. post puts the device's
 * ANDROID_ID first, URL-encodes every value, POSTs the form and parses the JSON answer into an
 * ApiResult. No state is kept between calls, and any failure is logged and turned into a null
 * result, so every caller must check for null before reading a code.
 */
package net.quavavel.android.api;

import android.content.Context;
import android.provider.Settings;

import net.owan.android.common.log.Logger;
import net.quavavel.android.setting.UrlBuilder;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls the account server: a form-encoded POST per request, every one carrying this device's id.
 * Returns null when the server cannot be reached or its answer cannot be read.
 */
public class ApiClient {
    /**
     * One charset is used for encoding values, for the body bytes, for the Content-Type header and
     * for decoding the answer, so both sides read the same text.
     */
    private static final String CHARSET = "UTF-8";

    public static ApiResult register(Context context, String username, String email,
                                     String password, String productId) {
        // Field order sets body order: username a, email b@c, password pw and productId p give
        // device=<id>&username=a&email=b%40c&password=pw&productId=p, since URLEncoder turns @
        // into %40.
        return post(context, "register", "username", username, "email", email,
                "password", password, "productId", productId);
    }

    public static ApiResult verify(Context context, int uid, String username, String password) {
        // The uid travels as its decimal string, so uid 10001 is sent as uid=10001.
        return post(context, "verify", "uid", String.valueOf(uid), "username", username,
                "password", password);
    }

    public static ApiResult loadUserInfo(Context context) {
        // Only the device field is sent, so which user the answer describes rests on the device id
        // alone.
        return post(context, "userinfo");
    }

    public static ApiResult loadAccounts(Context context) {
        return post(context, "accounts");
    }

    public static ApiResult pushGameInfo(Context context, String appId, String gameId,
                                         String channelId, String serverId, String gameInfo) {
        return post(context, "gameinfo", "appId", appId, "gameId", gameId,
                "channelId", channelId, "serverId", serverId, "gameInfo", gameInfo);
    }

    /**
     * @param fields names and values in turn
     */
    private static ApiResult post(Context context, String path, String... fields) {
        HttpURLConnection connection = null;
        try {
            final String device = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            final StringBuilder body = new StringBuilder("device=")
                    .append(URLEncoder.encode(device == null ? "" : device, CHARSET));
            // Fields are read two at a time, name then value. An odd count reads past the end,
            // throws and yields null through the catch below. Names go in unencoded, so they must
            // already be form-safe, and a null value is sent as an empty one.
            for (int i = 0; i < fields.length; i += 2) {
                body.append('&').append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], CHARSET));
            }
            // The path is appended to the account URL as it is, so that URL must end in a slash,
            // as account/ does.
            connection = (HttpURLConnection) new URL(UrlBuilder.getAccountUrl(context) + path)
                    .openConnection();
            // A connect, or a single read, that stalls for more than 10 seconds throws, and the
            // call ends in null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=" + CHARSET);
            final OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(CHARSET));
            out.close();

            // On an HTTP error status getInputStream throws, so a non-2xx answer gives null rather
            // than an ApiResult.
            final InputStream in = connection.getInputStream();
            final ByteArrayOutputStream answer = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            // Decoding only after every chunk is collected keeps a multibyte UTF-8 character
            // intact when it is split across two reads.
            final JSONObject json = new JSONObject(answer.toString(CHARSET));
            // A missing code throws and gives null. A missing message, or a data value that is not
            // an object, gives null in that field only.
            return new ApiResult(json.getInt("code"), json.optString("message", null),
                    json.optJSONObject("data"));
        } catch (Throwable t) {
            // Catching Throwable turns every failure, including an odd field count or bad JSON,
            // into a logged null.
            Logger.error(t);
            return null;
        } finally {
            // This runs on success and on failure alike, so the connection is released either way.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
