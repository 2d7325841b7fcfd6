// Stand-in for an outside JSON helper library that no registry serves: reads a key, or the
// default when it is absent or of another type.
package net.owan.android.common.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray defaultValue) {
        final JSONArray value = json.optJSONArray(key);
        return value == null ? defaultValue : value;
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        final Object value = json.opt(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }
}
