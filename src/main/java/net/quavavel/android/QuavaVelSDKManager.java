package net.quavavel.android;

import android.content.Context;

/**
 * Holds the game's parameters for the whole SDK.
 */
public class QuavaVelSDKManager {
    private static final GameParamInfo gameParamInfo = new GameParamInfo();

    /**
     * The context is ignored; every caller shares and changes the same instance.
     */
    public static GameParamInfo getGameParamInfo(Context context) {
        return gameParamInfo;
    }
}
