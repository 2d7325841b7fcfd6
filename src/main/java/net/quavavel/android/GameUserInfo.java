package net.quavavel.android;

/**
 * What the game gets to identify the player: the server's openid, its sign and the time it was
 * signed, in seconds.
 */
public class GameUserInfo {
    /**
     * The server's openid string, not the numeric uid that Account keeps.
     */
    private String uid;
    private String sign;
    /**
     * Whole seconds, not milliseconds, e.g. a value from currentTimeMillis() / 1000.
     */
    private int timestamp_s;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getTimestamp_s() {
        return timestamp_s;
    }

    public void setTimestamp_s(int timestamp_s) {
        this.timestamp_s = timestamp_s;
    }
}
