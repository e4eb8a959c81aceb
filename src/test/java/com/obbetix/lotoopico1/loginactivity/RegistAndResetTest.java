/*
 * Walks the registration and password-reset screens against a ReplacementServer, and holds the
 * static helpers the other login tests reuse. Under the zh qualifier registration is by phone,
 * with a code the test reads back from the server; otherwise it is by email with the code row
 * hidden. Each flow first sends a refused input and waits for the matching toast or dialog. It
 * then retries with a valid input and checks the started intent and its extras. The helpers have
 * distinct roles: page finds a fragment's root view and type fills an EditText. await idles the
 * main looper until a condition holds, for at most 15 s, and awaitStarted uses it to catch the
 * next started activity.
 */
package com.obbetix.lotoopico1.loginactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.host.ReplacementServer;
import com.obbetix.lotoopico1.userinfoactivity.InitUserInfoActivity;
import com.obbetix.lotoopico1.util.formatutil.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Registering (phone with an SMS code in Chinese, email elsewhere) and resetting a password,
 * against the replacement server.
 */
@RunWith(com.obbetix.lotoopico1.host.NativeLibDirRunner.class)
public class RegistAndResetTest {

    @Test
    @Config(qualifiers = "zh")
    public void phoneRegistrationChecksThePhoneAndTheSmsCodeThenOpensProfileSetup() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        server.addAccount("13800000102", "taken");
        LogininActivity activity = Robolectric.buildActivity(LogininActivity.class,
                new Intent().putExtra("tagType", LogininActivity.RegistState)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = page(activity, RegistFragment.class);

        // With nothing typed, the code button only shows the empty-phone toast; this happens in
        // the click itself, so no waiting is needed.
        page.findViewById(R.id.btn_login_authcode).performClick();
        assertEquals(activity.getString(R.string.tv_phonenull), ShadowToast.getTextOfLatestToast());
        // Ticks the privacy box before any code request goes to the server.
        page.findViewById(R.id.privacy_checkbox).performClick();
        // A registered phone: the dialog offers the login page.
        type(page, R.id.edit_login_phonenum, "13800000102");
        page.findViewById(R.id.btn_login_authcode).performClick();
        // The check for a registered number runs off the main thread, so the dialog is waited for.
        await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_binddevice_loginin).performClick();
        // The dialog's login button must move the pager to item 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_loginin_changepage)).getCurrentItem());

