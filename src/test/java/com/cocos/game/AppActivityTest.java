/*
 * Robolectric tests of the game's AppActivity working with the SDK: hot-update asset clearing,
 * login on start, ads, vibration, device info, image saving, shop queries, payment and sharing.
 * Replies to script are read back from log lines under the "JsbBridge" tag, one line per message,
 * with the channel followed by its argument. Other effects are checked through logs, preferences,
 * started intents and shadows. The static helpers here are shared with LoginActivityTest.
 */
package com.cocos.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;

import com.android.billingclient.api.BillingClient;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.torrora.android.sdk.account.AccountStore;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.http.SdkServer;
import com.torrora.android.sdk.login.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Static state carries over between tests, so each test starts again from filled ads, unpaid
     * billing and a loadCount of 3.
     */
    @Before
    public void resetOutsideParts() throws Exception {
        ATRewardVideoAutoAd.setFill(true);
        BillingClient.setPaid(false);
        setStatic("loadCount", 3);
    }

    /**
     * Reads AppActivity's private declared fields by reflection; the null target works only
     * because they are static.
     */
    public static void setStatic(String name, Object value) throws Exception {
        Field field = AppActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static Object getStatic(String name) throws Exception {
        Field field = AppActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** Starts the game as Android does and runs what it posted. */
    public static AppActivity startGame() {
        // setup drives the activity through create, start and resume; idle then runs whatever
        // those steps queued on the main looper.
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        return game;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What script received, a line a message: the channel, then its argument. */
    static List<String> script() {
        List<String> received = new ArrayList<>();
        // ShadowLog keeps every log call made in the test, in order, so the list follows the order
        // in which replies were sent.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JsbBridge")) {
            received.add(item.msg);
        }
        return received;
    }

    /**
     * Counts matching entries, not occurrences, so a message that holds the text twice counts
     * once.
     */
    public static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void firstLaunchOfAVersionClearsHotUpdateAssetsOnce() {
        // Creates an asset folder under files first, so the first start has something to clear.
        File assets = new File(app.getFilesDir(), "aod-remote-asset/main");
        assertTrue(assets.mkdirs());
        startGame();
        // The whole aod-remote-asset folder is removed, not just main.
        assertFalse(assets.getParentFile().exists());
        // The first start records 1 under "hot1.0.0" in the "SP" preferences.
        assertEquals(1, app.getSharedPreferences("SP", Context.MODE_PRIVATE).getInt("hot1.0.0", -1));

        assertTrue(assets.mkdirs());
        // A second start of the same version finds that marker and leaves the recreated folder
        // alone.
        startGame();
        assertTrue(assets.exists());
    }

    @Test
    public void startWithNoSavedAccountOpensTheLoginActivity() {
        // With no saved account, the first activity the game starts is LoginActivity.
        AppActivity game = startGame();
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void startWithASavedAccountLogsItInAndSubmitsTheRole() throws Exception {
        // Registers directly on SdkServer, then saves the returned token where freeLogin looks for
        // it.
        QGUserData user = SdkServer.getInstance().register("saved@example.com", "abc123", null, "");
        // AccountStore needs init here because startGame has not run yet.
        AccountStore.init(app);
        AccountStore.getInstance().saveAccount("saved@example.com", user.getToken());

        AppActivity game = startGame();

        // The token login sets AppActivity's userid and submits a role whose id is that uid; no
        // login screen is started.
        assertEquals(user.getUid(), getStatic("userid"));
        assertEquals(user.getUid(), SdkServer.getInstance().getRole(user.getUid()).getRoleId());
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void rewardedVideoRewardsWhenLoadedAndRetriesWithinTheBudgetWhenNot() {
        startGame();
        AppActivity.showVideo();
        idle();
        // A filled ad replies with status 1 on showVideo and then sends closeVideo.
        assertEquals(List.of("showVideo {\"status\":1}", "closeVideo"), script());

        // Clearing the log limits the next checks to the second call.
        ShadowLog.reset();
        ATRewardVideoAutoAd.setFill(false);
        AppActivity.showVideo();
        idle();
        // An unfilled ad still sends closeVideo, after status -1, and logs two load failures under
        // "js".
        assertEquals(List.of("showVideo {\"status\":-1}", "closeVideo"), script());
        assertEquals(2, logged("js", "load ad fail"));
    }

    @Test
    public void adCallsReplyWithStatusOne() {
        startGame();
        AppActivity.showInterstitial();
        AppActivity.showBanner();
        AppActivity.hideBanner();
        AppActivity.showInsertScreen();
        idle();
        // Each ad call answers status 1, in the order it was called.
        assertEquals(List.of("showInterstitial {\"status\":1}", "showBanner {\"status\":1}",
                "hideBanner {\"status\":1}", "showInsertScreen {\"status\":1}"), script());
    }

    @Test
    public void vibrationIsLongOnlyForLong() throws Exception {
        AppActivity game = startGame();
        // vibration is private and static, so it is invoked by reflection with a null target.
        Method vibration = AppActivity.class.getDeclaredMethod("vibration", String.class);
        vibration.setAccessible(true);
        ShadowVibrator vibrator = shadowOf(game.getSystemService(Vibrator.class));
        vibration.invoke(null, "long");
        // The pattern waits 1 ms and then vibrates: 60 ms for "long" and, below, 20 ms for
        // "short".
        assertArrayEquals(new long[]{1, 60}, vibrator.getPattern());
        vibration.invoke(null, "short");
        assertArrayEquals(new long[]{1, 20}, vibrator.getPattern());
    }

    @Test
    public void languageAndVersionComeFromTheDevice() {
        startGame();
        // Robolectric's default locale and the test app's version name give "en" and "1.0.0".
        assertEquals("en", AppActivity.getLanguage());
        assertEquals("1.0.0", AppActivity.getApkVersion());
    }

    @Test
    public void saveTextureToLocalReencodesTheFileAndAddsItToTheGallery() throws Exception {
        startGame();
        File png = new File(app.getFilesDir(), "shot.png");
        // A 4 by 4 red bitmap is written as JPEG under a .png name, so a PNG result shows that the
        // file was re-encoded.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        AppActivity.saveTextureToLocal(png.getPath(), "shot");
        idle();

        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeFile(png.getPath(), options);
        // decodeFile sets outMimeType from the file's bytes, so image/png proves the JPEG content
        // was replaced.
        assertEquals("image/png", options.outMimeType);
        assertEquals(List.of("saveTextureToLocal {\"status\":1}"), script());
        // The first insert into the content resolver targets external images, which adds the
        // picture to the gallery.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());

        File notAnImage = new File(app.getFilesDir(), "note.png");
        Files.write(notAnImage.toPath(), "not an image".getBytes());
        // A file that does not decode is left untouched and gets no reply, so the script log still
        // holds only the first line.
        AppActivity.saveTextureToLocal(notAnImage.getPath(), "note");
        idle();
        assertEquals("not an image", new String(Files.readAllBytes(notAnImage.toPath())));
        assertEquals(1, script().size());
    }

    @Test
    public void queryShopItemsListsTheKnownProducts() throws Exception {
        startGame();
        // Ids are joined by |. zzz is unknown and drops out, leaving two entries in request order.
        AppActivity.queryShopItems("gem_100|gem_550|zzz");
        idle();
        // The reply's JSON follows the channel name and a space.
        JSONObject reply = new JSONObject(script().get(0).substring("queryShopItems ".length()));
        assertEquals(1, reply.getInt("status"));
        JSONArray lists = reply.getJSONArray("lists");
        assertEquals(2, lists.length());
        JSONObject item = lists.getJSONObject(1);
        assertEquals("gem_550", item.getString("commodityId"));
        assertEquals("US$4.99", item.getString("price"));
        assertEquals("USD", item.getString("monetaryUnit"));
        // cost is 4 for the US$4.99 product here, and 0 for US$0.99 below.
        assertEquals(4, item.getLong("cost"));

        ShadowLog.reset();
        // Asking for one id answers on the queryShopItems channel with a one-entry list.
        AppActivity.queryShopItem("gem_100");
        idle();
        assertEquals("queryShopItems {\"status\":1,\"lists\":[{\"price\":\"US$0.99\",\"monetaryUnit\":\"USD\","
                + "\"cost\":0,\"commodityId\":\"gem_100\"}]}", script().get(0));
    }

    @Test
    public void payAnswersUnpaidUntilPaidAndNeedsAServer() {
        startGame();
        String order = "{\"commodityId\":\"gem_550\",\"serveid\":\"1\",\"price\":4.99}";
        AppActivity.pay(order);
        idle();
        // Unpaid billing answers status -1, but the checkout event has already been logged.
        assertEquals(List.of("pay {\"status\":-1}"), script());
        assertEquals(1, logged("QuickGameManager", "event InitiateCheckout gem_550"));

        ShadowLog.reset();
        // With billing set to pay, the reply is status 1 and a Purchase event is logged with the
        // order's 4.99 in USD.
        BillingClient.setPaid(true);
        AppActivity.pay(order);
        idle();
        assertEquals(List.of("pay {\"status\":1}"), script());
        assertEquals(1, logged("QuickGameManager", "event Purchase gem_550 4.99 USD"));

        ShadowLog.reset();
        // Across the unknown product and the order without serveid only one pay reply appears, and
        // the unknown product logs its onPayFailed message.
        AppActivity.pay("{\"commodityId\":\"unknown\",\"serveid\":\"1\",\"price\":1}");
        AppActivity.pay("{\"commodityId\":\"gem_550\",\"price\":4.99}");
        idle();
        assertEquals(List.of("pay {\"status\":-1}"), script());
        assertEquals(1, logged("js", "pay onPayFailed unknown product"));
    }

    @Test
    public void shareOpensTheShareSheet() {
        AppActivity game = startGame();
        // Takes the login intent started at launch off the queue, so the next intent read is the
        // chooser.
        shadowOf(game).getNextStartedActivity();
        AppActivity.share("Share", "Come and play", "", "", "https://example.com/game");
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // The shared text is the message, a space and the link.
        assertEquals("Come and play https://example.com/game", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
