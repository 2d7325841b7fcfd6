package net.quavavel.android.config;

/**
 * When skip-save is on, accounts the server hands back are neither stored nor reported.
 */
public class SdkConfig {
    /**
     * Volatile, so a change made on one thread is seen by the task threads.
     */
    private static volatile boolean skipSave = false;

    public static boolean isSkipSave() {
        return skipSave;
    }

    public static void setSkipSave(boolean skipSave) {
        SdkConfig.skipSave = skipSave;
    }
}