        type(page, R.id.edit_login_phonenum, "13800000101");
        page.findViewById(R.id.btn_login_authcode).performClick();
        await(() -> activity.getString(R.string.tv_authcodeok).equals(ShadowToast.getTextOfLatestToast()));
        // lastCode gives the code the server issued for the number, or null if none was sent.
        String code = server.lastCode("13800000101");
        assertNotNull(code);
        type(page, R.id.edit_login_phonepwd, "pw101");
        // A leading "x" makes the code wrong; the refusal toast is awaited before the right code
        // is typed.
        type(page, R.id.edit_login_authcode, "x" + code);
        page.findViewById(R.id.btn_login_loginin).performClick();
        await(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        type(page, R.id.edit_login_authcode, code);
        page.findViewById(R.id.btn_login_loginin).performClick();

        Intent next = awaitStarted(activity);
        assertEquals(InitUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000101", next.getStringExtra("phone"));
        // The pwd extra carries the MD5 of the typed password, not the plain text.
        assertEquals(Md5Util.getMd5("pw101"), next.getStringExtra("pwd"));
    }

    @Test
    public void emailRegistrationChecksTheAddressThenOpensProfileSetup() throws Exception {
        ReplacementServer.start().addAccount("taken@example.test", "taken");
        LogininActivity activity = Robolectric.buildActivity(LogininActivity.class,
                new Intent().putExtra("tagType", LogininActivity.RegistState)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = page(activity, RegistFragment.class);
        // Without the zh qualifier the code row is GONE, so email registration has no code step.
        assertEquals(View.GONE, page.findViewById(R.id.view_login_sendauthcode).getVisibility());

        page.findViewById(R.id.btn_login_loginin).performClick();
        // An empty address is refused at once with the empty-email toast.
        assertEquals(activity.getString(R.string.tv_emailnull), ShadowToast.getTextOfLatestToast());
        type(page, R.id.edit_login_phonenum, "taken@example.test");
        type(page, R.id.edit_login_phonepwd, "pw102");
        page.findViewById(R.id.btn_login_loginin).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        // A taken address raises a dialog, which is dismissed before a new address is tried.
        ShadowDialog.getLatestDialog().dismiss();

        type(page, R.id.edit_login_phonenum, "new@example.test");
        page.findViewById(R.id.btn_login_loginin).performClick();
        Intent next = awaitStarted(activity);
        assertEquals(InitUserInfoActivity.class.getName(), next.getComponent().getClassName());
        // The email address travels in the same "phone" extra that phone numbers use.
        assertEquals("new@example.test", next.getStringExtra("phone"));
        assertEquals(Md5Util.getMd5("pw102"), next.getStringExtra("pwd"));
    }

    @Test
    public void forgottenPasswordIsResetWithAnEmailCodeOnTheServer() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        server.addAccount("reset@example.test", "old1");
        LogininActivity login = Robolectric.buildActivity(LogininActivity.class,
                new Intent().putExtra("tagType", LogininActivity.LoginState)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The click only records an intent; Robolectric does not launch activities, so the test
        // builds CheckPhoneAcivity from that intent itself.
        page(login, LoginFragment.class).findViewById(R.id.tv_login_forgetpwd).performClick();
        CheckPhoneAcivity check = Robolectric.buildActivity(CheckPhoneAcivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        // A plain activity's views are reached through its decor view, because type expects a root
        // View.
        type(check.getWindow().getDecorView(), R.id.edit_login_phonenum, "nobody@example.test");
        check.findViewById(R.id.btn_login_authcode).performClick();
        await(() -> check.getString(R.string.tv_notemailregist).equals(ShadowToast.getTextOfLatestToast()));
        type(check.getWindow().getDecorView(), R.id.edit_login_phonenum, "reset@example.test");
        check.findViewById(R.id.btn_login_authcode).performClick();
        await(() -> check.getString(R.string.tv_authcodeok).equals(ShadowToast.getTextOfLatestToast()));
        String code = server.lastCode("reset@example.test");
        type(check.getWindow().getDecorView(), R.id.edit_login_authcode, "x" + code);
        check.findViewById(R.id.btn_login_loginin).performClick();
        // A wrong code is refused with the update-failed toast.
        await(() -> check.getString(R.string.tv_updatefail).equals(ShadowToast.getTextOfLatestToast()));
        type(check.getWindow().getDecorView(), R.id.edit_login_authcode, code);
        check.findViewById(R.id.btn_login_loginin).performClick();
        Intent next = awaitStarted(check);
        assertEquals(ResetPwdAcivity.class.getName(), next.getComponent().getClassName());

        ResetPwdAcivity reset = Robolectric.buildActivity(ResetPwdAcivity.class, next).setup().get();
        reset.findViewById(R.id.btn_login_loginin).performClick();
        // An empty new password is refused at once with the empty-password toast.
        assertEquals(reset.getString(R.string.tv_pwdnull), ShadowToast.getTextOfLatestToast());
        type(reset.getWindow().getDecorView(), R.id.edit_login_phonenum, "new2");
        reset.findViewById(R.id.btn_login_loginin).performClick();
        // Once the new password is accepted, the activity finishes after the server replies, so
        // isFinishing is the condition waited for.
        await(reset::isFinishing);
        // The server must now hold the MD5 of the new password for the account.
        assertEquals(Md5Util.getMd5("new2"), server.userInfo("reset@example.test").get("password").getAsString());
    }

    /**
     * Login and register fragments share view ids, so activity.findViewById could hit the wrong
     * page; this returns the root view of the first fragment of the given type and throws
     * AssertionError when none is attached.
     */
    public static View page(LogininActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * A missing id gives a NullPointerException, and a view that is not an EditText gives a
     * ClassCastException.
     */
    public static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Idles the main looper while worker threads talk to the server, until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Wall-clock deadline of 15 s; the condition is tested first, so a condition that already
        // holds returns without idling.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps the one it
        // pulled rather than calling it again.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
