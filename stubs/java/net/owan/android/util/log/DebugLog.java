// Stand-in for an outside logging library that no registry serves: writes to android.util.Log.
package net.owan.android.util.log;

import net.owan.android.common.log.Logger;

public class DebugLog {
    public static void logError(Throwable t) {
        Logger.error(t);
    }
}
