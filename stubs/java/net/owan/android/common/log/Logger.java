// Stand-in for an outside logging library that no registry serves: writes to android.util.Log.
package net.owan.android.common.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "QuavaVel";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void debugFormat(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
