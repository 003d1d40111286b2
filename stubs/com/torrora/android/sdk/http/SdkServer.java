// Stand-in for the SDK's account and order server (outside service), kept in memory: init data
// (the product config), verify codes (made, kept, and logged as the mail under the tag SdkServer),
// register, login by token, roles and order ids.
package com.torrora.android.sdk.http;

import android.util.Log;

import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.http.bean.InitData;
import com.torrora.android.sdk.http.bean.ProductConfig;
import com.torrora.android.sdk.http.bean.regInvite;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class SdkServer {
    private static final String TAG = "SdkServer";
    private static final SdkServer INSTANCE = new SdkServer();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, QGUserData> users = new HashMap<>();
    private final Map<String, QGRoleInfo> roles = new HashMap<>();
    private int nextUid = 10001;
    private int nextOrder = 1;

    /** The product config that init hands out. */
    public boolean regMailVerify = true;
    public boolean regInviteOpen = false;

    public static final class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    public static SdkServer getInstance() {
        return INSTANCE;
    }

    public InitData init(String productCode) throws Refused {
        if (productCode == null || productCode.isEmpty()) {
            throw new Refused("unknown product");
        }
        return new InitData(new ProductConfig(regMailVerify, new regInvite(regInviteOpen)));
    }

    /** Type 1 is a code to register an email, which a taken email does not get. */
    public void sendCode(String account, int type) throws Refused {
        if (type == 1 && users.containsKey(account)) {
            throw new Refused("this email is already registered");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(account, code);
        Log.i(TAG, "mail to " + account + ": your verification code is " + code);
    }

    /** The code is checked when one is given. */
    public QGUserData register(String email, String password, String code, String inviteCode) throws Refused {
        if (users.containsKey(email)) {
            throw new Refused("this email is already registered");
        }
        if (code != null && !code.equals(codes.get(email))) {
            throw new Refused("wrong verification code");
        }
        codes.remove(email);
        QGUserData user = new QGUserData(String.valueOf(nextUid++), UUID.randomUUID().toString());
        users.put(email, user);
        return user;
    }

    public QGUserData login(String account, String token) throws Refused {
        QGUserData user = users.get(account);
        if (user == null || !user.getToken().equals(token)) {
            throw new Refused("please log in again");
        }
        return user;
    }

    public void submitRole(String uid, QGRoleInfo role) {
        roles.put(uid, role);
        Log.i(TAG, "role of " + uid + ": " + role.getRoleId() + " on server " + role.getServerId());
    }

    public QGRoleInfo getRole(String uid) {
        return roles.get(uid);
    }

    public String createOrder(QGOrderInfo order, QGRoleInfo role) {
        String sdkOrderId = "QG" + nextOrder++;
        Log.i(TAG, "order " + sdkOrderId + ": " + order.getGoodsId() + " for " + order.getAmount() + " " + order.getSuggestCurrency()
                + ", role " + role.getRoleId());
        return sdkOrderId;
    }
}
