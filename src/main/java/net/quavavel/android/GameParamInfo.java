package net.quavavel.android;

/**
 * The game's parameters for the SDK; test mode sends requests to the test servers.
 */
public class GameParamInfo {
    private boolean testMode;

    /**
     * False until set; the URLs then name the non-test host.
     */
    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
}
