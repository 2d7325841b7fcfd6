package net.quavavel.android.data;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The accounts known on this device, by username, and the one in use; kept in memory.
 */
public class AccountManager {
    private static AccountManager instance = null;
    /**
     * Insertion order is kept; replacing an account under a name keeps that name's place.
     */
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private Account currentAccount;

    /**
     * The context is ignored; one instance lives as long as the process.
     */
    public synchronized static AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public synchronized Account getAccount(String username) {
        return accounts.get(username);
    }

    /**
     * An account under the same username is replaced.
     */
    public synchronized void addAccount(Account account) {
        accounts.put(account.getUsername(), account);
    }

    public synchronized Account getCurrentAccount() {
        return currentAccount;
    }

    public synchronized void setCurrentAccount(Account account) {
        this.currentAccount = account;
    }
}
