// Stand-in for an outside JSON helper library that no registry serves: reads a key, or the
// default when it is absent or of another type.
package net.owan.android.util.json;

import org.json.JSONObject;

public class JsonUtils {
    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        return json.optBoolean(key, defaultValue);
    }
}
