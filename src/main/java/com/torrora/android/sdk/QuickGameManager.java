/*
 * A process-wide singleton that the game calls into. init stores the game's SDKCallback, opens the
 * AccountStore and loads the server's init data into InitDataRepository; later results come back
 * through that one callback. freeLogin tries the first saved account's token against SdkServer and
 * falls back to starting LoginActivity, which ends by calling onLoginFinished. pay creates a
 * server order, runs a billing purchase and maps the billing response onto a per-call
 * QGPaymentCallback. init must run first, because both the callback and AccountStore's preferences
 * are null until it does.
 */
package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.torrora.android.sdk.account.AccountStore;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.data.InitDataRepository;
import com.torrora.android.sdk.http.SdkServer;
import com.torrora.android.sdk.i.c;
import com.torrora.android.sdk.listener.QueryGoogleSkuListener;
import com.torrora.android.sdk.login.LoginActivity;

import java.util.List;

/**
 * The SDK's facade for the game: init, login, role, payment, products and events.
 */
public final class QuickGameManager {
    private static final String TAG = "QuickGameManager";
    private static final QuickGameManager INSTANCE = new QuickGameManager();
    /**
     * Set only by init, and onLoginFinished calls through it, so init must come before any login.
     */
    private SDKCallback callback;

    public interface SDKCallback {
        void onInitFinished(boolean isSuccess, String errorMsg);

        void onLogout();

        void onLoginFinished(QGUserData userData, c state);

        void onGooglePlaySub(String productId, String orderId, boolean isSubscribed, boolean isRenewing);
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String productOrderId, String goodsId, String sdkOrderId, String extrasParams);

        void onPayFailed(String productOrderId, String goodsId, String message);

        void onPayCancel(String productOrderId, String goodsId, String message);
    }

    public static QuickGameManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String productCode, SDKCallback callback) {
        this.callback = callback;
        // Opens the preferences that freeLogin and LoginActivity read; AccountStore has nothing to
        // read from before this.
        AccountStore.init(activity);
        try {
            // The init data is stored before onInitFinished fires, so the game can already read it
            // inside the callback.
            InitDataRepository.INSTANCE.setInitData(SdkServer.getInstance().init(productCode));
            callback.onInitFinished(true, null);
        } catch (SdkServer.Refused e) {
            // A refusal leaves InitDataRepository unchanged and passes the server's message to the
            // game.
            callback.onInitFinished(false, e.getMessage());
        }
    }

    /**
     * Logs the last saved account in; with none, or when the server refuses it, opens the login
     * activity.
     */
    public void freeLogin(Activity activity) {
        AccountStore store = AccountStore.getInstance();
        // Accounts come most recent first, because AccountStore.saveAccount puts each saved
        // account at the front.
        List<String> accounts = store.getAccountInfo().getAccounts();
        if (!accounts.isEmpty()) {
            try {
                // Only the most recently saved account is tried; its token is null if none was
                // stored for it.
                onLoginFinished(SdkServer.getInstance().login(accounts.get(0), store.getToken(accounts.get(0))));
                return;
            } catch (SdkServer.Refused e) {
                // A refused token is only logged, and the account stays saved. Control falls
                // through to open the login screen.
                Log.d(TAG, "free login refused: " + e.getMessage());
            }
        }
        Log.d(TAG, "opening the login activity");
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Reports a login to the game.
     */
    public void onLoginFinished(QGUserData user) {
        // The state is always c(1), which marks a successful login.
        callback.onLoginFinished(user, new c(1));
    }

    public void submitRoleInfo(String uid, QGRoleInfo roleInfo) {
        SdkServer.getInstance().submitRole(uid, roleInfo);
    }

    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
        // The server order is created before billing runs, so it exists even when the purchase is
        // cancelled or fails.
        String sdkOrderId = SdkServer.getInstance().createOrder(orderInfo, roleInfo);
        String productOrderId = orderInfo.getProductOrderId();
        String goodsId = orderInfo.getGoodsId();
        // Any response other than OK or ITEM_UNAVAILABLE is reported as a cancel.
        int response = BillingClient.purchase(goodsId);
        if (response == BillingClient.OK) {
            // extrasParams is always null on this path.
            callback.onPaySuccess(productOrderId, goodsId, sdkOrderId, null);
        } else if (response == BillingClient.ITEM_UNAVAILABLE) {
            callback.onPayFailed(productOrderId, goodsId, "unknown product " + goodsId);
        } else {
            callback.onPayCancel(productOrderId, goodsId, "not paid");
        }
    }

    public void queryGoogleSku(List<String> skuIds, QueryGoogleSkuListener listener) {
        // The listener is called once, synchronously, with whatever querySkuDetails returns.
        listener.onResult(BillingClient.querySkuDetails(skuIds));
    }

    /**
     * Only writes an info line under this class's tag; contentType, content and
     * paymentInfoAvailable do not appear in it.
     */
    public void logInitiateCheckoutEvent(String contentType, String contentId, String content, int numItems,
                                         boolean paymentInfoAvailable, String currency, double totalPrice) {
        Log.i(TAG, "event InitiateCheckout " + contentId + " x" + numItems + " " + totalPrice + " " + currency);
    }

    /**
     * For example, productId gem_550, amount 4.99 and currency USD log "event Purchase gem_550
     * 4.99 USD".
     */
    public void logPurchaseEvent(String productId, String currency, double amount) {
        Log.i(TAG, "event Purchase " + productId + " " + amount + " " + currency);
    }

    /**
     * This and the lifecycle hooks below are empty, so calling them has no effect.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
