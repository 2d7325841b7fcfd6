package net.quavavel.android.api;

import org.json.JSONObject;

/**
 * One answer of the account server: code 0 is success, any other code comes with its message.
 */
public class ApiResult {
    private final int code;
    private final String message;
    private final JSONObject data;

    /**
     * message and data may be null; ApiClient passes null when the answer lacks them.
     */
    public ApiResult(int code, String message, JSONObject data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getData() {
        return data;
    }
}
