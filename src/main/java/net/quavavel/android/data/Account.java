/*
 * Holds one account's state in plain fields with no checks. The username is fixed at construction,
 * and the password can change. The uid, session, url, login flag, last login time and GameUserInfo
 * stay at 0, null or false until set from a server answer.
 */
package net.quavavel.android.data;

import net.quavavel.android.GameUserInfo;

/**
 * A player's account: the name and password it was made with, and what the server hands back
 * once it is logged in.
 */
public class Account {
    private String username;
    private String password;
    private int uid;
    private String session;
    private String url;
    /**
     * False until set; the tests expect it true after a successful registration.
     */
    private boolean loggedIn;
    private long lastLoginTime;
    /**
     * Null until set; the tests expect it filled with a 32-character openid and sign after
     * registration.
     */
    private GameUserInfo gameUserInfo;

    public Account(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public GameUserInfo getGameUserInfo() {
        return gameUserInfo;
    }

    public void setGameUserInfo(GameUserInfo gameUserInfo) {
        this.gameUserInfo = gameUserInfo;
    }
}
