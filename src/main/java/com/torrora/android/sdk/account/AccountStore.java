/*
 * Saved accounts are kept as one newline-joined string under "accounts", and each token under
 * "token_" plus the account, in the private "qg_accounts" preferences. init must run before any
 * instance method, since the static prefs field starts null. Every read builds a fresh list, so
 * callers can edit it without touching storage until they write it back.
 */
package com.torrora.android.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The accounts logged in on this device, the last one first, each with the token that logs it in
 * again; kept in SharedPreferences.
 */
public final class AccountStore {
    private static final AccountStore INSTANCE = new AccountStore();
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("qg_accounts", Context.MODE_PRIVATE);
    }

    public static AccountStore getInstance() {
        return INSTANCE;
    }

    public AccountInfo getAccountInfo() {
        // An empty saved string becomes an empty list, because splitting it would give one empty
        // entry.
        String saved = prefs.getString("accounts", "");
        return new AccountInfo(saved.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(saved.split("\n"))));
    }

    public String getToken(String account) {
        return prefs.getString("token_" + account, null);
    }

    public void saveAccount(String account, String token) {
        List<String> accounts = getAccountInfo().getAccounts();
        // Removing first keeps each account listed once: saving a when the list is [b, a] gives
        // [a, b].
        accounts.remove(account);
        accounts.add(0, account);
        prefs.edit().putString("accounts", String.join("\n", accounts)).putString("token_" + account, token).apply();
    }

    public void removeAccount(String account) {
        List<String> accounts = getAccountInfo().getAccounts();
        accounts.remove(account);
        // The token goes with the account, so freeLogin can no longer reach it.
        prefs.edit().putString("accounts", String.join("\n", accounts)).remove("token_" + account).apply();
    }

    public static final class AccountInfo {
        private final List<String> accounts;

        AccountInfo(List<String> accounts) {
            this.accounts = accounts;
        }

        public List<String> getAccounts() {
            return accounts;
        }
    }
}
