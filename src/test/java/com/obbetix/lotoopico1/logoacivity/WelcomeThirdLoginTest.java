/*
 * Runs third-party sign-in from WelcomeActivity against a ReplacementServer. The uid that sign-in
 * returns is taken from the umeng.uid system property, which is set per test and cleared in
 * tearDown. Accounts are written to a temporary JSON file and loaded into the server, or added
 * directly. Each test follows the app to its next screen, or to a toast, and then checks the
 * server account, the saved token and UserInfoTable. The last test checks that WelcomeActivity
 * leaves the default EventBus once destroyed.
 */
package com.obbetix.lotoopico1.logoacivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obbetix.lotoopico1.R;
import com.obbetix.lotoopico1.binddeviceactivity.BindDeviceActivity;
import com.obbetix.lotoopico1.db.UserInfoTable;
import com.obbetix.lotoopico1.host.ReplacementServer;
import com.obbetix.lotoopico1.loginactivity.BindFragment;
import com.obbetix.lotoopico1.loginactivity.LogininActivity;
import com.obbetix.lotoopico1.loginactivity.RegistAndResetTest;
import com.obbetix.lotoopico1.util.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Third-party login from WelcomeActivity: the sign-in stand-in answers with the uid the run sets
 * (umeng.uid); the server knows that Twitter id, so CheckThirdUser answers "bound" and ThirdLogin
 * logs the account in. An unknown (QQ) id goes to LogininActivity's BindFragment, which logs in
 * with phone, SMS code and password and binds the id to that account.
 */
@RunWith(com.obbetix.lotoopico1.host.NativeLibDirRunner.class)
public class WelcomeThirdLoginTest {

    @After
    public void tearDown() {
        // Clears the property so a uid set by one test cannot leak into the next.
        System.clearProperty("umeng.uid");
    }

    @Test
    public void twitterLoginWithSettingUidLogsInTheBoundAccount() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        Path data = Files.createTempFile("third-accounts", ".json");
        Files.write(data, ("{\"accounts\":[{\"email\":\"third@example.test\",\"password\":\"pw\","
                + "\"twitterId\":\"tw-uid-42\"}]}").getBytes(StandardCharsets.UTF_8));
        server.load(data);
        // The file is deleted right after load, so from then on the accounts must live in the
        // server itself.
        Files.delete(data);
        System.setProperty("umeng.uid", "tw-uid-42");

        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        activity.findViewById(R.id.view_welcome_twitterlogin).performClick();

        Intent next = RegistAndResetTest.awaitStarted(activity);
        assertEquals(BindDeviceActivity.class.getName(), next.getComponent().getClassName());
        String token = new PreferenceUtil().getToken();
        // Resolving the saved token on the server must give the account holding this Twitter id.
        assertEquals("tw-uid-42", server.userInfoForToken(token).get("twitterId").getAsString());
        UserInfoTable table = new UserInfoTable(activity);
        assertEquals("third@example.test", table.getUserInfo().getEmail());
        table.close();
    }

    @Test
    @Config(qualifiers = "zh")
    public void unknownQqIdIsBoundToThePhoneAccountLoggedInOnBindFragment() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        server.addAccount("13800000301", "pw301");
        System.setProperty("umeng.uid", "qq-uid-301");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.view_welcome_qqlogin).performClick();
        Intent bind = RegistAndResetTest.awaitStarted(welcome);
        // The unknown id must lead to LogininActivity in BindState; the test builds that activity
        // from the same intent below.
        assertEquals(LogininActivity.BindState, bind.getIntExtra("tagType", -1));

        LogininActivity activity = Robolectric.buildActivity(LogininActivity.class, bind).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = RegistAndResetTest.page(activity, BindFragment.class);
        RegistAndResetTest.type(page, R.id.edit_login_phonenum, "13800000301");
        page.findViewById(R.id.btn_login_authcode).performClick();
        // The code request runs off the main thread, so the test waits until the server holds a
        // code for the number.
        RegistAndResetTest.await(() -> server.lastCode("13800000301") != null);
        RegistAndResetTest.type(page, R.id.edit_login_authcode, server.lastCode("13800000301"));
        RegistAndResetTest.type(page, R.id.edit_login_phonepwd, "pw301");
        page.findViewById(R.id.btn_login_loginin).performClick();

        Intent next = RegistAndResetTest.awaitStarted(activity);
        assertEquals(BindDeviceActivity.class.getName(), next.getComponent().getClassName());
        // The QQ id must be stored both on the server account and in the local user row.
        assertEquals("qq-uid-301", server.userInfo("13800000301").get("qqId").getAsString());
        UserInfoTable table = new UserInfoTable(activity);
        assertEquals("qq-uid-301", table.getUserInfo().getQqId());
        table.close();
    }

    @Test
    public void thirdLoginWhoseUserDataCannotBeReadSaysSoAndKeepsNoToken() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        Path data = Files.createTempFile("third-accounts", ".json");
        // A text value for height is what this test expects the app to fail to read.
        Files.write(data, ("{\"accounts\":[{\"email\":\"odd@example.test\",\"password\":\"pw\","
                + "\"height\":\"tall\",\"twitterId\":\"tw-uid-43\"}]}").getBytes(StandardCharsets.UTF_8));
        server.load(data);
        Files.delete(data);
        System.setProperty("umeng.uid", "tw-uid-43");

        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        activity.findViewById(R.id.view_welcome_twitterlogin).performClick();

        RegistAndResetTest.await(() -> activity.getString(R.string.tv_loginfail).equals(ShadowToast.getTextOfLatestToast()));
        // An empty token shows the failed login kept nothing.
        assertEquals("", new PreferenceUtil().getToken());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavingWelcomeTakesItOffTheEventBus() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Back and then a full teardown; WelcomeActivity must no longer be registered on the
        // default EventBus.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }
}
