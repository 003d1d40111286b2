/*
 * Robolectric tests of the register flow, reached from a real game start. They cover account page
 * validation, the saved-accounts dropdown, the agreement check, the password eye and clear
 * buttons, the code countdown, registering with a mailed code, and the rows the product config
 * shows. Mailed codes are read from SdkServer's log lines. Each click idles the main looper, so
 * queued work finishes before the next assertion.
 */
package com.torrora.android.sdk.login;

import static com.cocos.game.AppActivityTest.getStatic;
import static com.cocos.game.AppActivityTest.idle;
import static com.cocos.game.AppActivityTest.logged;
import static com.cocos.game.AppActivityTest.setStatic;
import static com.cocos.game.AppActivityTest.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.account.AccountStore;
import com.torrora.android.sdk.http.SdkServer;
import com.torrora.android.sdk.login.register.RegisterAccountFragment;
import com.torrora.android.sdk.login.register.RegisterFragment;
import com.torrora.android.sdk.utils.AgreementPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginActivity login;

    @Before
    public void resetServer() throws Exception {
        // Mail verification on and invites off are what most tests assume; the product-config test
        // changes both.
        SdkServer.getInstance().regMailVerify = true;
        SdkServer.getInstance().regInviteOpen = false;
        // Clearing userid stops a login from an earlier test from passing the uid checks.
        setStatic("userid", "");
    }

    /** Starts the game, which opens the login activity as no account logs in. */
    private void openLogin() {
        // The login intent the game started becomes the intent this LoginActivity is built with.
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(startGame()).getNextStartedActivity()).setup().get();
        idle();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
        // Idling after each click lets toasts, page swaps and button updates land before the next
        // check.
        idle();
    }

    private Object page() {
        return login.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** From the account page to the email register page, as a user gets there. */
    private void openEmailPage() {
        openLogin();
        // A six-character password enables submit, and a valid email then sends a code and moves
        // to the email register page.
        type(R.id.N, "secret1");
        type(R.id.J, "player@example.com");
        click(R.id.tv_submit);
    }

    private String mailedCode(String email) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkServer")) {
            // The loop keeps overwriting code, so the six digits ending the latest matching line
            // win; the result is null when nothing was mailed.
            Matcher m = Pattern.compile("mail to " + Pattern.quote(email) + ": .* (\\d{6})").matcher(item.msg);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    @Test
    public void accountPageValidatesThenSendsACodeAndShowsTheEmailPage() {
        openLogin();
        TextView error = login.findViewById(R.id.D2);
        View submit = login.findViewById(R.id.tv_submit);
        // Submit starts disabled, and six password characters enable it.
        assertFalse(submit.isEnabled());
        type(R.id.N, "abcdef");
        assertTrue(submit.isEnabled());

        type(R.id.J, "not-an-email");
        click(R.id.tv_submit);
        // A malformed email shows string D in colour a, while an empty email below shows string C.
        assertEquals(login.getString(R.string.D), error.getText().toString());
        assertEquals(login.getColor(R.color.a), error.getCurrentTextColor());
        BitmapDrawable border = (BitmapDrawable) login.findViewById(R.id.Z0).getBackground();
        assertEquals(0xFFFFE0E0, border.getBitmap().getPixel(0, 0));

        type(R.id.J, "");
        click(R.id.tv_submit);
        assertEquals(login.getString(R.string.C), error.getText().toString());

        type(R.id.J, "new@example.com");
        click(R.id.tv_submit);
        assertTrue(mailedCode("new@example.com") != null);
        // A valid new email gets a mailed code and moves the screen to RegisterFragment.
        assertTrue(page() instanceof RegisterFragment);

        // The first back pops to the account page; the second has nothing to pop and finishes the
        // activity.
        login.onBackPressed();
        idle();
        assertTrue(page() instanceof RegisterAccountFragment);
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void savedAccountsDropdownListsThemAndDeletesOne() {
        AccountStore.init(app);
        AccountStore.getInstance().saveAccount("one@example.com", "expired");
        AccountStore.getInstance().saveAccount("two@example.com", "expired");
        openLogin();
        assertEquals("two@example.com", ((EditText) login.findViewById(R.id.J)).getText().toString());

        click(R.id.R);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        assertEquals(2, rows.getChildCount());
        View second = rows.getChildAt(1);
        assertEquals("one@example.com", ((TextView) second.findViewById(R.id.J1)).getText().toString());

        // Deleting a row removes it from the store and from the open popup at once.
        second.findViewById(R.id.A1).performClick();
        assertEquals(List.of("two@example.com"), AccountStore.getInstance().getAccountInfo().getAccounts());
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void registerNeedsTheAgreement() {
        openEmailPage();
        type(R.id.et_email, "player@example.com");
        type(R.id.et_password, "secret1");
        click(R.id.tv_register);
        // Without the agreement box checked, register only shows the agreement tip and the screen
        // stays open.
        assertEquals(login.getString(R.string.agree_terms_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        // Checking the box writes the agreement to AgreementPrefs straight away.
        assertTrue(AgreementPrefs.isAgreed(app));
    }

    @Test
    public void clearButtonsEmptyTheInputsAndTheEyeShowsThePassword() {
        openLogin();
        EditText password = login.findViewById(R.id.N);
        ImageView eye = login.findViewById(R.id.L0);
        type(R.id.N, "secret1");
        // The eye shows only while the password has text, and each click toggles the password
        // between shown and hidden.
        assertEquals(View.VISIBLE, eye.getVisibility());
        click(R.id.L0);
        assertEquals(HideReturnsTransformationMethod.getInstance(), password.getTransformationMethod());
        assertEquals(0xFF1976D2, ((BitmapDrawable) eye.getDrawable()).getBitmap().getPixel(12, 12));
        click(R.id.L0);
        assertEquals(PasswordTransformationMethod.getInstance(), password.getTransformationMethod());

        // K0 clears the password and hides the eye; F0 clears the account input.
        click(R.id.K0);
        assertEquals("", password.getText().toString());
        assertEquals(View.GONE, eye.getVisibility());
        type(R.id.J, "a@b.co");
        click(R.id.F0);
        assertEquals("", ((EditText) login.findViewById(R.id.J)).getText().toString());
    }

    @Test
    public void sendCodeCountsDownAndAFailedSendResetsIt() throws Exception {
        SdkServer.getInstance().register("taken@example.com", "secret1", null, "");
        openEmailPage();
        TextView sendCode = login.findViewById(R.id.tv_send_code);
        type(R.id.et_email, "fresh@example.com");
        click(R.id.tv_send_code);
        assertFalse(sendCode.isEnabled());
        // idle runs only work that is already due, so the one-second tick has not fired and the
        // text is still 60s.
        assertEquals("60s", sendCode.getText().toString());

        type(R.id.et_email, "taken@example.com");
        click(R.id.tv_send_code);
        // The refused send resets the button to its enabled send-code text.
        assertTrue(sendCode.isEnabled());
        assertEquals(login.getString(R.string.send_code), sendCode.getText().toString());
    }

    @Test
    public void registerWithTheMailedCodeLogsTheGameIn() throws Exception {
        openEmailPage();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        type(R.id.et_email, "reg@example.com");
        type(R.id.et_password, "secret1");
        click(R.id.tv_send_code);
        // Picks a code that is sure to differ from the mailed one.
        type(R.id.et_code, "000000".equals(mailedCode("reg@example.com")) ? "111111" : "000000");
        click(R.id.tv_register);
        // A wrong code shows the server's message as a toast and leaves the register page open.
        assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());
        assertTrue(page() instanceof RegisterFragment);

        type(R.id.et_code, mailedCode("reg@example.com"));
        click(R.id.tv_register);
        // The right code finishes the screen, logs the game in with a role under the new uid,
        // saves the email first and logs LOGIN_SUCCESS once under "js".
        assertTrue(login.isFinishing());
        String uid = (String) getStatic("userid");
        assertEquals(uid, SdkServer.getInstance().getRole(uid).getRoleId());
        assertEquals("reg@example.com", AccountStore.getInstance().getAccountInfo().getAccounts().get(0));
        assertEquals(1, logged("js", "LOGIN_SUCCESS"));
    }

    @Test
    public void codeAndInviteRowsFollowTheProductConfig() {
        openEmailPage();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_email_code).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_invite_code).getVisibility());

        // The flags change before the second openEmailPage, which starts a fresh game; the code
        // row is then hidden and the invite row shown.
        SdkServer.getInstance().regMailVerify = false;
        SdkServer.getInstance().regInviteOpen = true;
        openEmailPage();
        assertEquals(View.GONE, login.findViewById(R.id.ll_email_code).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_invite_code).getVisibility());
    }
}
