/*
 * Hosts the Cocos game on Android and serves as the native side of the script bridge. Static
 * methods called from script start payments, store price queries, rewarded video, image saving,
 * sharing and language lookup, and most of them answer through JsbBridge.sendToScript on the game
 * thread. onCreate wipes downloaded hot-update assets on the first launch of each app version. It
 * then starts the login/payment SDK, whose init callback triggers an automatic login that fills
 * the shared user id used by later payments, and the ad SDK, which begins rewarded-video
 * preloading. Most lifecycle callbacks are forwarded to SDKWrapper and to the login/payment SDK,
 * and the static activity fields set in onCreate must exist before any static entry point runs.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoEventListener;
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;
import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.JsbBridge;
import com.cocos.service.SDKWrapper;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.i.c;
import com.torrora.android.sdk.listener.QueryGoogleSkuListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends CocosActivity {

    /**
     * Static so the static bridge methods called from script can reach the running activity; it is
     * assigned in onCreate, so those methods need onCreate to have run first.
     */
    private static Activity mActive;
    private static Context mContext;
    private static Vibrator vibrator;
    /**
     * Holds the price of the most recent pay call; the purchase callback reads it when it fires,
     * so a newer pay call replaces the value that callback logs.
     */
    private static Double price;
    /**
     * Stays empty until a login finishes with state value 1; pay uses it as both role id and role
     * name, so a payment made before login carries an empty id.
     */
    private static String userid = "";
    private static QuickGameManager sdkInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fetched before super.onCreate, so the SDK instance already exists when the later calls
        // in this method use it.
        sdkInstance = QuickGameManager.getInstance();
        super.onCreate(savedInstanceState);
        SDKWrapper.shared().init(this);

        // Must be set before getApkVersion, which reads mActive; if it were still null, that
        // lookup would throw, the exception would be caught, the version would be "" and the flag
        // key would no longer change between versions.
        mActive = this;
        mContext = this;
        String versionName = getApkVersion();
        final SharedPreferences.Editor editor;
        SharedPreferences sharedPreferences = getSharedPreferences("SP", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // 新版本首次启动时清除热更新资源
        if (sharedPreferences.getInt("hot" + versionName, -1) == -1 && !"".equals(CocosHelper.getWritablePath())) {
            Log.e("js", "create js" + CocosHelper.getWritablePath());
            // The flag key is "hot" plus the version name, for example "hot1.2.0"; a missing key
            // (-1) means this version has not launched before, so the aod-remote-asset folder
            // under the writable path is removed. The cleanup is skipped when the writable path is
            // empty.
            deleteDirectoryLegacyIO(new File(CocosHelper.getWritablePath() + "/aod-remote-asset"));
        }
        // Written on every launch; commit writes synchronously, so the flag is stored before SDK
        // setup continues and the next launch of the same version skips the cleanup.
        editor.putInt("hot" + versionName, 1);
        editor.commit();

        // Kept statically so the static vibration method can reach it; it stays null if onCreate
        // has not run, and vibration then does nothing.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        initSDK();
        sdkInstance.onCreate(this);
    }

    /**
     * Starts the login/payment SDK with a callback listener, then the ad SDK with the application
     * context, and only then begins the first rewarded-video preload, so preloading follows the ad
     * SDK init call.
     */
    public void initSDK() {
        SdkCallbackListener sdkCallBackListener = new SdkCallbackListener();
        // 初始化SDK
        sdkInstance.init(this, "YOUR_PRODUCT_CODE", sdkCallBackListener);

        ATSDK.init(this.getApplicationContext(), "YOUR_APP_ID", "YOUR_APP_KEY");

        preloadAD();
    }

    /**
     * Receives login/payment SDK events: a successful init leads to freeLogin on the UI thread,
     * and a finished login with state value 1 stores the uid and submits a role whose id is that
     * uid.
     */
    private class SdkCallbackListener implements QuickGameManager.SDKCallback {

        @Override
        public void onInitFinished(boolean isSuccess, String errorMsg) { //初始化结果
            if (isSuccess) {
                //初始化成功，自动登录
                Log.d("js", "isSuccess=");
                mActive.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sdkInstance.freeLogin(mActive);
                    }
                });
            } else {
                //初始化失败
                Log.d("js", "onInitFinished " + errorMsg);
            }
        }

        @Override
        public void onLogout() {
            mActive.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onLoginFinished(QGUserData loginResult, c loginResultState) {
            // Only state value 1 is handled; any other state leaves userid unchanged, so later
            // payments keep the previous or empty id.
            if (loginResultState.b() == 1) {
                //登录成功
                Log.d("js", "LOGIN_SUCCESS");
                QGRoleInfo roleInfo = new QGRoleInfo();
                roleInfo.setRoleId(loginResult.getUid());
                userid = loginResult.getUid();
                sdkInstance.submitRoleInfo(loginResult.getUid(), roleInfo);
            }
        }

        @Override
        public void onGooglePlaySub(String productId, String orderId, boolean isSubscribed, boolean isRenewing) {
            Log.d("js", "goodsId=" + productId + "&&sdkOrder=" + orderId);
        }
    }

    /**
     * Reads versionName from the package manager; any failure, including mActive still being null,
     * is caught and yields "".
     */
    public static String getApkVersion() {
        String versionName = "";
        try {
            versionName = mActive.getPackageManager().getPackageInfo(mActive.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.shared().onResume();
        sdkInstance.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.shared().onPause();
        sdkInstance.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdkInstance.onDestroy(this);
        // SDKWrapper.onDestroy runs only when this activity is the task root, while the
        // login/payment SDK is told about every destroy.
        if (!isTaskRoot()){
            return;
        }
        SDKWrapper.shared().onDestroy();
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.shared().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.shared().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();
        sdkInstance.onStop(this);
    }

    @Override
    public void onLowMemory() {
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.shared().onStart();
        super.onStart();
        sdkInstance.onStart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
        sdkInstance.onActivityResult(requestCode,resultCode,data);
    }

    public static void FeedBack() {
        Log.d("js", "FeedBack");
    }

    public static void Reduction() {
        Log.d("js", "Reduction");
        mActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    /**
     * Patterns are {delay, on} in milliseconds with repeat index -1, so each plays once: "long"
     * waits 1 ms and vibrates 60 ms, and any other value vibrates 20 ms. Nothing happens when the
     * device has no vibrator.
     */
    private static void vibration(String v) {
        if (vibrator != null && vibrator.hasVibrator()) {
            Log.d("js", "震動" + v);
            if (v.equals("long")) {
                vibrator.vibrate(new long[]{1, 60}, -1);
            } else {
                vibrator.vibrate(new long[]{1, 20}, -1);
            }
        }
    }

    /**
     * Expects JSON such as {"commodityId":"gem_1","serveid":"1","price":0.99}. A missing
     * commodityId, serveid or price throws JSONException, which is only printed, so script then
     * receives no pay event. The whole order is built and sent on the UI thread.
     */
    public static void pay(final String json) {
        Log.d("js", "pay" + json);
        mActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject payData = new JSONObject(json);
                    Log.d("js", payData.getString("commodityId"));
                    final String productId = payData.getString("commodityId");
                    final String serverid = payData.getString("serveid");
                    String etc = "";
                    if (payData.has("etc")) {
                        etc = payData.getString("etc");
                    }
                    Log.d("js", etc);
                    // Stored statically and passed as a USD amount to both the checkout event and
                    // the order.
                    price = payData.getDouble("price");
                    sdkInstance.logInitiateCheckoutEvent("", productId, "", 1,  true, "USD",price);
                    final QGOrderInfo orderInfo = new QGOrderInfo();
                    // The order id is the current epoch time in milliseconds, turned into a string
                    // by concatenation.
                    orderInfo.setProductOrderId(new Date().getTime() + "");//订单号
                    orderInfo.setOrderSubject("");
                    orderInfo.setGoodsId(productId);
                    orderInfo.setAmount(price);
                    orderInfo.setSuggestCurrency("USD");
                    final QGRoleInfo roleInfo = new QGRoleInfo();
                    // Role id and role name are both the login uid; level "1" and server name "S1"
                    // are fixed, and only the server id comes from script.
                    roleInfo.setRoleId(userid);
                    roleInfo.setServerId(serverid);
                    roleInfo.setRoleName(userid);
                    roleInfo.setRoleLevel("1");
                    roleInfo.setServerName("S1");

                    // Each outcome reports under "pay": success sends {"status":1}, while failure
                    // and cancel both send {"status":-1}, so script cannot tell those two apart
                    // from the payload.
                    sdkInstance.pay(mActive, orderInfo, roleInfo, new QuickGameManager.QGPaymentCallback() {
                        @Override
                        public void onPaySuccess(String productOrderId, String goodsId, String sdkOrderId, String extrasParams) {
                            //充值成功
                            sdkInstance.logPurchaseEvent(productId, "USD", price);

                            JSONObject sendObj = new JSONObject();
                            try {
                                sendObj.put("status", 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The reply is queued to the game thread rather than sent from the SDK
                            // callback's thread.
                            CocosHelper.runOnGameThread(new Runnable() {
                                @Override
                                public void run() {
                                    JsbBridge.sendToScript("pay", sendObj.toString());
                                }
                            });
                        }

                        @Override
                        public void onPayFailed(String productOrderId, String goodsId, String message) {
                            //充值失败
                            Log.d("js", "pay onPayFailed " + message);
                            JSONObject sendObj = new JSONObject();
                            try {
                                sendObj.put("status", -1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            CocosHelper.runOnGameThread(new Runnable() {
                                @Override
                                public void run() {
                                    JsbBridge.sendToScript("pay", sendObj.toString());
                                }
                            });
                        }

                        @Override
                        public void onPayCancel(String productOrderId, String goodsId, String message) {
                            Log.d("js", "pay onPayCancel " + message);
                            JSONObject sendObj = new JSONObject();
                            try {
                                sendObj.put("status", -1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            CocosHelper.runOnGameThread(new Runnable() {
                                @Override
                                public void run() {
                                    JsbBridge.sendToScript("pay", sendObj.toString());
                                }
                            });
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public static void queryShopItem(String shopId) {
        queryShopItems(shopId);
    }

    /**
     * Splits on a literal "|", which is escaped because split takes a regex, so "gem_1|gem_2"
     * gives two ids; split drops trailing empty pieces, but "" still yields a single empty id.
     */
    public static void queryShopItems(String shopIds) {
        List<String> skuItems = new ArrayList<>();
        Log.d("js", shopIds);

        String[] arr = shopIds.split("\\|");

        for (int i = 0; i < arr.length; i++) {
            skuItems.add(arr[i]);      //将获取到的商品id放入集合中
        }

        // For each returned detail the listener builds one JSON object, then sends
        // {"status":1,"lists":[...]} under "queryShopItems"; an empty result list sends an empty
        // array.
        sdkInstance.queryGoogleSku(skuItems, new QueryGoogleSkuListener() {
            @Override
            public void onResult(List<SkuDetails> skuList) {
                Log.d("js", "22 sku price" + skuList.toString());

                final JSONArray items = new JSONArray();
                for (SkuDetails skuDetail : skuList) {
                    // priceText, monetaryUnit, commodityId and cost are taken from these accessors
                    // by position. The JSON keys sent to script depend on this mapping.
                    String priceText = skuDetail.b();
                    String commodityId = skuDetail.e();
                    String monetaryUnit = skuDetail.d();
                    long cost = skuDetail.c();

                    Log.d("js", "111 sku price" + skuDetail.a());
                    Log.d("js", "111 sku price" + skuDetail.f());
                    Log.d("js", "111 sku price" + skuDetail.e());
                    JSONObject data = new JSONObject();
                    try {
                        data.put("price", priceText);
                        data.put("monetaryUnit", monetaryUnit);
                        // cost is a long divided by 1,000,000 in integer arithmetic, so 4,990,000
                        // becomes 4 and any fractional part is dropped.
                        data.put("cost", cost / 1000000);
                        data.put("commodityId", commodityId);
                        items.put(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                // Hops to the UI thread and then to the game thread before sending, the same route
                // the other bridge replies take.
                mActive.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {

                                // The outer payload is joined as text around items.toString(), so
                                // the lists value is a real JSON array and not a quoted string.
                                JsbBridge.sendToScript("queryShopItems", "{\"status\":1,\"lists\":"+items.toString()+"}");
                            }
                        });
                    }
                });

            }
        });


    }

    /**
     * Decodes the PNG at pngPath and writes it back to the same path as PNG; fileName appears only
     * in logs. After a successful write script receives {"status":1}; on an IO error nothing is
     * sent, but the gallery insert and media scan below still run.
     */
    public static void saveTextureToLocal(String pngPath, final String fileName) {
        mActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {

// 另存为PNG
                Log.d("js", "saveTextureToLocal");
                Log.d("js", "pngPath " + pngPath);

                Bitmap bitmap = BitmapFactory.decodeFile(pngPath);
                // The PNG is re-encoded over the same path it was decoded from. A path that does
                // not decode as an image is left as it is.
                if (bitmap == null) {
                    return;
                }
                File newFile = new File(pngPath);
                FileOutputStream out = null;
                try {
                    Log.d("js", "1fileName " + fileName);
                    out = new FileOutputStream(newFile);
                    Log.d("js", "2fileName " + fileName);
                    // PNG is lossless, so the quality argument of 100 has no effect for this
                    // format.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    Log.d("js", "3fileName " + fileName);

                    Log.d("js", "保存成功" + pngPath);

                    mActive.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            CocosHelper.runOnGameThread(new Runnable() {
                                @Override
                                public void run() {

                                    JsbBridge.sendToScript("saveTextureToLocal", "{\"status\":1}");
                                }
                            });
                        }
                    });
                } catch (FileNotFoundException e) {
                    Log.d("js", "保存错误1" + e.toString());
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.d("js", "保存错误2" + e.toString());
                    e.printStackTrace();

                }
                // 通知系统相册刷新
                try {
                    // Adds a copy to the system image store titled render_to_sprite_image, then
                    // broadcasts a media scan for the file at its own path.
                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                            newFile.getAbsolutePath(), "render_to_sprite_image", null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));

            }
        });
    }

    /**
     * Counts preload attempts: preloadAD decrements before checking, so from 3 it allows two init
     * calls (3→2, then 2→1) and stops when the count reaches 0. A successful load or a showVideo
     * miss resets it to 3.
     */
    private static int loadCount = 3;

    private static void preloadAD() {
        if (--loadCount <= 0) {
            return;
        }
        // Registers the placement for auto-loading; on failure the load listener calls preloadAD
        // again, which uses up one more attempt.
        ATRewardVideoAutoAd.init(mActive, new String[]{"YOUR_PLACEMENT_ID"}, autoLoadListener);
    }

    /**
     * If an ad is ready, it is shown with autoEventListener, which reports the outcome. Otherwise
     * the attempt count is reset, a new preload starts, and script gets showVideo {"status":-1}
     * and then closeVideo, queued in that order on the game thread.
     */
    public static void showVideo() {
        Log.d("js", "showVideo");
        if (ATRewardVideoAutoAd.isAdReady("YOUR_PLACEMENT_ID")) {
            ATRewardVideoAutoAd.show(mActive, "YOUR_PLACEMENT_ID", autoEventListener);
        } else {
            Log.d("js", "showVideo not ready");

            loadCount = 3;
            preloadAD();
            mActive.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {

                            JsbBridge.sendToScript("showVideo", "{\"status\":-1}");
                        }
                    });

                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {

                            JsbBridge.sendToScript("closeVideo");
                        }
                    });


                }
            });


        }

    }

    //递归删除文件夹。
    private void deleteDirectoryLegacyIO(File file) {
        // Children are deleted before the directory itself because File.delete fails on a
        // non-empty directory. listFiles returns null for a plain file or a missing path, which
        // ends the recursion; a missing root still reaches delete and is logged as a failure.
        File[] allContents = file.listFiles();
        if (allContents != null) {
            for (File f : allContents) {
                deleteDirectoryLegacyIO(f);
            }
        }
        if (file.delete()) {
            Log.e("js", "删除成功");
            System.out.printf("删除成功 : %s%n", file);

        } else {
            System.err.printf("删除失败 : %s%n", file);
        }

    }

    /**
     * This method and the three below it only reply to script with {"status":1} under their own
     * event name, going through the UI thread and then the game thread.
     */
    public static void showInterstitial() {
        mActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {

                        JsbBridge.sendToScript("showInterstitial", "{\"status\":1}");
                    }
                });
            }
        });

    }

    public static void showBanner() {
        mActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {

                        JsbBridge.sendToScript("showBanner", "{\"status\":1}");
                    }
                });
            }
        });

    }

    public static void hideBanner() {
        mActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {

                        JsbBridge.sendToScript("hideBanner", "{\"status\":1}");
                    }
                });
            }
        });

    }

    public static void showInsertScreen() {
        mActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {

                        JsbBridge.sendToScript("showInsertScreen", "{\"status\":1}");
                    }
                });
            }
        });

    }


    /**
     * A reward sends showVideo {"status":1}, a play failure sends showVideo {"status":-1}, and
     * closing sends closeVideo, so the rewarded result and the close reach script as separate
     * events. Start, end and click are only logged.
     */
    private static ATRewardVideoAutoEventListener autoEventListener = new ATRewardVideoAutoEventListener() {
        @Override
        public void onReward(ATAdInfo entity) {
            mActive.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {

                            JsbBridge.sendToScript("showVideo", "{\"status\":1}");
                        }
                    });
                }
            });
            Log.d("js", "onReward");
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
            Log.d("js", "onRewardedVideoAdPlayStart");
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
            Log.d("js", "onRewardedVideoAdPlayEnd");

        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
            Log.d("js", "onRewardedVideoAdPlayFailed");
            mActive.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {

                            JsbBridge.sendToScript("showVideo", "{\"status\":-1}");
                        }
                    });


                }
            });
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo entity) {
            Log.d("js", "onRewardedVideoAdClosed");
            mActive.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {

                            JsbBridge.sendToScript("closeVideo");
                        }
                    });


                }
            });

            Log.d("js", "onReward");

        }


        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
            Log.d("js", "onRewardedVideoAdPlayClicked");
        }
    };


    /**
     * A successful load restores the attempt count to 3; a failed load calls preloadAD, which
     * retries only while the decremented count stays above 0.
     */
    private static ATRewardVideoAutoLoadListener autoLoadListener = new ATRewardVideoAutoLoadListener() {
        @Override
        public void onRewardVideoAutoLoaded(String placementId) {
            Log.d("js", "load ad success");
            loadCount = 3;
        }

        @Override
        public void onRewardVideoAutoLoadFail(String placementId, AdError errorInfo) {
            Log.d("js", "load ad fail" + errorInfo.getDesc());
            preloadAD();
        }
    };

    /**
     * On API 24 and above it takes the first configured locale and falls back to the default
     * locale if the list is empty; older versions read configuration.locale. Only the language
     * code is returned, for example "en" for en-US.
     */
    public static String getCurrentLanguage(Context context) {
        String language;
        Configuration configuration = context.getResources().getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            LocaleList localeList = configuration.getLocales();
            if (localeList.size() > 0) {
                language = localeList.get(0).getLanguage();
            } else {
                language = Locale.getDefault().getLanguage();
            }

        } else {

            language = configuration.locale.getLanguage();
        }
        return language;
    }

    /**
     * Shares plain text only: message and tarUrl are joined with one space, so "Join me" becomes
     * "Join me " followed by tarUrl, and title becomes the chooser's heading.
     */
    public static void share(String title, String message, String imgUrl, String tarId, String tarUrl) {
        Log.d("js", "share");
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, message + " " + tarUrl);
        mActive.startActivity(Intent.createChooser(send, title));
    }

    /**
     * Reads the static mContext, so it depends on onCreate having run.
     */
    public static String getLanguage() {
        String language = getCurrentLanguage(mContext);
        Log.d("js", "language" + language);
        return language;
    }


}
